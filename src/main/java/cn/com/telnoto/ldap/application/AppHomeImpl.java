/*
 * Reads an application's directory entry and rebuilds its stored serialized key into a Key. It
 * returns an Application holding that key, or holding null when the attribute is absent.
 */
package cn.com.telnoto.ldap.application;

import cn.com.telnoto.application.AppHome;
import cn.com.telnoto.application.Application;
import cn.com.telnoto.integrate.encryption.KeyRetriever;
import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.LdapConstant;

import java.security.Key;

import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

/**
 * 从LDAP目录读取应用条目
 */
public class AppHomeImpl implements AppHome {

    public Application find(String dn) throws Exception {
        DirContext ctx = LdapConfig.getContext();
        try {
            Attribute attr = ctx.getAttributes(dn, new String[] {LdapConstant.PUBLIC_KEY}).get(LdapConstant.PUBLIC_KEY);
            Key key = null;
            if (attr != null) {
                key = new KeyRetriever().retrieveViaStream((byte[]) attr.get());
            }
            return new Application(key);
        } finally {
            // Closing in finally releases the connection even when the lookup or the key decoding
            // throws.
            ctx.close();
        }
    }
}
