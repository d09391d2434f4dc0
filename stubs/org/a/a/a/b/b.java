// Stand-in for the Picasa Web Albums sample's PicasaUrl (obfuscated name; the service is retired).
// ROOT_URL is set by the app from its photo-service setting.
package org.a.a.a.b;

public class b {
    public static String ROOT_URL = "https://picasaweb.google.com/data/";
    private final String url;

    public b(String url) {
        this.url = url;
    }

    /** A URL relative to the service root. */
    public static b c(String relativePath) {
        return new b(ROOT_URL + relativePath);
    }

    @Override
    public String toString() {
        return url;
    }
}
