/*
 * Stand-in for Google Play services' error that the services are missing (Play services are not
 * served).
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
