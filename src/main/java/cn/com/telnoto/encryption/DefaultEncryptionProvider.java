package cn.com.telnoto.encryption;

import java.security.Key;

/**
 * 系统默认的加密算法：加密（encode）和解密（decode）对原内容不做任何修改直接返回，随机密钥生成器（generatorKey）返回null。
 * @see <code>EncryptionProvider</code>
 */

public final class DefaultEncryptionProvider implements EncryptionProvider
{
    public byte[] decode(byte[] srcBytes, Key key)
    {
        // Simply return the original bytes for the default encryption
        return srcBytes;
    }

    public void destroy()
    {
    }

    public byte[] encode(byte[] srcBytes, Key key)
    {
        // Simply return the original bytes for the default encryption
        return srcBytes;
    }

    public Key generatorKey()
    {
        return null;
    }

    public String getDescription()
    {
        return "缺省明文（原码）方式";
    }

    public void init()
    {
    }

    public boolean isTextArithmetic()
    {
        return true;
    }

    public void reset()
    {
    }

}
