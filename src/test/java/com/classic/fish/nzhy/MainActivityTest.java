/*
 * Runs MainActivity, the loader, against the local Cdn. The loader checks the network, asks for
 * storage and phone-state permissions, fetches qdupdate.version, and then downloads and unpacks
 * the full or sub zip before starting LaunchActivity. Each test writes any existing install into
 * gameDir, serves the version answer and zips it needs, starts the activity, and waits until the
 * loader finishes or shows its final message. Results are read back from the files on disk, the
 * paths the Cdn recorded, and the intent passed to LaunchActivity. VersionEnum holds static state,
 * so setUp and tearDown reset it around every test.
 */
package com.classic.fish.nzhy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The loader: network check, permissions and the hot update, against the CDN served here. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The order matters: this array is compared against the permissions the loader requests.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
	/**
	 * Path prefix under which the version file and the update zips are requested.
	 */
	private static final String CDN = "/jdupdate/mmquick_v1/";
	private static final String GAME_URL = "https://cdn.example/game/index.html";
	private Cdn cdn;
	private String preloadPath;
	private File gameDir;

	@Before
	public void setUp() throws Exception {
		// A fresh server for each test. tearDown shuts it down so the next test can bind port 443
		// again.
		cdn = new Cdn();
		VersionEnum.setBitmap(null);
		preloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + VersionEnum.rootPath;
		gameDir = new File(preloadPath + "https/cdn.example/game/");
	}

	@After
	public void tearDown() throws Exception {
		// cur_mode is static and globalModeStartsWithoutAsking changes it, so it is restored for
		// the tests that follow.
		VersionEnum.cur_mode = VersionEnum.OUT_FILE;
		cdn.server.shutdown();
	}

	private MainActivity start(boolean granted) {
		if (granted) {
			// Permissions are granted before the activity is built, so onCreate already finds
			// them.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent gameStarted(MainActivity main) throws Exception {
		// The loader finishes itself after starting the game, so isFinishing marks the end of its
		// background work.
		Cdn.await(main::isFinishing);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(preloadPath, intent.getStringExtra("preloadPath"));
		return intent;
	}

	private void serveVersion(String version, byte[] zip) {
		// Rounds up to whole KB and always adds one: 300 bytes gives 1 and 1024 gives 2, so the
		// reported size is never below the real zip length.
		int kb = zip.length / 1024 + 1;
		// zip_size and subZip_size are both set to kb, because each test serves only one of the
		// two zips.
		cdn.serve(CDN + "qdupdate.version", ("{\"update_url\":\"" + GAME_URL + "\",\"version\":\"" + version
				+ "\",\"zip_size\":" + kb + ",\"subZip_size\":" + kb + "}").getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] zip(String... namesAndContents) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Arguments alternate between name and content: entry i is named by element i and
			// filled from element i+1.
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	private void install(String version, String file) throws Exception {
		// A version file plus one file reading "old" stands for an earlier install. writeTextFile
		// adds "\n", so reads see "old\n".
		FileUtil.writeTextFile(gameDir + "/version", Collections.singletonList(version));
		FileUtil.writeTextFile(gameDir + "/" + file, Collections.singletonList("old"));
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(gameDir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void noNetworkShowsAToastAndNoLoader() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		MainActivity main = start(true);
		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
		// The loader layout never appears, and the CDN gets no request.
		assertNull(main.findViewById(R.id.progress_text));
		assertTrue(cdn.asked.isEmpty());
	}

	@Test
	public void loaderAsksForMissingPermissionsAndGoesOnOnceGranted() throws Exception {
		MainActivity main = start(false);
		// The screen size is filled in during onCreate, before the permissions are resolved.
		assertTrue(Screen.width > 0 && Screen.height > 0 && Screen.densityDpi > 0);
		assertEquals("检查更新中...", ((TextView) main.findViewById(R.id.progress_text)).getText().toString());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progress_container).getVisibility());
		// The missing permissions are requested, and nothing is fetched until they are granted.
		assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
		assertTrue(cdn.asked.isEmpty());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		main.onRequestPermissionsResult(1110, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		gameStarted(main);
		// No version file is served, so the request gets 404 and the game still starts with only
		// that one path asked for.
		assertEquals(Arrays.asList(CDN + "qdupdate.version"), cdn.asked);
	}

	@Test
	public void refusedPermissionsShowTheSettingsDialog() {
		MainActivity main = start(false);
		// A refusal opens the settings dialog. Its negative button dismisses it and leaves the
		// loader running.
		main.onRequestPermissionsResult(1110, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("前去设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void freshInstallDownloadsAndUnpacksTheFullZip() throws Exception {
		// The same full zip sets the size in the version answer and is the download body.
		byte[] full = zip("index.html", "<html>", "res/a.json", "{}");
		serveVersion("2", full);
		cdn.serve(CDN + "update/gameVer_2.zip", full);
		MainActivity main = start(true);
		Intent intent = gameStarted(main);
		assertEquals(GAME_URL, intent.getStringExtra("gameUrl"));
		assertEquals("<html>", read("index.html"));
		assertEquals("{}", read("res/a.json"));
		// After unpacking, the version file holds the new version and .nomedia exists; the
		// progress area stays visible with the completion text.
		assertEquals("2\n", read("version"));
		assertTrue(new File(gameDir, ".nomedia").exists());
		assertEquals(View.VISIBLE, main.findViewById(R.id.progress_container).getVisibility());
		assertEquals("解压完成,准备进入游戏...", ((TextView) main.findViewById(R.id.progress_text)).getText().toString());
	}

	@Test
	public void oneVersionBehindTakesTheSubZipAndKeepsTheFiles() throws Exception {
		// Local version 1 against server 2: the sub zip is fetched and unpacked over the existing
		// files, so old.js survives.
		install("1", "old.js");
		byte[] sub = zip("new.js", "new");
		serveVersion("2", sub);
		cdn.serve(CDN + "update/gameVer_sub_2.zip", sub);
		gameStarted(start(true));
		assertEquals("new", read("new.js"));
		assertEquals("old\n", read("old.js"));
		assertEquals("2\n", read("version"));
	}

	@Test
	public void newerLocalVersionIsWipedAndTheFullZipTaken() throws Exception {
		// Local 5 is newer than server 2: the directory is deleted and the full zip is taken.
		install("5", "old.js");
		byte[] full = zip("index.html", "<html>");
		serveVersion("2", full);
		cdn.serve(CDN + "update/gameVer_2.zip", full);
		gameStarted(start(true));
		assertFalse(new File(gameDir, "old.js").exists());
		assertEquals("2\n", read("version"));
	}

	@Test
	public void upToDateStartsTheGameAtOnce() throws Exception {
		install("2", "old.js");
		// Equal versions download nothing: only the version file is asked for and the files are
		// untouched.
		serveVersion("2", new byte[0]);
		gameStarted(start(true));
		assertEquals(Arrays.asList(CDN + "qdupdate.version"), cdn.asked);
		assertEquals("old\n", read("old.js"));
	}

	@Test
	public void failedDownloadIsTriedAgain() throws Exception {
		byte[] full = zip("index.html", "<html>");
		serveVersion("2", full);
		// The first answer is 500 and then the zip, so the loader succeeds on its second request.
		cdn.serve(CDN + "update/gameVer_2.zip", null, full);
		gameStarted(start(true));
		assertEquals(2, cdn.count(CDN + "update/gameVer_2.zip"));
		assertEquals("<html>", read("index.html"));
	}

	@Test
	public void downloadThatKeepsFailingStopsWithAMessageAndLeavesTheInitVersion() throws Exception {
		// The sub zip for version 1 is never served, so every request gets 404. The loader tries
		// three times, shows the failure text, rewrites the version file to "0" and stays open.
		install("5", "old.js");
		serveVersion("1", zip("index.html", "<html>"));
		MainActivity main = start(true);
		TextView text = main.findViewById(R.id.progress_text);
		Cdn.await(() -> text.getText().toString().equals("下载失败,请检查网络后重新进入游戏"));
		assertEquals(3, cdn.count(CDN + "update/gameVer_sub_1.zip"));
		assertEquals("0\n", read("version"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void unreadableVersionAnswerStartsTheGame() throws Exception {
		// A version that is not a number, with no sizes, still lets the loader start the game.
		cdn.serve(CDN + "qdupdate.version", "{\"update_url\":\"x\",\"version\":\"v2\"}".getBytes(StandardCharsets.UTF_8));
		gameStarted(start(true));
	}

	@Test
	public void noVersionAnswerStartsTheGame() throws Exception {
		Intent intent = gameStarted(start(true));
		// With no version answer the game URL passed on is the empty string.
		assertEquals("", intent.getStringExtra("gameUrl"));
	}

	@Test
	public void globalModeStartsWithoutAsking() throws Exception {
		// GLOBLE mode starts the game without asking the CDN anything.
		VersionEnum.cur_mode = VersionEnum.GLOBLE;
		gameStarted(start(true));
		assertTrue(cdn.asked.isEmpty());
	}
}
