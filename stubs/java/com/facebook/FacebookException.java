/*
 * Stand-in for the Facebook SDK's error type (the SDK is not served as a plain jar).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
