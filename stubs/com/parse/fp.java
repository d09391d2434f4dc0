// Stand-in for Parse's ParseACL (obfuscated, not served here): the ACL calls are no-ops.
package com.parse;

public class fp {
    public void b(boolean allowed) {
    }

    public static void a(fp acl, boolean withAccessForCurrentUser) {
    }
}
