/*
 * Converts between a list of strings and XML whose "logs" root holds one "log" element per string.
 * toXML builds the bytes through XMLProcessor, and toArrayList reads the strings back from a
 * parsed Document.
 */
package cn.com.telnoto.integrate.sync;

import cn.com.telnoto.Entity;
import cn.com.telnoto.xml.XMLProcessor;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 信息同步日志操作类
 */
public class Log extends Entity {
    /**
     * 将ArrayList放入xml中
     * @param dns 要放入xml中的ArrayList
     * @return 生成的xml内容
     */
    public static byte[] toXML(ArrayList dns) {
        // A null list gives null; an empty list gives a "logs" root with no children.
        if (dns == null)
            return null;
        byte[] returnvalue = null;
        try {
            org.w3c.dom.Document doc = XMLProcessor.newDocument();
            Element log = doc.createElement("logs");
            for (int i = 0; i < dns.size(); i++) {
                // Every item must be a String, or the cast throws and the method returns null.
                String s = (String) dns.get(i);
                Element et = doc.createElement("log");
                et.appendChild(doc.createTextNode(s));
                log.appendChild(et);
            }
            doc.appendChild(log);
            returnvalue = XMLProcessor.doc2Byte(doc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnvalue;
    }



    public static ArrayList toArrayList(Document doc) {
        if (doc == null)
            return null;
        ArrayList returnvalue = new ArrayList();
        try {
            Element rootElement = doc.getDocumentElement();
            // getElementsByTagName also finds "log" elements nested at any depth below the root.
            NodeList nl = rootElement.getElementsByTagName("log");
            for (int i = 0; nl != null && i < nl.getLength(); i++) {
                Element el = (Element) nl.item(i); //log元素
                // A "log" element with no child is skipped. A first child that is not text throws,
                // and the strings gathered so far are returned.
                Text s = (Text) el.getFirstChild();
                if (s == null)
                    continue;
                returnvalue.add(s.getNodeValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnvalue;

    }
}
