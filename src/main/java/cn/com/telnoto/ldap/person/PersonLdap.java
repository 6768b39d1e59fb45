/*
 * Static helpers for a person entry's DN, which begins with a UID component. They read its id,
 * find the group just under DEPT_BASE, drop the first component, and convert to and from a compact
 * mark.
 */
package cn.com.telnoto.ldap.person;

import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.utils.StringUtils;

public class PersonLdap {

    public static String countPersonID(String dn) {
        return countID(dn);
    }

    /**
     * Finds DEPT_BASE, or else OU_BASE, in any case, and returns the component just before it
     * joined to DEPT_BASE. "UID=12,GID=6720,GID=10," plus the base gives "GID=10," plus DEPT_BASE.
     */
    public static String countAncestor(String dn) {
        String aid = null;
        int pos = dn.toUpperCase().indexOf(LdapConstant.DEPT_BASE.toUpperCase());
        if (pos == -1) {
            pos = dn.toUpperCase().indexOf(LdapConstant.OU_BASE.toUpperCase());
        }
        String subDN = dn.substring(0, pos - 1);
        pos = subDN.lastIndexOf(",");
        aid = subDN.substring(pos + 1) + "," + LdapConstant.DEPT_BASE;
        return aid;
    }


    protected static String countID(String dn) {
        int pos1 = dn.indexOf("=");
        int pos2 = dn.indexOf(",");
        String ret = null;
        if (pos2 == -1) {
            ret = dn.substring(pos1 + 1);
        } else {
            ret = dn.substring(pos1 + 1, pos2);
        }
        return ret;
    }


    public static String countOUDN(String dn) {
        int pos = dn.indexOf(",") + 1;
        String ret = null;
        if (pos == 0) {
            ret = null;//不可能出现，因为dn的格式已固定
        } else {
            ret = dn.substring(pos);
        }
        return ret;
    }

    /**
     * Skips four leading characters, which are "UID=" in any case, and everything from
     * SERVICE_BASE's comma onward. "uid=12,gid=6720,TYPEID=1,ROOTID=5,..." gives "12-6720_1_5".
     */
    public static String dn2Mark(String dn) {
        int basePos = dn.toUpperCase().indexOf(LdapConfig.SERVICE_BASE.toUpperCase());

        return StringUtils.replaceString(
                StringUtils.replaceString(
                        StringUtils.replaceString(
                                StringUtils.replaceString(
                                        StringUtils.replaceString(
                                                StringUtils.replaceString(dn.substring("UID=".length(), basePos - 1), ",GID=", "-"), ",gid=", "-"), ",TYPEID=", "_"), ",typeid=", "_"), ",ROOTID=", "_"), ",rootid=", "_");
    }

    /**
     * Expects at least one "_", and the last one marks ROOTID. "12-6720_1_5" returns
     * "UID=12,GID=6720,TYPEID=1,ROOTID=5," plus SERVICE_BASE.
     */
    public static String mark2DN(String mark) {
        int pos = mark.lastIndexOf("_");
        String ldapDN = new StringBuffer(mark.substring(0, pos)).append(",ROOTID=").append(mark.substring(pos + 1)).toString();

        ldapDN = StringUtils.replaceString(StringUtils.replaceString(ldapDN, "-", ",GID="), "_", ",TYPEID=");
        return new StringBuffer("UID=").append(ldapDN).append(",").append(LdapConfig.SERVICE_BASE).toString();
    }


    public static void main(String[] argu) {
        String dn = "uid=12,gid=6720,TYPEID=1," + LdapConstant.APP_BASE;
        String mark = dn2Mark(dn);
        System.out.println(dn2Mark(dn));
        System.out.println(countAncestor(dn));
        System.out.println(mark2DN(mark));
    }
}
