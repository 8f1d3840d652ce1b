/*
 * A checked exception that carries a numeric result code next to its message, read back through
 * getCode.
 */
package com.lanrevan.base.exception;

/** A payment step that failed, with a ResultCode and a message. */
public class PayException extends Exception {
    private final int code;

    public PayException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
