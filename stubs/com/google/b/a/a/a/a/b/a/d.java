// Stand-in for google-api-client-android's GooglePlayServicesAvailabilityIOException (obfuscated).
package com.google.b.a.a.a.a.b.a;

import java.io.IOException;

public class d extends IOException {
    private final int status;

    public d(int status) {
        this.status = status;
    }

    /** The Play services availability status. */
    public int c() {
        return status;
    }
}
