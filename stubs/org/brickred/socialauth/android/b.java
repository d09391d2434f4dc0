// Stand-in for socialauth-android's SocialAuthAdapter (obfuscated name; library not served here).
// Sign-in is a plain stand-in: authorize marks the provider signed in and reports completion at
// once; a status update is only logged.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class b {
    private final DialogListener listener;
    private g signedIn;

    public b(DialogListener listener) {
        this.listener = listener;
    }

    /** Sets the sign-in dialog's size. */
    public void a(float width, float height) {
    }

    /** Registers a provider's callback URL. */
    public void a(g provider, String callbackUrl) {
    }

    /** Signs in to the provider. */
    public void a(Context context, g provider) {
        signedIn = provider;
        Bundle values = new Bundle();
        values.putString("provider", provider.toString());
        listener.onComplete(values);
    }

    public void updateStatus(String message) {
        Log.i("SocialAuth", signedIn + " status: " + message);
    }

    public boolean signOut(Context context, String providerName) {
        if (signedIn != null && signedIn.toString().equals(providerName)) {
            signedIn = null;
            return true;
        }
        return false;
    }
}
