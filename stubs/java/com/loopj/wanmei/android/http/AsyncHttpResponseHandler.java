/*
 * Stand-in for the base of the com.loopj.wanmei fork's response handlers (no registry serves the
 * fork): it reads an answer on the worker and delivers callbacks where AsyncHttpClient says.
 */
package com.loopj.wanmei.android.http;

import android.os.Handler;

import java.io.InputStream;

abstract class AsyncHttpResponseHandler {
    /** On the requesting thread's Looper, or on the main one: where callbacks run. */
    Handler poster;

    /** On the worker: reads a 2xx answer's body and delivers its callbacks. */
    abstract void received(int statusCode, InputStream body) throws Exception;

    /** On the worker: delivers an HTTP or I/O error as it was thrown. */
    abstract void failed(Throwable error);

    void deliver(Runnable callback) {
        poster.post(callback);
    }
}
