/*
 * Answers two loader questions: whether an active, connected network exists, and which local
 * directory holds the preloaded files for a game URL.
 */
package com.classic.fish.nzhy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckStatus {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// Egret 预加载目录: 游戏地址到最后一个'/'为止, "://" 换成 "/", ":" 换成 "#0A"
	public static String getFileDirByUrl(String url) {
		return url.substring(0, url.lastIndexOf('/') + 1).replace("://", "/").replace(":", "#0A");
	}
}
