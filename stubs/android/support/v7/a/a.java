/*
 * Stand-in for the support library's action bar: it hands on to the framework's ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;

public class a {
	private final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	/** Shows the home button as "up". */
	public void a(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public void a(CharSequence title) {
		bar.setTitle(title);
	}

	public void b(CharSequence subtitle) {
		bar.setSubtitle(subtitle);
	}
}
