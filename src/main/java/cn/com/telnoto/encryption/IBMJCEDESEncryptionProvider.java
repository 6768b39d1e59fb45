/*
 * Encrypts and decrypts with DES through whichever JCE provider the runtime's security
 * configuration ranks first for that algorithm. A new Cipher is created on every call, so no
 * cipher state is shared between threads. One DES KeyGenerator is held in a static field and
 * created lazily by init, which the constructor calls; the keys it generates are what encode and
 * decode expect.
 */
package cn.com.telnoto.encryption;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 *  DES 加密算法实现类，使用 java.security 配置文件中注册的 JCE Provider（如 IBM JCE）。
 */

public class IBMJCEDESEncryptionProvider implements EncryptionProvider
{
    private final String ENCRYPTION_ALGORITHM = "DES";

    private static KeyGenerator keyGenerator = null;

    private static Object initGeneratorLock = new Object();

    public IBMJCEDESEncryptionProvider()
    {
        init();
    }

    public byte[] decode(byte[] srcBytes, Key key) throws GeneralSecurityException
    {
        // A key of another algorithm or size makes cipher.init throw InvalidKeyException, which
        // reaches callers as a GeneralSecurityException.
        Cipher cipher = Cipher.getInstance( ENCRYPTION_ALGORITHM );

        // initialize cipher
        cipher.init( Cipher.DECRYPT_MODE , key );

        // decrypt message
        return cipher.doFinal( srcBytes );
    }

    public void destroy()
    {
    }

    public byte[] encode(byte[] srcBytes, Key key) throws GeneralSecurityException
    {
        // create encrypting cipher
        Cipher cipher = Cipher.getInstance( ENCRYPTION_ALGORITHM );

        // initialize cipher
        cipher.init( Cipher.ENCRYPT_MODE , key );

        // encrypt message
        return cipher.doFinal( srcBytes );
    }

    public Key generatorKey() throws GeneralSecurityException
    {
        return getKeyGenerator().generateKey();
    }

    private KeyGenerator getKeyGenerator() throws NoSuchAlgorithmException
    {
        return keyGenerator;
    }

    public void init()
    {
        try
        {
            if ( keyGenerator == null )
            {
                synchronized ( initGeneratorLock )
                {
                    // Checked again under the lock so that concurrent constructors create the
                    // shared generator once; if the algorithm is unavailable, the field stays null
                    // and the next init tries again.
                    if ( keyGenerator == null )
                    {
                        keyGenerator = KeyGenerator.getInstance( ENCRYPTION_ALGORITHM );
                    }
                }
            }
        }
        catch ( NoSuchAlgorithmException ex )
        {
            ex.printStackTrace();
        }
    }

    public boolean isTextArithmetic()
    {
        // false makes EncryptionManager Base64-encode the binary ciphertext in its string methods.
        return false;
    }

    public void reset()
    {
    }

    public String getDescription()
    {
        return "DES 加密算法 (IBM JCE Provider)";
    }
}
