/*
 * Robolectric tests driving the Cocos activity through the PayManager stack, with a stubbed
 * billing plugin, native listener and UMeng. Each test sets the SIM operator before building the
 * activity, and that decides whether the carrier plugin becomes active. Plugin and UMeng calls are
 * checked through their log tags, native calls through the shadow's received list, and tasks
 * posted to the main looper only run once it is idled. Online switches come from system
 * properties, which setUp clears together with the other static test state.
 */
package com.lormenia.support.cocos;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lormenia.common.PayManager;
import com.lormenia.plugin.CarrierBillingPlugin;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OMMainActivityCocosTest {

	/**
	 * Static list shared by all tests, so setUp has to clear it each time.
	 */
	private final List<String> game = ShadowPayListener4Cocos2D.received;

	@Before
	public void setUp() {
		game.clear();
		// Gift count the shadow answers to the game.
		ShadowPayListener4Cocos2D.giftNum = 5;
		CarrierBillingPlugin.paid = false;
		for (String key : List.of("switch_secretcode", "switch_usercount", "switch1#wm_main")) {
			System.clearProperty(key);
		}
	}

	/**
	 * The operator must be set before setup, because the plugin is chosen while the activity is
	 * created.
	 */
	private static ActivityController<OMMainActivityCocos> start(String simOperator) {
		shadowOf(getApplication().getSystemService(TelephonyManager.class)).setSimOperator(simOperator);
		return Robolectric.buildActivity(OMMainActivityCocos.class).setup();
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, such as pay calls and toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		// Idles first so posted plugin calls have logged before the log is read.
		idle();
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void appStart() {
		// The install log exists before any activity is started.
		assertEquals(List.of("installed"), logs("CarrierBillingPlugin"));
		start("");
		// Calling the listener directly checks how it maps a result to the native onPayResult:
		// true becomes success, with type null.
		PayManager.getListener().onResult(true, 0);
		idle();
		assertEquals(List.of("onPayResult success 0 null"), game);
	}

	// the secret code switch is checked in codes
	@Test
	public void onlineSwitches() {
		// Invalid values: the user count falls back to 100000 and both configs to 0.
		System.setProperty("switch_usercount", " 7");
		System.setProperty("switch1#wm_main", "x");
		OMMainActivityCocos activity = start("").get();
		assertEquals(List.of(100000, 0, 0), List.of(activity.getUserCount(), activity.getPayConfig(), activity.getGiftConfig()));
		System.setProperty("switch_usercount", "500");
		System.setProperty("switch1#wm_main", "3");
		activity = start("").get();
		assertEquals(List.of(500, 1, 1), List.of(activity.getUserCount(), activity.getPayConfig(), activity.getGiftConfig()));
	}

	@Test
	public void activePluginFollowsSim() {
		for (String sim : new String[] { "46000", "46001", "46011", "", "31026" }) {
			OMMainActivityCocos activity = start(sim).get();
			// Each code starting with 460 activates plugin 1; the empty and the non-460 code leave
			// 0, while the configured ID stays 1 throughout.
			assertEquals(sim, sim.startsWith("460") ? 1 : 0, activity.getActivePluginId());
			assertEquals(1, activity.getPluginId());
		}
	}

	// unpaid, paid, no active plugin
	@Test
	public void pay() {
		OMMainActivityCocos activity = start("46000").get();
		// Three unpaid payments, each reaching the plugin with its arguments turned into four
		// strings and each failing with 1001.
		activity.payFree();
		activity.payCM("8");
		activity.payGionee(2, "9", "order", 600);
		assertEquals(List.of("installed", "onResume", "pay null null null null", "pay 8 true null null", "pay 2 9 order 600"),
				logs("CarrierBillingPlugin"));
		assertEquals(Collections.nCopies(3, "onPayResult failed 1001 null"), game);
		// Only the latest toast is checked; it carries the error code.
		assertEquals("付费失败, 错误码:1001", ShadowToast.getTextOfLatestToast());
		// The failure results have cleared the pay listening flag.
		assertFalse(PayManager.isPayTypeListening());
		game.clear();
		ShadowToast.reset();
		CarrierBillingPlugin.paid = true;
		activity.payMM("5");
		idle();
		// A second activity with no SIM has no active plugin, so this pay fails with -1; the two
		// results together show one toast.
		start("").get().payMM("5");
		idle();
		assertEquals(List.of("onPayResult success 0 null", "onPayResult failed -1 null"), game);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	// refused are a wrong check character, an expired month, a gift above the count and none
	@Test
	public void codes() {
		// With the secret-code switch unset, the code reaches the native side uppercased.
		type(start("").get(), "sc123:abc");
		assertEquals(List.of("onSecretCode SC123:ABC"), game);
		System.setProperty("switch_secretcode", "0");
		OMMainActivityCocos activity = start("").get();
		for (String code : new String[] { "sc123:abc", "ZL01001X", "AA01001X", "ZL99001X", "" }) {
			type(activity, code);
			// The code itself is the assertion message, naming which input failed.
			assertEquals(code, "无效兑换码！", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(List.of("onSecretCode SC123:ABC"), game);
	}

	private static void type(OMMainActivityCocos activity, String code) {
		// Posts the dialog; idling shows it before it is read.
		activity.inputDialog(1);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals(1, input.getInputType());
		input.setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Toasts are cleared before idling, so the caller only sees a toast caused by this code.
		ShadowToast.reset();
		idle();
	}

	@Test
	public void lifecycle() {
		// A full lifecycle with an active plugin; stop and destroy are driven after pause.
		start("46000").pause().stop().destroy();
		assertEquals(List.of("installed", "onResume", "onPause", "onDestroy"), logs("CarrierBillingPlugin"));
		// UMeng resumes with the main channel, and its online config update is logged after the
		// pause.
		assertEquals(List.of("onActivityResume om_umeng", "onActivityPause", "updateOnlineConfig om_umeng"), logs("UMeng"));
	}

	// with and without an active plugin
	@Test
	public void moreGamesExitAndGamePause() {
		OMMainActivityCocos activity = start("46000").get();
		// With the plugin active, both settings are true and showExit returns true since the
		// plugin handles exit.
		assertTrue(activity.needShowMoreGames() && activity.needShowExit());
		activity.showMoreGames();
		activity.onGamePause();
		assertTrue(activity.showExit());
		assertEquals(List.of("installed", "onResume", "showMoreGames", "onGamePause"), logs("CarrierBillingPlugin"));
		activity = start("").get();
		// Without a plugin, all three report false.
		assertFalse(activity.needShowMoreGames() || activity.needShowExit() || activity.showExit());
		idle();
		assertEquals(List.of("onApplicationExit true"), game);
	}

	// level state 4 reaches nothing
	@Test
	public void infoAnalyticsClipboardAndDevice() {
		OMMainActivityCocos activity = start("").get();
		assertEquals(List.of("Lormenia Game", "1.0", "om_umeng", "wm_main", activity), List.of(OMMainActivityCocos.getAppName(),
				OMMainActivityCocos.getVersionName(), activity.getMainChannelId(), activity.getWMChannelId(), OMMainActivityCocos.getInstance()));
		for (int state = 1; state <= 4; state++) {
			OMMainActivityCocos.UMengGameLevel(state, "L" + state);
		}
		// Logged as pay 6.0 gem 0 0 3: the two middle values reach UMeng as 0.
		OMMainActivityCocos.UMengGamePay(6.0, "gem", 3);
		OMMainActivityCocos.onEvent("share", "wechat");
		assertEquals(List.of("onActivityResume om_umeng", "startLevel L1", "failLevel L2", "finishLevel L3", "pay 6.0 gem 0 0 3",
				"onEvent share wechat"), logs("UMeng"));
		OMMainActivityCocos.copyText("abc", "copied");
		idle();
		ClipboardManager clipboard = getApplication().getSystemService(ClipboardManager.class);
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("copied", ShadowToast.getTextOfLatestToast());
		// The test app's own package counts as installed.
		assertTrue(activity.checkAppInstalled("com.lormenia.support.cocos"));
		assertFalse(activity.checkAppInstalled("com.example.absent"));
		assertTrue(activity.isNetworkConnected());
		// Clearing the active network makes the check false.
		shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(activity.isNetworkConnected());
	}
}
