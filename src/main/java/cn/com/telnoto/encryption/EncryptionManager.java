/*
 * Static front end that lazily picks the active EncryptionProvider. On first use, the class named
 * by encryptionProvider.className in the encryption configuration is instantiated by reflection,
 * initialized and published; init wraps it in EncryptionWrapper when debug is on. The byte methods
 * delegate straight to the provider. The string methods convert with the platform default charset
 * and add a Base64 layer when the provider reports non-text output. destroy clears the provider so
 * the next call loads it again from configuration, while setEncryptionProvider or init(Properties)
 * replace or choose it explicitly.
 */
package cn.com.telnoto.encryption;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Properties;

/**
 * EncryptionManager 是应用程序使用 EncryptionProvider 执行各种密码算法操作的入口，这些算法包括字符串内容的加密、解密和随机密钥的生成。
 */

public class EncryptionManager
{
    /**
     * 字节数组内容加密处理
     */
    private static volatile EncryptionProvider encryptionProvider = null;
    /**
     * 加密锁
     */
    private static Object providerLock = new Object();

    /**
     * 对加密的byte[] 内容解密
     * @param srcBytes byte[] 字节数组内容
     * @param key Key 密钥
     * @throws GeneralSecurityException 如果解密过程中出现异常，则抛出此异常
     * @return byte[] 解密后（明文）内容
     */
    public static byte[] decode( byte[] srcBytes , Key key ) throws GeneralSecurityException
    {
        try
        {
            return getProvider().decode( srcBytes , key );
        }
        catch ( GeneralSecurityException gse )
        {
            // Failures are logged only in debug mode and are rethrown unchanged, so callers still
            // see the provider's own exception.
            if ( EncryptionProperties.isDebug() )
                System.out.println( "解密异常： " + gse.getMessage() );
            throw gse;
        }
    }

    /**
     * 对加密的内容（密文）进行解密
     * @param encodedString String 字符串内容（密文）
     * @param key Key 密钥
     * @throws GeneralSecurityException 如果解密过程中出现异常，则抛出此异常
     * @return String 解密后的内容（明文）
     */
    public static String decode( String encodedString , Key key ) throws GeneralSecurityException
    {
        if ( encodedString == null )
        {
            return null;
        }

        // Uses the platform default charset, as encode does, so a round trip restores the text
        // only when both sides share that default.
        byte[] srcBytes = encodedString.getBytes();

        // Non-text providers such as the DES ones had their ciphertext Base64-encoded by
        // encode(String), so that layer is removed here before decrypting.
        if ( !getProvider().isTextArithmetic() )
        {
            srcBytes = BASE64DecoderStream.decode( srcBytes );
        }

        // 解码
        byte decodeBytes[] = decode( srcBytes , key );

        // 返回字符串
        return new String( decodeBytes );
    }

    /**
     * 销毁EncryptionProvider资源
     */
    public static void destroy()
    {
        // Checked again under the lock so that two concurrent destroy calls release the provider
        // only once.
        if ( encryptionProvider != null )
        {
            synchronized ( providerLock )
            {
                if ( encryptionProvider != null )
                {
                    if ( EncryptionProperties.isDebug() )
                        System.out.print( "EncryptionProvider资源释放 ... " );

                    encryptionProvider.destroy();
                    // Clearing the field makes the next getProvider call rerun init and load the
                    // configured class afresh, even if a provider had been set through
                    // setEncryptionProvider.
                    encryptionProvider = null;

                    if ( EncryptionProperties.isDebug() )
                        System.out.println( "OK!" );
                }
            }
        }
    }

    /**
     * 加密字节数组
     * @param srcBytes byte[] 字节数组内容（明文）
     * @param key Key 密钥
     * @throws GeneralSecurityException 如果加密过程中出现异常，则抛出此异常
     * @return byte[] 加密后密文内容
     */
    public static byte[] encode( byte[] srcBytes , Key key ) throws GeneralSecurityException
    {
        try
        {
            return getProvider().encode( srcBytes , key );
        }
        catch ( GeneralSecurityException gse )
        {
            if ( EncryptionProperties.isDebug() )
                System.out.println( "加密异常： " + gse.getMessage() );
            throw gse;
        }
    }

    /**
     * 加密字符串
     * @param stringMessage String 字符串内容（明文）
     * @param key Key 密钥
     * @throws GeneralSecurityException 如果加密过程中出现异常，则抛出此异常
     * @return String 加密后的内容
     */
    public static String encode( String stringMessage , Key key ) throws GeneralSecurityException
    {

        if ( stringMessage == null )
            return null;

        byte[] encodedBytes = encode( stringMessage.getBytes() , key );

        // With DES, for example, 16 bytes of ciphertext become 24 Base64 characters, giving a
        // printable string that decode(String) can turn back into the same bytes.
        if ( !getProvider().isTextArithmetic() )
            encodedBytes = BASE64EncoderStream.encode( encodedBytes );

        // 返回字符串
        return new String( encodedBytes );
    }

