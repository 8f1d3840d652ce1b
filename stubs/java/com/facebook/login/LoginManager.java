/*
 * Stand-in for the Facebook SDK's LoginManager (the SDK is not served as a plain jar): opens
 * Facebook's login screen for a result; when that screen comes back OK the player is signed in
 * with the account a test set (account), none by default.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    /** The Facebook account the player signs in with; null until a test sets one. */
    public static AccessToken account = null;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<AccessToken> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (account == null) {
                    callback.onError(new FacebookException("no Facebook account signed in"));
                } else {
                    // The real SDK passes success a LoginResult holding the token and the granted
                    // permissions; this stub passes the AccessToken itself.
                    callback.onSuccess(account);
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
    }
}
