/*
 * Runs a short-lived activity that signs in with Google. At create it copies and clears mIsBind
 * and starts Google's sign-in screen. On that result it hands the account id and ID token to
 * NetTaskManager.RequestThirdAccount as a bind or a login, then finishes in every case.
 */
package com.dorrolin.clashfordawn.googleplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorrolin.androidClient.R;
import com.dorrolin.androidClient.manager.NetTaskManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Signs in with Google and hands the account to the server: for a login, or, when mIsBind was set
 * before the start, to bind the temporary account.
 */
public class LedoGoogleSignInActivity extends Activity {

    public static boolean mIsBind = false;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Copied into a field because the result arrives in a later callback, after the static flag
     * has been cleared.
     */
    private boolean mBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBind = mIsBind;
        mIsBind = false;
        startActivityForResult(GoogleSignIn.getSignInIntent(this), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data);
        // RESULT_OK with an account is forwarded, and RESULT_OK without one shows the failure
        // toast; any other result code, such as a cancel, finishes without a message.
        if (resultCode == RESULT_OK && account != null) {
            NetTaskManager.GetNetManager().RequestThirdAccount(mBind, "google", account.getId(), account.getIdToken());
        } else if (resultCode == RESULT_OK) {
            Toast.makeText(this, R.string.ledo_sign_in_failed, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
