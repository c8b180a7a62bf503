/*
 * Stand-in for the support library's fragment manager: it holds the framework's FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class q {
	final FragmentManager manager;

	public q(FragmentManager manager) {
		this.manager = manager;
	}
}
