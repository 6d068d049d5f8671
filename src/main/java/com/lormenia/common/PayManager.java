/*
 * Static hub that picks one pay plugin and routes game calls to it. init, run from the
 * application, stores the application, builds the Cocos listener, reads channel IDs and the wanted
 * plugin ID from manifest meta-data, and runs each bundled loader's installer. onActivityCreate
 * must follow it, since it reads the SIM operator through the stored application before choosing
 * the active plugin. Later pay, lifecycle, more-games and exit calls go to that plugin; when none
 * was chosen they do nothing or return false, and pay reports ERROR_NO_PLUGIN. All state sits in
 * static fields shared by every caller.
 */
package com.lormenia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import com.lormenia.support.SupportInterface;
import com.lormenia.support.cocos.PayListener4Cocos2D;
import com.lormenia.utils.LogUtils;
import com.lormenia.utils.PluginUtils;

public class PayManager {

	private static final String TAG = "PayManager";

	/**
	 * Error code passed to the listener by pay when no plugin is active.
	 */
	public static final int ERROR_NO_PLUGIN = -1;
	// China Mobile, China Unicom, China Telecom: bits 0x01, 0x02, 0x04
	private static final String[][] SIM_OPERATORS = { { "46000", "46002", "46004", "46007", "46008" },
			{ "46001", "46006", "46009" }, { "46003", "46005", "46011" } };

	public enum SupportedPlatform {
		COCOS
	}

	/**
	 * A single loader: plugin ID 1, whose plugin class is also its installer, enabled for all
	 * three operator bits (0x07 = 0x01 | 0x02 | 0x04).
	 */
	private static final IPluginLoader[] LOADERS = { new PluginLoaderNative(1,
			"com.lormenia.plugin.CarrierBillingPlugin", "com.lormenia.plugin.CarrierBillingPlugin", 0x07) };

	private static Application sApplication;
	private static Activity sActivity;
	private static SupportInterface sListener;
	private static String sUMengChannelID;
	private static String sWMChannelID;
	/**
	 * sPluginID is the ID asked for in meta-data; sActivePluginID is the one actually chosen, 0
	 * when none.
	 */
	private static int sPluginID;
	private static int sActivePluginID;
	private static IPayPlugin sActivePlugin;
	/**
	 * Set by pay and cleared only by stopPayTypeListener.
	 */
	private static boolean sPayTypeListening;

	/**
	 * Must run before onActivityCreate and before anything that calls getApplication; only the
	 * COCOS platform sets a listener.
	 */
	public static void init(Application application, SupportedPlatform platform) {
		sApplication = application;
		if (platform == SupportedPlatform.COCOS) {
			sListener = new PayListener4Cocos2D();
		}
		try {
			Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			sUMengChannelID = metaData.getString("UMENG_CHANNEL");
			sWMChannelID = metaData.getString("WM_CHANNEL");
			// getInt gives 0 when PLUGIN_ID is absent; 0 matches no loader ID, so onActivityCreate
			// then keeps the first bundled loader.
			sPluginID = metaData.getInt("PLUGIN_ID");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(TAG, "can not read meta-data");
		}
		// Installers run here once per init, for each loader whose class is found, before any
		// activity exists.
		for (IPluginLoader loader : LOADERS) {
			if (loader.exists()) {
				loader.install(application);
			}
		}
	}

