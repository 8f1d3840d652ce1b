/*
 * Stand-in for Google Play services' API client (Play services are not served; a sign-in service is
 * not rebuilt). connect() ends as a test sets (connectFailure): the player is signed out
 * (SIGN_IN_REQUIRED, nothing to resolve it) until a test sets null, which connects. The registered
 * callbacks are called on the main looper, as the real client calls them.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    /** What connect() fails with; null connects. */
    public static volatile ConnectionResult connectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);

    private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private volatile boolean connected = false;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        /**
         * The API is ignored, unlike Play services, where the added APIs decide which services
         * connect.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * The scope is ignored; Play services asks the player to grant each added scope.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        final ConnectionResult failure = connectFailure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    return;
                }
                if (failure == null) {
                    connected = true;
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(failure);
                    }
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }
}
