package cn.com.telnoto.util;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * dom4j 辅助类
 */
public class Dom4jUtils {

    /**
     * 从 classpath 读入指定名称的 XML 文件
     * @param fileName the name of the file on the classpath
     * @return the document read
     */
    public static Document getDocument(String fileName) {
        try {
            return new SAXReader().read(Dom4jUtils.class.getClassLoader().getResource(fileName));
        } catch (DocumentException ex) {
            throw new IllegalStateException("Can not read " + fileName, ex);
        }
    }
}
