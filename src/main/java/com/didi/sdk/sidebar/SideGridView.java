/*
 * A grid view that tracks whether a touch is in progress and, while one is, marks the cell under
 * the finger with a filled red circle. dispatchTouchEvent sets the touching flag on down and
 * clears it on up or cancel. On down it also computes the circle centre from the first child's
 * size, and onDraw then draws the circle, while the touch handling logs layout details on every
 * event.
 */
package com.didi.sdk.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class SideGridView extends GridView {

	/**
	 * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; other actions, such as moves, leave
	 * it unchanged.
	 */
	private boolean touching;

	private float centerX;

	private float centerY;

	/**
	 * Circle radius in pixels, fixed at 64 by initPaint.
	 */
	private int centerRadius;

	private Paint paint;

	public SideGridView(Context context) {
		super(context);
		initPaint();
	}

	public SideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		centerRadius = 64;
		this.paint = new Paint();
		this.paint.setColor(Color.RED);
		this.paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Log.d("infomation",
					"dispatchTouchEvent action down...............................");
			touching = true;
			// Only the down event moves the centre, so the circle stays on the first cell touched
			// while the finger moves.
			updateTouchCenter(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			Log.d("infomation",
					"dispatchTouchEvent action up................................");
			touching = false;
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			Log.d("infomation",
					"dispatchTouchEvent action cancel...............................");
			touching = false;
		}

		Log.d("infomation", "dispatchTouchEvent action = .............."
				+ ev.getAction() + " x = " + ev.getX() + " y = " + ev.getY());

		if (getChildCount() > 2) {
			Log.d("infomation",
					"gridwidth = " + this.getWidth() + " gridheight = "
							+ this.getHeight() + " getNumColumns = "
							+ this.getNumColumns() + " getChildCount() = "
							+ this.getChildCount());
			Log.d("infomation", "childheight = "
					+ getChildAt(0).getHeight() + " width = "
					+ getChildAt(0).getWidth() + " childheight2 = "
					+ getChildAt(1).getHeight() + " width2 = "
					+ getChildAt(1).getWidth());
		}

		// The grid still handles every event normally; this override only observes and logs.
		return super.dispatchTouchEvent(ev);
	}

	private void updateTouchCenter(MotionEvent ev) {
		if (getChildCount() > 0) {
			int itemWidth = getChildAt(0).getWidth();
			int itemHeight = getChildAt(0).getHeight();
			// Example: with 100-pixel-wide cells and a touch at x = 250, xPos = 250 / 104 = 2 and
			// centerX = 50 + 108 * 2 = 266. The row is found the same way using the height values.
			int xPos = (int) (ev.getX() / (itemWidth + 4));
			int yPos = (int) (ev.getY() / (itemHeight + 14));

			centerX = itemWidth / 2 + (itemWidth + 8) * xPos;
			centerY = itemHeight / 2 + (itemHeight + 28) * yPos;
			// invalidate schedules a redraw so onDraw paints the circle at the new centre.
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (touching) {
			Log.d("infomation", "dispatchDraw  ...............");
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (touching) {
			Log.d("infomation", "start draw ...............");
			// Drawn at the touch centre with centerRadius, only while a touch is active.
			canvas.drawCircle(centerX, centerY, centerRadius, this.paint);
		}
	}

}
