// Stand-in for Google Play Services' ConnectionResult (not served here): the status codes used.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
