/*
 * A lazily created singleton that writes each tracking call to DebugLog under one tag and sends
 * nothing anywhere.
 */
package com.elvalio.kit.app;

import android.app.Application;

import com.elvalio.kit.development.DebugLog;

/**
 * App analytics. The analytics service is not rebuilt: every page view, event and tracked activity
 * is written to DebugLog.
 */
public class AppAnalyticsManager {
	private static final String TAG = "AppAnalytics";

	private static AppAnalyticsManager instance;

	/**
	 * The Application is ignored; both getters return the same instance.
	 */
	public static synchronized AppAnalyticsManager getInstance(Application application) {
		return getInstance();
	}

	public static synchronized AppAnalyticsManager getInstance() {
		if (instance == null) {
			instance = new AppAnalyticsManager();
		}
		return instance;
	}

	public void startTrackingActivity(String name) {
		DebugLog.i(TAG, "start activity " + name);
	}

	public void finishTrackingActivity(String name) {
		DebugLog.i(TAG, "finish activity " + name);
	}

	public void trackPageView(String pageName) {
		DebugLog.i(TAG, "page view " + pageName);
	}

	public void trackEvent(String category, String action, String label, int value) {
		// value must be an int for %d; a null label, action or category prints as "null".
		DebugLog.i(TAG, String.format("event %s/%s/%s/%d", category, action, label, value));
	}
}
