/*
 * Holds the update mode constants and the active mode, the storage folder and zip name parts used
 * by MainActivity, and a static background bitmap passed from SplashActivity to the loading
 * screen.
 */
package com.classic.fish.nzhy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

public class VersionEnum {
	public static final int GLOBLE = 1; 	//全局不更新,使用apk本地安装包资源
	public static final int IN_FILE = 2; 	//内网更新
	public static final int OUT_FILE = 3; 	//外网更新
	public static final int TEST_OUT_FILE = 4; 	//外网测试更新
	/**
	 * Selects the branch of MainActivity.setLoaderUrl that runs; GLOBLE skips the update.
	 */
	public static int cur_mode = OUT_FILE;
	
	public static final String rootPath = "/jdby2026/";
	public static final String ZIP_FIRST_NAME = "gameVer_";	
	/**
	 * Names are built as prefix + version + ZIP_LAST_NAME, so version 15 gives gameVer_15.zip or
	 * gameVer_sub_15.zip.
	 */
	public static final String SUBZIP_FIRST_NAME = "gameVer_sub_";	
	public static final String ZIP_LAST_NAME = ".zip";

	public static Bitmap bitmap;
	
	public static Bitmap getBitmap() {
		if (bitmap == null) return null;
		return bitmap;
	}
	
	public static void setBitmap(Bitmap bmap) {
		bitmap = bmap;
	}
	
	public static void replaceBg(Activity act, ImageView iv) {
		Bitmap bm = getBitmap();
	    if (bm == null || bm.isRecycled()) {
	        Log.e("TAG", "Global bitmap unavailable");
	        return;
	    }

		// The bitmap is read again on the UI thread; if setting it raises
		// IllegalArgumentException, the bundled jdbybg1 drawable is shown instead.
		act.runOnUiThread(() -> {
			try {
				iv.setImageBitmap(getBitmap());
			} catch (IllegalArgumentException e) {
				Log.e("TAG", "Bitmap recycled: " + e.getMessage());
				iv.setImageResource(R.drawable.jdbybg1);
			}
		});

	}
}
