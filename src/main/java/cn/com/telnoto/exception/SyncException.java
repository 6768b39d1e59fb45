/*
 * Checked exception for a failed sync, made from a default message, a caller's message, or a
 * wrapped exception's text with an optional target.
 */
package cn.com.telnoto.exception;

public class SyncException extends Exception {

    public SyncException() {
        super("没有成功同步!");
    }

    public SyncException(String msg, Exception ex) {
        super("Sync Exception! To " + msg + ":" + ex.toString());
    }

    public SyncException(String s) {
        super(s);
    }

    public SyncException(Exception ex) {
        super("Sync Exception! :" + ex.toString());
    }

}
