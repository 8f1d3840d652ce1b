/*
 * Stand-in for the Facebook SDK's result callback (the SDK is not served as a plain jar): how a
 * Facebook screen's outcome reaches the app.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
