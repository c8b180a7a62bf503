/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.model;

public enum ABOrientation {
	PORTRAIT, LANDSCAPE, BOTH;

	public static ABOrientation otherOrientation(ABOrientation orientation) {
		return orientation == PORTRAIT ? LANDSCAPE : PORTRAIT;
	}
}
