/*
 * Network image view that paints a cover drawable over its image, stretched to the view's full
 * size. By default the cover is the bts_avatar_white_border resource.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.didi.carmate.common.R;
import com.didi.hotpatch.Hack;
import com.didi.galrotra.common.widget.BtsNetworkImageView;

public class BtsSurfaceCircleImageView extends BtsNetworkImageView {

    private Drawable coverDrawable;

    public BtsSurfaceCircleImageView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsSurfaceCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSurfaceCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        BtsSurfaceCircleImageView.this.setCoverDrawable(
                context.getResources().getDrawable(R.drawable.bts_avatar_white_border));
    }

    /**
     * Null removes the cover. A new drawable gets its bounds only at the next setFrame, and
     * nothing here redraws it.
     */
    public void setCoverDrawable(Drawable coverDrawable) {
        this.coverDrawable = coverDrawable;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (null != coverDrawable) {
            Rect bounds = new Rect(0, 0, r - l, b - t);
            coverDrawable.setBounds(bounds);
        }
        return super.setFrame(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after super puts the cover on top of the image.
        super.onDraw(canvas);
        if (null != coverDrawable) {
            coverDrawable.draw(canvas);
        }
    }
}
