/*
 * Converts Entity objects and string lists to XML bytes and back, using W3C DOM trees in memory
 * and JDOM only to serialise them. The writers create an empty document with newDocument, add one
 * element per key from the entity's key table, and pass the tree to doc2Byte. The readers take a
 * document from byte2Doc and walk its elements by tag name back into entities or lists. Every
 * method catches any exception, prints its stack trace and returns whatever it had built by then,
 * which is often null.
 */
package cn.com.telnoto.xml;

import cn.com.telnoto.Entity;
import cn.com.telnoto.schema.Attr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 实现实体对象与xml之间的转换。
 * 实体可以为单一对象。也可以为对象列表。
 */
public class XMLProcessor {

   /**
    * 将dom文档转换成二进制流
    */
   public static byte[] doc2Byte(Document document) {

      // Stays null if serialisation throws, so callers receive null on failure.
      byte[] bytes = null;

      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         XMLOutputter xmlutput = new XMLOutputter();
         xmlutput.setEncoding("gb2312");
         // XMLOutputter writes JDOM trees, so the DOM tree is first converted with DOMBuilder and
         // then written using the gb2312 encoding set above.
         xmlutput.output(new DOMBuilder().build(document), baos);
         bytes = baos.toByteArray();
         baos.close();

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return bytes;
   }

