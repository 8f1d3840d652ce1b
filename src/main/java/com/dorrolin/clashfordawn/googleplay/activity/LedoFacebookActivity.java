/*
 * Runs a short-lived activity that signs in with Facebook. onCreate takes and clears mIsBind,
 * registers a callback with the CallbackManager and starts a login with read permissions. The
 * login's result reaches onActivityResult, which the CallbackManager turns into a call on the
 * callback. On success, the user id and token go to NetTaskManager as a bind or a login, and every
 * outcome finishes the activity.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * Signs in with Facebook and hands the account to the server: for a login, or, when mIsBind was
 * set before the start, to bind the temporary account.
 */
public class LedoFacebookActivity extends Activity {

    /**
     * Set by the caller before starting the activity and cleared in onCreate, so a later start
     * logs in unless the flag is set again.
     */
    public static boolean mIsBind = false;
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is captured in a final local because the callback runs after the static field
        // has been cleared.
        final boolean bind = mIsBind;
        mIsBind = false;
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                // NetTaskManager's instance must already exist here, or this call fails.
                NetTaskManager.GetNetManager().RequestThirdAccount(bind, "facebook", token.getUserId(), token.getToken());
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LedoFacebookActivity.this, R.string.ledo_sign_in_failed, Toast.LENGTH_LONG).show();
                finish();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without passing the result on, none of the callback's methods would ever run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
