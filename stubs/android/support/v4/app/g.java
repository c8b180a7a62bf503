/*
 * Stand-in for the support library's dialog fragment under its shrunk names: each short name
 * hands on to the framework's DialogFragment, and each framework callback to the short name that
 * the app overrides.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends DialogFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		a(savedInstanceState);
	}

	public void a(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return c(savedInstanceState);
	}

	public Dialog c(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public final void onStart() {
		e();
	}

	public void e() {
		super.onStart();
	}

	/** The dialog shown. */
	public Dialog b() {
		return getDialog();
	}

	public void b(boolean cancelable) {
		setCancelable(cancelable);
	}

	public Activity i() {
		return getActivity();
	}

	public Resources j() {
		return getResources();
	}

	/** Dismisses the dialog. */
	public void a() {
		dismiss();
	}

	public void a(q manager, String tag) {
		show(manager.manager, tag);
	}
}
