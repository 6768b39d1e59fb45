package cn.com.telnoto.application;

/**
 * 查找接入的应用
 */
public interface AppHome {
    /**
     * @param dn String 应用的DN
     * @return Application 应用
     * @throws Exception 查找失败
     */
    Application find(String dn) throws Exception;
}
