/*
 * Static helpers that take a group entry's LDAP distinguished name apart by plain string searches
 * for "=" and ",". They read the first component's value as an id, strip components to reach the
 * parent, count depth against LdapConstant.DEPT_BASE, and convert to and from a compact mark under
 * LdapConfig.SERVICE_BASE. No state is kept, and countID is the parser shared by the group, parent
 * and type lookups.
 */
package cn.com.telnoto.ldap.group;

import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.utils.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class GroupLdap {

    /**
     * Type and root entries count as group "0", matched in any case; any other DN yields its first
     * component's value.
     */
    public static String countGroupID(String dn) {
        String groupId = null;
        if (dn.toUpperCase().startsWith("TYPEID=")) {
            groupId = "0";
        } else if (dn.toUpperCase().startsWith("ROOTID=")) {
            groupId = "0";
        } else {
            groupId = countID(dn);
        }
        return groupId;
    }

    /**
     * Returns the text between the first "=" and the first ",", or up to the end when there is no
     * comma, so "GID=20,GID=10" gives "20".
     */
    protected static String countID(String dn) {
        int pos1 = dn.indexOf("=");
        int pos2 = dn.indexOf(",");
        String result;
        if (pos2 == -1) {
            result = dn.substring(pos1 + 1);
        } else {
            result = dn.substring(pos1 + 1, pos2);
        }
        return result;
    }

    /**
     * A parent that is a type or root entry gives "0", either here or through countGroupID.
     */
    public static String countParentID(String dn) {
        String parentID = null;
        String parentDN = countParentDN(dn);
        if (parentDN.toUpperCase().startsWith("TYPEID=")) {
            parentID = "0";
        } else {
            parentID = countGroupID(parentDN);
        }
        return parentID;
    }

    /**
     * Drops the first component and its comma, so "GID=20,GID=10" gives "GID=10".
     */
    public static String countParentDN(String dn) {
        int pos = dn.indexOf(",") + 1;
        String ret = null;
        if (pos == 0) {
            ret = null;//Can not be occured,because of the form of dn
        } else {
            ret = dn.substring(pos);
        }
        return ret;
    }

    /**
     * Expects "TYPEID=" somewhere in the DN, in any case, and returns the suffix that starts
     * there.
     */
    public static String countTypeDN(String dn) {
        int pos = dn.toUpperCase().indexOf("TYPEID=");
        return dn.substring(pos);
    }

    public static String countTypeID(String dn) {
        String typeDN = countTypeDN(dn);
        return countID(typeDN);
    }

    /**
     * Counts the DN's comma-separated components minus those of DEPT_BASE, so two components more
     * than the base give "2".
     */
    public static String countGroupLevel(String dn) {
        StringTokenizer token = new StringTokenizer(dn, ",");
        StringTokenizer baseToken = new StringTokenizer(LdapConstant.DEPT_BASE, ",");
        int level = token.countTokens() - baseToken.countTokens();
        return Integer.toString(level);
    }

    /**
     * Collects ids from the leaf upward after cutting off everything from "TYPEID". The comma left
     * at the end ends the loop: "GID=20,GID=10,TYPEID=1,..." becomes "GID=20,GID=10," and yields
     * [20, 10].
     */
    public static ArrayList countGroupIDS(String dn) {
        ArrayList arrayList = new ArrayList(1);
        String nextDN = null;
        String id;
        int tokenPos = dn.toUpperCase().indexOf("TYPEID");  //去掉typeid部分
        if (tokenPos > 0) {
            dn = dn.substring(0, tokenPos);
        }
        while (dn != null && !dn.equals("")) {
            tokenPos = dn.indexOf("=");
            int pos = dn.indexOf(",");
            if (pos == -1) {
                id = dn.substring(tokenPos + 1);
                nextDN = null;
            } else {
                id = dn.substring(tokenPos + 1, pos);
                nextDN = dn.substring(pos + 1);
            }
            arrayList.add(id);
            dn = nextDN;
        }
        return arrayList;
    }

    //dn到mark转换
    public static String dn2Mark(String dn) {
        // Cuts the DN before the comma that precedes SERVICE_BASE, and the innermost replacements
        // run first, so the leading prefix is removed last. "GID=20,GID=10,TYPEID=1,ROOTID=5"
        // gives "20-10_1_5".
        return StringUtils.replaceString(
                StringUtils.replaceString(
                        StringUtils.replaceString(
                                StringUtils.replaceString(
                                        StringUtils.replaceString(
                                                StringUtils.replaceString(
                                                        StringUtils.replaceString(
                                                                StringUtils.replaceString(
                                                                        StringUtils.replaceString(
                                                                                StringUtils.replaceString(
                                                                                        StringUtils.replaceString(
                                                                                                StringUtils.replaceString(dn.substring(0, dn.toUpperCase().indexOf(LdapConfig.SERVICE_BASE.toUpperCase()) - 1), ",GID=", "-"), ",gid=", "-")
                                                                                        , ",TYPEID=", "_"), ",typeid=", "_"), ",ROOTID=", "_"), ",rootid=", "_"), "GID=", ""), "gid=", ""), "TYPEID=", ""), "typeid=", ""), "ROOTID=", ""), "rootid=", "");
    }

    //mark到dn的转换
    public static String mark2DN(String mark) {
        // Rebuilds from the right: the last "_" gives ROOTID, a remaining "_" gives TYPEID, and
        // each "-" gives GID. "20-10_1_5" returns "GID=20,GID=10,TYPEID=1,ROOTID=5," plus the
        // base, while "5" alone gives a root entry.
        int pos = mark.lastIndexOf("_");
        String gidDN;
        String ridDN;
        if (pos == -1) {
            ridDN = "ROOTID=" + mark;
            return ridDN + "," + LdapConfig.SERVICE_BASE;
        }
        ridDN = mark.substring(0, pos) + ",ROOTID=" + mark.substring(pos + 1);
        pos = ridDN.lastIndexOf("_");
        if (pos == -1) {
            gidDN = "TYPEID=" + ridDN;
            return gidDN + "," + LdapConfig.SERVICE_BASE;
        }
        gidDN = StringUtils.replaceString(
                StringUtils.replaceString(ridDN, "_", ",TYPEID="), "-", ",GID=");
        return "GID=" + gidDN + "," + LdapConfig.SERVICE_BASE;
    }

    public static void main(String[] argu) {
        System.out.println(GroupLdap.countGroupIDS("GID=20,GID=10"));
    }
}
