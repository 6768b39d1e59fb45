/*
 * Tests the properties layer. The integrate and encryption bundles must load from the classpath
 * with their expected settings. PropertiesManager must return one cached Properties object per
 * bundle name, throw on a missing bundle and read files afresh after reset.
 */
package cn.com.telnoto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.com.telnoto.encryption.EncryptionProperties;
import cn.com.telnoto.integrate.IntegrateProperties;

import java.util.Properties;

import org.junit.Test;

public class PropertiesTest {

    @Test
    public void settingsComeFromTheClasspath() throws Exception {
        assertNotNull(new PropertiesLoader().getProperties("config"));
        assertEquals("ums", IntegrateProperties.getProperty("application.appid"));
        assertFalse(IntegrateProperties.isDebug());
        assertEquals("cn.com.telnoto.encryption.JCEDESEncryptionProvider", EncryptionProperties.getProperty("encryptionProvider.className"));
        assertFalse(EncryptionProperties.isDebug());
    }

    @Test
    public void managerCachesEachFileAndMissingBundlesThrow() {
        Properties config = PropertiesManager.getProperties("config");
        // assertSame checks caching by identity: a second call must return the very same object,
        // and loading another bundle in between must not evict it.
        assertSame(config, PropertiesManager.getProperties("config"));
        PropertiesManager.getProperties("encryption");
        assertSame(config, PropertiesManager.getProperties("config"));
        try {
            PropertiesManager.getProperties("no.such.bundle");
            fail("a missing bundle must not read as null");
        } catch (IllegalStateException expected) {
        }
        // After reset the bundle is read again, and the dotted resource path reaches the same
        // integrate settings.
        PropertiesManager.reset();
        assertEquals("ums", PropertiesManager.getProperties("cn.com.telnoto.config.Integrate").getProperty("application.appid"));
    }
}
