/*
 * One callback per query; PayUtils.deliverResult calls onFinished through the main looper.
 */
package com.lanrevan.pay;

/** Receives the result of a transaction query on the UI thread. */
public interface IPayCallback {
    void onFinished(BlueMessage message);
}
