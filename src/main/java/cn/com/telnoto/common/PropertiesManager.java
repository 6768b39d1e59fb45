/*
 * Caches one Properties table per bundle name in a shared static hashtable. Missing entries are
 * loaded under loaderLock with a second check, so concurrent first calls load a file only once.
 * reset discards the whole cache, and the next lookup reloads.
 */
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
    private static volatile Hashtable propertiesCache;
    private static Object loaderLock = new Object();

    /**
     * 获取配置文件内容
     * @param filePath String
     * @return Properties
     */
    public static Properties getProperties(String filePath) {
        Hashtable cache = propertiesCache;
        // The volatile field is read once into a local, so the fast path sees one consistent table
        // even if reset runs concurrently.
        if (cache == null || cache.get(filePath) == null) {
            synchronized (loaderLock) {
                if (propertiesCache == null || propertiesCache.get(filePath) == null) {
                    if (propertiesCache == null) propertiesCache = new Hashtable();
                    // 读入文件内容，已缓存的其他文件保留
                    try {
                        // On FileNotFoundException nothing is cached and the method returns null;
                        // any other failure, including a missing bundle, becomes
                        // IllegalStateException.
                        propertiesCache.put(filePath, new PropertiesLoader().getProperties(filePath));
                    } catch (FileNotFoundException ignore) {
                    } catch (Exception ex) {
                        throw new IllegalStateException("读入配置文件 (" + filePath + ".properties) 失败", ex);
                    }
                }
                cache = propertiesCache;
            }
        }
        return (Properties) cache.get(filePath);
    }

    /**
     * 重置缓冲资源
     */
    public static void reset() {
        synchronized (loaderLock) {
            propertiesCache = null;
        }
    }

    /**
     * @param args String[]
     */
    public static void main(String[] args) {
        PropertiesManager.getProperties("config");
    }
}
