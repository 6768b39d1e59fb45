/*
 * Holds one entity attribute's ID, name and a table of free-form string properties such as multi.
 * The class is Serializable, and so is its Hashtable of properties.
 */
package cn.com.telnoto.schema;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * 实体属性定义：属性ID、属性名称及其特性（如 multi 是否多值）
 */
public class Attr implements Serializable {
    private String attrID;
    private String attrName;
    private Hashtable properties = new Hashtable();

    public void setAttrID(String attrID) {
        this.attrID = attrID;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        // Returns null for a property that was never set.
        return (String) properties.get(name);
    }
}
