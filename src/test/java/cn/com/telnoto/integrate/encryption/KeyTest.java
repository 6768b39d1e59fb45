/*
 * Tests the integrate encryption helpers without a server. Encryptor must round-trip text and
 * bytes with a generated key through the configured DES provider. KeyDealer and KeyRetriever must
 * write and read keys through a file and through byte arrays. KeyContainer must return stored keys
 * by name.
 */
package cn.com.telnoto.integrate.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cn.com.telnoto.encryption.JCEDESEncryptionProvider;

import java.io.File;
import java.security.Key;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyTest {
    /**
     * TemporaryFolder gives each test a fresh directory that is deleted afterwards, so the issued
     * key file stays away from the configured key path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void encryptorUsesTheIntegrateProvider() throws Exception {
        Key key = KeyDealer.generateKey();
        assertEquals(new JCEDESEncryptionProvider().getDescription(), EncryptBase.getDescription());
        String cipher = Encryptor.encode("ums", key);
        assertNotEquals("ums", cipher);
        assertEquals("ums", Encryptor.decode(cipher, key));
        assertArrayEquals("ums".getBytes(), Encryptor.decode(Encryptor.encode("ums".getBytes(), key), key));
        assertNull(Encryptor.decode((String) null, key));
    }

    @Test
    public void keyIssuedToAFileOrStreamReadsBack() throws Exception {
        String fileName = new File(folder.getRoot(), "public.key").getPath();
        KeyDealer dealer = new KeyDealer();
        KeyRetriever retriever = new KeyRetriever();

        dealer.issueViaFile(fileName);
        Key fromFile = retriever.retrieveViaFile(fileName);
        assertEquals("DES", fromFile.getAlgorithm());
        // Two separate reads of the file must give the same key: text encoded with the first
        // decodes with the second.
        assertEquals("ums", Encryptor.decode(Encryptor.encode("ums", fromFile), retriever.retrieveViaFile(fileName)));

        Key fromStream = retriever.retrieveViaStream(dealer.issueViaStream());
        // Each issue creates a new key, so the file key and the stream key differ. keyToByte
        // serializes a key into the byte form that retrieveViaStream reads back.
        assertNotEquals(fromFile, fromStream);
        assertEquals(fromStream, retriever.retrieveViaStream(dealer.keyToByte(fromStream)));
    }

    @Test
    public void containerKeepsKeysByName() throws Exception {
        Key key = KeyDealer.generateKey();
        // KeyContainer is reached through static calls, so this assertNull needs no earlier code
        // in the same run to have stored a key named app.
        assertNull(KeyContainer.getKey("app"));
        KeyContainer.putKey("app", key, new Date());
        assertEquals(key, KeyContainer.getKey("app"));
        assertNull(KeyContainer.getKey("other"));
    }
}
