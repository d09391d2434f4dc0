// Stand-in for google-api-client-android's GooglePlayServicesAvailabilityIOException.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

/**
 * Extends plain IOException; the library's class extends UserRecoverableAuthIOException.
 */
public class GooglePlayServicesAvailabilityIOException extends IOException {
    private final int status;

    public GooglePlayServicesAvailabilityIOException(int status) {
        this.status = status;
    }

    /** The Play services availability status. */
    public int getConnectionStatusCode() {
        return status;
    }
}
