/*
 * Keeps a process-wide in-memory map from a string id to a Key, each stored inside a KeyPack with
 * that id as issuer id and the given date. The map is created on the first putKey, so getKey
 * returns null before then or for an unknown id.
 */
package cn.com.telnoto.integrate.encryption;

import java.security.Key;
import java.util.Date;
import java.util.HashMap;

public class KeyContainer {
    private static HashMap keys = null;
    
    public KeyContainer() {
    }
    
    public static synchronized void putKey(String key, Key value, Date date){
    	if (keys == null) keys = new HashMap();
    	keys.put(key, new KeyPack(key, null, date, value));
    }
    
    public static synchronized Key getKey(String key){
    	KeyPack pack = keys == null ? null : (KeyPack) keys.get(key);
    	return pack == null ? null : pack.getKey();
    }
    
}
