/*
 * Stand-in for Google sign-in (Play services are not served): the sign-in screen is opened for a
 * result; the account it signs in is the one a test set (account), none by default.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignIn {
    /** The Google account the player picks in the sign-in screen; null until a test sets one. */
    public static GoogleSignInAccount account = null;

    public static Intent getSignInIntent(Context context) {
        return new Intent("com.google.android.gms.auth.SIGN_IN").putExtra("package", context.getPackageName());
    }

    /** The account that the sign-in screen's result data carries, or null. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        // Data's content is ignored; Play services reads the account from the data it is given.
        return data == null ? null : account;
    }
}
