/*
 * Describes an organisational unit with the same attribute IDs as LdapGroup plus code, and
 * converts units, unit lists and DN lists to and from XML under the element name ou. Its own
 * static attrs table is built by the first constructor call and then shared through keys by every
 * instance, so it holds Attr objects separate from LdapGroup's. toString gives a short summary of
 * selected fields for display.
 */
package cn.com.telnoto.integrate;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class LdapOU extends Entity {
	/**
	 * A separate static table from LdapGroup's, although most of the keys match.
	 */
	protected static Hashtable attrs = null;

	public LdapOU() {
		if (attrs == null) {
			initAttr();
		}
		keys = attrs;
	}

	/**
	 * Builds fourteen single-valued attributes: the thirteen IDs that LdapGroup also defines, most
	 * of them with unit labels, plus code. Calling it again replaces the table for new instances
	 * only.
	 */
	public static void initAttr() {
		attrs = new Hashtable();
		Attr a = null;

		a = new Attr();
		a.setAttrID("groupid");
		a.setAttrName("部门ID");
		a.setProperty("multi", "0");
		attrs.put("groupid", a);

		a = new Attr();
		a.setAttrID("groupdn");
		a.setAttrName("部门DN");
		a.setProperty("multi", "0");
		attrs.put("groupdn", a);

		a = new Attr();
		a.setAttrID("groupmark");
		a.setAttrName("部门代码");
		a.setProperty("multi", "0");
		attrs.put("groupmark", a);

		a = new Attr();
		a.setAttrID("groupname");
		a.setAttrName("部门名称");
		a.setProperty("multi", "0");
		attrs.put("groupname", a);

		a = new Attr();
		a.setAttrID("wholename");
		a.setAttrName("部门级联名称");
		a.setProperty("multi", "0");
		attrs.put("wholename", a);

		a = new Attr();
		a.setAttrID("typeid");
		a.setAttrName("组类型ID");
		a.setProperty("multi", "0");
		attrs.put("typeid", a);

		a = new Attr();
		a.setAttrID("typedn");
		a.setAttrName("组类型DN");
		a.setProperty("multi", "0");
		attrs.put("typedn", a);

		a = new Attr();
		a.setAttrID("typename");
		a.setAttrName("组类型名称");
		a.setProperty("multi", "0");
		attrs.put("typename", a);

		a = new Attr();
		a.setAttrID("parentid");
		a.setAttrName("父部门ID");
		a.setProperty("multi", "0");
		attrs.put("parentid", a);

		a = new Attr();
		a.setAttrID("parentdn");
		a.setAttrName("父部门DN");
		a.setProperty("multi", "0");
		attrs.put("parentdn", a);

		a = new Attr();
		a.setAttrID("grouplevel");
		a.setAttrName("部门的级数");
		a.setProperty("multi", "0");
		attrs.put("grouplevel", a);

		a = new Attr();
		a.setAttrID("childcount");
		a.setAttrName("子部门数");
		a.setProperty("multi", "0");
		attrs.put("childcount", a);

		a = new Attr();
		a.setAttrID("groupindex");
		a.setAttrName("排序序号");
		a.setProperty("multi", "0");
		attrs.put("groupindex", a);

		// The only attribute that LdapGroup does not define, and toString leaves it out.
		a = new Attr();
		a.setAttrID("code");
		a.setAttrName("机构代码");
		a.setProperty("multi", "0");
		attrs.put("code", a);

	}

	public static Hashtable getAttrs() {
		return attrs;
	}


	public byte[] toXML() {
		return XMLProcessor.entity2XML(this, "ou");
	}

	public static LdapOU toLdapOU(Document doc) {
		return (LdapOU) XMLProcessor.toEntity(new LdapOU(), doc);
	}

	public static byte[] dnList2XML(ArrayList list) {
		return XMLProcessor.dnList2XML(list, "ou");
	}

	public static ArrayList toDNList(Document doc) {
		return XMLProcessor.toDNList(doc, "ou");
	}

	public static byte[] ouList2XML(ArrayList list) {
		return XMLProcessor.entityList2XML(list, "ou", new LdapOU());
	}

	public static ArrayList toOUList(Document doc) {
		return XMLProcessor.toEntityList(doc, "ou", new LdapOU());
	}

    /**
     * Prints seven of the fourteen attributes and omits groupmark, typeid, typedn, typename,
     * grouplevel, childcount and code. The buffer starts at 50 characters and grows as needed, so
     * for a unit with groupid 7 and groupname Sales the output begins LdapOu[groupid=7, groupdn=
     * and later contains groupname=Sales.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(50);
        buffer.append("LdapOu[");
        buffer.append("groupid=").append(getString("groupid"));
        buffer.append(", groupdn=").append(getString("groupdn"));
        buffer.append(", groupname=").append(getString("groupname"));
        buffer.append(", wholename=").append(getString("wholename"));
        buffer.append(", parentid=").append(getString("parentid"));
        buffer.append(", parentdn=").append(getString("parentdn"));
        buffer.append(", groupindex=").append(getString("groupindex"));
        buffer.append("]");
        return buffer.toString();
    }

}
