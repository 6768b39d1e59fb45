/*
 * Tests EncryptionManager and the EncryptionProvider classes. The configured DES provider must
 * round-trip text. Every provider must round-trip bytes with its own key, and a text provider's
 * output must not be BASE64-wrapped again. A provider class that can't be loaded must leave no
 * provider set, and a provider must become visible only after its init returns. The After method
 * calls destroy after each test, so a provider set or cleared by one test does not carry into the
 * next.
 */
package cn.com.telnoto.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.mail.util.BASE64DecoderStream;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;

public class EncryptionManagerTest {

    @After
    public void restoreConfiguredProvider() {
        EncryptionManager.destroy();
    }

    @Test
    public void configuredDesRoundTripsTextAndRejectsAnotherKey() throws Exception {
        Key key = EncryptionManager.generatorKey();
        assertEquals("DES", key.getAlgorithm());
        assertEquals(new JCEDESEncryptionProvider().getDescription(), EncryptionManager.getDescription());

        String message = "Encrypt Test (加密程序测试)！";
        String encoded = EncryptionManager.encode(message, key);
        assertNotEquals(message, encoded);
        assertEquals(message, EncryptionManager.decode(encoded, key));

        // a binary cipher's output is BASE64 wrapped: whole DES blocks underneath
        assertEquals(0, BASE64DecoderStream.decode(encoded.getBytes()).length % 8);
        // Decoding with another freshly generated key may throw a GeneralSecurityException or
        // return text that differs from the message; the test passes either way.
        try {
            assertNotEquals(message, EncryptionManager.decode(encoded, EncryptionManager.generatorKey()));
        } catch (GeneralSecurityException expected) {
        }
        // The cast selects the String overload; a null string must encode to null rather than
        // throw.
        assertEquals(null, EncryptionManager.encode((String) null, key));
    }

    @Test
    public void eachProviderRoundTripsBytes() throws Exception {
        byte[] plain = "明文 plain text".getBytes("UTF-8");
        EncryptionProvider[] providers = {new DefaultEncryptionProvider(), new BASE64EncryptionProvider(),
                new JCEDESEncryptionProvider(), new IBMJCEDESEncryptionProvider(),
                new EncryptionWrapper(new JCEDESEncryptionProvider())};
        for (EncryptionProvider provider : providers) {
            Key key = provider.generatorKey();
            byte[] encoded = provider.encode(plain, key);
            assertArrayEquals(provider.getDescription(), plain, provider.decode(encoded, key));
        }
        // providers[0], the default provider, returns the bytes unchanged and accepts a null key.
        assertArrayEquals(plain, providers[0].encode(plain, null));
        // The BASE64 provider needs no key: encoding with null gives the asserted BASE64 text, and
        // its generatorKey returns null.
        assertEquals("5piO5paHIHBsYWluIHRleHQ=", new String(providers[1].encode(plain, null)));
        assertEquals(null, providers[1].generatorKey());
    }

    @Test
    public void textProviderIsNotWrappedAgain() throws Exception {
        EncryptionManager.setEncryptionProvider(new BASE64EncryptionProvider());
        // This provider's output is already text, so the manager returns it as it is: the BASE64
        // of hello appears once, not encoded a second time.
        assertEquals("aGVsbG8=", EncryptionManager.encode("hello", null));
        assertEquals("hello", EncryptionManager.decode("aGVsbG8=", null));
    }

    @Test
    public void unloadableProviderIsRefusedNotReplacedByPlainText() throws Exception {
        EncryptionManager.destroy();
        Properties properties = new Properties();
        properties.setProperty("encryptionProvider.className", "cn.com.telnoto.encryption.NoSuchProvider");
        try {
            // An unknown class name must make init throw IllegalStateException and leave the
            // provider null; it must not fall back to plain text.
            EncryptionManager.init(properties);
            fail("a provider that can't be loaded must not turn into plain text");
        } catch (IllegalStateException expected) {
        }
        assertNull(EncryptionManager.getEncryptionProvider());

        // Empty properties must select JCEDESEncryptionProvider.
        EncryptionManager.init(new Properties());
        assertTrue(EncryptionManager.getEncryptionProvider() instanceof JCEDESEncryptionProvider);
    }

    @Test
    public void providerIsPublishedOnlyOnceInitialised() throws Exception {
        EncryptionManager.destroy();
        Properties properties = new Properties();
        properties.setProperty("encryptionProvider.className", SlowProvider.class.getName());
        // The loader thread runs init with SlowProvider, whose init blocks. The main thread waits
        // on entered, so its check runs while the provider's init is still in progress.
        Thread loader = new Thread(() -> EncryptionManager.init(properties));
        loader.start();
        SlowProvider.entered.await();
        try {
            // While init is unfinished the manager must still report null, which shows the
            // provider is published only after its init returns.
            assertNull(EncryptionManager.getEncryptionProvider());
        } finally {
            // Releasing in finally lets the loader thread finish even if the assertion fails, so
            // join cannot hang.
            SlowProvider.release.countDown();
        }
        loader.join();
        assertTrue(EncryptionManager.getEncryptionProvider() instanceof SlowProvider);
    }

    /** A provider whose init waits until the test releases it. */
    public static class SlowProvider extends BASE64EncryptionProvider {
        /**
         * Both latches have a count of one: entered tells the test that init has started, and
         * release lets init return. They are static and can't be reset, so each works for only one
         * use per JVM.
         */
        static final CountDownLatch entered = new CountDownLatch(1);
        static final CountDownLatch release = new CountDownLatch(1);

        public void init() {
            entered.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the interruption is not lost.
                Thread.currentThread().interrupt();
            }
        }
    }
}
