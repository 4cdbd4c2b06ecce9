/*
 * Image view that plays an animated image. If its XML source resource is found, the resource is
 * decoded as a Movie, measured at the movie size times one scale factor that fits the screen, and
 * redrawn on every frame from onDraw. Without a resource, it draws as a plain ImageView.
 */
package com.classic.fish.nzhy;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 支持Gif显示
 */
public class PowerImageView extends ImageView {

	private Movie mMovie;
	private long mMovieStart;
	
	private int mViewWidht, mViewHeight;
	
	/**
	 * The smaller of the width and height ratios, so the whole frame fits; a 400x300 frame on
	 * 1920x1080 gives 4.8 and 3.6, so 3.6.
	 */
	private float sameRate; // 原图等比例大小
	private float saclex, sacley;
	
	private boolean isPlaying;
	
	public PowerImageView(Context context) {
		super(context);
	}

	public PowerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		int resId = getResourceId(context.obtainStyledAttributes(attrs, R.styleable.PowerImageView), context, attrs);
		if (resId != 0) {
			try (InputStream stream = getResources().openRawResource(resId)) {
				mMovie = Movie.decodeStream(stream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mViewHeight = mMovie.height();
			mViewWidht = mMovie.width();
			
			saclex = Screen.width * 1.0f / mViewWidht;
			sacley = Screen.height * 1.0f / mViewHeight;
			sameRate = Math.min(saclex, sacley);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
		} else {
			playMovie(canvas);
			// Asks for another draw at once, so the animation keeps running while the view is
			// drawn.
			invalidate();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mMovie != null) {
			setMeasuredDimension((int)(mViewWidht * sameRate), (int)(mViewHeight * sameRate));
		}
	}
	
	
	private boolean playMovie(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		
		int duration = mMovie.duration();
		// Replacing 0 with 1000 keeps the modulo below from dividing by zero.
		if (duration == 0) {
			duration = 1000;
		}
		
		// Position within the current loop; 2500 ms elapsed on a 1000 ms movie gives 500.
		int relTime = (int) ((now - mMovieStart) % duration);
		
		mMovie.setTime(relTime);
		
		canvas.scale(sameRate, sameRate);
		mMovie.draw(canvas, 0, 0);
		
		//标记一个循环结束
		if ((now - mMovieStart) >= duration){
			mMovieStart = 0;
			return true;
		}
		return false;
	}
	

	
	/**
	 * Reads TypedArray's private mValue field by reflection and takes resourceId from it. On any
	 * failure it prints the error and returns 0, which skips decoding. The array is recycled in
	 * every case.
	 */
	private int getResourceId(TypedArray a, Context context, AttributeSet attributeSet) {
		int id = 0;
		try {
			Field value = TypedArray.class.getDeclaredField("mValue");
			value.setAccessible(true);
			TypedValue typedValue = (TypedValue) value.get(a);
			id = typedValue.resourceId;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (a != null) {
				a.recycle();
			}
		}
		return id;
	}
	
}
