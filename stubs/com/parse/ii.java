// Stand-in for Parse's ParseInstallation (obfuscated, not served here): saving is a no-op.
package com.parse;

public class ii {
    private static final ii current = new ii();

    public static ii c() {
        return current;
    }

    public void y() {
    }
}
