/*
 * Stand-in for the UMS sign-in servlet (cn.com.telnoto.integrate.sso.SSOServer), hosted by
 * UmsStandIn. Passwords are checked against the directory's persons; the sessions (a random, its
 * person, ip and period) are kept in memory, beginning with those the seed names (ssosession on a
 * person).
 */
package cn.com.telnoto.stub;

import cn.com.telnoto.integrate.encryption.Encryptor;
import cn.com.telnoto.integrate.sso.SSOUser;
import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.application.AppHomeImpl;
import cn.com.telnoto.servlet.GeneralServlet;

import com.sun.mail.util.BASE64EncoderStream;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOServer extends GeneralServlet {
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final SecureRandom randoms = new SecureRandom();
    /** The query string of the last request, as the host's access log records it. */
    public static volatile String lastQuery;

    private static class Session {
        String persondn;
        String ip;
        String period;
    }

    public void init() {
        try {
            for (SearchResultEntry person : persons(Filter.createPresenceFilter("ssosession"))) {
                open(person.getAttributeValue("ssosession"), person.getDN(), "127.0.0.1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String open(String random, String persondn, String ip) {
        Session session = new Session();
        session.persondn = persondn;
        session.ip = ip;
        sessions.put(random, session);
        return random;
    }

    private String open(String persondn, HttpServletRequest request) {
        return open("sso" + new BigInteger(64, randoms).toString(16), persondn, request.getRemoteAddr());
    }

    private static List<SearchResultEntry> persons(Filter filter) throws Exception {
        return UmsStandIn.directory().search(LdapConfig.SERVICE_BASE, SearchScope.SUB,
                Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "umsPerson"), filter)).getSearchEntries();
    }

    public void performServices(HttpServletRequest request, HttpServletResponse response) {
        lastQuery = request.getQueryString();
        serviceType = request.getParameter("serviceType");
        String status = "FAIL";
        try {
            Session session = request.getParameter("random") == null ? null : sessions.get(request.getParameter("random"));
            if ("logonRemoteUser".equalsIgnoreCase(serviceType)) {
                Entry person = UmsStandIn.directory().getEntry(request.getParameter("userDN"));
                if (person != null && person.hasAttributeValue("userpassword", request.getParameter("password"))) {
                    response.setHeader("random", open(person.getDN(), request));
                    status = "OK";
                }
            } else if ("getUserInfo".equalsIgnoreCase(serviceType)) {
                List<SearchResultEntry> found = persons(Filter.createEqualityFilter("personmark", request.getParameter("userId")));
                if (found.size() == 1) {
                    Entry person = found.get(0);
                    response.setHeader("userDN", person.getDN());
                    response.setHeader("password", person.getAttributeValue("userpassword"));
                    response.setHeader("random", open(person.getDN(), request));
                    status = "OK";
                }
            } else if (session != null && "getssouser".equalsIgnoreCase(serviceType)) {
                SSOUser user = (SSOUser) UmsStandIn.toEntity(new SSOUser(), UmsStandIn.directory().getEntry(session.persondn), "persondn");
                user.setString("random", request.getParameter("random"));
                user.setString("ip", session.ip);
                user.setString("period", session.period);
                byte[] encrypted = Encryptor.encode(user.toXML(),
                        new AppHomeImpl().find(UmsStandIn.appDN(request.getParameter("appid"))).getPublicKey());
                response.setHeader("encuser", new String(BASE64EncoderStream.encode(encrypted)));
                status = "OK";
            } else if (session != null && "getPmsPersonId".equalsIgnoreCase(serviceType)) {
                response.setHeader("pmsPersonId", UmsStandIn.directory().getEntry(session.persondn).getAttributeValue("personid"));
                status = "OK";
            } else if (session != null && "serperiod".equalsIgnoreCase(serviceType)) {
                session.period = request.getParameter("period");
                status = "OK";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        response.setHeader("status", status);
    }
}
