// Stand-in for Parse's ParseUser (not served here): enableAutomaticUser is a no-op.
package com.parse;

public class ParseUser {
    public static void enableAutomaticUser() {
    }
}
