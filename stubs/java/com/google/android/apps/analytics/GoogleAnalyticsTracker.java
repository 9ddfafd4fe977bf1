// Stand-in for Google Analytics' GoogleAnalyticsTracker: no analytics service is reached, the
// session's hits are kept and written to the log on dispatch.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private final List<String> hits = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void setDebug(boolean debug) {
		// dispatch always logs its hits, so there is nothing to switch.
	}

	public synchronized void startNewSession(String accountId, Context context) {
		hits.clear();
	}

	public synchronized void trackPageView(String page) {
		hits.add("pageview " + page);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		hits.add("event " + category + "/" + action + "/" + label + "/" + value);
	}

	/** Logs each kept hit, one line each, and forgets them. */
	public synchronized boolean dispatch() {
		for (String hit : hits)
			Log.i(TAG, hit);
		hits.clear();
		return true;
	}

	public synchronized void stopSession() {
		hits.clear();
	}
}
