/*
 * Hook that PluginLoaderNative creates by class name and calls at application start.
 */
package com.lormenia.common;

import android.app.Application;

public interface IPlugInInstaller {

	void OnApplicationCreate(Application application);
}
