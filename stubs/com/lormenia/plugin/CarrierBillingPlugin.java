// Stand-in for a carrier billing plugin (a billing service): it answers unpaid unless a test sets paid.
package com.lormenia.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.lormenia.common.IPayPlugin;
import com.lormenia.common.IPlugInInstaller;
import com.lormenia.support.SupportInterface;

public class CarrierBillingPlugin implements IPayPlugin, IPlugInInstaller {

	private static final String TAG = "CarrierBillingPlugin";
	public static final int ERROR_UNPAID = 1001;
	public static boolean paid;
	private SupportInterface listener;

	public void OnApplicationCreate(Application application) {
		Log.d(TAG, "installed");
	}

	public void init(Activity activity, SupportInterface listener) {
		this.listener = listener;
	}

	public void pay(String arg0, String arg1, String arg2, String arg3) {
		Log.d(TAG, "pay " + arg0 + " " + arg1 + " " + arg2 + " " + arg3);
		listener.onResult(paid, paid ? 0 : ERROR_UNPAID);
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public void onGamePause() {
		Log.d(TAG, "onGamePause");
	}

	public boolean hasMoreGames() {
		return true;
	}

	public void showMoreGames() {
		Log.d(TAG, "showMoreGames");
	}

	public boolean hasExit() {
		return true;
	}

	public void exit() {
		listener.onApplicaitonExitConfirm(true);
	}
}
