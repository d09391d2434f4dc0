/*
 * Routes the app's messages to the platform log at debug, info, verbose, warning or error level.
 * The three methods that take a Throwable (error, logError and logException) all log identically,
 * at error level and with the stack trace.
 */
package com.fenvidor.media.gifmaker.util;

import android.util.Log;

/**
 * The app's log: thin wrappers over android.util.Log. A debug message is formatted only when
 * arguments are given.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String format, Object... args) {
		// With no arguments, the format is logged as is, so a stray "%" is harmless. With
		// arguments, a bad pattern makes String.format throw.
		Log.d(tag, args == null || args.length == 0 ? format : String.format(format, args));
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void log(String tag, String message) {
		Log.v(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, Throwable e, String message) {
		Log.e(tag, message, e);
	}

	public static void logError(String tag, Throwable e, String message) {
		Log.e(tag, message, e);
	}

	public static void logError(String tag, String message) {
		// String.valueOf turns a null message into the text "null".
		Log.e(tag, String.valueOf(message));
	}

	public static void logException(String tag, Throwable e, String message) {
		Log.e(tag, message, e);
	}
}
