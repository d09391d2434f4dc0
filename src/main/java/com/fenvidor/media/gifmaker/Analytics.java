package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics helpers.
 */
public class Analytics {

	/** The analytics. */
	private static GoogleAnalytics analytics;
	
	/** The tracker. */
	private static Tracker tracker;
	/** The action begin. */
	public static String actionBegin = "begin";
	
	/** The action for us. */
	public static String actionForUs = "for_us";
	/** The category adview. */
	public static String categoryAdview = "Adview";
	
	/** The prefix admob. */
	public static String prefixAdmob = "admob_";
	
	/** The prefix adam. */
	public static String prefixAdam = "adam_";
	
	/** The prefix inmobi. */
	public static String prefixInmobi = "inmobi_";
	
	/** The admob interstitial. */
	public static String admobInterstitial = prefixAdmob + "interstitial";
	
	/** The adam interstitial. */
	public static String adamInterstitial = prefixAdam + "interstitial";
	
	/** The inmobi interstitial. */
	public static String inmobiInterstitial = prefixInmobi + "interstitial";

	/**
	 * Inits the analytics.
	 *
	 * @param application the application
	 */
	public static void initAnalytics(Application application) {
		// Must run before installExceptionReporter and the track methods. Until it does, tracker
		// is null and every track call is dropped.
		analytics = GoogleAnalytics.getInstance(application);
		analytics.enableAutoActivityReports(application);
		// Stored hits are sent in batches every 30 seconds.
		analytics.setLocalDispatchPeriod(30);
		// Dry run is off, so hits are really sent.
		analytics.setDryRun(false);
		analytics.getLogger().setLogLevel(Logger.LogLevel.INFO);
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
	}

	/**
	 * Install exception reporter.
	 *
	 * @param context the context
	 */
	public static void installExceptionReporter(Context context) {
		// ExceptionReporter receives the handler that was installed before it and chains to it.
		// The tracker must already exist. Each call adds another reporter on top of the chain. The
		// tracker's own reporter is turned off first, so a crash is reported once.
		tracker.enableExceptionReporting(false);
		StandardExceptionParser exceptionParser = new LoggingExceptionParser(
				context, null);
		ExceptionReporter exceptionReporter = new ExceptionReporter(tracker,
				Thread.getDefaultUncaughtExceptionHandler(), context);
		exceptionReporter.setExceptionParser(exceptionParser);
		Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
	}

	/**
	 * Report activity start.
	 *
	 * @param activity the activity
	 */
	public static void reportActivityStart(Activity activity) {
		// Initializes on the first report if initAnalytics has not run yet. A null activity is
		// ignored, and so is an initialization that leaves analytics null.
		if (analytics == null) {
			if (activity == null) {
				return;
			} else {
				initAnalytics(activity.getApplication());
				if (analytics == null) {
					return;
				}
			}
		}
		analytics.reportActivityStart(activity);
	}

	/**
	 * Report activity stop.
	 *
	 * @param activity the activity
	 */
	public static void reportActivityStop(Activity activity) {
		// Same lazy initialization as reportActivityStart.
		if (analytics == null) {
			if (activity == null) {
				return;
			} else {
				initAnalytics(activity.getApplication());
				if (analytics == null) {
					return;
				}
			}
		}
		analytics.reportActivityStop(activity);
	}

	/**
	 * Track screen.
	 *
	 * @param name the name
	 */
	public static void trackScreen(String name) {
		// The track methods do nothing until initAnalytics has created the tracker.
		if (tracker != null) {
			tracker.setScreenName(name);
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	/**
	 * Track event.
	 *
	 * @param category the category
	 * @param action the action
	 * @param label the label
	 */
	public static void trackEvent(String category, String action, String label) {
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).build());
		}
	}

	/**
	 * Track event with value.
	 *
	 * @param category the category
	 * @param action the action
	 * @param label the label
	 * @param value the value
	 */
	public static void trackEventWithValue(String category, String action,
			String label, long value) {
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).setValue(value).build());
		}
	}
}
