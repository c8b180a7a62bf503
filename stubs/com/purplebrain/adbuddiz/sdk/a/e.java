/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.a;

import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;

/** Tells the delegate of a downloaded ad: the stand-in's delegate has nothing to be told. */
class e implements Runnable {
	e(d download, AdBuddizDelegate delegate) {
	}

	@Override
	public void run() {
	}
}
