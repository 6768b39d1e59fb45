/*
 * Loads the Integrate configuration once, when the class is first used, and serves its values and
 * a debug flag through static methods.
 */
package cn.com.telnoto.integrate;

import cn.com.telnoto.common.PropertiesManager;

import java.util.Properties;

public class IntegrateProperties {
    private static Properties properties = null;
    private static boolean debug = false;

    static {
        try {
            // A load failure is only printed, and properties stays null.
            properties = PropertiesManager.getProperties("cn.com.telnoto.config.Integrate");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (properties != null) {
            try {
                String debugString = properties.getProperty("database.debug");
                // Only 1, true, on or yes, in any letter case, turn debug on; a missing key throws
                // inside the try, so debug stays false.
                setDebug(debugString.equalsIgnoreCase("1") || debugString.equalsIgnoreCase("true") || debugString.equalsIgnoreCase("on") || debugString.equalsIgnoreCase("yes"));
            } catch (Exception e) {
            }
            if (isDebug()) {
                System.out.println("Debug: IntegrateProperties 数据库调试 " + "[Debug = " + isDebug() + " ]");
            }
        }
    }

    public static String getProperty(String key) {
        // Throws NullPointerException if loading failed, since properties is then still null.
        return properties.getProperty(key);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean aDebug) {
        debug = aDebug;
    }
}
