/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.util;

import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.a;

public class b {
	/** The address of an ad's image: there is no ad server, so none. */
	public static String a(a ad, ABOrientation orientation) {
		return null;
	}
}
