// Stand-in for Parse's ParsePush (obfuscated, not served here): the subscribe succeeds at once.
package com.parse;

public class lv {
    public static void a(String channel, rr callback) {
        if (callback != null) {
            callback.a(null);
        }
    }
}
