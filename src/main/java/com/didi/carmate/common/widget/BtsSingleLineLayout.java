/*
 * Shows one horizontal row of small images and texts, built from image URLs, from rich-info items
 * or from tag models, and places children only while they fit. Each builder clears the current
 * children and sets visibility, so a new call replaces the row rather than adding to it. onMeasure
 * re-measures the children with an effectively unbounded width, records contentWidth and
 * contentHeight and reports them to the size listener. onLayout then places the children left to
 * right inside that width, centred vertically, and stops at the first one that would overflow.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoadCallback;
import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.WindowUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BtsSingleLineLayout extends LinearLayout {

    /**
     * Called on every onMeasure pass, not only when the size changes, so it can run several times
     * for one layout.
     */
    SizeChangedListener sizeListener;
    /**
     * These hold the size from the last onMeasure, and onLayout treats contentWidth as the right
     * edge that children must fit inside.
     */
    int contentWidth;
    int contentHeight;

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    public interface LoadCompleteListener {
        void onLoadComplete();
    }

    public BtsSingleLineLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public BtsSingleLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(true);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal LinearLayout pass fixes this view's own size first, and the loop below
        // re-measures only the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getMeasuredHeight();
        int count = getChildCount();

        // (1 << 30) - 1 is the largest size a MeasureSpec can hold in its 30 size bits. Keeping
        // the parent's mode with this size lets children measure at their natural width instead of
        // being squeezed into the row, which is why onLayout has to cut off the ones that
        // overflow.
        int newwidthSpec =
                MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.getMode(widthMeasureSpec));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof Space) {
                continue;
            }
            measureChild(child, newwidthSpec, heightMeasureSpec);
            // h can only shrink from the measured height, so the max below gives back
            // getMeasuredHeight() itself.
            h = Math.min(h, getChildAt(i).getMeasuredHeight());
        }

        contentWidth = getMeasuredWidth();
        contentHeight = Math.max(h, getMeasuredHeight());
        setMeasuredDimension(contentWidth, contentHeight);

        if (sizeListener != null) {
            sizeListener.onSizeChanged(contentWidth, contentHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int childTop = getPaddingTop();
        int childLeft = getPaddingLeft();
        // h is the full measured height including padding, so a child is centred over it and then
        // shifted down by the top padding.
        int h = getMeasuredHeight();

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child == null) {
                childLeft += 0;
                continue;
            }
            // GONE children take no space, but INVISIBLE ones are still placed and move the
            // cursor.
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                childLeft += lp.leftMargin;

                // The first child whose right edge passes contentWidth ends the loop, so it and
                // every child after it get no layout in this pass and are cut off rather than
                // wrapped.
                if (childLeft > contentWidth || (childLeft + childWidth) > contentWidth) {
                    return;
                }

                // Example: a measured height of 60, a child of 40 and a top padding of 4 give
                // (60-40)/2 + 4 = 14. A child as tall as the row or taller is pinned to the top
                // padding.
                if (h > childHeight) {
                    childTop = ((h - childHeight) / 2 + getPaddingTop());
                } else {
                    childTop = getPaddingTop();
                }

                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth + lp.rightMargin;
            }
        }
    }

    /**
     * Rebuilds the row as one image per non-empty URL, loaded asynchronously, and calls listener
     * once every entry has been counted down. A null or empty list hides the row and calls
     * listener at once, and listener may be null.
     */
    public void setImageUrls(List<String> pics, @Nullable final LoadCompleteListener listener) {
        if (pics != null && pics.size() > 0) {
            setVisibility(VISIBLE);
            removeAllViews();
            // Starts with one count per entry in pics. Each onSuccess or skipped empty entry takes
            // one off, and the listener fires when the count reaches zero.
            final AtomicInteger counter = new AtomicInteger(pics.size());
            for (int i = 0; i < pics.size(); i++) {
                final String pic = pics.get(i);
                // An empty URL creates no view but still counts down, so a list of only empty
                // strings reaches the listener inside this loop.
                if (TextUtil.isEmpty(pic)) {
                    if (counter.decrementAndGet() == 0 && listener != null) {
                        listener.onLoadComplete();
                    }
                    continue;
                }

                // Views are added in list order before any load finishes, so the row follows the
                // order of pics whichever image arrives first. The 20x80 px params stay until
                // onSuccess replaces them.
                final ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LayoutParams(20, 80));
                addView(imageView);
                ImageLoaderFactory.getLoader(getContext()).loadImage(pic, imageView, new ImageLoadCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // A null or zero-sized bitmap leaves the placeholder as it is but still
                        // counts down below.
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            float bitmapHeight = bitmap.getHeight();
                            float bitmapWidth = bitmap.getWidth();
                            final int picheight = ViewUtils2.dp2px(getContext(), 14);
                            final int maxWidth = ViewUtils2.dp2px(getContext(), 14);
                            // Width uses the same factor as height, so the aspect ratio is kept.
                            // Example: at density 2, 14 dp is 28 px, so a 100x50 bitmap gets a
                            // scale of 28/50 = 0.56 and params of 56x28 px.
                            float scaleHeight = picheight / bitmapHeight;
                            float scaleWidth = scaleHeight;
                            // 取得想要缩放的matrix参数
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);

                            // create the new Bitmap object
                            final Bitmap resizeBmp = Bitmap
                                    .createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int)bitmapHeight, matrix, true);
                            final LayoutParams params =
                                    new LayoutParams((int) (bitmapWidth * scaleWidth), picheight);
                            params.setMargins(0, 0,
                                    (int) WindowUtil.dip2px(getContext(), 5), 0);

                            imageView.setAdjustViewBounds(true);
                            imageView.setMaxWidth(maxWidth);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(params);
                            imageView.setClickable(true);

                            imageView.setImageBitmap(resizeBmp);
                        }
                        // The counter is shared with the empty-entry check in the loop, and
                        // whichever decrement reaches zero fires the listener.
                        int value = counter.decrementAndGet();
                        if (value == 0) {
                            // 加载完成
                            if (listener != null) {
                                listener.onLoadComplete();
                            }
                        } else {
                            counter.set(value);
                        }
                    }

                    @Override
                    public void onFailure() {
                        removeAllViews();
                        setVisibility(GONE);
                    }
                });
            }
        } else {
            removeAllViews();
            setVisibility(GONE);
            if (listener != null) {
                listener.onLoadComplete();
            }
        }
    }

    public void setTags(List<BtsRichInfo> infos) {
        // The shorthand passes a 2 dp gap, a text size of 0 (which leads to the
        // sizeUseDefault=false branch) and no padding.
        setRichInfos(infos, 2, 0, null);
    }

    public void setRichInfos(List<BtsRichInfo> infos, BtsRichInfo.BtsRichInfoPadding padding) {
        setRichInfos(infos, 2, 0, padding);
    }

    public void setRichInfos(List<BtsRichInfo> infos, int dp_space, int textSizeSp) {
        setRichInfos(infos, dp_space, textSizeSp, null);
    }

    /** Price tags 4dp apart; a tag without its own colour takes colorRes when useColor. */
    public void bindTags(List<com.didi.carmate.common.model.order.BtsTag> tags, boolean useColor, int colorRes) {
        removeAllViews();
        // A null list and an empty list both hide the row, and the loop guard also copes with
        // null.
        setVisibility(tags == null || tags.isEmpty() ? GONE : VISIBLE);
        for (int i = 0; tags != null && i < tags.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tags.get(i).message);
            // COMPLEX_UNIT_DIP scales the 11 with density only, not with the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            if (!TextUtils.isEmpty(tags.get(i).msgColor)) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
                textView.setTextColor(Color.parseColor(tags.get(i).msgColor));
            } else if (useColor) {
                textView.setTextColor(getResources().getColor(colorRes));
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = ScreenUtils.dp2px(4);
            addView(textView, params);
        }
    }

    /** As setRichInfos; with useColor, the texts take colorRes. */
    public void setItems(List<BtsRichInfo> infos, int dp_space, int textSizeSp,
                         BtsRichInfo.BtsRichInfoPadding padding, boolean useColor, int colorRes) {
        // The recolouring runs after setRichInfos, so it overrides whatever colour bindView gave
        // each text. ImageView children are passed over.
        setRichInfos(infos, dp_space, textSizeSp, padding);
        for (int i = 0; useColor && i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(getResources().getColor(colorRes));
            }
        }
    }

    /**
     * Rebuilds the row from rich items, where each item may add an image view, a text view, or
     * both with the image first. dp_space is the gap in dp, and a textSizeSp of 0 means no size is
     * given. Null or empty infos clears the row and hides it.
     */
    public void setRichInfos(List<BtsRichInfo> infos, int dp_space, int textSizeSp, BtsRichInfo.BtsRichInfoPadding padding) {
        if (infos != null && !infos.isEmpty()) {
            setVisibility(VISIBLE);
            removeAllViews();
            final int picheight = ViewUtils2.dp2px(getContext(), 17);
            // index counts items, not views, so "last" means the last item in infos.
            int index = 0;
            for (BtsRichInfo info : infos) {
                if (info.isImage()) {
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // An image gets the gap when its own text follows it or when its item is not
                    // the last one. Only a text-less image in the last item sits flush.
                    if (info.isText() || index != infos.size() - 1) {
                        params.rightMargin = ScreenUtils.dp2px(dp_space);
                    }
                    ImageView imageView = new ImageView(getContext());

                    imageView.setAdjustViewBounds(true);
                    imageView.setMaxHeight(picheight);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    info.bindView(null, imageView);
                    addView(imageView, params);
                }
                if (info.isText()) {

                    TextView textView = new TextView(getContext());
                    LayoutParams params =
                            new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    if (index != infos.size() - 1) {
                        params.setMargins(0, 0, ScreenUtils.dp2px(dp_space), 0);
                    }
                    textView.setLayoutParams(params);
                    if (info.isHaveBorder()) {
                        // Bordered items use a fixed 9 in setTextSize's default unit, sp, and
                        // ignore textSizeSp.
                        textView.setTextSize(9);
                    } else if (textSizeSp != 0){
                        // textSizeSp is applied in dip units, so it does not follow the user's
                        // font scale.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
                    } else {
                        // 在这个控件里，如果是空的话，用sizeUseDefault=false
                        info.sizeUseDefault = false;
                    }

                    info.bindView(textView, padding);

                    // addView without params keeps the params already set on the view above.
                    addView(textView);
                }
                index++;
            }
        } else {
            removeAllViews();
            setVisibility(GONE);
        }
    }

    public void setSizeChangedListener(
            SizeChangedListener sizeChangedListener) {
        // Only one listener is held, so a new one replaces the old one and null stops the
        // callbacks.
        this.sizeListener = sizeChangedListener;
    }
}
