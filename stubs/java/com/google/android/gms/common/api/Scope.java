/*
 * Stand-in for a Google Play services sign-in scope (Play services are not served).
 */
package com.google.android.gms.common.api;

public final class Scope {
    public final String name;

    public Scope(String name) {
        this.name = name;
    }
}
