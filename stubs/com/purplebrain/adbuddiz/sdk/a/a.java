/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves: it shows no ad and reaches no ad
 * server; it only lets the app's code run.
 */
package com.purplebrain.adbuddiz.sdk.a;

import java.io.IOException;
import java.net.HttpURLConnection;

/** A request to the ad server. */
public abstract class a {
	protected abstract void a() throws h, IOException;

	protected abstract String c();

	protected abstract boolean b();

	/** There is no ad server to connect to. */
	protected HttpURLConnection a(String url) throws IOException {
		throw new IOException("no ad server");
	}
}
