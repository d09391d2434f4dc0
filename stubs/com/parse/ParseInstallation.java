// Stand-in for Parse's ParseInstallation (not served here): saving is a no-op.
package com.parse;

public class ParseInstallation {
    private static final ParseInstallation current = new ParseInstallation();

    public static ParseInstallation getCurrentInstallation() {
        return current;
    }

    public void saveInBackground() {
    }
}
