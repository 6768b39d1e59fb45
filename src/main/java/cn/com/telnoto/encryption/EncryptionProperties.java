/*
 * Loads the encryption bundle once in a static initializer and exposes its entries and a debug
 * flag to the encryption classes.
 */
package cn.com.telnoto.encryption;

import cn.com.telnoto.common.PropertiesManager;

import java.util.Properties;

/**
 * 初始化加密配置资源文件，文件中包括：加密对象和是否是跟踪对象
 */

public class EncryptionProperties
{
    private static boolean debug = false;
    private static Properties properties = new Properties();

    static
    {
        try
        {
            // The loaded table becomes the defaults of a fresh Properties, so getProperty still
            // finds its keys; if loading throws, the empty table from the field initializer stays.
            properties = new Properties(PropertiesManager.getProperties("encryption"));
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
        }
        if(properties!=null){
            //加密调试功能
            try
            {
                String debugProperty = properties.getProperty("encryption.debug");
                // Debug is on only for "1" or a case-insensitive "true", "on" or "yes"; a missing
                // key throws NullPointerException here, and the catch leaves debug false.
                debug = (debugProperty.equals("1") || debugProperty.equalsIgnoreCase("true") ||
                        debugProperty.equalsIgnoreCase("on") || debugProperty.equalsIgnoreCase("yes"));
            }
            catch (Exception ignore)
            {
            }
        }
        if (EncryptionProperties.isDebug())
        {
            System.out.println("加密系统调试 [ DEBUG = " + EncryptionProperties.isDebug() + " ]");
        }
    }

    public static String getProperty(String name)
    {
        return properties.getProperty(name);
    }

    /**
     * 是否开启加密调试跟踪
     * @return boolean
     */
    public static boolean isDebug()
    {
        return debug;
    }
}
