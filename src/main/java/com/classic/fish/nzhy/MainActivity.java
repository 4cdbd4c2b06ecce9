/*
 * Runs the loading screen: it exits when there is no network, waits for storage and phone-state
 * permission, and picks the update addresses from VersionEnum.cur_mode. It then either starts
 * LaunchActivity directly or fetches a version descriptor through Http.get. versionCallBack
 * compares that descriptor with the version file under preloadPath and downloads a full or
 * incremental zip, with at most three attempts in total. After unpacking the zip, it rewrites the
 * version file and starts LaunchActivity. Every storage path is built from preloadPath plus the
 * directory of gameUrl, so both must be set before any file step runs.
 */
package com.classic.fish.nzhy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends Activity {
	/**
	 * Indexes 0 and 1 are checked one by one in checkPremssion and onRequestPermissionsResult, and
	 * both must be granted before the update flow starts.
	 */
	private static String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
	
	private ImageView loadBackgroundImage;
	private StrokeTextView progressText;
	private ImageView progressForeground;
	private FrameLayout progressBar;

	/**
	 * Filled from the descriptor's update_url and passed to LaunchActivity; it stays empty when no
	 * descriptor was read.
	 */
	private String gameUrl = "";
	private String preloadPath = "";

	private String versionUrl = "";
	private String zipUrl = "";
	/**
	 * Both are parsed as integers later, so non-numeric text throws and ends in startGame.
	 */
	private String version = "";
	private String apkVersion = "";
	private String pakVerUrl = "";
	/**
	 * In bytes: the descriptor value times 1024; totalMSize divides it by 1024 twice, so 20480
	 * from the descriptor gives 20971520 and 20.0.
	 */
	private float zipSize = 0;//zip包大小
	private float totalMSize = 0;//以M M为单位的总大小
	/**
	 * Shared by download and unpack failures; the fourth call to downFile only shows a failure
	 * message.
	 */
	private int downTimes = 0;//zip包下载次数
	private DecimalFormat myformat = new DecimalFormat("0.0");//设置精度为0.0

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}

		SystemUtil.resizeableActivity(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// 判断是否联网
		if(CheckStatus.isNetworkAvailable(this) == false) {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					System.exit(0);
				}}, 1500);
			return;
		}
				
		// Filled before inflating the layout, so views that read Screen while being built, as
		// PowerImageView does, get real sizes.
		Screen.setSizes(SystemUtil.getScreenPXSize(this));
		setContentView(R.layout.activity_load);
		
		// 获取图形控件
		loadBackgroundImage = this.findViewById(R.id.loadBackgroundImage);
		VersionEnum.replaceBg(this, loadBackgroundImage);
		
		progressForeground = findViewById(R.id.progress_foreground);//进度条前景图片
		progressText = findViewById(R.id.progress_text);//进度条文字
		progressBar = findViewById(R.id.progress_container);//进度条外框区域
		// Stays hidden until versionCallBack decides that a download is needed.
		progressBar.setVisibility(View.INVISIBLE);
		freshProText("检查更新中...", 0);
		
		// 判断SDK版本
		checkPremssion();
		
		SystemUtil.setHideSystemBar(this);
	}
	
	/**
	 * If both permissions are already granted, it goes straight on to setLoaderUrl and
	 * preloadGame. Otherwise it requests them with code 1110, and the flow resumes in
	 * onRequestPermissionsResult. Below API 23 it only shows a toast.
	 */
	private void checkPremssion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				int code1 = ContextCompat.checkSelfPermission(this, permissions[0]);
				int code2 = ContextCompat.checkSelfPermission(this, permissions[1]);
				if (code1 == PackageManager.PERMISSION_GRANTED&&code2 == PackageManager.PERMISSION_GRANTED) {
					setLoaderUrl();
					preloadGame();
				} else {
					requestPermissions(permissions, 1110);
				}
			} catch (Exception e) {
				requestPermissions(permissions, 1110);
			}
		} else {
			Toast.makeText(getApplicationContext(), "手机安卓版本过低！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * GLOBLE stores the marker debug, which preloadGame treats as "skip the update". Any other
	 * mode value leaves every address empty.
	 */
	private void setLoaderUrl() {
		switch (VersionEnum.cur_mode) {
		case VersionEnum.GLOBLE:
			versionUrl = "debug";
			break;
		case VersionEnum.IN_FILE:
			versionUrl = "http://172.16.3.10/cdn/1.1/qdupdate.version?v="+(int)(Math.random()*10000);
			zipUrl = "http://172.16.3.10/cdn/1.1/update/";
			pakVerUrl = "http://172.16.3.10/cdn/1.1/package.version?v="+(int)(Math.random()*10000);
			break;
		case VersionEnum.OUT_FILE:
			versionUrl = "https://cdn.example/jdupdate/mmquick_v1/qdupdate.version?v="+(int)(Math.random()*10000);
			zipUrl = "https://cdn.example/jdupdate/mmquick_v1/update/";
			pakVerUrl = "https://cdn.example/jdupdate/mmquick_v1/package.version?v="+(int)(Math.random()*10000);
			break;
		case VersionEnum.TEST_OUT_FILE:
			versionUrl = "https://cdn.example/test/qdupdate.version?v="+(int)(Math.random()*10000);
			zipUrl = "https://cdn.example/test/update/";
			pakVerUrl = "https://cdn.example/test/package.version?v="+(int)(Math.random()*10000);
			break;
		default:
			break;
		}
	}
	
	private void preloadGame() {
		SystemUtil.setHideSystemBar(this);
		// Root for all downloaded resources; later paths add the gameUrl directory to it.
		preloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + VersionEnum.rootPath;
		if (versionUrl.equals("debug")) {
			startGame();
		} else {
			checkHotUpdate();
		}
	}
	
	
	
	public void checkHotUpdate() {
		// versionCallBack is the public method that takes the fetched text; null there means start
		// without an update.
		Http.get(versionUrl, this);
	}
	
	
	/**
	 * Posts to the UI thread, so download callbacks can call it. A negative value changes only the
	 * text and leaves the bar as it is.
	 */
	private void freshProText(final String result,final float value) {
		MainActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.this.progressText.setText(result);
				if (value >= 0) {
					updateProgress(value);
				}
			}
		});
	}
	
	//重设进度条长度
	public void updateProgress( float progressNum) {
		// Scales the foreground image horizontally, so 0.5 shows half of its width; the matrix
		// takes effect only when the view's scale type is MATRIX.
		Matrix matrix = new Matrix();
		matrix.setScale(progressNum, 1);
		progressForeground.setImageMatrix(matrix);
		progressForeground.invalidate();
	}
	
	// 检测版本
	private String checkVersion(String newVersion) {
		String initVersion = "";
		String versionPath = preloadPath + CheckStatus.getFileDirByUrl(gameUrl) + "/version";
		List<String> verionStr=new ArrayList<String>();
		if (FileUtil.fileIsExists(versionPath)) {
			verionStr=FileUtil.readTextFile(versionPath);
			String oldLocalVersion = verionStr.get(0);
			if(Integer.parseInt(newVersion) -Integer.parseInt(oldLocalVersion)>= 0){
				initVersion = oldLocalVersion;
			}else {
				FileUtil.deleteDir(preloadPath+ CheckStatus.getFileDirByUrl(gameUrl));
				initVersion=getResources().getString(R.string.initVersion);
				verionStr.clear();
				verionStr.add(initVersion);
				FileUtil.writeTextFile(versionPath, verionStr);
			}
		} else {
			FileUtil.deleteDir(preloadPath+ CheckStatus.getFileDirByUrl(gameUrl));
			initVersion=getResources().getString(R.string.initVersion);
			verionStr.add(initVersion);
			FileUtil.writeTextFile(versionPath,verionStr);			
		}
		return initVersion;
	}
	
	/**
	 * With server 15 and local 15, the game starts at once. Local 14 gives versionCode 1, so the
	 * sub zip is unpacked over the existing folder. Local 10 gives 5, so the folder is cleared and
	 * the full zip is downloaded. Any JSON or number parsing error also ends in startGame.
	 */
	public void versionCallBack(String data) {
		freshProText("系统检查更新完成", 1);
		if (data == null) {
			startGame();
		} else {
			try {
				JSONObject json = new JSONObject(data);
				gameUrl = json.getString("update_url");
				version = json.getString("version");
				
				// 检查版本
				apkVersion = checkVersion(version);				
				int versionCode = Integer.parseInt(version) - Integer.parseInt(apkVersion);
				if(versionCode < 0) {
					startGame();
					return;
				}
				// A text comparison, so only an exact string match skips the download.
				boolean needUpdate = (version.equals(apkVersion) == false);
				System.out.print("新版本号" + version + ":" + "老版本号" + apkVersion);
				if(needUpdate == false) {
					startGame();
					return;
				}
				
				// 开始下载当前版本大zip包
			    MainActivity.this.runOnUiThread(new Runnable() {//显示进度条
					@Override
					public void run() {
						progressBar.setVisibility(View.VISIBLE);
					}
				});
				String path = preloadPath + CheckStatus.getFileDirByUrl(gameUrl);
				// 请求版本构建小zip包
				if ( versionCode == 1) {
					zipSize = json.getLong("subZip_size") * 1024;
					// Appends to the base set in setLoaderUrl; for version 15 it adds
					// gameVer_sub_15.zip.
					zipUrl += VersionEnum.SUBZIP_FIRST_NAME + version + VersionEnum.ZIP_LAST_NAME;
				} else {
					zipSize = json.getLong("zip_size") * 1024;
					zipUrl += VersionEnum.ZIP_FIRST_NAME + version + VersionEnum.ZIP_LAST_NAME;
					FileUtil.deleteDir(path);
				}
				System.out.print("下载地址：" + zipUrl);
				File file = new File(path);
				if (!file.exists()) {
					// The folder must exist before writeNoMediaFile runs and before the download
					// writes game.zip into it.
					file.mkdirs();
				}
				FileUtil.writeNoMediaFile(path);
				totalMSize = zipSize / 1024 / 1024;
				freshProText("下载游戏中0M/"+myformat.format(totalMSize) + "M", 0.0f);
				downFile(zipUrl, path);
			} catch (Exception e) {
				e.printStackTrace();
				startGame();
			}
		}
	}
	

	/**
	 * Each failure calls downFile again with the same address, and downTimes limits the total to
	 * three attempts.
	 */
	private void downFile(final String down_url,String down_path) { 
		if (++downTimes > 3) {//多次下载失败,不再重试
			freshProText("下载失败,请检查网络后重新进入游戏", -1);
			return;
		}
		DownloadUtil.get().downloadGameRes(down_url, down_path, "game.zip", zipSize, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(File file) {
				unZipFile(file);
			}
			@Override
			public void onDownloading(int progress) {
				String totalMsize = myformat.format(totalMSize);
				// With totalMSize 20.0 and progress 45, the text shows 9.0M/20.0M and the bar sits
				// at 0.45.
				String curMsize = myformat.format(totalMSize *(1f*progress/100));
				freshProText("下载游戏中"+curMsize + "M/" + totalMsize + "M", progress / 100f);
			}
			@Override
			public void onDownloadFailed(Exception e) {
				String path = preloadPath + CheckStatus.getFileDirByUrl(gameUrl);
				downFile(down_url,path);
			}
		});	
	}
	
	/** 解压zip包操作 */
	private void unZipFile(File file) {
		// The new version is written only after a successful unpack, so an interrupted unpack
		// leaves the old version on record and the update repeats on the next launch.
		freshProText("解压游戏中,此操作不消耗流量", 0);
		DownloadUtil.get().unZipGameRes( file, zipSize, new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(File file) {
				List<String> verionStr=new ArrayList<String>();
				verionStr.add(version);
				String verion_path=preloadPath + CheckStatus.getFileDirByUrl(gameUrl)+"/version";
				FileUtil.deleteFile(verion_path);
				FileUtil.writeTextFile(verion_path, verionStr);
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startGame();
					}
				});
			}

			@Override
			public void onDownloading(int progress) {
				// A value above 100 is the end-of-unpack signal; values up to 100 move the bar.
				if (progress>100) {
					freshProText("解压完成,准备进入游戏...", 1);
				} else {
					freshProText("解压游戏中,此操作不消耗流量", progress/100f);
				}
			}

			@Override
			public void onDownloadFailed(Exception e) {
				String path = preloadPath + CheckStatus.getFileDirByUrl(gameUrl);
				// A failed unpack downloads the zip again, and that attempt counts against the
				// same three-attempt limit.
				downFile(zipUrl,path);
			}
		});
	}
	
	/**
	 * finish() removes the loader, so Back does not return to it. In debug mode gameUrl is still
	 * empty here.
	 */
	private void startGame() {
		Intent intent = new Intent(this, LaunchActivity.class);
		intent.putExtra("preloadPath", preloadPath);
		intent.putExtra("gameUrl", gameUrl);
		startActivity(intent);
		overridePendingTransition(R.anim.delay_in, R.anim.delay_out);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
			final String[] permissionName, final int[] permissionResult) {
		super.onRequestPermissionsResult(requestCode, permissionName,
				permissionResult);
		// Reads the real grant state instead of the result arrays. When both permissions are
		// granted, checkPremssion runs again and now takes its granted branch.
		int code1 = ContextCompat.checkSelfPermission(this, permissions[0]);
		int code2 = ContextCompat.checkSelfPermission(this, permissions[1]);
		if (code1 == PackageManager.PERMISSION_GRANTED&&code2==PackageManager.PERMISSION_GRANTED) {
			checkPremssion();
		} else {
			// Cancel leaves the loader waiting. The settings button opens this app's details page
			// and exits the process, so the flow starts again on the next launch.
			new AlertDialog.Builder(MainActivity.this)
					.setTitle("提示")
					.setMessage("该游戏需要访问存储权限和电话权限，否则无法使用")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("前去设置",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setData(Uri.parse("package:"+getPackageName()));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									MainActivity.this.startActivity(intent);
									dialog.dismiss();
									System.exit(0);
									finish();
								}
							}).create().show();
		}
	}

}
