/*
 * Robolectric tests that run SplashActivity to its stop and open the MainActivity it starts. The
 * splash asks the Cdn test server for /jdupdate/game.jpg. A served image ends up as VersionEnum's
 * static bitmap, which MainActivity shows as its load background. With no image the bitmap stays
 * null and MainActivity falls back to jdbybg1. setUp and tearDown reset that bitmap and the
 * server, since both outlive a single test.
 */
package com.classic.fish.nzhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quicksdk.QuickSdkSplashActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's start: the launcher activity, followed to the loader screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private Cdn cdn;

	@Before
	public void setUp() throws Exception {
		cdn = new Cdn();
		// Without this reset, a bitmap kept by an earlier test would break the assertNull in the
		// missing-image test.
		VersionEnum.setBitmap(null);
	}

	@After
	public void tearDown() throws Exception {
		cdn.server.shutdown();
	}

	/**
	 * Order matters here: the image request is awaited before the clock moves. idleFor then fires
	 * the onSplashStop the stub posted SPLASH_MILLIS ahead, and the splash counts as stopped once
	 * it has called finish.
	 */
	private SplashActivity splashUntilStop() throws Exception {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The content's first child is the stub's splash View, coloured by SplashActivity's
		// getBackgroundColor.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		Cdn.await(() -> cdn.count("/jdupdate/game.jpg") == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
		Cdn.await(splash::isFinishing);
		return splash;
	}

	@Test
	public void splashFetchesTheImageAndOpensTheLoader() throws Exception {
		BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpg);
		cdn.serve("/jdupdate/game.jpg", jpg.toByteArray());

		SplashActivity splash = splashUntilStop();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.anim.delay_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.delay_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		// The served image is 32 wide and the kept one is 16, so the bitmap the splash stores has
		// half the served width.
		assertEquals(16, VersionEnum.getBitmap().getWidth());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs anything MainActivity posted to the main thread before its background is read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView background = main.findViewById(R.id.loadBackgroundImage);
		assertSame(VersionEnum.getBitmap(), ((BitmapDrawable) background.getDrawable()).getBitmap());
		assertFalse(((BitmapDrawable) main.getDrawable(R.drawable.jdbybg1)).getBitmap().isRecycled());
	}

	@Test
	public void missingImageStillOpensTheLoaderWithTheFallback() throws Exception {
		SplashActivity splash = splashUntilStop();
		assertNull(VersionEnum.getBitmap());
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ImageView background = main.findViewById(R.id.loadBackgroundImage);
		// The fallback is recognised by the resource the drawable was created from.
		assertEquals(R.drawable.jdbybg1, shadowOf(background.getDrawable()).getCreatedFromResId());
	}
}
