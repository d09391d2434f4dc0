// Stand-in for Parse's ParseException (not served here).
package com.parse;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
