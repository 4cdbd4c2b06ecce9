/*
 * Text view with a black outline: it draws the text with a 2-pixel stroke paint, then lets
 * TextView draw the fill on top of it.
 */
package com.classic.fish.nzhy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {

	private Paint mStrokePaint = new Paint();

	public StrokeTextView(Context context) {
		super(context);
		init();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(Color.BLACK);
		mStrokePaint.setStrokeWidth(2);
		mStrokePaint.setAntiAlias(true);
		// Size and typeface are copied once at construction, so later changes to the text size or
		// typeface do not reach the outline.
		mStrokePaint.setTextSize(getTextSize());
		mStrokePaint.setTypeface(getTypeface());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		canvas.drawText(text, 0, getBaseline(), mStrokePaint);
		super.onDraw(canvas);
	}

}
