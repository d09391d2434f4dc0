// Stand-in for Parse's ParseException (obfuscated, not served here).
package com.parse;

public class gy extends Exception {
    public gy(String message) {
        super(message);
    }
}
