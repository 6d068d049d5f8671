/*
 * Static helpers for the plugin layer that take their context from PayManager.getApplication or
 * getActivity, so PayManager.init, and onActivityCreate for inputDialog, must have run first. UI
 * work is posted to the main looper, so callers on any thread, such as the game thread, can use
 * them; the call returns at once and the work runs later.
 */
package com.lormenia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.lormenia.common.PayManager;

public class PluginUtils {

	public static PreferenceUtil getPreference() {
		// A new wrapper on each call; the fixed file name means every wrapper reads and writes the
		// same data.
		return new PreferenceUtil(PayManager.getApplication(), "lormenia");
	}

	public static void runOnUiThread(Runnable runnable) {
		// post always queues the task, even when already on the main thread, so it never runs
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static void showToast(String msg) {
		runOnUiThread(() -> Toast.makeText(PayManager.getApplication(), msg, Toast.LENGTH_SHORT).show());
	}

	public static String getAppName() {
		Application application = PayManager.getApplication();
		// loadLabel falls back to the package name when no label is set.
		return application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
	}

	public static String getVersionName() {
		Application application = PayManager.getApplication();
		try {
			return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Null when the package cannot be found.
			return null;
		}
	}

	public static void copyText(String text) {
		// The service is fetched on the calling thread; only setting the clip is posted.
		ClipboardManager clipboard = (ClipboardManager) PayManager.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		runOnUiThread(() -> clipboard.setPrimaryClip(ClipData.newPlainText("text", text)));
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			// Only existence matters; an unknown package throws NameNotFoundException, which maps
			// to false.
			PayManager.getApplication().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) PayManager.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, reported as not connected.
		return info != null && info.isConnected();
	}

	public static void inputDialog(int type) {
		runOnUiThread(() -> {
			// The activity is read when the posted task runs, not when inputDialog is called.
			Activity activity = PayManager.getActivity();
			EditText input = new EditText(activity);
			input.setInputType(type);
			// Only an OK button is offered: the typed text, possibly empty, goes to the listener's
			// onExchangeCode, and dismissing the dialog sends nothing.
			new AlertDialog.Builder(activity).setView(input).setPositiveButton(android.R.string.ok,
					(dialog, which) -> PayManager.getListener().onExchangeCode(input.getText().toString())).show();
		});
	}
}
