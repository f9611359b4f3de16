/*
 * Draws a translucent circle around a position to show location accuracy, and animates its radius
 * as new readings arrive. updateCircle is the main path. It hides the circle for readings under
 * 30, recreates it when it is missing or the centre moved far enough, and clamps the radius to
 * 500. It then steps the drawn radius toward that value on a Handler. show, hide and setVisible
 * toggle the visible flag that updateCircle checks first.
 */
package com.didi.map.flow.component.location;

import android.os.Handler;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;

public class AccuracyCircle {
	
	private static final int FRAME_DELAY_MS = 16;
	private static final float ANIMATION_STEPS = 10f;
	private static final int MIN_RADIUS = 30;
	private static final int MAX_RADIUS = 500;

	private Map map;
	private Circle circle = null;

	private float radius;

	private LatLng center;

	private int fillColor;
	private int strokeColor;
	private int animationStep = 0;

	private Handler handler;

	/**
	 * Threshold in millionths of a degree per axis, used by isMovedEnough.
	 */
	private static final int MIN_MOVE_DISTANCE = 20;

	private LatLng lastCenter;
	
    private static final int STROKE_WIDTH = 2;
    private static final int FILL_COLOR = 0x1B3CA0E6;
    private static final int STROKE_COLOR = 0xFFC4E2F7;
    private boolean visible = true;

	public AccuracyCircle(Map map, float radius, LatLng center) {
		this.map = map;
		this.radius = radius;
		this.center = center;
		this.fillColor = FILL_COLOR;
		this.strokeColor = STROKE_COLOR;
		lastCenter = center;
        // new Handler() binds to the constructing thread's Looper, so the animation frames run on
        // that thread.
        handler = new Handler();
    }
	
	
	/**
	 * visible starts as true, so this adds a circle only after hide has cleared the flag, and only
	 * when the stored radius is at least MIN_RADIUS.
	 */
	public void show() {
		if (visible) {
			return;
		}
		
		if (radius < MIN_RADIUS) {
			return;
		}
		
		this.visible = true;
		
		if (map != null) {
		    CircleOptions option = new CircleOptions().
		            center(center)
                    .radius(radius)
                    .fillColor(fillColor)
                    .strokeColor(strokeColor)
                    .strokeWidth(STROKE_WIDTH);
            circle = map.addCircle(option);
        }
	}
	
	/**
	 * visible is cleared only when a circle was actually removed.
	 */
	public void hide() {
		if (map != null && circle != null) {
		    map.remove(circle);
		    visible = false;
		}
	}
	
	public void setVisible(boolean visible) {
		if (visible) {
			show();
		} else {
			hide();
		}
	}

	public void updateCircle(LatLng center, float accuracy) {
		if (!visible) {
			hide();
			return;
		}
		
		if (accuracy < MIN_RADIUS) {
			hide();
			return;
		}
		
        // && binds tighter than ||, so the circle is rebuilt when none exists, or when a non-null
        // centre moved past the threshold. The new circle uses the previous radius, and the
        // animation below then moves it.
        if (circle == null || center != null
				&& isMovedEnough(lastCenter, center)) {
			CircleOptions option = new CircleOptions().center(center).radius(radius).fillColor(fillColor)
                    .strokeColor(strokeColor).strokeWidth(STROKE_WIDTH);
			if (circle != null) {
			    map.remove(circle);
            }
            circle = map.addCircle(option);
		}
		
		this.lastCenter = center;
        this.radius = accuracy;
        // Clamped; for example an accuracy of 800 gives 500.
        if (radius >= MAX_RADIUS) {
            radius = MAX_RADIUS;
        }

        if (circle != null) {
            // grow or shrink the radius towards the new value over several frames
            final double startRadius = circle.getRadius();
            final double step = (radius - startRadius) / ANIMATION_STEPS;
            animationStep = 0;
            if (handler != null) {
                // Cancels any animation still running from an earlier update, so two runnables
                // never step the same circle.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (circle != null) {
                            circle.setRadius(startRadius + animationStep * step);
                        }

                        // Runs with animationStep from 0 to 10, which is 11 frames, and the last
                        // frame sets startRadius + 10 * step, the target. For example, going from
                        // 100 to 200 gives step 10 and radii 100, 110, up to 200, over about 160
                        // ms.
                        if (animationStep++ < ANIMATION_STEPS) {
                            handler.postDelayed(this, FRAME_DELAY_MS);
                        }
                    }

                });
            } else {
                circle.setRadius(accuracy);
            }
        }
    }

	/**
	 * Checks whether the position moved far enough for the circle to be redrawn.
	 * 
	 * @return true if the new position differs enough from the old one
	 */
	private boolean isMovedEnough(LatLng oldLatLng, LatLng newLatLng) {
		if (oldLatLng == null || newLatLng == null) {
			return false;
		}

		// Coordinates are scaled to millionths of a degree and truncated, so 20 units is 0.00002
		// degrees. A redraw needs either axis to differ by at least 20.
		int latDiff = (int) (oldLatLng.latitude * 1E6 - newLatLng.latitude * 1E6);
		int lngDiff = (int) (oldLatLng.longitude * 1E6 - newLatLng.longitude * 1E6);

		return !(Math.abs(latDiff) < MIN_MOVE_DISTANCE && Math.abs(lngDiff) < MIN_MOVE_DISTANCE);
	}
}
