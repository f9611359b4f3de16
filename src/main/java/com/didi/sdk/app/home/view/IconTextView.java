/*
 * TextView that forces every compound drawable to one icon size and records which sides hold a
 * drawable as bit flags in drawablePos. Icons can come from the normal setters or from URLs, which
 * are downloaded on a background pool and swapped in on the UI thread one side at a time. When the
 * gravity is CENTER and the axis holding the icons has an exact size, onMeasure shifts the padding
 * so icon and text sit centered together. Icons on both axes with a fixed size are refused through
 * the processError hook.
 */
package com.didi.sdk.app.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.product.zh.R;
import com.didi.sdk.common.DDThreadPool;
import com.didi.sdk.log.Logger;

import java.util.concurrent.ExecutionException;

public class IconTextView extends TextView {

    /**
     * The single-side values are bit flags (left 1, right 2, top 4, bottom 8). The two combined
     * values are masks for the horizontal and vertical pairs, and drawablePos holds the OR of the
     * sides currently set.
     */
    public static final int DRAWABLE_IS_NOE = 0;
    public static final int DRAWABLE_AT_LEFT = 1;
    public static final int DRAWABLE_AT_RIGHT = 2;
    public static final int DRAWABLE_AT_LEFT_AND_RIGHT = 3;
    public static final int DRAWABLE_AT_TOP = 4;
    public static final int DRAWABLE_AT_TOP_AND_BOTTOM = 12;
    public static final int DRAWABLE_AT_BOTTOM = 8;

