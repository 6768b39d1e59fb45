/*
 * Writes a key to an application's directory entry as bytes from KeyDealer.keyToByte. The write
 * uses a fresh connection that is closed afterwards, even on failure.
 */
package cn.com.telnoto.ldap.application;

import cn.com.telnoto.application.AppManager;
import cn.com.telnoto.integrate.encryption.KeyDealer;
import cn.com.telnoto.ldap.LdapConfig;
import cn.com.telnoto.ldap.LdapConstant;

import java.security.Key;

import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * 在LDAP目录中维护应用条目
 */
public class AppManagerImpl implements AppManager {

    public void updateKey(String dn, Key key) throws Exception {
        DirContext ctx = LdapConfig.getContext();
        try {
            // REPLACE leaves exactly one value and creates the attribute if the entry lacked it.
            ctx.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE,
                    new BasicAttributes(LdapConstant.PUBLIC_KEY, new KeyDealer().keyToByte(key)));
        } finally {
            ctx.close();
        }
    }
}
