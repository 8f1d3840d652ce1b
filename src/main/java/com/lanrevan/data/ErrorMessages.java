/*
 * Maps a byte message code to user-facing text; any code without its own case falls through to a
 * generic text.
 */
package com.lanrevan.data;

/** The texts shown for the message codes that the library uses. */
public class ErrorMessages {
    public static String getText(byte code) {
        switch (code) {
            case 14:
                return "The verification code could not be sent";
            case 17:
                return "The verification code has been sent";
            case 44:
                return "The payment result could not be queried";
            case 60:
                return "Verification succeeded";
            // An unlisted code keeps its number, e.g. code 5 gives "Error 5" and code -1 gives
            // "Error -1".
            default:
                return "Error " + code;
        }
    }
}
