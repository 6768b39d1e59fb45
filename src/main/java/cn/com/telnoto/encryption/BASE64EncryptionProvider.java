/*
 * Implements EncryptionProvider as plain Base64 encoding with the JavaMail codec: the key argument
 * is ignored, generatorKey returns null and the lifecycle methods do nothing.
 */
package cn.com.telnoto.encryption;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.security.GeneralSecurityException;
import java.security.Key;

/**
 * BASE64编码算法
 */
public class BASE64EncryptionProvider implements EncryptionProvider
{
    public byte[] decode (byte[] srcBytes , Key key) throws GeneralSecurityException
    {
        return BASE64DecoderStream.decode( srcBytes );
    }

    public void destroy()
    {
    }

    public byte[] encode(byte[] srcBytes, Key key) throws GeneralSecurityException
    {
        return BASE64EncoderStream.encode(srcBytes);
    }

    public Key generatorKey() throws GeneralSecurityException
    {
        return null;
    }

    public void init()
    {
    }

    /**
     * Returning true tells EncryptionManager the output is already text, so its string methods
     * skip their extra Base64 step.
     */
    public boolean isTextArithmetic()
    {
        return true;
    }

    public void reset()
    {
    }

    public String getDescription()
    {
        return "BASE64 编码算法";
    }
}
