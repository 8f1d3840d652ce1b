/*
 * All three public methods end in send, which posts a UTF-8 form body and returns the status code
 * and the full body text. postForm and post build the body from params with Signer.buildParams,
 * and postSigned sends the given body as it is. A status of 400 or more still returns a response,
 * carrying the error stream's text.
 */
package com.lanrevan.base.network;

import android.app.Activity;

import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.verification.Signer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Form POSTs to the pay server; each answers the status code and the body. */
public class NetworkRequest {
    /**
     * In milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /** Posts body, the form text already built (and signed) from params. */
    public static HttpResponse postSigned(Activity activity, String url, String body, Map params) throws IOException {
        return send(url, body);
    }

    public static HttpResponse postForm(String url, Map params) throws IOException {
        return send(url, Signer.buildParams(params));
    }

    /** Posts params, which carry the signature of signText; the server rebuilds signText from them. */
    public static HttpResponse post(Activity activity, String url, String signText, Map params) throws IOException {
        return send(url, Signer.buildParams(params));
    }

    private static HttpResponse send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            final int status = connection.getResponseCode();
            // From 400 up the body comes from the error stream, which can be null; the answer is
            // then an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, so the loop stops there.
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            // The text is decoded only after all bytes are gathered, so a multi-byte character
            // split across two 4096-byte reads still decodes whole.
            final String answer = text.toString("UTF-8");
            // Status and text are captured as finals, so the response stays readable after the
            // connection is closed.
            return new HttpResponse() {
                @Override
                public int getStatusCode() {
                    return status;
                }

                @Override
                public String getBody() {
                    return answer;
                }
            };
        } finally {
            // In finally, so the connection is released even when writing or reading throws.
            connection.disconnect();
        }
    }
}