	public static Application getApplication() {
		return sApplication;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static SupportInterface getListener() {
		return sListener;
	}

	public static int getPluginID() {
		return sPluginID;
	}

	public static int getActivePluginID() {
		return sActivePluginID;
	}

	public static String getUMengChannelID() {
		return sUMengChannelID;
	}

	public static String GetWMChannelID() {
		return sWMChannelID;
	}

	/**
	 * Runs on each activity creation and resets the choice, so a new activity never keeps the
	 * previous activity's plugin.
	 */
	public static void onActivityCreate(Activity activity) {
		sActivity = activity;
		sActivePlugin = null;
		sActivePluginID = 0;
		// the configured plugin if it is bundled, else the first bundled one
		IPluginLoader loader = null;
		for (IPluginLoader each : LOADERS) {
			// A later bundled loader replaces the pick only when its ID equals sPluginID: with
			// loaders of IDs 1 and 2 and sPluginID 2, the second wins; with sPluginID 0 the first
			// stays.
			if (each.exists() && (loader == null || each.getPluginID() == sPluginID)) {
				loader = each;
			}
		}
		// Example: SIM 46001 gives bit 0x02, and 0x07 & 0x02 is nonzero, so the plugin is created;
		// an empty or unlisted operator gives 0 and leaves no plugin.
		if (loader != null && (loader.getSupportedOperators() & getSimOperator()) != 0) {
			sActivePlugin = loader.getInstance();
		}
		// getInstance can return null when construction failed, so this is checked apart from the
		// operator test.
		if (sActivePlugin != null) {
			sActivePluginID = loader.getPluginID();
			sActivePlugin.init(activity, sListener);
		}
		LogUtils.d(TAG, "active plugin:" + sActivePluginID);
	}

	/**
	 * Returns 1 shifted by the index of the group holding the SIM's operator code; for example
	 * 46011 is in group 2, giving 4, and no match gives 0.
	 */
	private static int getSimOperator() {
		String operator = ((TelephonyManager) sApplication.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		for (int i = 0; i < SIM_OPERATORS.length; i++) {
			if (Arrays.asList(SIM_OPERATORS[i]).contains(operator)) {
				return 1 << i;
			}
		}
		return 0;
	}

	public static void onActivityPause() {
		if (sActivePlugin != null) {
			sActivePlugin.onPause();
		}
	}

	public static void onActivityResume() {
		if (sActivePlugin != null) {
			sActivePlugin.onResume();
		}
	}

	public static void onActivityDestroy() {
		if (sActivePlugin != null) {
			sActivePlugin.onDestroy();
		}
	}

	public static void pay(String arg0, String arg1, String arg2, String arg3) {
		// Set even when no plugin is active; it stays set until stopPayTypeListener is called.
		sPayTypeListening = true;
		if (sActivePlugin == null) {
			// The no-plugin failure is reported at once on the caller's thread, while a real
			// payment is posted to the main thread.
			sListener.onResult(false, ERROR_NO_PLUGIN);
			return;
		}
		// Captured so the posted task uses the plugin active now, even if onActivityCreate
		// replaces it before the task runs.
		IPayPlugin plugin = sActivePlugin;
		PluginUtils.runOnUiThread(() -> plugin.pay(arg0, arg1, arg2, arg3));
	}

	public static boolean isPayTypeListening() {
		return sPayTypeListening;
	}

	public static void stopPayTypeListener(boolean success) {
		sPayTypeListening = false;
		LogUtils.d(TAG, "pay result:" + (success ? "success" : "failed"));
	}

	public static boolean getSettingMoreGames() {
		return sActivePlugin != null && sActivePlugin.hasMoreGames();
	}

	public static boolean getSettingSDKExit() {
		return sActivePlugin != null && sActivePlugin.hasExit();
	}

	public static void showMoreGames() {
		if (sActivePlugin != null) {
			// The method reference binds the current plugin when posting.
			PluginUtils.runOnUiThread(sActivePlugin::showMoreGames);
		}
	}

	public static void onGamePause() {
		if (sActivePlugin != null) {
			PluginUtils.runOnUiThread(sActivePlugin::onGamePause);
		}
	}

	public static boolean onApplicationExit() {
		// Returns true only when the active plugin has its own exit, which is then posted to the
		// main thread.
		if (!getSettingSDKExit()) {
			return false;
		}
		PluginUtils.runOnUiThread(sActivePlugin::exit);
		return true;
	}
}
