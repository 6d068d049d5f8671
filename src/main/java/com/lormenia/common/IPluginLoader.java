/*
 * Locates one bundled pay plugin, its ID, operator bitmask and instance.
 */
package com.lormenia.common;

import android.app.Application;

public interface IPluginLoader {

	int getPluginID();

	boolean exists();

	int getSupportedOperators();

	IPayPlugin getInstance();

	void install(Application application);
}
