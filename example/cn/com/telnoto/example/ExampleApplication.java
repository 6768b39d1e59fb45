/*
 * Implements the application's receiving side of directory sync and checking, and reports each
 * call on standard output. Every OU, group, group type and person callback prints one line with
 * its call name and arguments; group and group type calls print getValues() instead of the object.
 * Every check callback prints the ssoid, the levels and the DNs taken from its records. All
 * callbacks share the static print and dns helpers. main is a separate command-line path that
 * signs a user on through SSOClient and prints the resulting SSOUser.
 */
package cn.com.telnoto.example;

import cn.com.telnoto.Entity;
import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapGroupType;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.integrate.sso.SSOClient;
import cn.com.telnoto.integrate.sso.SSOUser;
import cn.com.telnoto.integrate.sync.Check;
import cn.com.telnoto.integrate.sync.SyncGroup;
import cn.com.telnoto.integrate.sync.SyncOU;
import cn.com.telnoto.integrate.sync.SyncPerson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * The application's side, as Integrate.properties names it: SyncClient hands it the server's
 * changes and CheckClient the server's lists to check against. This one prints each call and
 * what it received. Its main signs a person on: java ... ExampleApplication userDN password
 */
public class ExampleApplication implements SyncOU, SyncGroup, SyncPerson, Check {

    /**
     * Each line is the call name, a space, then the arguments in list form: print("delou",
     * "GID=1") gives delou [GID=1]. SyncTest matches its expected lines on exactly this shape, so
     * changing the format breaks those assertions.
     */
    private static void print(String call, Object... received) {
        System.out.println(call + " " + Arrays.asList(received));
    }

    /**
     * The DNs (under dnKey) of the entities.
     */
    private static ArrayList dns(ArrayList entities, String dnKey) {
        // A null record list is returned as null, so a check call with no records prints null in
        // the DN position instead of failing.
        if (entities == null) {
            return null;
        }
        ArrayList dns = new ArrayList();
        for (Iterator i = entities.iterator(); i.hasNext(); ) {
            // Each element must be an Entity; any other type makes the cast throw
            // ClassCastException.
            dns.add(((Entity) i.next()).getString(dnKey));
        }
        return dns;
    }

    public void newou(LdapOU ou) {
        print("newou", ou);
    }

    public void modou(LdapOU ou) {
        print("modou", ou);
    }

    public void delou(String ouDn) {
        print("delou", ouDn);
    }

    public void movtree(String dn, String parentDn) {
        print("movtree", dn, parentDn);
    }

    public void newgroup(LdapGroup group) {
        print("newgroup", group.getValues());
    }

    public void modgroup(LdapGroup group) {
        print("modgroup", group.getValues());
    }

    public void delgroup(String groupDn) {
        print("delgroup", groupDn);
    }

    public void newgrouptype(LdapGroupType groupType) {
        print("newgrouptype", groupType.getValues());
    }

    public void modgrouptype(LdapGroupType groupType) {
        print("modgrouptype", groupType.getValues());
    }

    public void delgrouptype(String groupTypeDn) {
        print("delgrouptype", groupTypeDn);
    }

    public void modperson(LdapPerson person) {
        print("modperson", person);
    }

    public void delperson(String personDn) {
        print("delperson", personDn);
    }

    public void newpersontoou(LdapPerson person, String ouDn) {
        print("newpersontoou", person, ouDn);
    }

    public void movpersonanotherou(LdapPerson person, String oldPersonDn, String ouDn, String oldOuDn) {
        print("movpersonanotherou", person, oldPersonDn, ouDn, oldOuDn);
    }

    public void addpersontogroup(String personDn, String groupDn) {
        print("addpersontogroup", personDn, groupDn);
    }

    public void removepersonfromgroup(String personDn, String groupDn) {
        print("removepersonfromgroup", personDn, groupDn);
    }

    public void checkou(String ssoid, ArrayList levels, ArrayList records) {
        print("checkou", ssoid, levels, dns(records, "groupdn"));
    }

    public void checkgroup(String ssoid, ArrayList levels, ArrayList records) {
        print("checkgroup", ssoid, levels, dns(records, "groupdn"));
    }

    public void checkperson(String ssoid, ArrayList levels, ArrayList records) {
        print("checkperson", ssoid, levels, dns(records, "persondn"));
    }

    public static void main(String[] args) throws Exception {
        SSOClient client = new SSOClient();
        // args[0] is the user DN and args[1] the password; with fewer than two arguments this
        // throws ArrayIndexOutOfBoundsException. A null map means the logon was refused, and then
        // nothing is printed.
        Map logon = client.logonUser(args[0], args[1]);
        if (logon != null) {
            String random = (String) logon.get("random");
            // The random returned by the logon is the session handle used by the next two calls,
            // so the logon must come first. The period is set to 30 before the user is fetched.
            client.setPeriod(random, "30");
            SSOUser user = client.getSSOUser(random);
            System.out.println("SSOUser " + user.getValues());
        }
    }
}
