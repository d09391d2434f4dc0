// Stand-in for Parse's ParsePush (not served here): the subscribe succeeds at once.
package com.parse;

public class ParsePush {
    public static void subscribeInBackground(String channel, SaveCallback callback) {
        if (callback != null) {
            callback.done(null);
        }
    }
}
