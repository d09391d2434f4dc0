// Stand-in for Parse's ParseUser (obfuscated, not served here): enableAutomaticUser is a no-op.
package com.parse;

public class oy {
    public static void M() {
    }
}
