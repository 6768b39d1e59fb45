/*
 * Describes a person record as a shared table of sixteen attribute definitions and converts
 * people, person lists and DN lists to and from XML under the element name person. The constructor
 * builds the static table on first use and hands it to the inherited keys field, so every instance
 * reads the same schema. Department and rank DNs are the only attributes marked multi 1, and
 * toString reads those two with getArrayList and the rest with getString.
 */
package cn.com.telnoto.integrate;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class LdapPerson extends Entity {
	protected static Hashtable attrs = null;

	public LdapPerson() {
		if (attrs == null) {
			initAttr();
		}
		keys = attrs;
	}

	/**
	 * Replaces the whole table on each call, and existing instances keep the table they were built
	 * with.
	 */
	public static void initAttr() {
		attrs = new Hashtable();
		Attr a = null;

		a = new Attr();
		a.setAttrID("personid");
		a.setAttrName("人员ID");
		a.setProperty("multi", "0");
		attrs.put("personid", a);

		a = new Attr();
		a.setAttrID("persondn");
		a.setAttrName("人员DN");
		a.setProperty("multi", "0");
		attrs.put("persondn", a);

		a = new Attr();
		a.setAttrID("personmark");
		a.setAttrName("人员代码");
		a.setProperty("multi", "0");
		attrs.put("personmark", a);

		a = new Attr();
		a.setAttrID("personname");
		a.setAttrName("人员姓名");
		a.setProperty("multi", "0");
		attrs.put("personname", a);

		a = new Attr();
		a.setAttrID("pinyin");
		a.setAttrName("拼音");
		a.setProperty("multi", "0");
		attrs.put("pinyin", a);

		a = new Attr();
		a.setAttrID("userpassword");
		a.setAttrName("密码");
		a.setProperty("multi", "0");
		attrs.put("userpassword", a);

		a = new Attr();
		a.setAttrID("index");
		a.setAttrName("序号");
		a.setProperty("multi", "0");
		attrs.put("index", a);

		// Marked multi 1, unlike deptwholename, which holds one value, so a person can carry
		// several department DNs.
		a = new Attr();
		a.setAttrID("deptdn");
		a.setAttrName("部门DN");
		a.setProperty("multi", "1");
		attrs.put("deptdn", a);

		a = new Attr();
		a.setAttrID("deptwholename");
		a.setAttrName("部门名称");
		a.setProperty("multi", "0");
		attrs.put("deptwholename", a);

		a = new Attr();
		// Also multi 1, while rankname and rankcode stay single-valued.
		a.setAttrID("rankdn");
		a.setAttrName("级别dn");
		a.setProperty("multi", "1");
		attrs.put("rankdn", a);

		a = new Attr();
		a.setAttrID("rankname");
		a.setAttrName("级别名称");
		a.setProperty("multi", "0");
		attrs.put("rankname", a);

        a = new Attr();
        a.setAttrID("rankcode");
        a.setAttrName("职级编码");
        a.setProperty("multi", "0");
        attrs.put("rankcode", a);

		a = new Attr();
		a.setAttrID("position");
		a.setAttrName("职务编码");
		a.setProperty("multi", "0");
		attrs.put("position", a);

		a = new Attr();
		a.setAttrID("email");
		a.setAttrName("电子邮件");
		a.setProperty("multi", "0");
		attrs.put("email", a);

		a = new Attr();
		a.setAttrID("tel");
		a.setAttrName("电话");
		a.setProperty("multi", "0");
		attrs.put("tel", a);

		a = new Attr();
		a.setAttrID("roomno");
		a.setAttrName("房间号");
		a.setProperty("multi", "0");
		attrs.put("roomno", a);
	}

	public static Hashtable getAttrs() {
		return attrs;
	}


	public byte[] toXML() {
		return XMLProcessor.entity2XML(this, "person");
	}

	/**
	 * A fresh instance ensures the static table exists before XMLProcessor fills it from the
	 * document.
	 */
	public static LdapPerson toLdapPerson(Document doc) {
		return (LdapPerson) XMLProcessor.toEntity(new LdapPerson(), doc);
	}

	public static byte[] dnList2XML(ArrayList list) {
		return XMLProcessor.dnList2XML(list, "person");
	}

	public static ArrayList toDNList(Document doc) {
		return XMLProcessor.toDNList(doc, "person");
	}


	public static byte[] personList2XML(ArrayList list) {
		return XMLProcessor.entityList2XML(list, "person", new LdapPerson());
	}

	public static ArrayList toPersonList(Document doc) {
		return XMLProcessor.toEntityList(doc, "person", new LdapPerson());
	}

    /**
     * Prints ten of the sixteen attributes and leaves out personmark, pinyin, userpassword, email,
     * tel and roomno. The two multi-valued DN fields go through getArrayList, so their list form
     * is appended rather than a single string. The buffer starts at 100 characters and grows as
     * needed.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(100);
        buffer.append("LdapPerson[");
        buffer.append("personid=").append(getString("personid"));
        buffer.append(", persondn=").append(getString("persondn"));
        buffer.append(", personname=").append(getString("personname"));
        buffer.append(", index=").append(getString("index"));

        buffer.append(", rankdn=").append(getArrayList("rankdn"));
        buffer.append(", rankname=").append(getString("rankname"));
        buffer.append(", rankcode=").append(getString("rankcode"));
        buffer.append(", position=").append(getString("position"));

        buffer.append(", deptdn=").append(getArrayList("deptdn"));
        buffer.append(", deptwholename=").append(getString("deptwholename"));

        buffer.append("]");
        return buffer.toString();
    }
}