    /**
     * 生成随机密钥
     * @throws GeneralSecurityException 如果加密过程中出现异常，则抛出此异常
     * @return Key 返回产生随机密钥内容
     */
    public static Key generatorKey() throws GeneralSecurityException
    {
        try
        {
            return getProvider().generatorKey();
        }
        catch ( GeneralSecurityException gse )
        {
            if ( EncryptionProperties.isDebug() )
                System.out.println( "生成密钥异常： " + gse.getMessage() );
            throw gse;
        }
    }

    /**
     * 返回当前使用的字节数组加密对象（EncryptionProvider）
     * 尚未初始化时返回null
     * @return EncryptionProvider 字节数组加密对象
     */
    public static EncryptionProvider getEncryptionProvider()
    {
        // May return null before first use or after destroy, and returns the EncryptionWrapper
        // rather than the configured class when init ran with debug on.
        return encryptionProvider;
    }

    /**
     * 获取Provider对象
     * @return EncryptionProvider
     */
    private static EncryptionProvider getProvider()
    {
        // Double-checked on the volatile field: the unlocked read is the fast path once a provider
        // exists, and the locked recheck stops two threads from both running init.
        if ( encryptionProvider == null )
        {
            synchronized ( providerLock )
            {
                if ( encryptionProvider == null )
                {
                    // 初始化加密对象
                    init();
                }
            }
        }
        return encryptionProvider;
    }

    public static void main( String[] args )
    {
        try
        {
            // 第一次初始化
            EncryptionManager.generatorKey();

            // The earlier generatorKey call forces the provider to load, so the time printed at
            // the end covers only the three key, encrypt and decrypt round trips.
            long startTime = System.currentTimeMillis();
            for ( int i = 0 ; i < 3 ; i++ )
            {
                // 取随机Key
                Key key = EncryptionManager.generatorKey();
                System.out.println();
                // 测试字符串
                String stringTestMessage = "Encrypt Test (加密程序测试)！" + i;

                System.out.println( "原始字符串(明文): " + stringTestMessage );

                String encodedString = EncryptionManager.encode( stringTestMessage , key );
                System.out.println( "加密字符串(密文): " + encodedString );

                String decodedString = EncryptionManager.decode( encodedString , key );
                System.out.println( "解密字符串(明文): " + decodedString );
                System.out.println();
            }

            System.out.println( System.currentTimeMillis() - startTime );

        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    /**
     * 回复系统加密默认配置
     */
    public static void reset()
    {
        // destroy releases and clears the current provider first, because init does nothing while
        // a provider is still set.
        destroy();
        init();
    }

    /**
     * 设置当前有效的字节数组加密对象
     * @param encryptionProviderInstance EncryptionProvider 该实例对象需要实现EncryptionProvider接口
     */
    public static void setEncryptionProvider( EncryptionProvider encryptionProviderInstance )
    {
        // Replaces the provider without calling init on the new one or destroy on the old one;
        // passing null makes the next call load the configured class.
        EncryptionManager.encryptionProvider = encryptionProviderInstance;
    }

    /**
     * 返回加密算法
     * @return String
     */
    public static String getDescription()
    {
        return getProvider().getDescription();
    }

    /**
     * 初始化加密
     */
    public static void init(){
        if ( encryptionProvider == null )
        {
            // 加载配置指定的 EncryptionProvider 实现
            String encryptionProviderClassName = EncryptionProperties.getProperty( "encryptionProvider.className" );
            try
            {
                // The configured class needs a public no-argument constructor. If the key is
                // missing, the name is null, Class.forName throws, and the failure is reported as
                // IllegalStateException.
                EncryptionProvider provider = ( EncryptionProvider ) Class.forName( encryptionProviderClassName ).newInstance();
                provider.init();
                // 加密模块跟踪；初始化完成后才发布
                encryptionProvider = EncryptionProperties.isDebug() ? new EncryptionWrapper( provider ) : provider;
            }
            catch ( Exception ex )
            {
                throw new IllegalStateException( "加载指定的 EncryptionProvider 失败： " + encryptionProviderClassName , ex );
            }

            if ( EncryptionProperties.isDebug() )
                System.out.println( "当前加密方式： " + encryptionProvider.getDescription() );
        }
    }

    /**
     * 根据Properties中存储信息初始化加密方式
     * @param properties Properties
     */
    public static void init(Properties properties){
        // Has no effect once a provider is active, so the given properties count only when this
        // runs before first use or after destroy.
        if ( encryptionProvider == null )
        {
            if(properties==null){
                init();
                return ;
            }
            // 加载指定的 EncryptionProvider 实现，未指定时取配置文件中的设置
            String encryptionProviderClassName = properties.getProperty( "encryptionProvider.className", EncryptionProperties.getProperty( "encryptionProvider.className" ));
            try
            {
                EncryptionProvider provider = ( EncryptionProvider ) Class.forName( encryptionProviderClassName ).newInstance();
                provider.init();
                // Unlike init(), this publishes the provider without the EncryptionWrapper even
                // when debug is on.
                encryptionProvider = provider;
            }
            catch ( Exception ex )
            {
                throw new IllegalStateException( "加载指定的 EncryptionProvider 失败： " + encryptionProviderClassName , ex );
            }

            if ( EncryptionProperties.isDebug() )
                System.out.println( "当前加密方式： " + encryptionProvider.getDescription() );
        }
    }
}
