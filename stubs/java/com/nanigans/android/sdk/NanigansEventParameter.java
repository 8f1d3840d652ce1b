/*
 * Stand-in for a parameter of a Nanigans ad-tracking event (an ad-tracking service is not rebuilt).
 */
package com.nanigans.android.sdk;

public class NanigansEventParameter {
    private final String name;
    private final String value;

    public NanigansEventParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
