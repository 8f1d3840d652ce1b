/*
 * Stand-in for a Google Play services API that a client asks for (Play services are not served).
 */
package com.google.android.gms.common.api;

public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
