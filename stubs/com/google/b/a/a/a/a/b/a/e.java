// Stand-in for google-api-client-android's UserRecoverableAuthIOException (obfuscated name).
package com.google.b.a.a.a.a.b.a;

import android.content.Intent;

import java.io.IOException;

public class e extends IOException {
    private final Intent intent;

    public e(Intent intent) {
        this.intent = intent;
    }

    /** The intent that asks the user for consent. */
    public Intent e() {
        return intent;
    }
}
