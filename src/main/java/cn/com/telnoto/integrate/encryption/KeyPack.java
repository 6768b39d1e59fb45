/*
 * Serializable holder pairing a Key with issuer id, issuer name and issue date; only the key can
 * be read back, through getKey or the public field.
 */
package cn.com.telnoto.integrate.encryption;

import java.io.Serializable;
import java.security.Key;
import java.util.Date;

public class KeyPack implements Serializable{
    private String issuerID;
    private String issuerName;
    private Date issueDate;
    public Key key;
    
    public KeyPack(String issID, String issName, Date date, Key key) {
        issuerID = issID;
        issuerName = issName;
        issueDate = date;
        this.key = key;
    }
    public Key getKey(){
    	return key;
    }
}
