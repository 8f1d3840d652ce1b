/*
 * Shows a full-screen WebView that loads the URL GcmNotificationReceiver.invokeUrl holds when this
 * activity is created, so that field must be set before the activity starts.
 */
package com.cyvabex.dungeonchampions;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The web page that a tapped push message links to (GcmNotificationReceiver.invokeUrl), over the
 * game.
 */
public class GcmUrlPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(GcmNotificationReceiver.invokeUrl);
    }
}
