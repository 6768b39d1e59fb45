/*
 * Decorates another EncryptionProvider: encode, decode and key generation first print a
 * timestamped line to standard output, and every other call passes straight to the wrapped
 * provider. EncryptionManager.init() installs it around the configured provider when encryption
 * debugging is on.
 */
package cn.com.telnoto.encryption;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Date;

/**
 * 加密算法跟踪，显示出加密时间
 */

public final class EncryptionWrapper implements EncryptionProvider
{
     private EncryptionProvider provider = null;
    public EncryptionWrapper(EncryptionProvider provider)
    {
        // The wrapped provider is required; a null here makes every later call throw
        // NullPointerException.
        this.provider = provider;
    }

    public byte[] decode(byte[] srcBytes, Key key) throws GeneralSecurityException
    {
        System.out.println( new Date().toString() + " Encryption decode" );
        return provider.decode( srcBytes, key );
    }

    public void destroy()
    {
        provider.destroy();
    }

    public byte[] encode(byte[] srcBytes, Key key) throws GeneralSecurityException
    {
        System.out.println( new Date().toString() + " Encryption encode" );
        return provider.encode( srcBytes , key );
    }

    public Key generatorKey() throws GeneralSecurityException
    {
        System.out.println( new Date().toString() + " Encryption generator key" );
        return provider.generatorKey();
    }

    public void init()
    {
        provider.init();
    }

    /**
     * Forwarded so that EncryptionManager still adds or strips Base64 exactly as it would without
     * the wrapper.
     */
    public boolean isTextArithmetic()
    {
        return provider.isTextArithmetic();
    }

    public void reset()
    {
        provider.reset();
    }

    public String getDescription()
    {
        return provider.getDescription();
    }
}
