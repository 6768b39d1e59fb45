package cn.com.telnoto.application;

import java.security.Key;

/**
 * 维护接入的应用
 */
public interface AppManager {
    /**
     * 更新应用的密钥
     * @param dn String 应用的DN
     * @param key Key 新密钥
     * @throws Exception 更新失败
     */
    void updateKey(String dn, Key key) throws Exception;
}
