/*
 * Wraps one private SharedPreferences file: typed reads take a default, and writes are saved with
 * apply.
 */
package com.lormenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private SharedPreferences preferences;

	public PreferenceUtil(Context context, String name) {
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// already sees the new value.
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}
}
