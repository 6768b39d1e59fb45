/*
 * Stand-in for the UMS server's verify servlet (cn.com.telnoto.integrate.sync.VerifyServer),
 * hosted by UmsStandIn. setmark notes the log records present when a verify starts (markedlog on
 * the application's entry) and dellog deletes just those; the lists come from the directory,
 * "updated" meaning a modifyTimestamp at or after the timestamp in milliseconds. An updated list
 * with nothing in it is answered NULL.
 */
package cn.com.telnoto.stub;

import cn.com.telnoto.Entity;
import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.servlet.GeneralServlet;

import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.util.StaticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VerifyServer extends GeneralServlet {
    private static final String MARK = "markedlog";

    public void performServices(HttpServletRequest request, HttpServletResponse response) {
        serviceType = request.getParameter("serviceType");
        String base = request.getParameter("subrootdn");
        if (base == null) {
            base = LdapConstant.DEPT_BASE;
        }
        try {
            if ("setmark".equalsIgnoreCase(serviceType)) {
                Entry app = SyncServer.app(request);
                String[] records = app.getAttributeValues(SyncServer.LOG);
                UmsStandIn.directory().modify(app.getDN(), new Modification(ModificationType.REPLACE, MARK, records == null ? new String[0] : records));
                response.setHeader("status", "OK");
            } else if ("dellog".equalsIgnoreCase(serviceType)) {
                Entry app = SyncServer.app(request);
                ArrayList left = values(app, SyncServer.LOG);
                left.removeAll(values(app, MARK));
                UmsStandIn.directory().modify(app.getDN(), new Modification(ModificationType.REPLACE, SyncServer.LOG, (String[]) left.toArray(new String[0])),
                        new Modification(ModificationType.REPLACE, MARK));
                response.setHeader("status", "OK");
            } else if ("listoudn".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "oudns", LdapOU.dnList2XML(dns(search(base, SearchScope.ONE, "umsOU", null))));
            } else if ("listgroupdn".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "groupdns", LdapGroup.dnList2XML(dns(search(base, SearchScope.SUB, "umsGroup", null))));
            } else if ("listpersondn".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "persondns", LdapPerson.dnList2XML(dns(search(base, SearchScope.SUB, "umsPerson", null))));
            } else if ("listouupdated".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "ous", LdapOU.ouList2XML(entities(search(base, SearchScope.SUB, "umsOU", request), LdapOU.class, "groupdn")));
            } else if ("listgroupupdated".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "groups", LdapGroup.groupList2XML(entities(search(base, SearchScope.SUB, "umsGroup", request), LdapGroup.class, "groupdn")));
            } else if ("listpersonupdated".equalsIgnoreCase(serviceType)) {
                UmsStandIn.answer(response, "persons", LdapPerson.personList2XML(entities(search(base, SearchScope.SUB, "umsPerson", request), LdapPerson.class, "persondn")));
            } else {
                response.setHeader("status", "FAIL");
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.setHeader("status", "FAIL");
        }
    }

    private static ArrayList values(Entry entry, String attribute) {
        String[] values = entry.getAttributeValues(attribute);
        return values == null ? new ArrayList() : new ArrayList(Arrays.asList(values));
    }

    /**
     * The entries of the class under base; with a request, only those changed since its timestamp.
     */
    private static ArrayList search(String base, SearchScope scope, String objectClass, HttpServletRequest request) throws Exception {
        ArrayList entries = new ArrayList();
        for (SearchResultEntry entry : UmsStandIn.directory().search(base, scope, "(objectClass=" + objectClass + ")", "*", "modifyTimestamp").getSearchEntries()) {
            if (request == null || StaticUtils.decodeGeneralizedTime(entry.getAttributeValue("modifyTimestamp")).getTime()
                    >= Long.parseLong(request.getParameter("timestamp").trim())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static ArrayList entities(ArrayList entries, Class type, String dnKey) throws Exception {
        ArrayList entities = new ArrayList();
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            entities.add(UmsStandIn.toEntity((Entity) type.newInstance(), (Entry) i.next(), dnKey));
        }
        return entities.isEmpty() ? null : entities;
    }

    private static ArrayList dns(ArrayList entries) {
        ArrayList dns = new ArrayList();
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            dns.add(((Entry) i.next()).getDN());
        }
        return dns;
    }
}
