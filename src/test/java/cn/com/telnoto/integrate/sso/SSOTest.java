/*
 * Tests single sign-on through SSOClient against UmsStandIn, which is reseeded before each test. A
 * logon returns a random, which then sets the period and fetches the SSOUser with its DN, name,
 * departments and session details. The person id and user info look-ups must work as well. A wrong
 * password, an unknown name or an unknown random must give null, and a user blob checked with
 * another key must not yield a user.
 */
package cn.com.telnoto.integrate.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import cn.com.telnoto.exception.AuthenticateException;
import cn.com.telnoto.integrate.encryption.KeyDealer;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.stub.SSOServer;
import cn.com.telnoto.stub.UmsStandIn;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SSOTest {
    private static final String ZHANGSAN = "UID=1,GID=11," + LdapConstant.DEPT_BASE;
    private final SSOClient client = new SSOClient();

    @Before
    public void seed() throws Exception {
        UmsStandIn.start();
        UmsStandIn.seed();
    }

    @Test
    public void signOnRoundTrip() throws Exception {
        String random = (String) client.logonUser(ZHANGSAN, "111111").get("random");
        // SSOServer records the last query string it received; the seeded password must not appear
        // in it.
        assertFalse(SSOServer.lastQuery.contains("111111"));
        client.setPeriod(random, "30");
        SSOUser user = client.getSSOUser(random);
        assertEquals(ZHANGSAN, user.getString("persondn"));
        assertEquals("张三", user.getString("personname"));
        assertEquals(Arrays.asList("GID=11," + LdapConstant.DEPT_BASE), user.getArrayList("deptdn"));
        assertEquals(random, user.getString("random"));
        assertEquals("30", user.getString("period"));
        assertEquals("127.0.0.1", user.getString("ip"));
        assertEquals("1", client.getPmsPersonId(random));
        // A random this client never got from a logon also resolves to person 1, so the look-up
        // reads stored data, not this client's session.
        assertEquals("1", client.getPmsPersonId("ssoffca288920"));

        Map info = client.getUserInfo("zhangsan");
        assertEquals(ZHANGSAN, info.get("userDN"));
        assertEquals("111111", info.get("password"));
        // getUserInfo returns a new random that differs from the logon's but resolves to the same
        // person.
        assertNotEquals(random, info.get("random"));
        assertEquals("1", client.getPmsPersonId((String) info.get("random")));
    }

    @Test
    public void wrongPasswordUnknownRandomAndAnotherKeyGiveNoUser() throws Exception {
        assertNull(client.logonUser(ZHANGSAN, "222222"));
        assertNull(client.getUserInfo("nobody"));
        assertNull(client.getSSOUser("nosuchrandom"));
        assertNull(client.getPmsPersonId("nosuchrandom"));

        String encrypted = client.getEncSSOUser("ssoffca288920");
        // Verifying with a fresh key may throw AuthenticateException or return null; the test
        // passes either way.
        try {
            assertNull(new SSOAuthenticator().verify(encrypted, KeyDealer.generateKey()));
        } catch (AuthenticateException expected) {
        }
    }
}
