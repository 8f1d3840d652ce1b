/*
 * Stand-in for the callback of a Google Play services call (Play services are not served).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
