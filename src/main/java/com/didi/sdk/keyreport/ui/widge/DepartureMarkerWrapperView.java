/*
 * Frame that hosts one DepartureMarkerView at its bottom center and animates it through view
 * properties. The jump is a two-leg translation, enlarge is a scale about the bottom center, and
 * the wait state is the marker's loading flag. getMarkerView exposes the child for direct changes.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 包一层出发地大头针，放在地图中心之上：跳一下、转圈等待、放大与复原
 */
public class DepartureMarkerWrapperView extends FrameLayout {

    private static final float LARGE_SCALE = 1.2f;
    private static final long JUMP_MS = 300;

    private final DepartureMarkerView markerView;

    public DepartureMarkerWrapperView(Context context) {
        super(context);
        markerView = new DepartureMarkerView(context);
        addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        markerView.setPivotY(0);
    }

    public DepartureMarkerView getMarkerView() {
        return markerView;
    }

    /** 跳一下（上去再落下），落下后回调；转圈等待随之结束 */
    public void startJump(final DepartureMarkerView.AnimationFinishListener listener) {
        markerView.setLoading(false);
        // The jump height is a third of the marker's minimum height, e.g. 32 px for a 96 px pin.
        // Each leg takes 150 ms, so the listener fires about 300 ms after the call.
        final float lift = markerView.getMinimumHeight() / 3f;
        markerView.animate().translationY(-lift).setDuration(JUMP_MS / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                markerView.animate().translationY(0).setDuration(JUMP_MS / 2).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAnimationFinish();
                        }
                    }
                }).start();
            }
        }).start();
    }

    public void startLoading() {
        markerView.setLoading(true);
    }

    public void setMainColor(int outCircleColor, int inCircleColor, int subInCircleColor) {
        markerView.setMainColor(outCircleColor, inCircleColor, subInCircleColor);
    }

    public void enLarge() {
        // A pivot at the bottom center keeps the pin's tip in place while it grows by 20%. It uses
        // the laid-out size, so before layout the pivot sits at 0,0.
        markerView.setPivotX(markerView.getWidth() / 2f);
        markerView.setPivotY(markerView.getHeight());
        markerView.setScaleX(LARGE_SCALE);
        markerView.setScaleY(LARGE_SCALE);
    }

    public void setNormal() {
        markerView.setScaleX(1f);
        markerView.setScaleY(1f);
    }
}
