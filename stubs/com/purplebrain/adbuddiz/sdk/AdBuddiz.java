/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {
	private static Activity activity;
	private static AdBuddizDelegate delegate;

	public static void setPublisherKey(String key) {
	}

	/** Keeps the activity that ads would be shown over; no ad is fetched. */
	public static void cacheAds(Activity cachingActivity) {
		activity = cachingActivity;
	}

	/** Shows nothing. It may be called from any thread. */
	public static void showAd(Activity showingActivity) {
	}

	public static Activity getActivity() {
		return activity;
	}

	public static AdBuddizDelegate getDelegate() {
		return delegate;
	}
}
