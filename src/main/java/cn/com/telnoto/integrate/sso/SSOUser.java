/*
 * Defines the attribute schema for SSOUser entities and builds them from XML. A static table of
 * Attr descriptions keyed by attribute id is built once and shared. Each constructor makes sure
 * the table exists and assigns it to the inherited keys field. toSSOUser fills a new instance from
 * a DOM Document through XMLProcessor, and toXML serialises one under the element name ssouser.
 */
package cn.com.telnoto.integrate.sso;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.Hashtable;

import org.w3c.dom.Document;

public class SSOUser extends Entity{

    /**
     * Null until initAttr first runs. It is volatile, so a thread that sees the reference also
     * sees the filled table.
     */
    protected static volatile Hashtable  attrs	=	null;
    
	public SSOUser()
	{
	        // Two threads constructing at once may both run initAttr. Each builds a full table
	        // locally and publishes it in one assignment, so no reader sees a partly filled table.
	        if (SSOUser.attrs == null)
	            initAttr();
	        keys    =   SSOUser.attrs;
	}
	
    /**
     * Returns null if neither a constructor nor initAttr has run yet.
     */
    public static Hashtable  getAttrs() {
        return attrs;
    }
    /**
     * Builds 16 attribute descriptions, each with an id, a display name and a multi flag. Calling
     * it again replaces the shared table with a fresh one.
     */
    public static void initAttr(){
        // 填好后才发布到 SSOUser.attrs
        Hashtable attrs = new Hashtable();
        Attr    attr  =   null;
        String  id;
        id  =   "personid";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("人员ID");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        id  =   "persondn";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("人员DN");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        id  =   "personmark";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("人员代码");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        id  =   "personname";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("人员姓名");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        
        id  =   "userpassword";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("密码");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        id  =   "key";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("个人密钥");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        id  =   "index";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("序号");
        attr.setProperty("multi", "0");
        attrs.put(id,attr);
        
        
        
        id  =   "deptdn";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("部门DN");
        // deptdn and rankdn are the only attributes with multi set to 1.
        attr.setProperty("multi", "1");
        attrs.put(id,attr);
        id  =   "deptwholename";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("部门名称");
        attr.setProperty("multi", "0");
        attrs.put(id, attr);
        id  =   "rankdn";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("级别dn");
        attr.setProperty("multi", "1");
        attrs.put(id, attr);
        id  =   "rankname";
        attr    =   new Attr();
        attr.setAttrID(id);
        attr.setAttrName("级别名称");
        attr.setProperty("multi", "0");
        attrs.put(id, attr);
        
        
        id	=	"ip";
        attr	=	new Attr();
		attr.setAttrID(id);
		attr.setAttrName("登陆IP");
		attr.setProperty("multi", "0");
        attrs.put(id, attr);
        id	= "random";
        attr	=	new Attr();
		attr.setAttrID(id);
		attr.setAttrName("随机数");
		attr.setProperty("multi", "0");
        attrs.put(id, attr);
        id	= "period";
        attr	=	new Attr();
		attr.setAttrID(id);
		attr.setAttrName("可以持续session时间");
		attr.setProperty("multi", "0");
        attrs.put(id, attr);
        
        
        
        id	= "rankcode";
        attr	=	new Attr();
		attr.setAttrID(id);
		attr.setAttrName("职级编码");
		// Only rankcode and position also set an optional property, both to 0.
		attr.setProperty("optional", "0");
		attr.setProperty("multi", "0");
		attrs.put(id, attr);
        id	= "position";
        attr	=	new Attr();
		attr.setAttrID(id);
		attr.setAttrName("职务编码");
		attr.setProperty("optional", "0");
		attr.setProperty("multi", "0");
		attrs.put(id, attr);
        SSOUser.attrs = attrs;
    }
    
    public byte[] toXML() {
        return XMLProcessor.entity2XML(this,"ssouser");
    }
    
    /**
     * Starts from an empty SSOUser so the schema is in place before XMLProcessor.toEntity copies
     * values in. The returned entity is then cast back.
     */
    public static SSOUser toSSOUser(Document  xmlDoc) {
    	SSOUser ssouser = new SSOUser();
        return (SSOUser)XMLProcessor.toEntity(ssouser,xmlDoc);
    }
}
