/*
 * Checks, with JUnit, the static helpers of GroupLdap and PersonLdap that turn directory DNs into
 * compact marks and back, and that pick IDs, parents, types and levels out of a DN. Each test
 * builds its DNs from literals or from LdapConstant bases and compares the results with exact
 * strings. A change to those bases or to the mark format therefore fails here. The tests share no
 * state.
 */
package cn.com.telnoto.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.telnoto.ldap.group.GroupLdap;
import cn.com.telnoto.ldap.person.PersonLdap;

import java.util.Arrays;

import org.junit.Test;

public class DnTest {

    @Test
    public void groupDnAndMarkConvertBothWays() {
        // A mark lists the GID values left to right joined by '-', then the TYPEID and ROOTID
        // joined by '_'. Here 20 and 10 give 20-10, then _1_2 follows. O=pbc is left out of the
        // mark and is restored by mark2DN.
        String dn = "GID=20,GID=10,TYPEID=1,ROOTID=2,O=pbc";
        assertEquals("20-10_1_2", GroupLdap.dn2Mark(dn));
        assertEquals(dn, GroupLdap.mark2DN("20-10_1_2"));
        // Lower-case attribute names are expected to give the same mark as upper-case ones.
        assertEquals("20-10_1_2", GroupLdap.dn2Mark("gid=20,gid=10,typeid=1,rootid=2,o=pbc"));
        // With no GID part the mark holds only type and root, and a bare number is read as the
        // ROOTID alone.
        assertEquals("TYPEID=1,ROOTID=2,O=pbc", GroupLdap.mark2DN("1_2"));
        assertEquals("ROOTID=2,O=pbc", GroupLdap.mark2DN("2"));
    }

    @Test
    public void groupIdsParentsTypesAndLevels() {
        String dn = "GID=20,GID=10," + LdapConstant.OU_BASE;
        // The leftmost GID is the group's ID, and a base DN without any GID gives 0.
        assertEquals("20", GroupLdap.countGroupID(dn));
        assertEquals("0", GroupLdap.countGroupID(LdapConstant.OU_BASE));
        assertEquals("0", GroupLdap.countGroupID(LdapConstant.APP_BASE));
        assertEquals("GID=10," + LdapConstant.OU_BASE, GroupLdap.countParentDN(dn));
        // A DN made of a single RDN has no parent, so null comes back.
        assertNull(GroupLdap.countParentDN("GID=20"));
        assertEquals("10", GroupLdap.countParentID(dn));
        // A top-level group, directly under its base, has parent ID 0.
        assertEquals("0", GroupLdap.countParentID("GID=1," + LdapConstant.OU_BASE));
        assertEquals(LdapConstant.OU_BASE, GroupLdap.countTypeDN(dn));
        assertEquals("1", GroupLdap.countTypeID(dn));
        // Three GID parts give level 2, and DEPT_BASE, which has none, gives 0 rather than a
        // negative level.
        assertEquals("2", GroupLdap.countGroupLevel("GID=30," + dn));
        assertEquals("0", GroupLdap.countGroupLevel(LdapConstant.DEPT_BASE));
        assertEquals(Arrays.asList("20", "10"), GroupLdap.countGroupIDS(dn));
        // The GID list does not need a base after the groups.
        assertEquals(Arrays.asList("20", "10"), GroupLdap.countGroupIDS("GID=20,GID=10"));
    }

    @Test
    public void personDnAndMarkConvertBothWays() {
        String dn = "UID=12,GID=6720,TYPEID=1,ROOTID=1,O=pbc";
        // A person's mark is its UID, then '-', then the same GID and type/root layout as a group
        // mark.
        assertEquals("12-6720_1_1", PersonLdap.dn2Mark(dn));
        assertEquals(dn, PersonLdap.mark2DN("12-6720_1_1"));
        assertEquals("12", PersonLdap.countPersonID(dn));
        assertEquals("GID=6720,TYPEID=1,ROOTID=1,O=pbc", PersonLdap.countOUDN(dn));
        assertNull(PersonLdap.countOUDN("UID=12"));
        // the ancestor is the top department, under DEPT_BASE or straight under OU_BASE
        assertEquals("GID=11," + LdapConstant.DEPT_BASE, PersonLdap.countAncestor("UID=3,GID=111,GID=11," + LdapConstant.DEPT_BASE));
        // A person directly in a single group gets that group as its ancestor.
        assertEquals("GID=6720," + LdapConstant.DEPT_BASE, PersonLdap.countAncestor(dn));
    }
}
