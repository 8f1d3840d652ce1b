/*
 * Shows one Facebook dialog as soon as the fragment is created, choosing Messenger or app invite
 * from a static command, and reports back to MainActivity whether it went through. The caller must
 * set setInvoke and gameIntent before adding the fragment. callbackManager is static so the
 * activity can forward Facebook's activity result to it.
 */
package com.dorrolin.androidClient.facebook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.androidClient.MainActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareDialog;

/**
 * Sends the game's link through Facebook Messenger (command facebookSendMessenger, with
 * "title" and "link") or invites friends with it (facebookInviteFriends, "link"), and returns
 * whether it was sent. Facebook's answer comes through MainActivity.onActivityResult.
 */
public class LedoSdkFbShareAndInvite extends Fragment {

    /**
     * Any value other than facebookSendMessenger, including null, opens the invite dialog.
     */
    public static String          setInvoke       = null;
    public static Intent          gameIntent      = null;
    public static CallbackManager callbackManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean messenger = "facebookSendMessenger".equals(setInvoke);
        final MainActivity activity = (MainActivity) getActivity();
        // A new manager each time the fragment is created replaces the one the activity forwards
        // to.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog dialog = new ShareDialog(activity, messenger ? ShareDialog.MESSENGER : ShareDialog.APP_INVITE);
        dialog.registerCallback(callbackManager, new FacebookCallback<String>() {
            @Override
            public void onSuccess(String postId) {
                Result(true);
            }

            // Cancel and error both count as not sent, so the game only ever sees true or false.
            @Override
            public void onCancel() {
                Result(false);
            }

            @Override
            public void onError(FacebookException error) {
                Result(false);
            }

            private void Result(boolean sent) {
                if (messenger) {
                    activity.ReturnFbMessengerResultToGameApp(sent);
                } else {
                    activity.ReturnFbInviteResultToGameApp(sent);
                }
            }
        });
        dialog.show(gameIntent.getStringExtra("title"), gameIntent.getStringExtra("link"));
    }
}
