// Stand-in for the Picasa Web Albums sample's PhotoEntry.
package com.google.api.services.picasa.model;

public class PhotoEntry {
    public MediaGroup mediaGroup = new MediaGroup();

    public static class MediaGroup {
        public MediaContent content = new MediaContent();
    }

    public static class MediaContent {
        public String url;
        public String type;
    }
}
