/*
 * Holds a structured record as two hashtables: keys maps attribute codes to Attr descriptors, and
 * values maps the same codes to either a String or an ArrayList. setString and setArrayList store
 * values directly, while addElement consults the Attr in keys to choose between appending to a
 * list and overwriting. keys is not assigned here, so a subclass must fill it before addElement is
 * called. toByte serializes the whole object, both tables included, with standard Java
 * serialization.
 */
package cn.com.telnoto;

import cn.com.telnoto.schema.Attr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 数据结构化实体
 */

public abstract class Entity implements Serializable
{
    /**
     * 关键值（唯一）Key
     */
    protected Hashtable keys;
    /**
     * 元素内容 values(件号，提单号，航班号,附加元素（如业务类型）)
     */
    protected Hashtable values = new Hashtable();

    public Entity()
    {
    }

    /**
     * 返回关键值（唯一）
     * @return Hashtable
     */
    public Hashtable getKeys()
    {
        return keys;
    }

    /**
     * 返回元素值
     * @return Hashtable
     */
    public Hashtable getValues()
    {
        return values;
    }

    /**
     * 初始化values资源
     */
    public void initValues()
    {
        values = new Hashtable();
    }

    /**
     * 返回String值
     * @param attrcode String
     * @return String
     */
    public String getString(String attrcode)
    {
        // The stored value is cast, so a code filled through addElement on a multi-valued
        // attribute (an ArrayList) throws ClassCastException here; use getArrayList for those.
        return (String)values.get(attrcode);
    }

    /**
     *  设置String值
     * @param attrcode String 元素key
     * @param value String  元素值
     */
    public void setString(String attrcode, String value)
    {
        // A null value is skipped rather than stored, so passing null never clears an existing
        // entry.
        if (value != null)
        {
            values.put(attrcode, value);
        }
    }

    /**
     * 返回ArrayList数组
     * @param attrcode String 元素key
     * @return ArrayList
     */
    public ArrayList getArrayList(String attrcode)
    {
        return (ArrayList)values.get(attrcode);
    }

    /**
     * 设置ArrayList数组
     * @param attrcode String 元素key
     * @param arrayList ArrayList 元素值
     */
    public void setArrayList(String attrcode, ArrayList arrayList)
    {
        if (arrayList != null)
        {
            values.put(attrcode, arrayList);
        }
    }

    /**
     * 对元素追加内容值,当前属性支持多值的情况下
     * @param attrcode String 元素key
     * @param value String 元素值
     */
    public void addElement(String attrcode, String value)
    {
        if (value != null)
        {
            Attr attr = (Attr)keys.get(attrcode);
            // Only a "multi" property equal to "1" (case-insensitive) selects list mode: calls
            // with "A" then "B" leave [A, B], whereas any other setting leaves just "B".
            if (attr.getProperty("multi").equalsIgnoreCase("1"))
            {
                ArrayList list = (ArrayList)values.get(attrcode);
                if (list == null)
                {
                    list = new ArrayList();
                }
                list.add(value);
                values.put(attrcode, list);
            }
            else
            {
                values.put(attrcode, value);
            }
        }
    }

    /**
     * 实体转为byte出来
     * @return byte[] 实体内容
     */
    public byte[] toByte() throws IOException
    {
        try
        {
            ByteArrayOutputStream toByte = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(toByte);
            // Writes this object together with its keys and values tables, so every stored value
            // and Attr must itself be serializable or writeObject throws NotSerializableException.
            oo.writeObject(this);
            byte[] byteArray = toByte.toByteArray();
            oo.close();
            toByte.close();
            return byteArray;
        }
        catch (IOException ex)
        {
            throw ex;
        }
    }
}
