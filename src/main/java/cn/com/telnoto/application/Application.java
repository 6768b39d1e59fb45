/*
 * Holds one connected application's public key as read from the directory; the key is null when
 * the entry stores none.
 */
package cn.com.telnoto.application;

import java.security.Key;

/**
 * 接入的应用
 */
public class Application {
    private Key publicKey;

    public Application(Key publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * @return Key 应用当前的密钥
     */
    public Key getPublicKey() {
        return publicKey;
    }
}
