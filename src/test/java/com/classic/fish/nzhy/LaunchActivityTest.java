/*
 * Drives LaunchActivity in Robolectric through the runtime object it creates and the SDK
 * singletons it talks to. launch builds the activity with a chosen GL ES version and game URL,
 * then reads the private nativeAndroid field. Tests then call gameCall as the game would and read
 * sentToGame for what native code sent back. The SDK singletons are static and keep their state
 * between tests, so setUp resets their call lists, answers and account before each test.
 */
package com.classic.fish.nzhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The game's host: the runtime, the game's calls to native code and the channel SDK behind them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	private static final String GAME_URL = "https://cdn.example/game/index.html";
	/**
	 * Payment request in the shape payQD reads. roleInfo holds only strings, while orderInfo has
	 * goodCount as a string and goodPrice as a number; paymentAnswersTheGame checks that these
	 * become 6 and 6.0.
	 */
	private static final String PAY = "{\"roleInfo\":{\"zoneId\":\"3\",\"zoneName\":\"s3\",\"roleName\":\"fish\",\"roleId\":\"r9\","
			+ "\"coin\":\"100\",\"roleVipLevel\":\"1\",\"roleLevel\":\"12\",\"roleCTime\":\"1700000000\"},"
			+ "\"orderInfo\":{\"orderID\":\"A1\",\"goodName\":\"gems\",\"goodCount\":\"6\",\"goodPrice\":6,\"goodId\":\"g6\",\"ext\":\"x\",\"goodsDesc\":\"6 gems\"}}";
	private ActivityController<LaunchActivity> controller;
	private LaunchActivity activity;
	private EgretNativeAndroid game;

	@Before
	public void setUp() {
		// Every singleton field a test changes is reset here. Without this, a toggled exit dialog,
		// payment answer or function 105 result would carry over into the next test.
		Sdk.getInstance().calls.clear();
		Sdk.getInstance().exitFailure = "cancelled";
		Payment.getInstance().setAnswer(Payment.UNPAID);
		Payment.getInstance().order = null;
		Extend.getInstance().functions.clear();
		QuickSDK.getInstance().showExitDialog = false;
		User.getInstance().role = null;
		User.getInstance().account = new UserInfo("u1", "t1", "n1");
	}

	private void launch(int glEsVersion, String gameUrl) {
		// reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 means 2.0 and
		// 0x10000 means 1.0.
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = glEsVersion;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(gl);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("preloadPath", "/sdcard/jdby2026/");
		// A null gameUrl leaves the extra out entirely. setup() runs create, start and resume.
		controller = Robolectric.buildActivity(LaunchActivity.class, gameUrl == null ? intent : intent.putExtra("gameUrl", gameUrl)).setup();
		activity = controller.get();
		// Read by reflection so the test works on the exact object the activity wired up.
		game = ReflectionHelpers.getField(activity, "nativeAndroid");
	}

	private void launch() {
		launch(0x20000, GAME_URL);
	}

	private String lastSent() {
		// Throws if nothing has been sent, so it is only called after an action that must send
		// something.
		return game.sentToGame.get(game.sentToGame.size() - 1);
	}

	private static String login(String id, boolean real, boolean guest) {
		// Builds the exact onQDLoginBack text, with token t1 and name n1. Field order matters
		// because the comparison is on the whole string.
		return "onQDLoginBack:{\"key\":\"login\",\"userID\":\"" + id + "\",\"token\":\"t1\",\"playName\":\"n1\",\"qdReal\":" + real + ",\"isGuest\":" + guest + "}";
	}

	@Test
	public void gameStartsUnderTheWaitOverlayUntilTheGameClosesIt() {
		// Set before launch so the overlay lays out against a 1280×720 screen at 320 dpi.
		Screen.setSizes(Arrays.asList(1280, 720, 320));
		launch();
		assertEquals(GAME_URL, game.gameUrl);
		assertEquals("/sdcard/jdby2026/", game.config.preloadPath);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The runtime's root view is the first child of the content frame, and the wait overlay
		// sits above it as the second.
		assertSame(game.getRootFrameLayout(), content.getChildAt(0));
		View overlay = content.getChildAt(1);
		View loadBmp = overlay.findViewById(R.id.loadBmp);
		// Half a second of main-looper time lets the loading image rotate past 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(loadBmp.getRotation() > 0);

		// The overlay stays until the game itself calls closeLoadingView.
		game.gameCall("closeLoadingView", "");
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void noGlEs2OrNoGameStartsNothing() {
		// GL ES 1.0 stops the launch before the runtime builds its view and before the SDK's init
		// is recorded.
		launch(0x10000, GAME_URL);
		assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
		assertNull(game.getRootFrameLayout());
		assertFalse(Sdk.getInstance().calls.contains("init"));

		// GL ES 2.0 with no game URL fails runtime initialisation instead.
		launch(0x20000, null);
		assertEquals("Initialize native failed.", ShadowToast.getTextOfLatestToast());
		assertNull(game.getRootFrameLayout());
	}

	@Test
	public void gameAndNativeTalk() {
		launch();
		// sendToNative echoes the message back with a prefix, and callNative answers with a fixed
		// message.
		game.gameCall("sendToNative", "hi");
		assertEquals("sendToJS:Native get message: hi", lastSent());
		game.gameCall("callNative", "");
		assertEquals("callJS:message from native", lastSent());
		// channelType comes back to the game as cannelID, written as a string.
		Extend.getInstance().channelType = 8;
		game.gameCall("cannelData", "getID");
		assertEquals("onQDCannelIDBack:{\"cannelID\":\"8\"}", lastSent());
		// Any other cannelData argument sends nothing, so the count stays at three.
		game.gameCall("cannelData", "other");
		assertEquals(3, game.sentToGame.size());
	}

	@Test
	public void loginReachesTheGameAndRetriesOnCancelOrFailure() {
		launch();
		game.gameCall("loginQD", "login");
		assertEquals(login("u1", false, false), lastSent());
		// The account is changed before each notifier call. This shows that cancel and failure
		// each start a new login that reports whichever account is current.
		User.getInstance().account = new UserInfo("u2", "t1", "n1");
		QuickSDK.getInstance().loginNotifier.onCancel();
		assertEquals(login("u2", false, false), lastSent());
		User.getInstance().account = new UserInfo("u3", "t1", "n1");
		QuickSDK.getInstance().loginNotifier.onFailed("1", "no");
		assertEquals(login("u3", false, false), lastSent());
	}

	@Test
	public void realNameCheckMakesMinorsGuestsAndCanRefuse() throws Exception {
		launch();
		// Function 105 answers the real-name query. Age 16 with realName true reports qdReal true
		// and isGuest true.
		Extend.getInstance().functions.put(105, new JSONObject("{\"age\":16,\"realName\":true,\"resumeGame\":true}"));
		game.gameCall("loginQD", "login");
		assertEquals(login("u1", true, true), lastSent());
		// resumeGame false refuses the login with a toast and sends nothing.
		Extend.getInstance().functions.put(105, new JSONObject("{\"age\":30,\"realName\":true,\"resumeGame\":false}"));
		game.gameCall("loginQD", "login");
		assertEquals("未进行实名认证不允许登陆", ShadowToast.getTextOfLatestToast());
		// A null answer gives a different toast and also sends nothing.
		Extend.getInstance().functions.put(105, null);
		game.gameCall("loginQD", "login");
		assertEquals("未进行实名认证失败。", ShadowToast.getTextOfLatestToast());
		// Only the first login produced a message.
		assertEquals(1, game.sentToGame.size());
	}

	@Test
	public void logoutAndSwitchOfAccount() {
		launch();
		game.gameCall("loginQD", "logout");
		assertEquals(Arrays.asList("onQDLoginBack:{\"key\":\"logout\"}"), game.sentToGame);
		// Switching accounts sends another logout and then a login for the new account, after the
		// earlier explicit logout.
		QuickSDK.getInstance().switchAccountNotifier.onSuccess(new UserInfo("u2", "t1", "n1"));
		assertEquals(Arrays.asList("onQDLoginBack:{\"key\":\"logout\"}", "onQDLoginBack:{\"key\":\"logout\"}", login("u2", false, false)), game.sentToGame);
	}

	@Test
	public void paymentAnswersTheGame() {
		launch();
		// The default UNPAID answer sends code 1 and shows a toast.
		game.gameCall("payQD", PAY);
		assertEquals("onQDPayBack:{\"code\":\"1\"}", lastSent());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// Each order field comes from orderInfo. goodCount "6" is parsed to the int 6 and
		// goodPrice 6 becomes 6.0.
		assertEquals(Arrays.asList("A1", "gems", 6, 6.0, "g6", "x", "6 gems"), Arrays.asList(Payment.getInstance().order.cpOrderID,
				Payment.getInstance().order.goodsName, Payment.getInstance().order.count, Payment.getInstance().order.amount,
				Payment.getInstance().order.goodsID, Payment.getInstance().order.extrasParams, Payment.getInstance().order.goodsDesc));
		assertEquals("fish", Payment.getInstance().role.gameRoleName);

		// PAID sends code 0 together with shopId, which is the orderID A1.
		Payment.getInstance().setAnswer(Payment.PAID);
		game.gameCall("payQD", PAY);
		assertEquals("onQDPayBack:{\"code\":\"0\",\"shopId\":\"A1\"}", lastSent());

		Payment.getInstance().setAnswer(Payment.CANCELLED);
		// Counting from here shows that a cancel sends exactly one message, with code 2.
		int sent = game.sentToGame.size();
		game.gameCall("payQD", PAY);
		assertEquals(Arrays.asList("onQDPayBack:{\"code\":\"2\"}"), game.sentToGame.subList(sent, game.sentToGame.size()));
		assertEquals("退出支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paymentWithoutAnOrderStartsNothing() {
		launch();
		// With no orderInfo no order is built and the game hears nothing.
		game.gameCall("payQD", "{\"roleInfo\":{}}");
		assertNull(Payment.getInstance().order);
		assertTrue(game.sentToGame.isEmpty());
	}

	@Test
	public void roleReportReachesTheSdkAndNewRolesTheGame() throws Exception {
		launch();
		// 12 is the length of {"roleInfo":, so the substring starts at the role's own brace. It
		// stops before that object's closing brace, which leaves room to append isNew and close
		// it.
		String role = PAY.substring(12, PAY.indexOf("},\"orderInfo\""));
		// An existing role reaches User with roleIsNew false, and nothing goes back to the game.
		game.gameCall("dataQD", role + ",\"isNew\":false}");
		assertEquals("fish", User.getInstance().role.gameRoleName);
		assertFalse(User.getInstance().roleIsNew);
		assertTrue(game.sentToGame.isEmpty());

		// A new role also sends onQDDataBack with code 1, the device as brand::model, and the
		// roleId.
		game.gameCall("dataQD", role + ",\"isNew\":true}");
		assertTrue(User.getInstance().roleIsNew);
		JSONObject sent = new JSONObject(lastSent().substring("onQDDataBack:".length()));
		assertEquals(1, sent.getInt("code"));
		assertEquals(Build.BRAND + "::" + Build.MODEL, sent.getString("modes"));
		assertEquals("r9", sent.getString("roleId"));
	}

	@Test
	public void exitGoesToTheGameOrTheSdk() {
		launch();
		// The back key asks the game to show its close prompt instead of exiting through the SDK.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("keyEvent:showClose", lastSent());
		assertFalse(Sdk.getInstance().calls.contains("exit"));

		// With the SDK's exit dialog shown and exitFailure set in setUp, exitGame ends in the
		// failure toast.
		QuickSDK.getInstance().showExitDialog = true;
		game.gameCall("exitGame", "exit");
		assertEquals("退出失败", ShadowToast.getTextOfLatestToast());
		QuickSDK.getInstance().showExitDialog = false;
		game.gameCall("exitGame", "close");
		// Both exitGame calls reach the SDK, so the last two recorded calls are both "exit".
		assertEquals(Arrays.asList("exit", "exit"), Sdk.getInstance().calls.subList(Sdk.getInstance().calls.size() - 2, Sdk.getInstance().calls.size()));
	}

	@Test
	public void lifecycleReachesTheSdkAndTheRuntime() {
		launch();
		View decor = activity.getWindow().getDecorView();
		// Flags are cleared first, so the assertion only passes if init success hides the
		// navigation bar again.
		decor.setSystemUiVisibility(0);
		QuickSDK.getInstance().initNotifier.onSuccess();
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		controller.pause();
		assertFalse(game.running);
		controller.resume();
		assertTrue(game.running);
		controller.newIntent(new Intent());
		// onActivityResult is protected, so it is called by reflection with request 1, result 0
		// and no data.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 1),
				ReflectionHelpers.ClassParameter.from(int.class, 0), ReflectionHelpers.ClassParameter.from(Intent.class, null));
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// init comes before onCreate, and every lifecycle step, the new intent and the result
		// reach the SDK in the order they happened.
		List<String> expected = Arrays.asList("init", "onCreate", "onStart", "onResume", "onPause", "onResume", "onNewIntent",
				"onActivityResult", "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy");
		assertEquals(expected, Sdk.getInstance().calls);
	}
}
