// Stand-in for socialauth-android's Provider enum (obfuscated name; library not served here).
package org.brickred.socialauth.android;

import java.util.Locale;

public enum g {
    FACEBOOK, TWITTER, LINKEDIN, MYSPACE, YAHOO, GOOGLE, SALESFORCE, FOURSQUARE, GOOGLEPLUS, YAMMER,
    RUNKEEPER, FLICKR, INSTAGRAM;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
