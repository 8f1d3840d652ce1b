/*
 * Implemented by callers of AsyncHttpsPostTask; exactly one of the two methods runs for each
 * request.
 */
package com.dorrolin.androidClient.helper;

/**
 * The answer of a server request, on the main thread: getResult with the body of a 200 answer,
 * onNetInterrupt when there is no network or no such answer.
 */
public interface INetTaskListener {
    String getResult(String result);

    void onNetInterrupt();
}
