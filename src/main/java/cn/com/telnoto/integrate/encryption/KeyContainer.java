package cn.com.telnoto.integrate.encryption;

import java.security.Key;
import java.util.Date;
import java.util.HashMap;

public class KeyContainer {
    private static HashMap keys = null;
    
    public KeyContainer() {
    }
    
    public static void putKey(String key, Key value, Date date){
    	
    }
    
    public static Key getKey(String key){
    	return null;
    }
    
}
