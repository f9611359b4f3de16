/*
 * Constraint layout that can draw all its children in grayscale. setInvalid sets a flag and
 * disables the view, and dispatchDraw then routes the children's drawing through a desaturating
 * paint.
 */
package com.didi.carmate.list.spr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SprGrayView extends ConstraintLayout {
    private Paint grayPaint = new Paint();
    private boolean invalid = false;

    public SprGrayView(Context context) {
        super(context);
        initGrayPaint();
    }

    public SprGrayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initGrayPaint();
    }

    public SprGrayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initGrayPaint();
    }

    private void initGrayPaint() {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 removes all color, leaving each pixel's gray level.
        colorMatrix.setSaturation(0.0f);
        this.grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
        // The enabled state is the inverse of the flag, so this view itself is disabled while
        // marked invalid.
        setEnabled(!invalid);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        int saveCount = -1;
        if (this.invalid) {
            // Children draw into an offscreen layer that is composited through grayPaint when
            // restored, so the whole subtree turns gray at once.
            saveCount = canvas.saveLayer(null, this.grayPaint, 31);
        }
        super.dispatchDraw(canvas);
        // -1 marks that no layer was pushed, so the normal path restores nothing.
        if (saveCount != -1) {
            canvas.restoreToCount(saveCount);
        }
    }
}
