/*
 * Tests key renewal against UmsStandIn, which is reseeded before each test. KeyClient must renew
 * the key in the configured key file, and the server must store the same key on the application's
 * entry. An appid containing a comma must resolve to one escaped DN. A client whose key the server
 * doesn't hold must be refused, with both keys left unchanged.
 */
package cn.com.telnoto.integrate.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.ldap.application.AppHomeImpl;
import cn.com.telnoto.ldap.application.AppManagerImpl;
import cn.com.telnoto.stub.UmsStandIn;

import java.security.Key;

import org.junit.Before;
import org.junit.Test;

public class KeyServiceTest {
    private static final String DN = "APPID=ums," + LdapConstant.APPLICATION_BASE;
    private final String fileName = IntegrateProperties.getProperty("publicKey.fileName");

    @Before
    public void seed() throws Exception {
        UmsStandIn.start();
        UmsStandIn.seed();
    }

    private Key fileKey() throws Exception {
        return new KeyRetriever().retrieveViaFile(fileName);
    }

    @Test
    public void clientRenewsTheKeyTwice() throws Exception {
        Key old = fileKey();
        // Renewing twice shows each round starts from the key the previous round wrote: the file
        // key changes every time, and the directory matches the file after each round.
        for (int i = 0; i < 2; i++) {
            Key before = fileKey();
            new KeyClient().updateKey();
            assertNotEquals(before, fileKey());
            assertEquals(fileKey(), new AppHomeImpl().find(DN).getPublicKey());
        }
        assertNotEquals(old, fileKey());
    }

    @Test
    public void anAppIdWithACommaNamesOneEntry() throws Exception {
        // The backslash escapes the comma inside the RDN value, so hr,east is one DN component
        // rather than two.
        String dn = "APPID=hr\\,east," + LdapConstant.APPLICATION_BASE;
        UmsStandIn.directory().add("dn: " + dn, "objectClass: umsApplication", "appid: hr,east");
        new AppManagerImpl().updateKey(dn, fileKey());
        KeyClient client = new KeyClient();
        client.setAppID("hr,east");
        client.updateKey();
        assertEquals(fileKey(), new AppHomeImpl().find(dn).getPublicKey());
    }

    @Test
    public void aKeyTheServerDoesNotHoldIsRefused() throws Exception {
        // Storing a fresh key on the entry makes the server's key differ from the file's, so the
        // client's request must fail.
        Key stored = KeyDealer.generateKey();
        new AppManagerImpl().updateKey(DN, stored);
        Key mine = fileKey();
        try {
            new KeyClient().updateKey();
            fail("the server must refuse an appid encrypted with another key");
        } catch (Exception expected) {
        }
        assertEquals(stored, new AppHomeImpl().find(DN).getPublicKey());
        assertEquals(mine, fileKey());
    }
}
