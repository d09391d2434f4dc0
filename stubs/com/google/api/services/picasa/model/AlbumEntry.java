// Stand-in for the Picasa Web Albums sample's AlbumEntry.
package com.google.api.services.picasa.model;

public class AlbumEntry {
    public String access;
    public String title;
    public String summary;
    public String feedLink;

    /** The album's feed link, where its photos are posted. */
    public String getFeedLink() {
        return feedLink;
    }
}
