/*
 * Fetches a replacement key from the remote key service and writes it over the local key file,
 * either once from main or repeatedly as a timer task through run. updateKey reads the current key
 * from the file named by "publicKey.fileName", encrypts the app id with it and sends both the
 * plain and the encrypted app id to the KeyService servlet on the configured host and port. If the
 * response carries the header status "OK", the "key" header is Base64-decoded, decrypted with the
 * current key, deserialized into a Key and saved to the same file, so the next call uses the new
 * key.
 */
package cn.com.telnoto.integrate.encryption;

import com.sun.mail.util.BASE64DecoderStream;
import cn.com.telnoto.integrate.IntegrateProperties;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Key;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

public class KeyClient extends TimerTask{
    /**
     * Read from the properties when the object is built; setAppID replaces it and must be called
     * before updateKey to take effect.
     */
    public String appID = IntegrateProperties.getProperty("application.appid");
    private String theIP = IntegrateProperties.getProperty("ums.ip");
    private String thePort = IntegrateProperties.getProperty("ums.port");
    
    public void setAppID(String appID){
        this.appID = appID;
    }
    /*
     *应用调用该方法时，将它识别的appID发送至Servlet,servlet返回这个应用最新的密钥对象，然后接受信息，保存密钥
     *KeyClient直接调用时将从 IntegrateProperties 中读取appid
     */
    public void updateKey() throws Exception {
        Encryptor encryptor = new Encryptor();
        KeyRetriever retriever = new KeyRetriever();
        KeyDealer dealer = new KeyDealer();
        String publickey = IntegrateProperties.getProperty("publicKey.fileName");
        Key oldKey = retriever.retrieveViaFile(publickey);
        // The server decrypts this value with the key it holds for the app and compares it with
        // the plain app id, so it only succeeds when both sides hold matching keys.
        String encappid = encryptor.encode(appID, oldKey);
        String url = new StringBuffer().append("http://").append(theIP).append(":").
            append(thePort).append("/servlet/cn.com.telnoto.integrate.encryption.KeyService").toString();
        url = new StringBuffer().append(url).append("?serviceType=updatekey").toString();
        // Encoding is needed because the Base64 text of encappid can contain characters such as
        // '+', '/' and '='.
        url = new StringBuffer().append(url).append("&appid=").append(URLEncoder.encode(appID)).toString();
        url = new StringBuffer().append(url).append("&encappid=").append(URLEncoder.encode(encappid)).toString();
        URLConnection connect = new URL(url).openConnection();
        // Reading a header makes the request; a missing status header gives null and ends in the
        // same exception as any other value.
        if ("OK".equals(connect.getHeaderField("status"))){
            String key = connect.getHeaderField("key");
            byte[] keyBytes = BASE64DecoderStream.decode(key.getBytes());
            // The server encrypts the serialized key with the key it stored for this app, so the
            // old key from the file is what undoes it.
            keyBytes = encryptor.decode(keyBytes, oldKey);
            Key newKey = retriever.retrieveViaStream(keyBytes);
            dealer.keyToFile(publickey, newKey);
        }else
            throw new Exception("Fail to connect to Server");
    }
    /**
     * Exceptions are caught and printed so that a failed update does not propagate out of run into
     * the timer thread.
     */
    public void run() {
        try{
            this.updateKey();
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            System.out.println(date.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void main(String[] args) {
        try{
           KeyClient keyclient = new KeyClient();
           keyclient.updateKey(); 
           System.out.println("\u6267\u884c\u5b8c\u6bd5");
        }
        catch(Exception e) { e.printStackTrace(); }
        System.exit(0);
    }
}
