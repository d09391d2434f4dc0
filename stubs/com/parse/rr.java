// Stand-in for Parse's SaveCallback (obfuscated, not served here).
package com.parse;

public interface rr {
    void a(gy e);
}
