/*
 * Caps the ScrollView's measured height, either at a fixed pixel height or at a fraction of the
 * screen height, both read from XML attributes. A fixed height above zero takes priority over the
 * fraction, and when neither is set, measuring is left unchanged.
 */
package com.didi.carmate.common.widget.commenttags;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ScreenUtils;

/**
 * 【组件】最大高度的ScrollView
 */
public class BtsMaxHeightScrollview extends ScrollView {

    private int maxHeight; // 固定最大高度
    private float scaleInScreen; // 屏幕比例最大高度

    /**
     * This constructor reads no attributes, so both limits stay 0 and no cap applies.
     */
    public BtsMaxHeightScrollview(Context context) {
        super(context);
    }

    public BtsMaxHeightScrollview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsMaxHeightScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 读取属性配置
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                ResIds.Styleable.BtsMaxHeightScrollview);
        this.maxHeight = ta.getDimensionPixelOffset(
                ResIds.Styleable.BtsMaxHeightScrollview_bts_maxHeight, 0);
        this.scaleInScreen = ta.getFloat(
                ResIds.Styleable.BtsMaxHeightScrollview_bts_scaleInScreen, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced rather than combined, so the parent's own limit is
        // ignored; for example, a 2000 px screen with scale 0.5 gives AT_MOST 1000 px.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else if (scaleInScreen > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (ScreenUtils.getScreenHeight() * scaleInScreen), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
