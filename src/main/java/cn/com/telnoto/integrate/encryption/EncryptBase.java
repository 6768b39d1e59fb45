package cn.com.telnoto.integrate.encryption;

import cn.com.telnoto.encryption.EncryptionProvider;
import cn.com.telnoto.integrate.IntegrateProperties;

public class EncryptBase {
   
    /** 提供加解密机制的类 */
    protected static volatile EncryptionProvider encryptionProvider = null;
    /** 用于同步 encryptionProvider 的锁 */
    protected static Object providerLock = new Object();
    
    /**
     * 销毁 EncryptBase，从而干净的释放与本类有关的资源。
     */
    public static void destroy(){
        if ( encryptionProvider != null ){
            synchronized( providerLock ){
                if ( encryptionProvider != null ){
                    encryptionProvider.destroy();
                    encryptionProvider = null;
                }
            }
        }
    }
    
    /**
     * 取得当前使用的 EncryptionProvider 实例
     * @return EncryptionProvider 实例，如果还没设置 EncryptionProvider，则返回 null。
     */
    public static EncryptionProvider getEncryptionProvider(){
        return encryptionProvider;
    }
    
    /**
     * 取得当前使用的 Provider，如果 Provider 为 null，则初始化 Provider 并返回。
     * @return Provider
     */
    protected static EncryptionProvider getProvider(){
        if ( encryptionProvider == null ){
            synchronized ( providerLock ){
                if ( encryptionProvider == null ){
                    init();
                }
            }
        }
        return encryptionProvider;
    }
    
    /**
     * 提供一种测试的方法 ，仅为内测用。
     * @param args
     */
    public static void main( String[] args ){
    	
    }
    
    /**
     * 重置 EncryptBase 的状态。
     */
    public static void reset(){
        EncryptBase.destroy();
        EncryptBase.init();
    }
    
    /**
     * 设置指定的 encryptionProvider 为当前的 EncryptionProvider，注意：
     * 1. 可以任意时刻调用本方法，替换当前的 EncryptionProvider；
     * 2. 在初次调用 Encryptor 之前，可以调用本方法来设置自己的 EncryptionProvider；
     * 3. 一般而言，请调用 reset() 方法来重置本类的状态，因为 reset() 方法可以使用 IntegrateProperties 中定义的 EncryptionProvider。
     * @param encryptionProvider 要设置的 encryptionProvider
     * @see #reset
     */
    public static void setEncryptionProvider( EncryptionProvider encryptionProvider ){
        EncryptBase.encryptionProvider = encryptionProvider;
    }
    
    /**
     * 得到描述信息。
     * @return 描述信息
     */
    public static String getDescription() {
    	return getProvider().getDescription();
    }
    
    /**
     * 初始化加解密组件。
     */
    public static void init(){
        if ( encryptionProvider == null ){
            String providerClassName = IntegrateProperties.getProperty( "encryptionProvider.className" );
            try{
                EncryptionProvider provider = (EncryptionProvider)Class.forName( providerClassName ).newInstance();
                provider.init();
                //初始化完成后才发布
                encryptionProvider = provider;
            }catch ( Exception ex ){
                //如果加载 provider 失败，不以明文代替加密，抛出异常
                throw new IllegalStateException( "\u52a0\u8f7d\u6307\u5b9a\u7684 EncryptionProvider \u5931\u8d25\uff1a " + providerClassName, ex );
            }
        }
    }//:~ init
    
}//:~ end of EncryptBase
