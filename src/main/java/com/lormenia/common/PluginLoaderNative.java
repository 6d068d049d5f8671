/*
 * Finds a pay plugin class by name through reflection, caching both the lookup result and one
 * instance per loader. PayManager calls exists first; getInstance reuses that lookup and creates
 * the object once, and install separately creates an optional installer class and hands it the
 * application. Failures at each step are logged rather than thrown.
 */
package com.lormenia.common;

import android.app.Application;

import com.lormenia.utils.LogUtils;

/**
 * Loads a pay plugin whose class is bundled in the app, looked up by class name.
 */
public class PluginLoaderNative implements IPluginLoader {

    private static final String TAG = "PluginLoaderNative";

    private int pluginID;
    private String path;
    private Class<?> instanceClass;
    private IPayPlugin instanceObject;
    /**
     * Makes the Class.forName lookup happen at most once; a failed lookup is remembered too, so
     * exists keeps returning false without retrying.
     */
    private boolean hasChecked = false;
    /**
     * Optional; null makes install return at once.
     */
    private String installerPath;
    /**
     * Bitmask tested against PayManager's SIM operator bit (0x01, 0x02 or 0x04).
     */
    private int supportedOperators;

    public PluginLoaderNative(int pluginId, String loadpath, String installerPath, int supportedOperators) {

        this.pluginID = pluginId;
        this.path = loadpath;
        this.installerPath = installerPath;
        this.supportedOperators = supportedOperators;
    }

    public PluginLoaderNative(int pluginId, String loadpath, int supportedOperators) {

        this(pluginId, loadpath, null, supportedOperators);
    }

    @Override
    public int getPluginID() {

        return pluginID;
    }

    public String getLoadPath() {

        return path;
    }

    @Override
    public boolean exists() {

        if (!hasChecked) {
            hasChecked = true;

            try {
                // A failed lookup leaves instanceClass null, which exists then reports as false.
                instanceClass = Class.forName(path);
            } catch (Exception e) {
                LogUtils.d(TAG, "class not found:" + path);
            }
        }

        return instanceClass != null;
    }

    @Override
    public int getSupportedOperators() {

        return supportedOperators;
    }

    @Override
    public IPayPlugin getInstance() {

        if (!exists()) {
            return null;
        }

        // One instance per loader: each onActivityCreate gets the same object, which PayManager
        // then inits again with the new activity.
        if (instanceObject == null) {
            try {
                // Needs a public no-argument constructor; a failure, or a class that is not an
                // IPayPlugin, is logged and leaves null, so a later call tries again.
                instanceObject = (IPayPlugin) instanceClass.newInstance();
            } catch (Exception e) {
                LogUtils.d(TAG, "can not create pay instance:" + path);
            }
        }

        return instanceObject;
    }

    @Override
    public void install(Application application) {

        if (installerPath == null) {
            return;
        }

        try {
            LogUtils.d(TAG, "try to install :" + installerPath);

            // A new installer object is made on every call; PayManager installs each loader once,
            // in init.
            Class<?> cls = Class.forName(installerPath);
            IPlugInInstaller plugInInstaller = (IPlugInInstaller) cls.newInstance();
            plugInInstaller.OnApplicationCreate(application);

        } catch (Exception e) {

            LogUtils.e(TAG, "can not install :" + installerPath);
        }
    }
}
