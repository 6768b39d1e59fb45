/*
 * Stand-in for the UMS server, which can't be had here: its LDAP directory (UnboundID's in-memory
 * directory server, seeded from stubs/ums.ldif) and its servlet host (Jetty), which mounts the
 * project's own KeyService beside the stand-ins SyncServer, VerifyServer and SSOServer. Both listen
 * on 127.0.0.1 at the ports that Ldap.properties and Integrate.properties name.
 */
package cn.com.telnoto.stub;

import cn.com.telnoto.Entity;
import cn.com.telnoto.common.PropertiesManager;
import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.integrate.encryption.KeyDealer;
import cn.com.telnoto.integrate.encryption.KeyRetriever;
import cn.com.telnoto.integrate.encryption.KeyService;
import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.ldap.application.AppManagerImpl;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class UmsStandIn {
    private static InMemoryDirectoryServer directory;
    private static Server web;

    /**
     * Starts the directory and the servlet host once, seeded.
     */
    public static synchronized void start() throws Exception {
        if (web != null) {
            return;
        }
        Properties ldap = PropertiesManager.getProperties("cn.com.telnoto.config.Ldap");
        URI url = new URI(ldap.getProperty("ldap.url"));
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(LdapConfig.SERVICE_BASE);
        config.addAdditionalBindCredentials(ldap.getProperty("ldap.principal"), ldap.getProperty("ldap.credentials"));
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(url.getHost()), url.getPort(), null));
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        seed();

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        mount(context, KeyService.class, "cn.com.telnoto.integrate.encryption.KeyService");
        mount(context, SyncServer.class, "cn.com.telnoto.integrate.sync.SyncServer");
        mount(context, VerifyServer.class, "cn.com.telnoto.integrate.sync.VerifyServer");
        mount(context, SSOServer.class, "cn.com.telnoto.integrate.sso.SSOServer");
        web = new Server(new InetSocketAddress(IntegrateProperties.getProperty("ums.ip"),
                Integer.parseInt(IntegrateProperties.getProperty("ums.port"))));
        web.setHandler(context);
        web.start();
    }

    private static void mount(ServletContextHandler context, Class<? extends HttpServlet> servlet, String name) {
        context.addServlet(servlet, "/servlet/" + name);
    }

    /**
     * Loads the seed anew and registers the application's key, as a UMS administrator would: the
     * key in publicKey.fileName, issued first where the file doesn't exist yet.
     */
    public static void seed() throws Exception {
        directory.importFromLDIF(true, new File("stubs/ums.ldif"));
        String fileName = IntegrateProperties.getProperty("publicKey.fileName");
        if (!new File(fileName).exists()) {
            new KeyDealer().issueViaFile(fileName);
        }
        new AppManagerImpl().updateKey(appDN(IntegrateProperties.getProperty("application.appid")),
                new KeyRetriever().retrieveViaFile(fileName));
    }

    public static InMemoryDirectoryServer directory() {
        return directory;
    }

    /**
     * Answers status OK with the BASE64 of the XML under header, or the literal NULL where there
     * is nothing.
     */
    static void answer(HttpServletResponse response, String header, byte[] xml) {
        response.setHeader("status", "OK");
        response.setHeader(header, xml == null ? "NULL" : new String(BASE64EncoderStream.encode(xml)));
    }

    static String appDN(String appid) {
        return "APPID=" + appid + "," + LdapConstant.APPLICATION_BASE;
    }

    /**
     * Fills the entity's attributes from the entry's attributes of the same names, and dnKey from
     * the entry's DN.
     */
    static Entity toEntity(Entity entity, Entry entry, String dnKey) {
        for (Iterator keys = entity.getKeys().keySet().iterator(); keys.hasNext(); ) {
            String key = (String) keys.next();
            String[] values = entry.getAttributeValues(key);
            for (int i = 0; values != null && i < values.length; i++) {
                entity.addElement(key, values[i]);
            }
        }
        entity.setString(dnKey, entry.getDN());
        return entity;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("UMS stand-in: LDAP " + PropertiesManager.getProperties("cn.com.telnoto.config.Ldap").getProperty("ldap.url")
                + ", servlets at http://" + IntegrateProperties.getProperty("ums.ip") + ":" + IntegrateProperties.getProperty("ums.port") + "/servlet/");
        web.join();
    }
}
