// Stand-in for socialauth-android's SocialAuthAdapter and its Provider enum (library not served here).
// Sign-in is a plain stand-in: authorize marks the provider signed in and reports completion at
// once; a status update is only logged.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class SocialAuthAdapter {
    private final DialogListener listener;
    private Provider signedIn;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    /** Sets the sign-in dialog's size. */
    public void setDialogSize(float width, float height) {
    }

    /** Registers a provider's callback URL. */
    public void addCallBack(Provider provider, String callbackUrl) {
    }

    /** Signs in to the provider. */
    public void authorize(Context context, Provider provider) {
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

    public enum Provider {
        FACEBOOK, TWITTER, LINKEDIN, MYSPACE, YAHOO, GOOGLE, SALESFORCE, FOURSQUARE, GOOGLEPLUS, YAMMER,
        RUNKEEPER, FLICKR, INSTAGRAM;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }
}
