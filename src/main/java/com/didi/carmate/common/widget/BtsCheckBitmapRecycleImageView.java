/*
 * Guards drawing against a recycled bitmap when the configuration switch equals "1"; each instance
 * reads the switch once, in its constructor. In onDraw, a BitmapDrawable whose bitmap is recycled
 * makes the view skip drawing. The view then posts a task that reports a trace event with the host
 * context's class name, calls the recycle listener and, if set, swaps in the default resource.
 * Other drawables are logged and drawn normally.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.carmate.common.utils.apollo.ApolloConfig;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;

public class BtsCheckBitmapRecycleImageView extends ImageView {

    private BitmapRecycledListener recycledListener;
    /**
     * The default "0" turns the check off.
     */
    private String switchValue = "0";
    /**
     * 0 means no fallback image is set after a recycled bitmap is found.
     */
    private int defaultResId = 0;

    public BtsCheckBitmapRecycleImageView(Context context) {
        super(context);
        loadSwitch();
    }

    public BtsCheckBitmapRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadSwitch();
    }

    public BtsCheckBitmapRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadSwitch();
    }

    private void loadSwitch() {
        ApolloConfig apolloConfig = ApolloConfig.getInstance();
        switchValue = apolloConfig.getParam("beatles_switch_android_imgview_check_bitmap_recycle",
                                      "check_switch",
                                      "0");

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (TextUtils.equals("1", switchValue) && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && bitmap.isRecycled()) {
                    Logger.getLogService().error("BtsCheckBitmapRecycleIm", StringUtils2.concat("bitmap already executed recycled, error."));
                    // The follow-up work is posted, so the listener and setImageResource run after
                    // this draw pass rather than inside onDraw.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.getTraceService()
                                    .newEvent("tech_beat_img_bitmap_recycle").add("page_name", getContext().getClass().getSimpleName()).report();
                            if (recycledListener != null) {
                                recycledListener.onRecycled(BtsCheckBitmapRecycleImageView.this);
                            }
                            if (defaultResId != 0) {
                                // The new drawable lets the next draw pass the check.
                                setImageResource(defaultResId);
                            }
                        }
                    });
                    // Drawing a recycled bitmap throws, so this frame draws nothing.
                    return;
                }
            }
            // Logged on every draw that reaches here, whether or not the switch is on.
            Logger.getLogService().info("BtsCheckBitmapRecycleIm", StringUtils2.concat("Drawable type == ", drawable.getClass().getSimpleName()));
        }
        super.onDraw(canvas);
    }

    public void setBitmapRecycledListener(BitmapRecycledListener recycledListener) {
        this.recycledListener = recycledListener;
    }

    public void setDefaultId(int id) {
        defaultResId = id;
    }

    public interface BitmapRecycledListener {
        void onRecycled(BtsCheckBitmapRecycleImageView iv);
    }

}
