/*
 * Stand-in for JsonHttpResponseHandler of the com.loopj.wanmei fork (no registry serves the fork):
 * onSuccess gets the answer's body as a JSON object; an answer that is not one, or a failed request,
 * is logged.
 */
package com.loopj.wanmei.android.http;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {
    public void onSuccess(JSONObject response) {
    }

    @Override
    void received(int statusCode, InputStream body) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = body.read(buffer)) != -1) {
            text.write(buffer, 0, read);
        }
        final JSONObject response = new JSONObject(text.toString("UTF-8"));
        deliver(new Runnable() {
            @Override
            public void run() {
                onSuccess(response);
            }
        });
    }

    @Override
    void failed(Throwable error) {
        // Failures are only logged, with no onFailure to override, unlike android-async-http.
        Log.w("JsonHttpResponseHandler", "request failed", error);
    }
}
