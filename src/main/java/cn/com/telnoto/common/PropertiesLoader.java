/*
 * Loads a properties resource through ResourceBundle lookup and copies every key into a Properties
 * object, which the loader instance then keeps and returns.
 */
package cn.com.telnoto.common;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * 加载配置资源文件
 */
public class PropertiesLoader {
    private Properties properties = null;

    public PropertiesLoader() {
    }

    public Properties getProperties(String filePath) throws FileNotFoundException {
        // The table is built only once per instance: later calls return the first table even if
        // filePath differs, which is why PropertiesManager uses a new loader for each file.
        if (properties == null) {
            PropertyResourceBundle propertyResourceBundle = null;
            System.out.print("读入配置文件 (" + filePath + ".properties) ......");
            // filePath is a bundle base name, so "config" resolves config.properties on the
            // classpath; a missing bundle raises the unchecked MissingResourceException.
            propertyResourceBundle = (PropertyResourceBundle) PropertyResourceBundle.getBundle(filePath);
            System.out.println(" OK!");
            Enumeration enumeration = propertyResourceBundle.getKeys();
            properties = new Properties();
            // 转换为Properties类型输出
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement().toString();
                properties.setProperty(key, propertyResourceBundle.getString(key));
            }
        }
        return properties;
    }

    /**
     * @param args String[]
     */
    public static void main(String[] args) {
        try {
            new PropertiesLoader().getProperties("config");
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
