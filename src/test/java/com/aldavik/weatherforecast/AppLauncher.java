package com.aldavik.weatherforecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.msprogrammers.weatherforecastlite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: starts the app as its host does, under Robolectric, against the weather-service
 * stand-in. With -Dcity it presses the search button (the
 * option panel's while it shows, else the action bar's), types the city and presses Done; with
 * -Dview (0 daily, 1 3-hour, 2 16-day) that view mode is stored first. It prints what the screen
 * shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		AppDriver.startService();
		String view = System.getProperty("view", "");
		if (!view.isEmpty()) {
			new WeatherPreferences(RuntimeEnvironment.getApplication()).setViewMode(Integer.parseInt(view));
		}
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		String city = System.getProperty("city", "");
		if (!city.isEmpty()) {
			View button = screen.findViewById(R.id.button_search);
			if (button.isShown()) {
				button.performClick();
			} else {
				shadowOf(screen).clickMenuItem(R.id.action_search);
			}
			AppDriver.typeCity(screen, city);
		}
		StringBuilder shown = new StringBuilder();
		shown.append("title: ").append(screen.getActionBar().getTitle()).append('\n');
		shown.append("subtitle: ").append(screen.getActionBar().getSubtitle()).append('\n');
		describe(screen.findViewById(R.id.main_layout), shown, "");
		System.out.println(shown);

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	/** Appends the texts of the visible views, a line for each list row. */
	private static void describe(View view, StringBuilder shown, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append(indent).append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
		} else if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				StringBuilder row = new StringBuilder();
				describe(adapter.getView(i, null, (ViewGroup) view), row, "");
				shown.append(indent).append("| ").append(row.toString().trim().replace('\n', ' ')).append('\n');
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), shown, indent);
			}
		}
	}
}
