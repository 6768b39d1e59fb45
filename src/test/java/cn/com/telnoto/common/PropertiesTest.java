package cn.com.telnoto.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.com.telnoto.encryption.EncryptionProperties;
import cn.com.telnoto.integrate.IntegrateProperties;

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
    public void managerCachesAndMissingBundlesGiveNull() {
        assertSame(PropertiesManager.getProperties("config"), PropertiesManager.getProperties("config"));
        assertNull(PropertiesManager.getProperties("no.such.bundle"));
        PropertiesManager.reset();
        assertEquals("ums", PropertiesManager.getProperties("cn.com.telnoto.config.Integrate").getProperty("application.appid"));
    }
}
