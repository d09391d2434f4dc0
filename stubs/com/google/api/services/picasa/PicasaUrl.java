// Stand-in for the Picasa Web Albums sample's PicasaUrl (the service is retired).
// ROOT_URL is set by the app from its photo-service setting.
package com.google.api.services.picasa;

public class PicasaUrl {
    public static String ROOT_URL = "https://picasaweb.google.com/data/";
    private final String url;

    public PicasaUrl(String url) {
        this.url = url;
    }

    /** A URL relative to the service root. */
    public static PicasaUrl relativeToRoot(String relativePath) {
        return new PicasaUrl(ROOT_URL + relativePath);
    }

    @Override
    public String toString() {
        return url;
    }
}
