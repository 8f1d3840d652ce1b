/*
 * Stand-in for Google Play services' error that the services need an update (Play services are not
 * served); callers only catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
