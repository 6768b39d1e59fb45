/*
 * Checks the XML form of the integrate entities: each is written to bytes, parsed back with
 * XMLProcessor.byte2Doc and read through the entity's own static reader. The helper person builds
 * an LdapPerson with a numbered name and any number of deptdn values. The tests cover single
 * entities, lists of each entity kind, lists of DNs, sync log records and Java serialization of an
 * SSOUser. They share no state.
 */
package cn.com.telnoto.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.telnoto.integrate.LdapGroup;
import cn.com.telnoto.integrate.LdapGroupType;
import cn.com.telnoto.integrate.LdapOU;
import cn.com.telnoto.integrate.LdapPerson;
import cn.com.telnoto.integrate.sso.SSOUser;
import cn.com.telnoto.integrate.sync.Log;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class XMLProcessorTest {

    /**
     * Each DN is added with addElement, so several deptdn values are kept as a list. With no DNs,
     * deptdn is never set.
     */
    private static LdapPerson person(String id, String... deptdns) {
        LdapPerson person = new LdapPerson();
        person.setString("personid", id);
        person.setString("personname", "张三" + id);
        for (String dn : deptdns) {
            person.addElement("deptdn", dn);
        }
        return person;
    }

    @Test
    public void personWithSeveralDepartmentsRoundTrips() throws Exception {
        LdapPerson person = person("7", "GID=11,GID=1", "GID=12,GID=1");
        // The bytes are decoded as gb2312 because the prologue is expected to declare that
        // encoding.
        String xml = new String(person.toXML(), "gb2312");
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"gb2312\"?>"));

        LdapPerson back = LdapPerson.toLdapPerson(XMLProcessor.byte2Doc(person.toXML()));
        assertEquals("张三7", back.getString("personname"));
        // The added DNs come back in the order they were added.
        assertEquals(Arrays.asList("GID=11,GID=1", "GID=12,GID=1"), back.getArrayList("deptdn"));
        // fields never set stay empty
        assertNull(back.getString("email"));
        assertNull(back.getArrayList("rankdn"));
    }

    @Test
    public void entityListsKeepEachItemApart() {
        // Person 2 has no deptdn, which checks that one item's values don't carry into the next.
        ArrayList persons = new ArrayList(Arrays.asList(person("1", "GID=11"), person("2")));
        ArrayList back = LdapPerson.toPersonList(XMLProcessor.byte2Doc(LdapPerson.personList2XML(persons)));
        assertEquals(2, back.size());
        assertEquals("1", ((LdapPerson) back.get(0)).getString("personid"));
        assertEquals(Arrays.asList("GID=11"), ((LdapPerson) back.get(0)).getArrayList("deptdn"));
        assertNull(((LdapPerson) back.get(1)).getArrayList("deptdn"));

        LdapGroup group = new LdapGroup();
        group.setString("groupname", "组");
        ArrayList groups = LdapGroup.toGroupList(XMLProcessor.byte2Doc(LdapGroup.groupList2XML(new ArrayList(Arrays.asList(group)))));
        assertEquals("组", ((LdapGroup) groups.get(0)).getString("groupname"));
        LdapOU ou = new LdapOU();
        ou.setString("code", "001");
        assertEquals("001", ((LdapOU) LdapOU.toOUList(XMLProcessor.byte2Doc(LdapOU.ouList2XML(new ArrayList(Arrays.asList(ou))))).get(0)).getString("code"));
        LdapGroupType type = new LdapGroupType();
        type.setString("decsription", "类型");
        assertEquals("类型", ((LdapGroupType) LdapGroupType.toGroupTypeList(XMLProcessor.byte2Doc(LdapGroupType.groupTypeList2XML(new ArrayList(Arrays.asList(type))))).get(0)).getString("decsription"));
        // A null list gives null bytes, not an empty document.
        assertNull(LdapPerson.personList2XML(null));
    }

    @Test
    public void dnListsAndLogsRoundTrip() {
        ArrayList dns = new ArrayList(Arrays.asList("GID=11,GID=1", "GID=12,GID=1"));
        assertEquals(dns, LdapOU.toDNList(XMLProcessor.byte2Doc(LdapOU.dnList2XML(dns))));
        assertEquals(dns, LdapGroupType.toDNList(XMLProcessor.byte2Doc(LdapGroupType.dnList2XML(dns))));
        // a reader for another tag finds none
        assertEquals(new ArrayList(), LdapGroup.toDNList(XMLProcessor.byte2Doc(LdapOU.dnList2XML(dns))));

        // The empty record is expected to be dropped on the way back, so two of the three records
        // return.
        ArrayList log = new ArrayList(Arrays.asList("Func=delou?oudn=GID=11", "", "Func=delgroup?groupdn=GID=21"));
        assertEquals(Arrays.asList("Func=delou?oudn=GID=11", "Func=delgroup?groupdn=GID=21"),
                Log.toArrayList(XMLProcessor.byte2Doc(Log.toXML(log))));
        assertNull(Log.toXML(null));
    }

    @Test
    public void entitySerializesWithItsAttributeTable() throws Exception {
        SSOUser user = new SSOUser();
        user.setString("random", "r1");
        user.addElement("rankdn", "GID=31");
        // toByte is expected to produce standard Java serialization, which ObjectInputStream reads
        // back.
        SSOUser back = (SSOUser) new ObjectInputStream(new ByteArrayInputStream(user.toByte())).readObject();
        assertEquals("r1", back.getString("random"));
        // Adding after deserialization appends to the restored rankdn list, so the attribute table
        // comes back as a working list.
        back.addElement("rankdn", "GID=32");
        assertEquals(Arrays.asList("GID=31", "GID=32"), back.getArrayList("rankdn"));
        // The same user also round-trips through XML.
        assertEquals("r1", SSOUser.toSSOUser(XMLProcessor.byte2Doc(user.toXML())).getString("random"));
    }
}
