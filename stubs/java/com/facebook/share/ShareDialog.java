/*
 * Stand-in for the Facebook SDK's Messenger share and app invite dialogs (the SDK is not served
 * as a plain jar): show opens Facebook's screen for a result with the link (and title); the screen
 * coming back OK is a share, anything else a cancel. A dialog without a link fails at once.
 */
package com.facebook.share;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class ShareDialog {
    public static final int MESSENGER = 64207;
    public static final int APP_INVITE = 64208;

    private final Activity activity;
    private final int kind;
    private FacebookCallback<String> callback;

    /** kind: MESSENGER or APP_INVITE. */
    public ShareDialog(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** The callback gets the post id on success. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<String> callback) {
        this.callback = callback;
        callbackManager.register(kind, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // The real SDK passes success a Sharer.Result whose getPostId gives this id;
                    // this stub passes the id string itself.
                    callback.onSuccess(data.getStringExtra("postId"));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(String title, String link) {
        if (link == null || link.isEmpty()) {
            callback.onError(new FacebookException("a link is needed"));
            return;
        }
        activity.startActivityForResult(new Intent(kind == MESSENGER ? "com.facebook.MESSENGER" : "com.facebook.APP_INVITE")
                .putExtra("title", title).putExtra("link", link), kind);
    }
}
