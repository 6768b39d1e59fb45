/*
 * Checked exception for a failed connection, made from a default message, a caller's message or a
 * wrapped exception's text.
 */
package cn.com.telnoto.exception;

public class ConnectionException extends Exception {

    public ConnectionException() {
        super("没有成功建立上下文!");
    }

    public ConnectionException(Exception ex) {
        super("Connect Exception!" + ex.toString());
    }

    public ConnectionException(String s) {
        super(s);
    }
}
