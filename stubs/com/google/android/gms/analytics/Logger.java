// Stand-in for Google Analytics v4's Logger (not served here).
package com.google.android.gms.analytics;

public class Logger {
    public void setLogLevel(int level) {
    }

    /** Log levels for setLogLevel. */
    public static class LogLevel {
        public static final int INFO = 1;
    }
}
