/*
 * Serves the key update that KeyClient requests. For serviceType "updatekey" it finds the app
 * entry in the directory, decrypts encappid with the key stored there and requires the result to
 * equal appid ignoring case, otherwise answering status "FAIL". On a match it generates a new key,
 * stores it in the app entry, serializes it, encrypts it with the previous stored key and returns
 * it Base64-encoded in the "key" header with status "OK". Any exception along the way also yields
 * status "FAIL".
 */
package cn.com.telnoto.integrate.encryption;

import cn.com.telnoto.application.AppHome;
import cn.com.telnoto.application.AppManager;
import com.sun.mail.util.BASE64EncoderStream;
import cn.com.telnoto.integrate.IntegrateProperties;
import cn.com.telnoto.ldap.LdapConstant;
import cn.com.telnoto.ldap.application.AppHomeImpl;
import cn.com.telnoto.ldap.application.AppManagerImpl;
import cn.com.telnoto.servlet.GeneralServlet;

import java.security.Key;

import javax.naming.ldap.Rdn;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class KeyService extends GeneralServlet {
    AppHome apphome = new AppHomeImpl();
    AppManager appmanager = new AppManagerImpl();
    public KeyService() {
        
    }
    public void performServices(HttpServletRequest request,HttpServletResponse response){
        // The serviceType parameter must be present, since it is compared below outside the try
        // block.
        serviceType = request.getParameter("serviceType");
        servletType = "service";
        request.getSession();
        if (serviceType.equalsIgnoreCase("updatekey")) {
            try{               
                   String appid = request.getParameter("appid");
                   String encappid = request.getParameter("encappid");
                   // Escaping keeps the app id a single RDN value, for example "a,b" becomes
                   // "a\,b"; "ums" gives "APPID=ums," followed by the application base.
                   String appdn = new StringBuffer().append("APPID=").append(Rdn.escapeValue(appid)).append(",").append(LdapConstant.APPLICATION_BASE).toString();
                   Key key = apphome.find(appdn).getPublicKey();
                   // This check proves the caller encrypted with the same key the directory holds
                   // for this app before any new key is issued.
                   if (!appid.equalsIgnoreCase(Encryptor.decode(encappid, key))){
                       System.out.println("\u9a8c\u8bc1\u4e0d\u4e00\u81f4");
                       response.setHeader("status","FAIL");
                       return;
                   }                
            KeyDealer dealer = new KeyDealer();
            Key newkey = KeyDealer.generateKey();
            // The directory entry now holds the new key, which the client can only use after it
            // saves the response below.
            appmanager.updateKey(appdn, newkey);
            byte[] b = dealer.keyToByte(newkey);
            // Encrypted with the previous key so only the holder of that key, the client, can
            // recover the new one.
            b = Encryptor.encode(b, key);
            // Base64 turns the encrypted bytes into text that can be sent as a header value.
            String k = new String(BASE64EncoderStream.encode(b));
            response.setHeader("status","OK");
            response.setHeader("key",k);
            }
            catch(Exception e){
                e.printStackTrace();
                response.setHeader("status","FAIL");
        }
    }
    }
    /**
     * Checks locally that the key file and the directory entry for app id "ums" match, by
     * encrypting with one and decrypting with the other and printing the result.
     */
    public static void main(String[] args) {
        try{
            Encryptor encryptor = new Encryptor();
            KeyRetriever retriever = new KeyRetriever();
            KeyDealer dealer = new KeyDealer();
            String publicKeyLocation = IntegrateProperties.getProperty("publicKey.fileName");
            Key key = retriever.retrieveViaFile(publicKeyLocation);
            String appid = "ums";                                      
            String encryptappid = encryptor.encode(appid, key);
            String dn = new StringBuffer().append("APPID=").append(appid).append(",").append(LdapConstant.APPLICATION_BASE).toString();
            AppHome home = new AppHomeImpl();
            key = home.find(dn).getPublicKey();
            String decodedAppid = encryptor.decode(encryptappid, key);
            System.out.println(decodedAppid);
        }
        catch(Exception e) { e.printStackTrace(); }
        System.exit(0);
    }
}
