package cn.com.telnoto.ldap;

/**
 * 目录树中各分支的DN
 */
public class LdapConstant {
    /**
     * 应用（系统）根
     */
    public static final String APP_BASE = "ROOTID=1," + LdapConfig.SERVICE_BASE;
    /**
     * 组织机构类型
     */
    public static final String OU_BASE = "TYPEID=1," + APP_BASE;
    /**
     * 顶级部门
     */
    public static final String DEPT_BASE = "GID=1," + OU_BASE;
    /**
     * 接入应用的注册分支，其下为 APPID=&lt;id&gt; 条目
     */
    public static final String APPLICATION_BASE = "OU=application," + LdapConfig.SERVICE_BASE;
    /**
     * 应用条目上存放公钥（序列化的 Key）的属性
     */
    public static final String PUBLIC_KEY = "publickey";
}
