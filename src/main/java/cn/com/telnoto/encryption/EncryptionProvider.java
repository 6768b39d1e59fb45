package cn.com.telnoto.encryption;

import java.security.GeneralSecurityException;
import java.security.Key;

/**
 * 字节数组加密接口，有加密、解密和生产随机密钥三个方法。利用这个接口可以实现不同的生产加密实现类，如DES、AES、BASE64等。只需要服从该接口即可使用不同的加密字节数组方法。
 */
public interface EncryptionProvider
{
    /**
     * 伴随系统操作初始化加密资源空间，加载所需要的密钥等
     */
    void init();
    
    void destroy();
    
    /**
     * 根据特定的密钥加密byte[] 内容
     * @param srcBytes byte[] 字节数组
     * @param key Key 密钥内容
     * @return byte[] 加密后内容
     * @throws GeneralSecurityException 如果加密过程中出现异常，则抛出此异常
     */
    byte[] encode( byte[] srcBytes , Key key ) throws GeneralSecurityException;
    
    /**
     * 根据Key解密加密的byte[] 内容
     * @param encodedBytes byte[] 加密后的字节数组
     * @param key Key 密钥内容
     * @return byte[] 解密后字节数组
     * @throws GeneralSecurityException 如果解密过程中出现异常，则抛出此异常
     */
    byte[] decode( byte[] encodedBytes , Key key ) throws GeneralSecurityException;

    /**
     * 生产随机密钥
     * @return Key 通过加密算法产生的随机密钥
     * @throws GeneralSecurityException 如果在生产密钥的过程中出现异常，则抛出此异常
     */
    Key generatorKey() throws GeneralSecurityException;

    /**
     * 判断加密后内容是否可以编码成文本格式（或采用Base64位编码）
     * @return boolean 是否可以编码成文本格式的标志
     */
    public boolean isTextArithmetic();
    
    /**
     * 回复系统默认值
     */
    public void reset();
    
    /**
     * 返回当前使用的加密算法
     * @return String
     */
    public String getDescription();
}
