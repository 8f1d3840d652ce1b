/*
 * Stand-in for Google Play services' utilities (Play services are not served): the name of a
 * connection error code.
 */
package com.google.android.gms.common;

public class GooglePlayServicesUtil {
    /**
     * Names only SIGN_IN_REQUIRED, unlike Play services.
     */
    public static String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}
