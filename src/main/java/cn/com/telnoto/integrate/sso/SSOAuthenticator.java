/*
 * Decodes a Base64 message, decrypts it with the given key, parses the result as XML and maps it
 * to an SSOUser.
 */
package cn.com.telnoto.integrate.sso;

import com.sun.mail.util.BASE64DecoderStream;
import cn.com.telnoto.exception.AuthenticateException;
import cn.com.telnoto.integrate.encryption.Encryptor;
import cn.com.telnoto.xml.XMLProcessor;

import java.security.Key;

public class SSOAuthenticator{
	public SSOUser verify(String encryptedMsg,Key key) throws AuthenticateException{
		try{
			Encryptor encryptor = new Encryptor();
			return SSOUser.toSSOUser(XMLProcessor.byte2Doc(encryptor.decode(BASE64DecoderStream.decode(encryptedMsg.getBytes()),key)));
		}catch(Exception e){
			// Any failure in these steps, including a null message, becomes an
			// AuthenticateException.
			throw new AuthenticateException(e);
		}
	}
}
