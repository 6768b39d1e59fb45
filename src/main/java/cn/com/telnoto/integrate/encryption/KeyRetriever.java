/*
 * Reads keys written by KeyDealer, which serializes one Key object per file or byte array. Each
 * method deserializes the first object and casts it to Key, so other content fails with
 * ClassCastException.
 */
package cn.com.telnoto.integrate.encryption;

import cn.com.telnoto.integrate.IntegrateProperties;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;

public class KeyRetriever extends EncryptBase{
    public KeyRetriever() {
    }
    
    public Key retrieveViaStream(byte[] buff) throws ClassNotFoundException, IOException{
        ByteArrayInputStream bis = new ByteArrayInputStream(buff);
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (Key)ois.readObject();
    }
    
    /**
     * The file stream is closed in finally on success or failure; any exception reaches the caller
     * unchanged.
     */
    public Key retrieveViaFile(String fileName) throws ClassNotFoundException, FileNotFoundException, IOException{
        Key key = null;
        FileInputStream fs = null;
        try{
            fs = new FileInputStream(fileName);
            ObjectInputStream os = new ObjectInputStream(fs);
        
            key = (Key)os.readObject();
        } catch(ClassNotFoundException ex){
            throw ex;
        } catch(FileNotFoundException ex){
            throw ex;
        } catch(IOException ex){
            throw ex;
        } finally{
            if (fs != null) fs.close();
        }
        return key;
    }
    
    public static void main(String[] args) {
        try{
            // Uses the property "ums.publicKey.fileName", which differs from "publicKey.fileName"
            // used by KeyClient and KeyDealer.
            String publicKeyLocation = IntegrateProperties.getProperty("ums.publicKey.fileName");
            KeyRetriever r = new KeyRetriever();
            Key key = r.retrieveViaFile(publicKeyLocation);
        }
        catch(Exception e) { e.printStackTrace(); }
    }
}
