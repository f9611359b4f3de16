/*
 * Dims the view above aboveEndY and below belowStartY with partly transparent black, leaving the
 * band between them uncovered. The setters only store the edges. startTransAnimation shifts both
 * edges by the given deltas and requests a redraw, so repeated calls move the clear band step by
 * step.
 */
package com.didi.sdk.onealarm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CoverAnimationView extends View {

	private float aboveEndY;
	private float belowStartY;
	private Paint paint;

	public CoverAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	public CoverAnimationView(Context context) {
		super(context);
		paint = new Paint();
	}

	public CoverAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
	}

    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//先画出上面的遮罩层
		paint.setColor(0x30000000);
		canvas.drawRect(0, 0, getWidth(), aboveEndY, paint);
		//透明区域
		paint.setColor(0X00000000);
		canvas.drawRect(0, aboveEndY, getWidth(), belowStartY, paint);
		//画出下面的遮罩层
		paint.setColor(0x30000000);
		canvas.drawRect(0, belowStartY, getWidth(), getHeight(), paint);
	}

	/**
	 * No invalidate here; the new edge shows on the next redraw.
	 */
	public void setAboveEndY(float aboveEndY) {
		this.aboveEndY = aboveEndY;
	}

	public void setBelowStartY(float belowStartY) {
		this.belowStartY = belowStartY;
	}

	/**
	 * @param aboveEndYDelta  上遮罩区域增加值
	 * @param belowStartYDelta 下遮罩区域增加值
	 */
	public void startTransAnimation(int aboveEndYDelta, int belowStartYDelta) {
		aboveEndY = aboveEndY + aboveEndYDelta;
		belowStartY = belowStartY + belowStartYDelta;
		invalidate();
	}
}
