/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.util;

import android.app.Activity;

import com.purplebrain.adbuddiz.sdk.model.ABOrientation;
import com.purplebrain.adbuddiz.sdk.model.a;

import java.io.InputStream;

public class t {
	/** Stores an ad's image: nothing is stored. */
	public static boolean a(Activity activity, InputStream image, a ad, ABOrientation orientation) {
		return false;
	}
}
