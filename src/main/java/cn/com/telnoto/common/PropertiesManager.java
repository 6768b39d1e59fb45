package cn.com.telnoto.common;

import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Properties文件缓处理类
 */
public class PropertiesManager {
    /**
     * 缓冲区
     */
    private static Hashtable propertiesCache;
    private static Object loaderLock = new Object();

    /**
     * 获取配置文件内容
     * @param filePath String
     * @return Properties
     */
    public static Properties getProperties(String filePath) {
        if (propertiesCache == null || propertiesCache.get(filePath) == null) {
            synchronized (loaderLock) {
                if (propertiesCache == null || propertiesCache.get(filePath) == null) {
                    propertiesCache = new Hashtable();
                    // 重新读入文件内容
                    try {
                        propertiesCache.put(filePath, new PropertiesLoader().getProperties(filePath));
                    } catch (FileNotFoundException ignore) {
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return (Properties) propertiesCache.get(filePath);
    }

    /**
     * 重置缓冲资源
     */
    public static void reset() {
        propertiesCache = null;
    }

    /**
     * @param args String[]
     */
    public static void main(String[] args) {
        PropertiesManager.getProperties("config");
    }
}
