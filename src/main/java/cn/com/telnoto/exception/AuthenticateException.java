/*
 * Checked exception for failed authentication, made from a fixed default message, a caller's
 * message or another exception's text.
 */
package cn.com.telnoto.exception;

/**
 * 身份验证异常
 */

public class AuthenticateException extends Exception {

    public AuthenticateException() {
        super("密码没有验证成功!");
    }

    /**
     * Only the wrapped exception's toString text is kept, appended straight after the prefix.
     */
    public AuthenticateException(Exception ex) {
        super("Authentication Exception!" + ex.toString());
    }

    public AuthenticateException(String s) {
        super(s);
    }
}
