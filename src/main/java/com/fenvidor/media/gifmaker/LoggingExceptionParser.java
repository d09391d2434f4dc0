package com.fenvidor.media.gifmaker;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.StandardExceptionParser;

import java.util.Collection;

/**
 * Exception parser that logs the exception before describing it.
 */
class LoggingExceptionParser extends StandardExceptionParser {

	/**
	 * Instantiates a new logging exception parser.
	 *
	 * @param context the context
	 * @param customPackages the custom packages
	 */
	LoggingExceptionParser(Context context,
			Collection<String> customPackages) {
		super(context, customPackages);
	}

	@Override
	public String getDescription(String threadName, Throwable t) {
		// Logs the full stack trace under the tag "TAG" before the description is built.
		Log.e("TAG", " threadName " + threadName + " Thread.current "
				+ Thread.currentThread().getName(), t);
		// The description is built from the current thread's name, not from the threadName passed
		// in.
		return super.getDescription(Thread.currentThread().getName(), t);
	}
}