   /**
    * 将二进制流转换成dom文档
    */
   public static Document byte2Doc(byte[] bytes) {

      // Stays null if parsing fails, for example on malformed input.
      Document doc = null;

      try {

         ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // 不解析外部实体
         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         dbf.setExpandEntityReferences(false);
         DocumentBuilder db = dbf.newDocumentBuilder();
         doc = db.parse(bais);

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return doc;
   }

   /**
    * 新建一个dom文档
    */
   public static Document newDocument() {
      Document document = null;
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         // The new document has no root yet, and DOM allows only one document element, so each
         // writer appends a single root before serialising.
         document = db.newDocument();
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return document;
   }

   /**
    * 将实体转为xml，获得实体为单个对象时使用
    */
   public static byte[] entity2XML(Entity entity, String rootLabel) {

      if (entity == null) {
         return null;
      }

      byte[] data = null;

      try {
         Document document = newDocument();
         // Child elements are named after the entity's keys, so a key that is not a valid XML name
         // makes createElement throw, and the method returns null.
         Element rootElement = document.createElement(rootLabel);

         Hashtable keyTable = entity.getKeys();
         // Hashtable enumeration order is unspecified, so the order of child elements in the
         // output is not fixed.
         Enumeration enu = keyTable.keys();
         while (enu != null && enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            Attr fld = (Attr) keyTable.get(key);
            // Only the property value "1" marks a key as multi-valued. Such a key yields one
            // element per list entry; for example, key "mail" with list [a, b] becomes
            // <mail>a</mail><mail>b</mail>. A null list adds nothing.
            if ("1".equalsIgnoreCase(fld.getProperty("multi"))) {
               ArrayList elements = entity.getArrayList(key);
               for (int i = 0; elements != null && i < elements.size(); i++) {
                  String value = (String) elements.get(i);
                  Element ele = document.createElement(key);
                  ele.appendChild(document.createTextNode(value));
                  rootElement.appendChild(ele);
               }
            } else {
               // A single-valued key always gets an element here, whatever getString returns.
               String value = entity.getString(key);
               Element ele = document.createElement(key);
               ele.appendChild(document.createTextNode(value));
               rootElement.appendChild(ele);
            }
         }

         document.appendChild(rootElement);
         data = doc2Byte(document);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return data;
   }

   /**
    * 从document中读取数据为实体。
    */
   public static Entity toEntity(Entity entity, Document doc) {
      // Only the document is checked. The entity passed in is filled in place and returned as the
      // same object.
      if (doc == null) {
         return null;
      }
      try {
         Element root = doc.getDocumentElement();
         Hashtable keys = entity.getKeys();
         Enumeration enu = keys.keys();
         while (enu != null && enu.hasMoreElements()) {
            String tag = (String) enu.nextElement();
            // getElementsByTagName matches all descendants of the root, not just direct children,
            // so a nested element with the same name is read too.
            NodeList nodeList = root.getElementsByTagName(tag);
            for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
               Element ele = (Element) nodeList.item(i);
               // Only the first child is read as the value. An element with no children is
               // skipped, and any text after a comment or other node inside the element is
               // ignored.
               Text text = (Text) ele.getFirstChild();
               if (text != null) {
                  String value = text.getNodeValue();
                  // addElement runs once for each matching element, so repeated elements feed a
                  // multi-valued key.
                  entity.addElement(tag, value);
               }
            }
         }

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // After an exception, the entity holds the values added before the failure.
      return entity;
   }

   /**
    * 将列表转为xml
    */
   public static byte[] dnList2XML(ArrayList dnList, String tagName) {

      if (dnList == null) {
         return null;
      }

      byte[] data = null;

      try {
         Document document = newDocument();
         // The root name is the plural of tagName. For example, tagName "dn" with list [x, y]
         // gives <dns><dn>x</dn><dn>y</dn></dns>.
         Element rootElement = document.createElement(tagName + "s");

         for (int i = 0; dnList != null && i < dnList.size(); i++) {
            String dn = (String) dnList.get(i);
            Element ele = document.createElement(tagName);
            ele.appendChild(document.createTextNode(dn));
            rootElement.appendChild(ele);
         }
         document.appendChild(rootElement);
         data = doc2Byte(document);

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return data;
   }

   /**
    * 从document中取出列表。
    */
   public static ArrayList toDNList(Document doc, String tagName) {

      if (doc == null) {
         return null;
      }

      // When no element matches, the result is an empty list; null is returned only for a null
      // document.
      ArrayList dnList = new ArrayList();

      try {
         Element root = doc.getDocumentElement();
         NodeList nodeList = root.getElementsByTagName(tagName);
         for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
            Element ele = (Element) nodeList.item(i);
            Text text = (Text) ele.getFirstChild();
            if (text != null) {
               String value = text.getNodeValue();
               dnList.add(value);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return dnList;
   }

   /**
    * 将实体对象列表转为xml
    */
   public static byte[] entityList2XML(ArrayList entityList, String tagName, Entity entityTemplate) {

      if (entityList == null) {
         return null;
      }

      byte[] data = null;

      try {
         Document document = newDocument();
         // The root uses the same plural naming as dnList2XML, with one <tagName> wrapper per
         // entity.
         Element rootElement = document.createElement(tagName + "s");

         for (int j = 0; entityList != null && j < entityList.size(); j++) {
            Entity entity = (Entity) entityList.get(j);
            Hashtable keyTable = entity.getKeys();
            Enumeration enu = keyTable.keys();

            Element child = document.createElement(tagName);

            while (enu != null && enu.hasMoreElements()) {
               String key = (String) enu.nextElement();
               Attr fld = (Attr) keyTable.get(key);
               // The multi rule is the same as in entity2XML: only the property value "1" emits
               // repeated elements.
               if ("1".equalsIgnoreCase(fld.getProperty("multi"))) {
                  ArrayList elements = entity.getArrayList(key);

                  for (int i = 0; elements != null && i < elements.size(); i++) {
                     String value = (String) elements.get(i);
                     Element ele = document.createElement(key);
                     ele.appendChild(document.createTextNode(value));
                     child.appendChild(ele);
                  }
               } else {
                  String value = entity.getString(key);
                  // Unlike entity2XML, a null single value is left out instead of producing an
                  // element.
                  if (value != null) {
                     Element ele = document.createElement(key);
                     ele.appendChild(document.createTextNode(value));
                     child.appendChild(ele);
                  }
               }
            }
            rootElement.appendChild(child);
         }
         document.appendChild(rootElement);
         data = doc2Byte(document);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return data;
   }

   /**
    * 从document中取出实体对象列表。
    */
   public static ArrayList toEntityList(Document doc, String tagName, Entity entityTemplate) {

      if (doc == null) {
         return null;
      }

      ArrayList entityList = new ArrayList();

      try {
         Element root = doc.getDocumentElement();

         NodeList nodeList = root.getElementsByTagName(tagName);

         for (int k = 0; nodeList != null && k < nodeList.getLength(); k++) {
            Element ele = (Element) nodeList.item(k);
            // A fresh object of the template's runtime class is made for each record through its
            // no-argument constructor; the template itself is never filled. If the object cannot
            // be created, the loop stops and only the entities built so far are returned.
            Entity entity = (Entity) entityTemplate.getClass().newInstance();
            Hashtable keys = entity.getKeys();
            Enumeration enu = keys.keys();

            while (enu != null && enu.hasMoreElements()) {
               String tag = (String) enu.nextElement();
               // The search covers every descendant of this record element, not only its direct
               // children.
               NodeList childList = ele.getElementsByTagName(tag);
               for (int j = 0; childList != null && j < childList.getLength(); j++) {
                  Element child = (Element) childList.item(j);
                  Text text = (Text) child.getFirstChild();
                  if (text != null) {
                     String value = text.getNodeValue();
                     entity.addElement(tag, value);
                  }
               }
            }

            // The entity is added even when none of its keys matched, so the list length equals
            // the number of record elements found.
            entityList.add(entity);
         }

      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return entityList;
   }
}
