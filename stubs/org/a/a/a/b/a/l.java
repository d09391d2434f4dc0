// Stand-in for the Picasa Web Albums sample's UserFeed (obfuscated name).
package org.a.a.a.b.a;

import java.util.ArrayList;
import java.util.List;

public class l {
    public List<a_2> albums = new ArrayList<a_2>();
    public String postLink;
}
