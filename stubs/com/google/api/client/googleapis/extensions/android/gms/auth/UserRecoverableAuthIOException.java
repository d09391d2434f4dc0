// Stand-in for google-api-client-android's UserRecoverableAuthIOException.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {
    private final Intent intent;

    public UserRecoverableAuthIOException(Intent intent) {
        this.intent = intent;
    }

    /** The intent that asks the user for consent. */
    public Intent getIntent() {
        return intent;
    }
}
