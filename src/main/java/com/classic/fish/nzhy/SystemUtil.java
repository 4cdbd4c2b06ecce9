/*
 * Window and device helpers for the full-screen game: hiding the status and navigation bars,
 * hiding them again when the user brings them back, warning about split-screen, and reading the
 * device brand, model and real screen size. setHideSystemBar applies the full flag set, and
 * forceHideSystemBar installs a listener that calls it again whenever the status bar comes back.
 * The bar helpers work on the activity's window decor view, so they need a window that already
 * exists.
 */
package com.classic.fish.nzhy;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {

	/**
	 * The LAYOUT_ flags lay the content out as if the bars were already gone, so it does not shift
	 * when they hide or reappear. IMMERSIVE_STICKY lets a swipe show the bars briefly without
	 * clearing the hidden state.
	 */
	private static final int HIDE_BARS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	// 不支持分屏: 清单已关闭 resizeableActivity, 仍处于分屏时提示玩家
	public static void resizeableActivity(Activity activity) {
		// isInMultiWindowMode exists from API 24 (N), so older devices skip the check and never
		// see the toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
			Toast.makeText(activity, "游戏不支持分屏，请全屏运行", Toast.LENGTH_LONG).show();
		}
	}

	// 隐藏状态栏和导航栏
	public static void setHideSystemBar(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().getDecorView().setSystemUiVisibility(HIDE_BARS);
	}

	// 系统栏被唤出后再次隐藏
	public static void forceHideSystemBar(final Activity activity) {
		activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// A cleared FULLSCREEN bit means the status bar is showing again; only then is the
				// full flag set applied again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					setHideSystemBar(activity);
				}
			}
		});
	}

	// 隐藏虚拟按键
	public static void hideBottomUIMenu(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		// ORs onto the current flags instead of replacing them, so flags set earlier stay in
		// force.
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	// 屏幕像素: 宽, 高, dpi
	public static List<Integer> getScreenPXSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics measures the whole display, including the areas behind the system bars.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		List<Integer> sizes = new ArrayList<Integer>();
		sizes.add(metrics.widthPixels);
		sizes.add(metrics.heightPixels);
		sizes.add(metrics.densityDpi);
		// Callers rely on this order: index 0 is width, 1 is height, 2 is densityDpi.
		return sizes;
	}
}
