/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.model;

/** An ad, with the orientations it fits in f. */
public class a {
	public ABOrientation f;
}
