// Stand-in for Parse's ParseACL (not served here): the ACL calls are no-ops.
package com.parse;

public class ParseACL {
    public void setPublicReadAccess(boolean allowed) {
    }

    public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
    }
}
