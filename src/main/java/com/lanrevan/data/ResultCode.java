/*
 * Plain int constants rather than an enum, so a server status number can be stored and compared
 * directly.
 */
package com.lanrevan.data;

/** Result codes; the pay server's "status" uses the same numbers. */
public class ResultCode {
    public static final int ERROR = -1;
    public static final int SUCCESS = 1;
    public static final int PENDING = 2;
    public static final int PROCESSING = 3;
}
