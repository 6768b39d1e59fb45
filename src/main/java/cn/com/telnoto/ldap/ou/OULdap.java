/*
 * Declares a public class that has no fields or methods.
 */
package cn.com.telnoto.ldap.ou;

public class OULdap {

}
