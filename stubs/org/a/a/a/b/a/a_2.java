// Stand-in for the Picasa Web Albums sample's AlbumEntry (obfuscated name).
package org.a.a.a.b.a;

public class a_2 {
    public String access;
    public String title;
    public String summary;
    public String feedLink;

    /** The album's feed link, where its photos are posted. */
    public String c() {
        return feedLink;
    }
}
