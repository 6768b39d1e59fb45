/*
 * Builds JNDI LDAP connections from the Ldap settings bundle, which is loaded once into a static
 * field when the class initialises. Each getContext call opens a new simple-bind context, and the
 * caller must close it.
 */
package cn.com.telnoto.ldap;

import cn.com.telnoto.common.PropertiesManager;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * LDAP 目录服务配置，连接参数读自 cn/com/telnoto/config/Ldap.properties
 */
public class LdapConfig {
    /**
     * 目录服务的根
     */
    public static final String SERVICE_BASE = "O=pbc";

    private static Properties properties = PropertiesManager.getProperties("cn.com.telnoto.config.Ldap");

    /**
     * 建立目录服务上下文，应用的公钥属性以二进制读取
     * @return DirContext
     * @throws NamingException 连接或认证失败
     */
    public static DirContext getContext() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, properties.getProperty("ldap.url"));
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, properties.getProperty("ldap.principal"));
        env.put(Context.SECURITY_CREDENTIALS, properties.getProperty("ldap.credentials"));
        // Declares the public key attribute binary so its value comes back as byte[]. AppHomeImpl
        // casts the value to byte[] and relies on this.
        env.put("java.naming.ldap.attributes.binary", LdapConstant.PUBLIC_KEY);
        return new InitialDirContext(env);
    }
}
