/*
 * Contract for a pay plugin: PayManager calls init with the result listener first, then pay,
 * lifecycle, more-games and exit hooks.
 */
package com.lormenia.common;

import android.app.Activity;

import com.lormenia.support.SupportInterface;

public interface IPayPlugin {

	void init(Activity activity, SupportInterface listener);

	void pay(String arg0, String arg1, String arg2, String arg3);

	void onPause();

	void onResume();

	void onDestroy();

	void onGamePause();

	boolean hasMoreGames();

	void showMoreGames();

	boolean hasExit();

	void exit();
}
