/*
 * Robolectric tests of two custom views. MainActivity's progress text, a StrokeTextView, must draw
 * a stroked pass at its own text size first. The loadBmp view of activity_wait must take its size
 * from the sizes given to Screen and draw its GIF movie once.
 */
package com.classic.fish.nzhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void progressTextIsDrawnOutlinedUnderItsFill() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StrokeTextView text = main.findViewById(R.id.progress_text);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		text.draw(canvas);
		// Event 0 is the first text drawn, so the stroke pass must come before the fill.
		ShadowCanvas.TextHistoryEvent stroke = shadowOf(canvas).getDrawnTextEvent(0);
		assertEquals("检查更新中...", stroke.text);
		assertEquals(Paint.Style.STROKE, stroke.paint.getStyle());
		assertEquals(text.getTextSize(), stroke.paint.getTextSize(), 0.01);
	}

	@Test
	public void gifSourceIsPlayedFittedToTheScreen() {
		Screen.setSizes(Arrays.asList(1280, 900, 320));
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		View loading = LayoutInflater.from(activity).inflate(R.layout.activity_wait, null).findViewById(R.id.loadBmp);
		// An UNSPECIFIED spec sets no bound, so the 1280 by 720 result comes from the Screen sizes
		// alone.
		loading.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(1280, loading.getMeasuredWidth());
		assertEquals(720, loading.getMeasuredHeight());
		loading.draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
		// mMovie is private, so it is read by reflection and its ShadowGifMovie extracted to check
		// draws and time.
		ShadowGifMovie movie = Shadow.extract(ReflectionHelpers.getField(loading, "mMovie"));
		assertTrue(movie.draws == 1 && movie.time >= 0);
	}
}
