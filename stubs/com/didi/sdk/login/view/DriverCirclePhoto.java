/*
 * Stand-in for the maker's login SDK round photo view (com.didi.sdk.login.view): an ImageView
 * clipped to a circle.
 */
package com.didi.sdk.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DriverCirclePhoto extends ImageView {

    private final Path clip = new Path();

    public DriverCirclePhoto(Context context) {
        super(context);
    }

    public DriverCirclePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverCirclePhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
