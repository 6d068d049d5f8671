// Stand-in for the game's native side: a Robolectric shadow that takes PayListener4Cocos2D's native calls,
// records them with their values and answers the game's gift count.
package com.lormenia.support.cocos;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PayListener4Cocos2D.class)
public class ShadowPayListener4Cocos2D {

	public static final List<String> received = new ArrayList<String>();
	public static int giftNum;

	@Implementation
	protected static void onPayResult(String result, int errorcode, String type) {
		received.add("onPayResult " + result + " " + errorcode + " " + type);
	}

	@Implementation
	protected static void onSecretCode(String code) {
		received.add("onSecretCode " + code);
	}

	@Implementation
	protected static void onExchanged(String code) {
		received.add("onExchanged " + code);
	}

	@Implementation
	protected static int getExchangeGiftNum() {
		return giftNum;
	}

	@Implementation
	protected static void onApplicationExit(boolean exit) {
		received.add("onApplicationExit " + exit);
	}
}
