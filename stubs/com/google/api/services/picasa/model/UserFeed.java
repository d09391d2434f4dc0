// Stand-in for the Picasa Web Albums sample's UserFeed.
package com.google.api.services.picasa.model;

import java.util.ArrayList;
import java.util.List;

public class UserFeed {
    public List<AlbumEntry> albums = new ArrayList<AlbumEntry>();
    public String postLink;
}
