// Stand-in for Parse's SaveCallback (not served here).
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
