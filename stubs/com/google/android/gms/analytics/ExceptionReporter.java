// Stand-in for Google Analytics v4's ExceptionReporter (not served here): passes the crash on to the
// handler it was given.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler original;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original, Context context) {
        this.original = original;
    }

    public void setExceptionParser(StandardExceptionParser parser) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (original != null) {
            original.uncaughtException(thread, ex);
        }
    }
}
