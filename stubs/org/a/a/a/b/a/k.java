// Stand-in for the Picasa Web Albums sample's PhotoEntry (obfuscated name).
package org.a.a.a.b.a;

public class k {
    public MediaGroup mediaGroup = new MediaGroup();

    public static class MediaGroup {
        public MediaContent content = new MediaContent();
    }

    public static class MediaContent {
        public String url;
        public String type;
    }
}
