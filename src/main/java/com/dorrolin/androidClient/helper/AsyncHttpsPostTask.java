/*
 * Runs Post on a background thread and turns its outcome into one listener call on the main
 * thread. A body, even an empty one, goes to getResult, while any IOException becomes null and
 * then onNetInterrupt. Post is static and blocking, so other code can call it directly from its
 * own background thread.
 */
package com.dorrolin.androidClient.helper;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body to a server address in the background and hands the answer to the listener
 * on the main thread.
 */
public class AsyncHttpsPostTask extends AsyncTask<Integer, Void, String> {

    private final String           mUrl;
    private final String           mJsonBody;
    private final INetTaskListener mListener;

    public AsyncHttpsPostTask(String url, String jsonBody, INetTaskListener listener) {
        mUrl = url;
        mJsonBody = jsonBody;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Integer... params) {
        try {
            // Only IOException is caught here; such failures are logged to logcat and reported as
            // null.
            return Post(mUrl, mJsonBody);
        } catch (IOException e) {
            LedoSdkLog.w("AsyncHttpsPostTask", mUrl + " :: " + e, true, false);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            mListener.onNetInterrupt();
        } else {
            mListener.getResult(result);
        }
    }

    /** The body of the answer; any answer but 200 throws. */
    public static String Post(String url, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for reading; a timeout raises an IOException
            // like any other failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(jsonBody.getBytes("UTF-8"));
            out.close();
            // Any status but 200, even another 2xx code, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs whether the request succeeds or throws.
            connection.disconnect();
        }
    }
}
