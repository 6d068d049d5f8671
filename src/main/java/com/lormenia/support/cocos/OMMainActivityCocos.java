/*
 * Main Cocos2d-x activity that, on creation, copies three UMeng online config values into
 * preferences: the secret-code flag, a user count and a per-channel bit switch. getUserCount,
 * getPayConfig and getGiftConfig later read these back. Lifecycle callbacks are forwarded to
 * PayManager and UMeng. The other methods are thin wrappers, and the pay variants differ only in
 * which PayManager.pay argument slots they fill.
 */
package com.lormenia.support.cocos;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.om.umeng.UMeng;
import com.lormenia.common.PayManager;
import com.lormenia.utils.LogUtils;
import com.lormenia.utils.PluginUtils;
import com.lormenia.utils.PreferenceUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OMMainActivityCocos extends Cocos2dxActivity {

	private static final String CFG_SECRETCODE = "switch_secretcode";
	private static final String CFG_USERCOUNT = "switch_usercount";
	/**
	 * Prefix of the per-channel switch key; the WM channel id is appended, so channel 1001 reads
	 * switch1#1001.
	 */
	private static final String CFG_SWITCH1 = "switch1#";// /开头标示每个渠道的开关
	private static final int DEFAULT_USERCOUNT = 100000;
	private static final String CFG_OFF = "0";
	/**
	 * Bits of the stored KEY_SWITCH1 value: bit 0 feeds getPayConfig and bit 1 feeds
	 * getGiftConfig.
	 */
	private static final int BIT_MASK_PAY = 0x01;
	private static final int BIT_MASK_GIFT = 0x02;
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept statically so getInstance can return the most recently created activity; it is null
		// until the first onCreate.
		sContext = this;
		PayManager.onActivityCreate(this);

		PreferenceUtil pref = PluginUtils.getPreference();

		String value = UMeng.getConfigParams(CFG_SECRETCODE);
		LogUtils.d("OM", "getConfigSecretCode=#" + value + "#");
		// Secret codes stay enabled for anything but exactly "0", including a null or empty value;
		// PayListener4Cocos2D checks this flag before accepting a secret code.
		if (CFG_OFF.equals(value)) {
			pref.saveBoolean("KEY_SECRETCODE", false);
		} else {
			pref.saveBoolean("KEY_SECRETCODE", true);
		}

		value = UMeng.getConfigParams(CFG_USERCOUNT);
		LogUtils.d("OM", "getConfigUserCount=#" + value + "#");
		try {
			// Only a positive integer overwrites the stored count. Empty, zero or negative values
			// keep the previous value, and non-numeric text is swallowed by the catch below.
			if (value != null && !value.isEmpty() && Integer.parseInt(value) > 0) {
				pref.saveInt("KEY_USERCOUNT", Integer.parseInt(value));
			}
		} catch (NumberFormatException e) {
		}

		String strMcn = PayManager.GetWMChannelID();
		value = UMeng.getConfigParams(CFG_SWITCH1 + strMcn);// /开头示每个渠道的开关
		LogUtils.d("OM", "getConfigSwitch1=#" + strMcn + "#" + value + "#");
		try {
			// Unlike the user count, zero is accepted here, which clears both switch bits.
			if (value != null && !value.isEmpty() && Integer.parseInt(value) >= 0) {
				pref.saveInt("KEY_SWITCH1", Integer.parseInt(value));
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		PayManager.onActivityPause();
		UMeng.onActivityPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		PayManager.onActivityResume();
		UMeng.onActivityResume(this, PayManager.getUMengChannelID());
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		PayManager.onActivityDestroy();

		// Requests a fresh online config, then blocks this thread for 450 ms; fetched values reach
		// preferences only when onCreate runs again.
		UMeng.updateOnlineConfig(PayManager.getUMengChannelID());
		try {
			Thread.sleep(450);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static String getAppName() {
		return PluginUtils.getAppName();
	}

	public static String getVersionName() {
		return PluginUtils.getVersionName();
	}

	public String getMainChannelId() {
		return PayManager.getUMengChannelID();
	}

	public String getWMChannelId() {
		return PayManager.GetWMChannelID();
	}

	public static Object getInstance() {
		return sContext;
	}

	public int getPluginId() {

		int pluginId = PayManager.getPluginID();
		LogUtils.d("OM", "getPluginId pluginId=" + pluginId);
		return pluginId;
	}

	public int getActivePluginId() {

		int pluginId = PayManager.getActivePluginID();
		LogUtils.d("OM", "getActivePluginId pluginId=" + pluginId);
		return pluginId;
	}

	public void payFree() {
		Log.e("PAY", "payFree");
		// Every pay variant funnels into PayManager.pay, with the code, number or index in the
		// first slot and the rest null.
		PayManager.pay(null, null, null, null);
	}

	public void payMM(String paycode) {
		Log.e("PAY", "payMM " + paycode);
		PayManager.pay(paycode, null, null, null);
	}

	public void payCU(String number) {
		Log.e("PAY", "payCU " + number);
		PayManager.pay(number, null, null, null);
	}

	public void payCT(String paycode) {
		Log.e("PAY", "payCT " + paycode);
		PayManager.pay(paycode, null, null, null);
	}

	public void payCM(String billingIndex) {
		Log.e("PAY", "payCM " + billingIndex);
		// Differs from payMM only by passing the string "true" as the second argument.
		PayManager.pay(billingIndex, String.valueOf(true), null, null);
	}

	public void payGionee(int payType, String billingIndex, String orderId, int price) {
		Log.e("PAY", "payGionee " + billingIndex);
		// Both ints become strings, so payType 2 and price 600 arrive as "2" and "600", with
		// billingIndex and orderId shifted one slot right.
		PayManager.pay(String.valueOf(payType), billingIndex, orderId, String.valueOf(price));
	}

	public static void UMengGamePay(double money, String item, int source) {
		Log.e("PAY", "UMengGamePay money " + money + " item " + item);
		LogUtils.d("UMengGamePay", "item=" + item + " source=" + source + " money=" + money);
		UMeng.pay(money, item, 0, 0, source);
	}

	public static void UMengGameLevel(int state, String level) {
		LogUtils.d("UMengGameLevel", "level=" + level + " state=" + state);
		// States 1, 2 and 3 map to start, fail and finish of the level; any other state is
		// ignored.
		if (state == 1) {
			UMeng.startLevel(level);
		} else if (state == 2) {
			UMeng.failLevel(level);
		} else if (state == 3) {
			UMeng.finishLevel(level);
		}
	}

	public static void onEvent(String eventID, String eventValue) {

		UMeng.onEvent(eventID, eventValue);
	}

	public static void copyText(String text, String message) {
		PluginUtils.copyText(text);
		PluginUtils.showToast(message);
	}

	public boolean checkAppInstalled(String appPackageName) {
		return PluginUtils.isAppInstalled(appPackageName);
	}

	public boolean needShowMoreGames() {
		return PayManager.getSettingMoreGames();
	}

	public boolean needShowExit() {
		return PayManager.getSettingSDKExit();
	}

	public void showMoreGames() {
		PayManager.showMoreGames();
	}

	public void showToast(String message) {
		PluginUtils.showToast(message);
	}

	public void onGamePause() {
		PayManager.onGamePause();
	}

	public boolean showExit() {
		return PayManager.onApplicationExit();
	}

	public void inputDialog(int type) {
		PluginUtils.inputDialog(type);
	}

	public boolean isNetworkConnected() {
		return PluginUtils.isNetworkConnected();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public int getUserCount() {
		return PluginUtils.getPreference().getInt("KEY_USERCOUNT", DEFAULT_USERCOUNT);
	}

	public int getPayConfig() {
		// Yields 0 or 1 from bit 0: a stored switch of 1 or 3 gives 1, while 2 or no saved value
		// gives 0.
		return PluginUtils.getPreference().getInt("KEY_SWITCH1", 0) & BIT_MASK_PAY;
	}

	public int getGiftConfig() {
		// Bit 1 is normalised to 0 or 1 rather than returned as 2, so a stored switch of 2 or 3
		// gives 1.
		return (PluginUtils.getPreference().getInt("KEY_SWITCH1", 0) & BIT_MASK_GIFT) != 0 ? 1 : 0;
	}
}
