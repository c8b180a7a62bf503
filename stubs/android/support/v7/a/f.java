/*
 * Stand-in for the support library's action bar activity, which no registry serves under these
 * shrunk names: it hands on to the framework's Activity and ActionBar.
 */
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.q;

public class f extends Activity {

	/** The action bar of this activity. */
	public a f() {
		return new a(getActionBar());
	}

	/** The fragment manager of this activity. */
	public q e() {
		return new q(getFragmentManager());
	}
}
