// Stand-in for UMeng analytics and online config: an online parameter is the system property of its name,
// every other call is logged.
package com.om.umeng;

import android.content.Context;
import android.util.Log;

public class UMeng {

	private static final String TAG = "UMeng";

	public static String getConfigParams(String key) {
		return System.getProperty(key);
	}

	public static void onActivityPause(Context context) {
		Log.d(TAG, "onActivityPause");
	}

	public static void onActivityResume(Context context, String channel) {
		Log.d(TAG, "onActivityResume " + channel);
	}

	public static void updateOnlineConfig(String channel) {
		Log.d(TAG, "updateOnlineConfig " + channel);
	}

	public static void pay(double money, String item, int number, int price, int source) {
		Log.d(TAG, "pay " + money + " " + item + " " + number + " " + price + " " + source);
	}

	public static void startLevel(String level) {
		Log.d(TAG, "startLevel " + level);
	}

	public static void failLevel(String level) {
		Log.d(TAG, "failLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.d(TAG, "finishLevel " + level);
	}

	public static void onEvent(String eventId, String value) {
		Log.d(TAG, "onEvent " + eventId + " " + value);
	}
}
