/*
 * Receives payment-layer callbacks and forwards outcomes to the game's native code, queuing
 * results onto the Cocos GL thread. Typed codes are either secret codes, passed to native code
 * when enabled, or 8-char redeem codes validated offline and remembered in preferences so each
 * works once. Login, logout and USB callbacks do nothing.
 */
package com.lormenia.support.cocos;

import com.lormenia.common.PayManager;
import com.lormenia.support.SupportInterface;
import com.lormenia.utils.LogUtils;
import com.lormenia.utils.PluginUtils;
import com.lormenia.utils.PreferenceUtil;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PayListener4Cocos2D implements SupportInterface {

	private static final String TAG = "PayListener4Cocos2D";
	private static final String KEY_EXCHANGED = "KEY_EXCHANGED";

	@Override
	public void onResult(final boolean success, final int errorcode) {
		LogUtils.d(TAG, "onResult = " + success + ", " + errorcode);
		// Ends an active pay-type listener with the same outcome before the game is notified.
		if (PayManager.isPayTypeListening()) {
			PayManager.stopPayTypeListener(success);
		}
		// The native callback runs later on the GL render thread via queueEvent; failures also
		// show a toast with the error code.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				onPayResult(success ? "success" : "failed", errorcode, null);
			}
		});
		if (!success) {
			PluginUtils.showToast("付费失败, 错误码:" + errorcode);
		}
	}

	@Override
	public void onLogin(boolean success, int errCode) {}

	@Override
	public void onLogout() {}

	@Override
	public void onExchangeCode(String code) {
		PreferenceUtil pref = PluginUtils.getPreference();
		// Codes are compared uppercased, and a redeem code's uppercased text becomes its own
		// preference key. Because && short-circuits, isExchanged, which fires onExchanged, only
		// runs for codes not yet marked used.
		if (pref.getBoolean("KEY_SECRETCODE", false) && isSecretCode(code.toUpperCase())) {
			onSecretCode(code.toUpperCase());
		} else if (!pref.getBoolean(code.toUpperCase(), false) && isExchanged(code.toUpperCase())) {
			pref.saveBoolean(code.toUpperCase(), true);
		} else {
			PluginUtils.showToast("无效兑换码！");
		}
	}

	private boolean isSecretCode(String code) {
		// Needs at least 7 chars, an SC prefix and ':' at index 5, e.g. "SC123:X".
		return code.length() > 6 && code.startsWith("SC") && code.indexOf(":") == 5;
	}

	/**
	 * Validates an 8-char redeem code: expiry year/month letters, gift id, order id and a weighted mod-11 check char.
	 */
	private boolean isExchanged(String code) {
		final int[] bits = new int[9];
		final int[] weights = new int[] { 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		final int[] mapCodes = new int[] { 0x31, 0x30, 0x57, 0x39, 0x38, 0x37, 0x36, 0x35, 0x34, 0x33, 0x32 };
		boolean exchanged = false;

		if (code.length() == 8) {
			int codeYear = code.charAt(0) - 'A' + 1;
			int codeMonth = code.charAt(1) - 'A' + 1;
			final int giftId = (code.charAt(2) - '0') * 10 + code.charAt(3) - '0';
			int orderId = (code.charAt(4) - '0') * 100 + (code.charAt(5) - '0') * 10 + code.charAt(6) - '0';
			int checkBit = code.charAt(7);

			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR) % 100;
			int month = calendar.get(Calendar.MONTH) + 1;
			// A code expires once the current two-digit year passes its year letter, or in the
			// same year once the month passes; 'A' counts as 1.
			if (year > codeYear) {} else if (year == codeYear && month > codeMonth) {} else {
				int giftNum = getExchangeGiftNum();
				LogUtils.d(TAG, "isExchanged giftNum = " + giftNum);
				// Gift ids above the count reported by native code are rejected.
				if (giftId <= giftNum) {
					bits[0] = codeYear / 10;
					bits[1] = codeYear % 10;
					bits[2] = codeMonth / 10;
					bits[3] = codeMonth % 10;
					bits[4] = giftId / 10;
					bits[5] = giftId % 10;
					bits[6] = orderId / 100;
					bits[7] = orderId % 100 / 10;
					bits[8] = orderId % 10;

					// Example "ZC05012?": year 26, month 3, gift 5 and order 12 give digits
					// 2,6,0,3,0,5,0,1,2, a weighted sum of 90 and 90 % 11 = 2, so the last char
					// must equal mapCodes[2].
					int sum = 0;
					for (int i = 0; i < 9; i++) {
						sum += bits[i] * weights[i];
					}
					sum = sum % 11;
					if (checkBit == mapCodes[sum]) {
						Cocos2dxGLSurfaceView instance = Cocos2dxGLSurfaceView.getInstance();
						instance.queueEvent(new Runnable() {
							public void run() {
								// Native code receives the zero-padded id, e.g.
								// GFIT_REDEEM_CODE_05 for gift 5.
								onExchanged(String.format("GFIT_REDEEM_CODE_%02d", giftId));
							}
						});
						exchanged = true;
					}
				}
			}
		}
		return exchanged;
	}

	@Override
	public void onUsbDeviceConnected(String usbId) {
	}

	@Override
	public void onApplicaitonExitConfirm(boolean exit) {
		LogUtils.d(TAG, "onApplicationExitConfirm confirm = " + exit);
		onApplicationExit(exit);
	}

	/**
	 * These are implemented in native game code through JNI, and onPayResult always gets a null
	 * type from this class.
	 */
	public native static void onPayResult(String result, int errorcode, String type);

	public native static void onSecretCode(String code);

	public native static void onExchanged(String code);

	public static native int getExchangeGiftNum();

	public static native void onApplicationExit(boolean exit);
}
