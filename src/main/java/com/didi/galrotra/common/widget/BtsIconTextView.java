/*
 * A TextView whose compound drawables (icons) are forced to one configurable size and can be
 * loaded from URLs. The setCompoundDrawables override bounds every icon to iconWidth by iconHeight
 * and records which sides hold one in the bit flags of drawableFlags. setIcons starts a loadIcon
 * request for each non-empty URL, and each loaded bitmap is placed through setIconBitmap, which
 * routes back through that override. When gravity is exactly CENTER and a dimension is EXACTLY
 * sized, onMeasure rewrites the padding and the compound-drawable padding so that the icons and
 * text sit together as a centered group. layoutHorizontal and layoutVertical do that arithmetic
 * from the text bounds, using the padding captured at construction.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;

public class BtsIconTextView extends TextView {

    /**
     * Every compound drawable is bounded to iconWidth by iconHeight, and images are requested from
     * the loader at this size. The defaults come from a dimension resource and can be overridden
     * by XML attributes.
     */
    protected int iconWidth;
    protected int iconHeight;

    /**
     * The side constants are single bits, so several can be combined in one int. For example,
     * icons on the left and top give 1 | 4 = 5, and HORIZONTAL (3) or VERTICAL (12) masks out one
     * axis.
     */
    public static final int NONE = 0;

    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int HORIZONTAL = LEFT | RIGHT;

    public static final int TOP = 4;
    public static final int BOTTOM = 8;
    public static final int VERTICAL = TOP | BOTTOM;

    /**
     * drawableFlags is rebuilt from scratch on every setCompoundDrawables call, so a side that is
     * set to null loses its bit.
     */
    protected int drawableFlags;
    /**
     * The compound padding is captured once, so the repeated padding adjustments in onMeasure are
     * always computed from this value rather than from a value they changed themselves.
     */
    private int drawablePadding;
    private Rect textBounds;

    public BtsIconTextView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsIconTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsIconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default size must be set before the attributes are read, because the XML values use
        // it as their fallback.
        initIconSize();
        initAttributes(attrs, defStyleAttr);
    }

    protected void initIconSize() {
        drawableFlags = NONE;
        iconWidth = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_icon_size);
        iconHeight = getResources().getDimensionPixelSize(R.dimen.bts_common_btn_icon_size);
    }

    protected void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            Context context = getContext();
            TypedArray a = context.obtainStyledAttributes(attrs
                    , R.styleable.BtsIconTextView, defStyleAttr, 0);

            iconWidth = a.getDimensionPixelSize(R.styleable.BtsIconTextView_iconWidth, iconWidth);
            iconHeight = a.getDimensionPixelSize(R.styleable.BtsIconTextView_iconHeight, iconHeight);

            a.recycle();
        }

        drawablePadding = getCompoundDrawablePadding();
        textBounds = new Rect();

        // Re-applying the current drawables through the override gives any drawables declared in
        // XML the configured icon bounds and records their sides in drawableFlags.
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1]
                , compoundDrawables[2], compoundDrawables[3]);
    }

    /**
     * whichIcon must be exactly one side constant. A combined value such as HORIZONTAL hits the
     * default case and only re-applies the existing drawables. The array from getCompoundDrawables
     * is ordered left, top, right, bottom.
     */
    protected void setIconBitmap(Bitmap bitmap, int whichIcon) {
        Drawable[] drawables = getCompoundDrawables();
        switch (whichIcon) {
            case LEFT:
                drawables[0] = new BitmapDrawable(getResources(), bitmap);
                break;
            case RIGHT:
                drawables[2] = new BitmapDrawable(getResources(), bitmap);
                break;
            case TOP:
                drawables[1] = new BitmapDrawable(getResources(), bitmap);
                break;
            case BOTTOM:
                drawables[3] = new BitmapDrawable(getResources(), bitmap);
                break;
            default:
                break;
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * 同setIcons：按url加载四边的图标
     */
    public void setCompoundDrawableUrls(@Nullable String left, @Nullable String top,
                                        @Nullable String right, @Nullable String bottom) {
        setIcons(left, top, right, bottom);
    }

    /**
     * 同setIcons
     */
    public void setDrawableUrls(@Nullable String left, @Nullable String top,
                                @Nullable String right, @Nullable String bottom) {
        setIcons(left, top, right, bottom);
    }

    /**
     * 同setIconSize
     */
    public void setDrawableSize(int width, int height) {
        setIconSize(width, height);
    }

    /**
     * Only a successful load changes the view. Start and failure are ignored, so a failed URL
     * leaves that side's existing drawable in place.
     */
    private void loadIcon(@NonNull String url, final int whichIcon) {
        ImageLoadCallback loadCallback = new ImageLoadCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override public void onStart() {

            }

            @Override public void onSuccess(Bitmap bitmap) {
                setIconBitmap(bitmap, whichIcon);
            }

            @Override public void onFailure() {

            }
        };
        ImageLoaderFactory.getLoader(getContext()).load(url, iconWidth, iconHeight, loadCallback);
    }

    @Override public void setCompoundDrawables(Drawable left, Drawable top, Drawable right
            , Drawable bottom) {
        // For example, a call with only left and bottom non-null leaves drawableFlags at 1 | 8 =
        // 9, whatever flags were set before.
        drawableFlags = NONE;
        if (left != null) {
            left.setBounds(0, 0, iconWidth, iconHeight);
            drawableFlags = drawableFlags | LEFT;
        }
        if (right != null) {
            right.setBounds(0, 0, iconWidth, iconHeight);
            drawableFlags = drawableFlags | RIGHT;
        }
        if (top != null) {
            top.setBounds(0, 0, iconWidth, iconHeight);
            drawableFlags = drawableFlags | TOP;
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, iconWidth, iconHeight);
            drawableFlags = drawableFlags | BOTTOM;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * The drawables already in place are re-applied, so they take the new bounds at once.
     */
    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The adjustment runs only when at least one icon exists and gravity equals exactly
        // Gravity.CENTER. Any other gravity keeps the standard TextView layout.
        if (drawableFlags != NONE && getGravity() == (Gravity.CENTER)) {
            boolean isAdaptive = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

            // Icons on both axes while either dimension is EXACTLY sized are not laid out here: a
            // toast appears in debug builds, and the normal measurement is kept.
            if ((drawableFlags & HORIZONTAL) != 0 && (drawableFlags & VERTICAL) != 0
                    && isAdaptive) {
                showToast("不支持非自适应布局时在水平和垂直方向上同时显示icon,显示异常概不负责！！！");
                return;
            }

            // Horizontal centering needs an exact width, and vertical centering needs an exact
            // height. When both could apply, the horizontal branch wins.
            boolean horizontalWork = (drawableFlags & HORIZONTAL) != 0
                    && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
            boolean verticalWork = (drawableFlags & VERTICAL) != 0
                    && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
            if (!horizontalWork && !verticalWork) {
                return;
            }

            // textBounds receives the tight pixel bounds of the current text, which the layout
            // helpers add to the icon sizes.
            String text = getText().toString();
            TextPaint paint = getPaint();
            paint.getTextBounds(text, 0, text.length(), textBounds);
            if (horizontalWork) {
                layoutHorizontal();
            } else {
                layoutVertical();
            }
        }
    }

    private void layoutHorizontal() {
        int newPaddingHorizontal;
        int drawables = drawableFlags & HORIZONTAL;

        // Example: width 300, iconWidth 40, drawablePadding 10, text 100 wide, icons on both
        // sides. The group is 2 * (40 + 10) + 100 = 200 wide, and the side padding is (300 - 200)
        // / 2 = 50. The + 0.5 rounds the float total to the nearest pixel.
        float iconTotalWidth = drawables == HORIZONTAL ? 2 * (iconWidth + drawablePadding) :
                iconWidth + drawablePadding;
        iconTotalWidth += textBounds.width();
        // getWidth() is the view's size from its most recent layout pass, not the width being
        // measured now.
        newPaddingHorizontal = (getWidth() - (int) (iconTotalWidth + 0.5)) / 2;

        switch (drawables) {
            case HORIZONTAL:
                setPadding(newPaddingHorizontal, getPaddingTop()
                        , newPaddingHorizontal, getPaddingBottom());
                break;
            case LEFT:
                setPadding(newPaddingHorizontal, getPaddingTop()
                        , 0, getPaddingBottom());
                break;
            case RIGHT:
                setPadding(0, getPaddingTop()
                        , newPaddingHorizontal, getPaddingBottom());
                break;
            default:
                break;
        }

        // In the example above this sets the compound padding to 10 - 50 = -40. The stored
        // drawablePadding is never changed, so the next measure starts again from 10.
        setCompoundDrawablePadding(drawablePadding - newPaddingHorizontal);
    }

    private void layoutVertical() {
        int newPaddingVertical;
        int drawables = drawableFlags & VERTICAL;

        int iconTotalHeight = drawables == VERTICAL ? 2 * (iconHeight + drawablePadding) :
                iconHeight + drawablePadding;
        iconTotalHeight += textBounds.height();
        // Same arithmetic on the vertical axis, in integers and without rounding. With a single
        // top icon, only the top padding is set, and the bottom padding becomes 0.
        newPaddingVertical = (getHeight() - iconTotalHeight) / 2;

        switch (drawables) {
            case VERTICAL:
                setPadding(getPaddingLeft(), newPaddingVertical
                        , getPaddingRight(), newPaddingVertical);
                break;
            case TOP:
                setPadding(getPaddingLeft(), newPaddingVertical
                        , getPaddingRight(), 0);
                break;
            case BOTTOM:
                setPadding(getPaddingLeft(), 0
                        , getPaddingRight(), newPaddingVertical);
                break;
            default:
                break;
        }

        setCompoundDrawablePadding(drawablePadding - newPaddingVertical);
    }

    /**
     * Tips are shown only when FwEnvironment.debugEnabled is set; otherwise nothing is visible to
     * the user.
     */
    protected void showToast(String tip) {
        if (FwEnvironment.debugEnabled) {
            ToastHelper.showShortInfo(getContext(), tip);
        }
    }

    /**
     * A disabled view ignores the call entirely. A null or empty URL skips its side and keeps the
     * drawable already there, and each other side is requested separately.
     */
    public void setIcons(String left, String top, String right, String bottom) {
        if (!isEnabled()) {
            showToast("disable状态无法设置icon！！！");
            return;
        }
        if (!TextUtils.isEmpty(left)) {
            loadIcon(left, LEFT);
        }
        if (!TextUtils.isEmpty(right)) {
            loadIcon(right, RIGHT);
        }
        if (!TextUtils.isEmpty(top)) {
            loadIcon(top, TOP);
        }
        if (!TextUtils.isEmpty(bottom)) {
            loadIcon(bottom, BOTTOM);
        }
    }
}
