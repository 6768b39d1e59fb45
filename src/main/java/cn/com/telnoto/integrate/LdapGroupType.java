/*
 * Describes a group type with four single-valued attributes and converts it, its lists and DN
 * lists to and from XML under the element name type. As with the other Ldap entities, the
 * constructor builds the attribute table on first use, and every instance then shares it.
 */
package cn.com.telnoto.integrate;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class LdapGroupType extends Entity {
	protected static Hashtable attrs = null;

	public LdapGroupType() {
		if (attrs == null) {
			initAttr();
		}
		keys = attrs;
	}

	/**
	 * Calling this again swaps in a new table, while instances already built keep the previous
	 * one.
	 */
	public static void initAttr() {
		attrs = new Hashtable();
		Attr a = null;

		a = new Attr();
		a.setAttrID("typeid");
		a.setAttrName("分类ID");
		a.setProperty("multi", "0");
		attrs.put("typeid", a);

		a = new Attr();
		a.setAttrID("typedn");
		a.setAttrName("分类DN");
		a.setProperty("multi", "0");
		attrs.put("typedn", a);

		a = new Attr();
		a.setAttrID("typename");
		a.setAttrName("分类名称");
		a.setProperty("multi", "0");
		attrs.put("typename", a);

		a = new Attr();
		a.setAttrID("decsription");
		a.setAttrName("描述");
		a.setProperty("multi", "0");
		attrs.put("decsription", a);
	}

	public static Hashtable getAttrs() {
		return attrs;
	}


	public byte[] toXML() {
		return XMLProcessor.entity2XML(this, "type");
	}

	/**
	 * Passing a new instance ensures the static table exists before parsing starts.
	 */
	public static LdapGroupType toLdapGroupType(Document doc) {
		return (LdapGroupType) XMLProcessor.toEntity(new LdapGroupType(), doc);
	}

	public static byte[] dnList2XML(ArrayList list) {
		return XMLProcessor.dnList2XML(list, "type");
	}

	public static ArrayList toDNList(Document doc) {
		return XMLProcessor.toDNList(doc, "type");
	}

	public static byte[] groupTypeList2XML(ArrayList list) {
		return XMLProcessor.entityList2XML(list, "type", new LdapGroupType());
	}

	public static ArrayList toGroupTypeList(Document doc) {
		return XMLProcessor.toEntityList(doc, "type", new LdapGroupType());
	}
}
