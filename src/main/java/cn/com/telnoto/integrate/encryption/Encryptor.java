package cn.com.telnoto.integrate.encryption;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.security.GeneralSecurityException;
import java.security.Key;

public class Encryptor extends EncryptBase {
    public Encryptor() {
    }
    
    /**
     * 解密一段 byte 字节
     * @param cipherText 要解密的 byte
     * @param key 解密的key
     * @return 解密后的 byte 字节
     * @exception GeneralSecurityException
     */
    public static byte[] decode( byte[] cipherText, Key key ) throws GeneralSecurityException{
        byte[] out = null;
        try{
            out = getProvider().decode( cipherText, key );
        }catch( GeneralSecurityException ex ){
            throw ex;
        }
        return out;
    }
    
    /**
     * 解密字符串
     * @param cipherText 要解密的字符串
     * @param key 解密的key
     * @return 解密后的字符串
     * @exception GeneralSecurityException
     * @see EncryptBase#setEncryptionProvider
     */
    public static String decode( String cipherText, Key key ) throws GeneralSecurityException{
        //如果传入的密文串为null，返回null
        if(cipherText==null) return null;
        
        byte[] cipherBytes = cipherText.getBytes();
        
        //根据需要对密文进行BASE64解码
        if ( !getProvider().isTextArithmetic() ) {
            cipherBytes = BASE64DecoderStream.decode( cipherBytes );
        }
        
        //对密文进行解密
        byte[] plainBytes = decode( cipherBytes, key );
        
        //返回解密后的明文
        return new String( plainBytes );
    }
    
    /**
     * 对 byte 字节进行加密
     * @param plain 要加密的 byte
     * @param key 加密的key
     * @return 加密后的byte
     * @exception GeneralSecurityException
     * @see EncryptBase#getEncryptionProvider
     */
    public static byte[] encode( byte[] plain, Key key ) throws GeneralSecurityException{
        byte[] out = null;
        try{
            out = getProvider().encode( plain, key );
        }catch( GeneralSecurityException ex ){
            throw ex;
        }
        return out;
    }
    
    /**
     * 对字符串进行加密
     * @param plain 要加密的字符串
     * @param key 加密的key
     * @return 加密后的字符串
     * @exception GeneralSecurityException
     */
    public static String encode( String plain, Key key ) throws GeneralSecurityException{
        //如果传入的明文串为null，返回null
        if(plain==null) return null;
        
        byte[] plainBytes = plain.getBytes();
        
        //对明文进行加密
        byte[] cipherBytes = encode( plainBytes, key );
        
        //根据设置的加密算法，有必要对密文进行BASE64编码
        if ( !getProvider().isTextArithmetic() ) {
            cipherBytes = BASE64EncoderStream.encode( cipherBytes );
        }
        
        //返回加密后的密文
        return new String( cipherBytes );
    }
    
    /**
     * 提供一种测试的方法 ，仅为内测用。
     */
    public static void main( String[] args ){
    	
    }
    
}//:~ end of class Encryptor...
