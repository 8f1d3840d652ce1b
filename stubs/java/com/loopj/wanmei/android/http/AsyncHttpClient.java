/*
 * Stand-in for AsyncHttpClient of the com.loopj.wanmei fork of android-async-http (no registry
 * serves the fork): a small working client over HttpURLConnection. Each request runs on the thread
 * pool given with setThreadPool, with the headers added so far and the timeout (ms, default 10 s) for
 * connecting and for each read. Its handler's callbacks come on the Looper of the thread that made the
 * request, or on the main thread when that thread has none. A status outside 2xx is a failure.
 */
package com.loopj.wanmei.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncHttpClient {
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Null until setThreadPool, so a request sent before it throws; android-async-http starts with
     * its own pool.
     */
    private ThreadPoolExecutor threadPool;
    private int timeout = 10000;

    public synchronized void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public synchronized void setThreadPool(ThreadPoolExecutor threadPool) {
        this.threadPool = threadPool;
    }

    public synchronized void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Fetches url into the handler's file. */
    public void get(String url, BinaryHttpResponseHandler responseHandler) {
        send(url, null, null, responseHandler);
    }

    /** Posts entity as contentType; the handler gets the JSON answer. */
    public void post(Context context, String url, HttpEntity entity, String contentType,
                     JsonHttpResponseHandler responseHandler) {
        // The context is ignored, so requests can't be cancelled by it as in android-async-http.
        send(url, entity, contentType, responseHandler);
    }

    private synchronized void send(final String url, final HttpEntity entity, final String contentType,
                                   final AsyncHttpResponseHandler responseHandler) {
        final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
        final int requestTimeout = timeout;
        Looper looper = Looper.myLooper();
        responseHandler.poster = new Handler(looper == null ? Looper.getMainLooper() : looper);
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(requestTimeout);
                    connection.setReadTimeout(requestTimeout);
                    for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (entity != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", contentType);
                        OutputStream out = connection.getOutputStream();
                        try {
                            entity.writeTo(out);
                        } finally {
                            out.close();
                        }
                    }
                    int statusCode = connection.getResponseCode();
                    if (statusCode / 100 != 2) {
                        throw new IOException("HTTP " + statusCode + " " + connection.getResponseMessage() + ": " + url);
                    }
                    InputStream body = connection.getInputStream();
                    try {
                        responseHandler.received(statusCode, body);
                    } finally {
                        body.close();
                    }
                } catch (Exception e) {
                    responseHandler.failed(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
