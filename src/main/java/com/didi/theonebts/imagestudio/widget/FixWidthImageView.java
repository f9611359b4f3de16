/*
 * Sizes an ImageView as a square whose side comes only from the parent's measure specs. It uses
 * the same rules as the square frame layout but measures no children and stores no size. The
 * drawable's own size plays no part, because ImageView's measuring is never called.
 */
package com.didi.theonebts.imagestudio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixWidthImageView extends ImageView {

    public FixWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixWidthImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both EXACTLY keeps the larger size, e.g. 120 by 80 gives 120; one EXACTLY copies its
        // size to the other axis; neither exact copies the width size.
        if (widthSpecMode == MeasureSpec.EXACTLY || heightSpecMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                if (widthSpecSize > heightSpecSize) {
                    heightSpecSize = widthSpecSize / 1;
                } else
                    widthSpecSize = heightSpecSize / 1;
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                heightSpecSize = widthSpecSize;
            } else {
                widthSpecSize = heightSpecSize;
            }
        } else {
            heightSpecSize = widthSpecSize;
        }
        // Width and height are equal here, so their order in this call does not change the result.
        setMeasuredDimension(heightSpecSize, widthSpecSize);
    }
}
