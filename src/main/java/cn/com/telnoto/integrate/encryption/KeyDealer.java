/*
 * Generates keys through the shared encryption provider and writes them as a single
 * Java-serialized Key object, to a file or to a byte array. KeyRetriever reads this same format
 * back. The first generateKey call initializes the provider through getProvider if none is set
 * yet, which throws IllegalStateException when the configured provider class cannot be loaded.
 * issueViaFile and issueViaStream each generate a fresh key and pass it to keyToFile or keyToByte.
 */
package cn.com.telnoto.integrate.encryption;

import cn.com.telnoto.integrate.IntegrateProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

public class KeyDealer extends EncryptBase {
    
    public KeyDealer() {
    }
    
    public static Key generateKey() throws GeneralSecurityException{
        Key key = null;
        try{
            key = (EncryptBase.getProvider()).generatorKey();
        }catch(GeneralSecurityException ex){
            throw ex;
        }
        return key;
    }
    
    public void issueViaFile(String fileName) throws GeneralSecurityException, FileNotFoundException, IOException{
        Key key = null;
        try{
            key = generateKey();
            keyToFile(fileName, key);
        }catch(GeneralSecurityException ex){
            throw ex;
        }catch(FileNotFoundException ex){
            throw ex;
        }catch(IOException ex){
            throw ex;
        }
    }
    
    /**
     * FileOutputStream truncates an existing file, so the previous key in fileName is replaced,
     * not appended to.
     */
    public void keyToFile(String fileName, Key key) throws FileNotFoundException, IOException{
        FileOutputStream fs = null;
        try{
            fs = new FileOutputStream(fileName);
            ObjectOutputStream os = new ObjectOutputStream(fs);
        
            os.writeObject(key);
            // Only the file stream is closed below, so the flush is what pushes the serialized key
            // out of the object stream before that close.
            os.flush();
        } catch(FileNotFoundException ex){
            throw ex;
        } catch(IOException ex){
            throw ex;
        } finally{
            // Runs whether or not writing failed; the original exception is still thrown to the
            // caller.
            if (fs != null) fs.close();
        }
    }
    
    public byte[] issueViaStream() throws GeneralSecurityException, IOException{
        byte[] buff = null;
        Key key = null;
        try{
            key = generateKey();
            buff = keyToByte(key);
        }catch(GeneralSecurityException ex){
            throw ex;
        }catch(IOException ex){
            throw ex;
        }
        return buff;
    }
    
    public byte[] keyToByte(Key key) throws IOException{
        ByteArrayOutputStream bos;
        try{
            bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            
            os.writeObject(key);
            // The bytes are copied out before the streams are closed; the array returned holds
            // exactly one serialized Key.
            byte[] buff = bos.toByteArray();
            os.close();
            bos.close();
        
            return buff;
        } catch(IOException ex){
            throw ex;
        }        
    }
    
    public static void main(String[] args) {
        try{
            // Writes a new key to the same property-named file that KeyClient reads and replaces.
            String publicKeyLocation = IntegrateProperties.getProperty("publicKey.fileName");
            KeyDealer d = new KeyDealer();
            d.issueViaFile(publicKeyLocation);
        }
        catch(Exception e) { e.printStackTrace(); }
    }
}
