package com.aldavik.weatherforecast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.msprogrammers.weatherforecastlite.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import weatherservice.WeatherService;

/**
 * Starts the weather-service stand-in, points the app at it and does the user's part: typing a
 * city into the city dialog and waiting for a load.
 */
public class AppDriver {

	static WeatherService service;

	/** Starts the stand-in once and points WeatherParser at it. */
	public static void startService() throws IOException {
		if (service == null) {
			service = new WeatherService("stubs/weatherservice/places.csv");
			System.setProperty("weather.api.url", "http://127.0.0.1:" + service.start(0) + "/");
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** Waits until the load task of a weather view has finished. */
	public static void waitForLoad(Activity activity) {
		waitFor(() -> activity.findViewById(R.id.progressLL).getVisibility() != View.VISIBLE);
	}

	/** Types the city into the open city dialog and presses Done. */
	public static void enterCity(String city) {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.cityET);
		field.setText(city);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Types the city into the open city dialog, presses Done and waits for the load. */
	public static void typeCity(Activity activity, String city) {
		enterCity(city);
		waitForLoad(activity);
	}

	/** Presses the search button of the option panel and types the city. */
	public static void searchCity(Activity activity, String city) {
		activity.findViewById(R.id.button_search).performClick();
		typeCity(activity, city);
	}
}
