/*
 * Tests the social features as the game calls them: Facebook Messenger sharing, an invite without
 * a link, the forum opened from the floating window, and share. In the second test the language is
 * set before anything opens, so the share screen comes up in the German locale. Results come back
 * through the recorder and are read in order.
 */
package com.dorrolin.androidClient;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;


import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook (as PluginShare calls), the forum, and share and language (as PluginUser and PluginAgent call). */
public class ShareTest extends LedoTestBase {

    @Test
    public void messengerSharesTheLinkAndAnInviteWithoutLinkFails() throws Exception {
        core().facebookMessenger(game, "Join me", "https://example.com/join", recorder);
        MainActivity sdk = sdk();
        // Peeking leaves the intent in place, so answer() can still take it and return a postId,
        // which counts as a successful share.
        Intent screen = shadowOf(sdk).peekNextStartedActivity();
        assertEquals("Join me", screen.getStringExtra("title"));
        assertEquals("https://example.com/join", screen.getStringExtra("link"));
        answer(sdk, new Intent().putExtra("postId", "p1"));
        assertTrue(result().getBoolean("FbMessenger"));

        // An empty link makes the invite fail at once, with FbInvite false.
        core().facebookInvite(game, "", recorder);
        sdk();
        assertFalse(result().getBoolean("FbInvite"));
    }

    @Test
    public void forumOpensOverTheGameAndShareReturnsInTheSetLanguage() throws Exception {
        core().setLanguage("de");
        core().openFloatWindow(game, recorder, recorder);
        // The floating window is the first child of the content view; its child 0 opens the forum
        // and its child 1 opens share.
        ViewGroup floatWindow = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        click(floatWindow.getChildAt(0));
        MainActivity sdk = sdk();
        // Opening the forum reports bbs 1. Its page loads the forum URL with this game's id
        // appended.
        assertEquals(1, result().getInt("bbs"));
        assertEquals(app.getString(R.string.ledo_bbs_url) + "?gameid=game1",
                     shadowOf((WebView) sdk.findViewById(R.id.ledo_bbs_webview)).getLastLoadedUrl());
        click(sdk, R.id.ledo_bbs_close);
        click(floatWindow.getChildAt(1));
        sdk = sdk();
        // After the forum closes and share is tapped, a bbs value of 2 arrives before the share
        // result.
        assertEquals(2, result().getInt("bbs"));
        assertTrue(result().getBoolean("share"));
        assertEquals(Locale.GERMANY, sdk.getResources().getConfiguration().locale);
    }
}
