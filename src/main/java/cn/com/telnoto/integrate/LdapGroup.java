/*
 * Describes a group record as a fixed table of attribute definitions keyed by attribute ID, and
 * converts single groups, group lists and DN lists to and from XML through XMLProcessor under the
 * element name group. The table is built once in the static attrs field, and every instance points
 * its inherited keys field at that same table, so all groups share one schema.
 */
package cn.com.telnoto.integrate;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class LdapGroup extends Entity {
	/**
	 * Declared in this class, so this table is separate from the other Ldap entities' tables even
	 * where attribute IDs overlap.
	 */
	protected static Hashtable attrs = null;

	public LdapGroup() {
		if (attrs == null) {
			initAttr();
		}
		// Instances share this one table by reference, so a change to an Attr made through one
		// instance's keys shows in all of them.
		keys = attrs;
	}

	/**
	 * Each call replaces attrs with a fresh table, and instances made earlier keep the old one in
	 * keys. All thirteen attributes here are marked multi 0.
	 */
	public static void initAttr() {
		attrs = new Hashtable();
		Attr a = null;

		a = new Attr();
		a.setAttrID("groupid");
		a.setAttrName("组ID");
		a.setProperty("multi", "0");
		attrs.put("groupid", a);

		a = new Attr();
		a.setAttrID("groupdn");
		a.setAttrName("组DN");
		a.setProperty("multi", "0");
		attrs.put("groupdn", a);

		a = new Attr();
		a.setAttrID("groupmark");
		a.setAttrName("组代码");
		a.setProperty("multi", "0");
		attrs.put("groupmark", a);

		a = new Attr();
		a.setAttrID("groupname");
		a.setAttrName("组名称");
		a.setProperty("multi", "0");
		attrs.put("groupname", a);

		a = new Attr();
		a.setAttrID("wholename");
		a.setAttrName("组级联名称");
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
		a.setAttrName("父组ID");
		a.setProperty("multi", "0");
		attrs.put("parentid", a);

		a = new Attr();
		a.setAttrID("parentdn");
		a.setAttrName("父组DN");
		a.setProperty("multi", "0");
		attrs.put("parentdn", a);

		a = new Attr();
		a.setAttrID("grouplevel");
		a.setAttrName("组的级数");
		a.setProperty("multi", "0");
		attrs.put("grouplevel", a);

		a = new Attr();
		a.setAttrID("childcount");
		a.setAttrName("子组数");
		a.setProperty("multi", "0");
		attrs.put("childcount", a);

		a = new Attr();
		a.setAttrID("groupindex");
		a.setAttrName("排序序号");
		a.setProperty("multi", "0");
		attrs.put("groupindex", a);
	}

	public static Hashtable getAttrs() {
		return attrs;
	}


	public byte[] toXML() {
		return XMLProcessor.entity2XML(this, "group");
	}

	/**
	 * Passing a fresh instance ensures the static table exists before XMLProcessor reads the
	 * document.
	 */
	public static LdapGroup toLdapGroup(Document doc) {
		return (LdapGroup) XMLProcessor.toEntity(new LdapGroup(), doc);
	}

	public static byte[] dnList2XML(ArrayList list) {
		return XMLProcessor.dnList2XML(list, "group");
	}

	public static ArrayList toDNList(Document doc) {
		return XMLProcessor.toDNList(doc, "group");
	}

	public static byte[] groupList2XML(ArrayList list) {
		return XMLProcessor.entityList2XML(list, "group", new LdapGroup());
	}

	public static ArrayList toGroupList(Document doc) {
		return XMLProcessor.toEntityList(doc, "group", new LdapGroup());
	}
}
