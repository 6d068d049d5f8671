/*
 * Initialises the payment manager for the Cocos platform when the Android application process is
 * created.
 */
package com.lormenia.support.cocos;

import android.app.Application;

import com.lormenia.common.PayManager;

public class OMApplicationCocos extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		PayManager.init(this, PayManager.SupportedPlatform.COCOS);
	}
}
