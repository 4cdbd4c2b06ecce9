/*
 * Shows the QuickSDK splash in landscape while a background thread downloads a background image
 * into VersionEnum. gotoGame runs both when that download ends, whether it succeeded or failed,
 * and when the splash stops. It opens MainActivity only after loaded and stop are both true.
 */
package com.classic.fish.nzhy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.quicksdk.QuickSdkSplashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashActivity extends QuickSdkSplashActivity {
	
	/**
	 * Written from two different threads; gotoGame reads them together while holding the lock.
	 */
	private boolean loaded = false;
	private boolean stop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		SystemUtil.hideBottomUIMenu(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制横屏
		SystemUtil.setHideSystemBar(this);
		new Thread(() -> {
			try {
				String path = "https://cdn.example/jdupdate/game.jpg?v=" + Math.floor(Math.random() * 100000000);
				URL url = new URL(path);
				HttpURLConnection connect = (HttpURLConnection) url.openConnection();
				InputStream stream = connect.getInputStream();
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Half-size sampling and RGB_565 cut memory to a quarter of the pixels at two
				// bytes each.
				option.inSampleSize = 2;
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(stream, null, option);
				stream.close();
				connect.disconnect();
				VersionEnum.setBitmap(bitmap);
				loaded = true;
				gotoGame();
			} catch (IOException e) {
				// A failed download stores null, so replaceBg leaves the layout's own background,
				// and the splash still moves on.
				VersionEnum.setBitmap(null);
				loaded = true;
				gotoGame();
			}
		}).start();
	}

	@Override
	public void onSplashStop() {
		stop = true;
		gotoGame();
	}

	/**
	 * Synchronized because it is called from the download thread and from onSplashStop.
	 */
	private synchronized void gotoGame() {
		if (loaded&&stop) {
			stop = false;//只跳转一次
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.delay_in, R.anim.delay_out);
			finish();
		}
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	
}