    protected int drawablePos;
    /**
     * Every compound drawable is forced to this size; the defaults come from a dimension resource
     * and can be overridden by the iconWidth and iconHeight attributes.
     */
    protected int iconW, iconH;
    private Rect textBounds;
    /**
     * The icon-to-text gap as first read, kept so that each padding adjustment in onMeasure starts
     * from this base even after the live value has been overwritten.
     */
    private int drawablePadding;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The defaults must exist before initViews reads the attributes, which fall back to them.
        setDefaultParas();
        initViews(attrs, defStyleAttr);
    }

    protected void setDefaultParas() {
        drawablePos = DRAWABLE_IS_NOE;
        iconW = getResources().getDimensionPixelSize(R.dimen.common_btn_icon_size);
        iconH = getResources().getDimensionPixelSize(R.dimen.common_btn_icon_size);
    }

    protected void initViews(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextView, defStyleAttr, 0);
            iconW = a.getDimensionPixelSize(R.styleable.IconTextView_iconWidth, iconW);
            iconH = a.getDimensionPixelSize(R.styleable.IconTextView_iconHeight, iconH);
            a.recycle();
        }
        drawablePadding = getCompoundDrawablePadding();
        textBounds = new Rect();
        // Passing the existing drawables back through the override resizes any set from XML to
        // iconW by iconH and records their sides in drawablePos.
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    /**
     * Replaces the drawable on one side only and keeps the other three; pos must be a single-side
     * flag, and any other value just re-applies the current drawables.
     */
    protected void updateDrawables(Bitmap bitmap, int pos) {
        Drawable[] ds = getCompoundDrawables();
        switch (pos) {
            case DRAWABLE_AT_LEFT:
                ds[0] = new BitmapDrawable(getResources(), bitmap);
                break;
            case DRAWABLE_AT_RIGHT:
                ds[2] = new BitmapDrawable(getResources(), bitmap);
                break;
            case DRAWABLE_AT_TOP:
                ds[1] = new BitmapDrawable(getResources(), bitmap);
                break;
            case DRAWABLE_AT_BOTTOM:
                ds[3] = new BitmapDrawable(getResources(), bitmap);
                break;
        }
        setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
    }

    private void loadIconAsync(@NonNull final String url, final int pos) {
        DDThreadPool.getInstance().addBkgTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.t("IconTextView").normalLog("Glide start to get bitmap: " + url);
                    // Blocks this worker thread until Glide returns a bitmap scaled to the icon
                    // size, then post hands it to the UI thread for the swap; failures are only
                    // printed and the old drawable stays.
                    final Bitmap bitmap = Glide.with(getContext()).load(url).asBitmap()
                            .into(iconW, iconH).get();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateDrawables(bitmap, pos);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化TextView空间自适应icon，调整padding值，使开始时icon和text也时居中对齐的
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果未打开icon显示开关，或未居中显示，就不做处理
        if (drawablePos == DRAWABLE_IS_NOE || getGravity() != Gravity.CENTER) {
            return;
        }
        // True when the parent fixes either dimension.
        boolean isMatchRule = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);
        // 不支持非自适应布局时同时在水平和垂直方向都显示icon
        if (((drawablePos & DRAWABLE_AT_LEFT_AND_RIGHT) != 0
                && ((drawablePos & DRAWABLE_AT_TOP_AND_BOTTOM) != 0) && isMatchRule)) {
            // Example: drawablePos 5 (left and top) with an exact width ends here, and no padding
            // is changed.
            processError("不支持非自适应布局时在水平和垂直方向上同时显示icon,"
                    + "显示异常概不负责！！！");
            return;
        }
        // 根据测量模式决定调整水平方向还是垂直方向的padding
        boolean adjustHorizontal = ((drawablePos & DRAWABLE_AT_LEFT_AND_RIGHT) != 0
                && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY));
        boolean adjustVertical = ((drawablePos & DRAWABLE_AT_TOP_AND_BOTTOM) != 0
                && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY));
        if (!(adjustHorizontal || adjustVertical)) {
            return;
        }
        String text = getText().toString();
        // The text's pixel bounds under the current paint stand in for the text size in the
        // padding helpers.
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        // At most one axis can qualify here, since icons on both axes with an exact size returned
        // above.
        if (adjustHorizontal) {
            adjustHorizontalPadding();
        } else {
            adjustVerticalPadding();
        }
    }

    private void adjustHorizontalPadding() {
        int layoutDrawPack = drawablePos & DRAWABLE_AT_LEFT_AND_RIGHT;
        // Icon plus gap plus text. Example: iconW 48, drawablePadding 8 and text 100 px wide with
        // a left icon only give 156; in a 300 px wide view, pDxET is then (300 - 156) / 2 = 72.
        int totalWidth = (int) (0.5 + (layoutDrawPack == DRAWABLE_AT_LEFT_AND_RIGHT ? 2 : 1)
                * (iconW + drawablePadding) + textBounds.width());
        // Uses the width from the last layout, not the spec being measured.
        int pDxET = (getWidth() - totalWidth) / 2;
        switch (layoutDrawPack) {
            case DRAWABLE_AT_LEFT:
                setPadding(pDxET, getPaddingTop(), 0, getPaddingBottom());
                break;
            case DRAWABLE_AT_RIGHT:
                setPadding(0, getPaddingTop(), pDxET, getPaddingBottom());
                break;
            case DRAWABLE_AT_LEFT_AND_RIGHT:
                setPadding(pDxET, getPaddingTop(), pDxET, getPaddingBottom());
                break;
        }
        // The same offset is taken off the gap; with the numbers above it becomes 8 - 72 = -64.
        setCompoundDrawablePadding(drawablePadding - pDxET);
    }

    private void adjustVerticalPadding() {
        int layoutDrawPack = drawablePos & DRAWABLE_AT_TOP_AND_BOTTOM;
        // No rounding term here. Example: iconH 48, gap 8 and text 30 px tall with a top icon only
        // give 86, so a 200 px tall view gets pDyET 57.
        int totalHeight = (layoutDrawPack == DRAWABLE_AT_TOP_AND_BOTTOM ? 2 : 1)
                * (iconH + drawablePadding) + textBounds.height();
        int pDyET = (getHeight() - totalHeight) / 2;
        switch (layoutDrawPack) {
            case DRAWABLE_AT_TOP:
                setPadding(getPaddingLeft(), pDyET, getPaddingRight(), 0);
                break;
            case DRAWABLE_AT_BOTTOM:
                setPadding(getPaddingLeft(), 0, getPaddingRight(), pDyET);
                break;
            case DRAWABLE_AT_TOP_AND_BOTTOM:
                setPadding(getPaddingLeft(), pDyET, getPaddingRight(), pDyET);
                break;
        }
        setCompoundDrawablePadding(drawablePadding - pDyET);
    }

    /**
     * Called on two paths: icons on both axes with a fixed size, and URL icons requested while the
     * view is disabled.
     */
    protected void processError(String msg) {
        // 具体错误处理留给子类实现，这里暂无实现
    }

    /**
     * 通过URL来设置IconTextView四个方向的icon，icon大小和设置的其他方向icon大小保持一致
     *
     * @param urlLeft   左边的url
     * @param urlTop    上边的url
     * @param urlRight  右边的url
     * @param urlBottom 下边的url
     */
    public void setCompoundDrawablesByUrl(String urlLeft, String urlTop, String urlRight, String urlBottom) {
        // A disabled view starts no downloads at all.
        if (!isEnabled()) {
            processError("disable状态无法设置icon！！！");
            return;
        }
        // Each non-empty URL loads on its own and may finish in any order; each changes only its
        // own side through updateDrawables.
        if (!TextUtils.isEmpty(urlLeft)) {
            loadIconAsync(urlLeft, DRAWABLE_AT_LEFT);
        }
        if (!TextUtils.isEmpty(urlRight)) {
            loadIconAsync(urlRight, DRAWABLE_AT_RIGHT);
        }
        if (!TextUtils.isEmpty(urlTop)) {
            loadIconAsync(urlTop, DRAWABLE_AT_TOP);
        }
        if (!TextUtils.isEmpty(urlBottom)) {
            loadIconAsync(urlBottom, DRAWABLE_AT_BOTTOM);
        }
    }

    /**
     * 增加icon宽高一致性处理
     *
     * @param left   左边图片
     * @param top    上边图片
     * @param right  右边图片
     * @param bottom 底部图片
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Rebuilt on every call, so drawablePos matches the drawables just passed; left and top
        // non-null, for example, give 1 | 4 = 5.
        drawablePos = DRAWABLE_IS_NOE;
        if (left != null) {
            // The intrinsic size is ignored; every icon is scaled to iconW by iconH.
            left.setBounds(0, 0, iconW, iconH);
            drawablePos |= DRAWABLE_AT_LEFT;
        }
        if (right != null) {
            right.setBounds(0, 0, iconW, iconH);
            drawablePos |= DRAWABLE_AT_RIGHT;
        }
        if (top != null) {
            top.setBounds(0, 0, iconW, iconH);
            drawablePos |= DRAWABLE_AT_TOP;
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, iconW, iconH);
            drawablePos |= DRAWABLE_AT_BOTTOM;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
