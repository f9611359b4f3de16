/*
 * Static helpers for Android views: visibility toggles, dp/px conversion from a Context, activity
 * background swaps around animations, popup placement, measuring, touch area expansion, bitmap
 * center crop, color parsing and fitting text into a width. The width-fitting helpers measure
 * children, or one reference character with a Paint, and then set max widths or truncated text on
 * the views passed in. The image layout helper takes its sizes from ScreenUtils. The class has no
 * fields, so no state is kept between calls, but the rich-text helper changes the first bean of
 * the BtsRichInfo it receives.
 */
package com.didi.carmate.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ResourcesHelper;

public class ViewUtils2 {

    private ViewUtils2() {
    }

    // 框架UI方法

    public static void setViewVisibility(View view, int visibility) {
        // A null view is ignored, setVisibility runs only when the value changes, and any
        // exception thrown here is swallowed.
        try {
            if (view == null) {
                return;
            }

            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        } catch (Exception ignore) {
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Reads density from the given context on every call rather than from the ScreenUtils cache.
     */
    public static int dp2px(@NonNull Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Plain rounding with no offset: 10dp at density 1.5 gives round(15.0) = 15.
        return Math.round(dp * scale);
    }

    public static int px2dp(@NonNull Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example, 45 px at density 3 gives round(15.0) = 15.
        return Math.round(px / scale);
    }

    /**
     * Hides the soft keyboard shown for the activity's focused view; does nothing without one.
     */
    public static void hideSoftInput(@Nullable Activity activity) {
        if (activity != null) {
            CollectionUtil.hideSoftInput(activity, activity.getCurrentFocus());
        }
    }

    public static void hide(View view) {
        if (null != view && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        if (null != view && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the exit scale animation on the content view, reads the theme's colorBackground
     * (white if the theme lacks it) and then puts a fixed dark color on the window. The returned
     * theme color is the value to pass to setActivityBackgroundAfterAnimation to restore it.
     */
    public static int applyActivityThemeBackground(Activity activity) {
        // 处理黑色背景
        int themeBackgroundColor = Color.parseColor("#ffffff");
        if (activity != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim
                    .bts_scale_in_exit);
            View content = activity.findViewById(android.R.id.content);
            content.startAnimation(anim);
            TypedArray typedArray = activity.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.colorBackground,});
            themeBackgroundColor = typedArray.getColor(0, themeBackgroundColor);
            // The TypedArray must be recycled once its value has been read.
            typedArray.recycle();
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#25262d")));
        }
        return themeBackgroundColor;
    }

    /**
     * Plays the enter animation and restores the window background to the given color only when
     * the animation ends, so the dark background stays while it runs.
     */
    public static void setActivityBackgroundAfterAnimation(final Activity activity, final int
            backgroundColor) {
        if (activity != null) {
            Animation anim = AnimationUtils.loadAnimation(activity, R
                    .anim.bts_scale_out_enter);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (activity != null && activity.getWindow() != null) {
                        activity.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            View content = activity.findViewById(android.R.id.content);
            content.startAnimation(anim);
        }
    }

    /**
     * @param horizontalOffset based on left
     * @param verticalOffset based on anchorView Top
     */
    public static void showPopupAboveView(PopupWindow popupWindow,
                                          View anchorView,
                                          int width,
                                          int horizontalOffset,
                                          int verticalOffset,
                                          int gravity) {
        // Measures the content first so its height is known before showing. Height is
        // unconstrained, and width is capped only when width > 0. The y value puts the popup's
        // bottom verticalOffset above the anchor's top: anchor top 800, popup 200 and offset 10
        // give y = 590. An exception from showAtLocation is ignored.
        View contentView = popupWindow.getContentView();
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (width > 0) {
            wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        }

        contentView.measure(wSpec, hSpec);
        int popupHeight = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int y = location[1];
        try {
            popupWindow.showAtLocation(anchorView, gravity, horizontalOffset, y - popupHeight - verticalOffset);
        } catch (Exception e) {
        }
    }

    /**
     * 测量View
     */
    public static void measureView(View view) {
        // A view without LayoutParams is measured as MATCH_PARENT wide and WRAP_CONTENT high.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0 (UNSPECIFIED), a fixed lp.width becomes an exact spec and
        // MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; MATCH_PARENT, WRAP_CONTENT and 0 all measure the
        // height unconstrained.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    public static boolean setTextOrHide(@NonNull TextView textView, @NonNull String text) {
        // TextUtils.isEmpty also treats null as empty, so null text clears and hides the view. The
        // return value tells whether the view is now shown.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            hide(textView);
            return false;
        } else {
            show(textView);
            textView.setText(text);
            return true;
        }
    }

    /**
     * 扩大指定View的可点击区域
     * <p>
     * 适用于小的View
     *
     * @param view   指定的View
     * @param bottom 向下扩大的范围
     * @param top    向上扩大的范围
     * @param left   向左扩大的范围
     * @param right  向右扩大的范围
     */
    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {

        // 需要在父布局上设置touchDelegate
        final View parent = (View) view.getParent();
        // Posting to the parent defers the work until after layout, so getHitRect returns real
        // bounds. Each value is added to its edge, so negative top and left values and positive
        // bottom and right values enlarge the area.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);

                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // The parent is checked again when the task runs. A parent holds one
                // TouchDelegate, so this replaces any earlier one set on it.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Nullable
    public static Bitmap centerCropBitmap(Bitmap bitmap, ImageView.ScaleType scaleType,
                                          @IntRange(from = 1) int destinationWidth,
                                          @IntRange(from = 1) int destinationHeight, boolean recycle) {
        // Other scale types return the input unchanged, even when it is null or recycled.
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            float scale;
            int dx = 0;
            int dy = 0;
            float widthOri = (float) bitmap.getWidth();
            float heightOri = (float) bitmap.getHeight();
            float imgCw = widthOri / heightOri;
            float vcw = (float) destinationWidth / (float) destinationHeight;
            // A source wider than the target's shape is scaled to match the height, and any other
            // source is scaled to match the width. For example, 400x800 into 200x200: 0.5 < 1, so
            // scale = 0.5.
            if (imgCw > vcw) {
                scale = (float) destinationHeight / heightOri;
            } else {
                scale = (float) destinationWidth / widthOri;
            }
            // The crop region is measured in source pixels, destination size divided by scale; for
            // 400x800 into 200x200 it is 400x400, giving dy = (800 - 400) / 2 = 200.
            int cropHeight = (int) ((float) destinationHeight * (1.0F / scale));
            int cropWidth = (int) ((float) destinationWidth * (1.0F / scale));
            // The offset centres the crop on the cropped axis. For example, 1000x500 into 200x200
            // gives dx = 250. A source with the target's shape keeps dx = dy = 0.
            if (imgCw > vcw) {
                dx = (int) ((widthOri - cropWidth) / 2.0F);
            } else if (imgCw < vcw) {
                dy = (int) ((heightOri - cropHeight) / 2.0F);
            }

            // When neither scaling nor cropping is needed the original bitmap is returned.
            if (scale != 1.0f || cropWidth != (int) widthOri || cropHeight != (int) heightOri) {
                Matrix matrix = new Matrix();

                matrix.setScale(scale, scale);

                try {
                    // The matrix scales the cropped region down to the destination size. An
                    // invalid region or running out of memory yields null.
                    bitmap = Bitmap.createBitmap(bitmap, dx, dy, cropWidth, cropHeight, matrix, true);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    bitmap = null;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }

    /**
     * 尝试去解析颜色string，如果解析出现问题，就返回默认颜色
     */
    public static int parseColorOrDefault(String colorStr, int defaultColor) {
        // Accepts values with or without '#': "ff0000" is parsed as "#ff0000". Empty or
        // unparseable input returns defaultColor, and a parse failure is logged.
        int color = defaultColor;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                if (colorStr.contains("#")) {
                    color = Color.parseColor(colorStr);
                } else {
                    color = Color.parseColor("#" + colorStr);
                }
            } catch (IllegalArgumentException e) {
                LogUtils2.error("parseColor error", e);
            }
        }
        return color;
    }

    /**
     * 解析颜色，6位颜色值前补上alpha
     */
    public static int parseColorWithAlpha(String colorStr, String alpha) {
        int color = 0;
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                // Every '#' is removed. A six-digit value gets the alpha prefix: "ff0000" with
                // alpha "80" gives "#80ff0000". Other lengths are parsed as given. Empty or
                // unparseable input returns 0, which is transparent black.
                colorStr = colorStr.replace("#", "");
                if (colorStr.length() == 6) {
                    color = Color.parseColor("#" + alpha + colorStr);
                } else {
                    color = Color.parseColor("#" + colorStr);
                }
            } catch (IllegalArgumentException e) {
                LogUtils2.error("parseColor error", e);
            }
        }
        return color;
    }

    public static Bitmap viewToBitmap(View v) {
        if (null == v) {
            return null;
        }

        // The drawing cache is destroyed before it is rebuilt so the bitmap reflects the current
        // content. The view's own LayoutParams are then replaced with WRAP_CONTENT RelativeLayout
        // params.
        v.setDrawingCacheEnabled(true);
        v.destroyDrawingCache();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(measureWidth, measureHeight);
        // Laying out at the origin with the unconstrained measured size captures the whole view.
        // The returned bitmap is the view's drawing cache, not a separate copy.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 获取view在 windows 里面的显示位置
     */
    public static int[] getWindowLocation(View view) {
        int[] loc = new int[2];
        // The coordinates are relative to the view's window. getScreenLocation below also adds the
        // window's offset on screen.
        view.getLocationInWindow(loc);
        return loc;
    }

    /**
     * 获取view在screen 里面的显示位置
     */
    public static int[] getScreenLocation(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        return loc;
    }

    /**
     * 计算屏幕宽度减去两侧间距和后缀文字宽度后的剩余宽度
     */
    public static float calculateRemainingWidth(Context context, float rightButtonWidth, float marginEndDp, String suffix) {
        // rightButtonWidth is in dp, like marginEndDp, and the suffix is measured at the 14sp
        // dimension. For example, a 1080 px screen at density 3 with 40dp and 16dp gives 1080 -
        // 120 - 48 - suffix. The result can be negative.
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        float rightPadding = dp2px(context, rightButtonWidth);
        float marginEndPadding = dp2px(context, marginEndDp);
        float suffixTextWidth = 0;
        Paint paint = new Paint();
        paint.setTextSize(ResourcesHelper.getDimension(context, R.dimen.dimen_14_sp));
        if (!TextUtils.isEmpty(suffix)) {
            suffixTextWidth = paint.measureText(suffix);
        }
        return screenWidth - rightPadding - marginEndPadding - suffixTextWidth;
    }

    /**
     * Each visible child gets a fair share of maxWidth / visibleCount. If the children need more
     * than maxWidth in total, TextViews at or above the share split what narrower children leave
     * over. For example, maxWidth 300 and children of 50, 200 and 150 (margins included) give a
     * share of 100 and 50 left under the share. The two wider children each get (300 - 50) / 2 =
     * 125 minus their own margins. If the children fit with more than 10 px to spare, all limits
     * are removed. A spare of 0 to 10 px leaves earlier limits in place.
     */
    public static void limitChildTextWidths(final LinearLayout parent, int maxWidth) {
        // A zero width, a null parent or a GONE parent leaves everything unchanged.
        if (null == parent || maxWidth == 0) {
            return;
        }
        if (parent.getVisibility() == View.GONE) {
            return;
        }

        final int childCount = parent.getChildCount();
        if (childCount == 0) {
            // An empty parent, or one whose children are all GONE, is hidden itself.
            parent.setVisibility(View.GONE);
            return;
        }

        int visibleChildCount = countVisibleChildren(parent);
        if (visibleChildCount == 0) {
            parent.setVisibility(View.GONE);
            return;
        }

        int singleChildMaxWidth = maxWidth / visibleChildCount;

        // 统计宽度小于单个Child最大宽度的Child，总宽度
        int underMaxWidthTotal = 0;
        // 超过最大宽度的Child个数，需要进行最大宽度限制的Child
        int overMaxCount = 0;
        // 统计总共需要的宽度
        int requiredTotalWidth = 0;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Child LayoutParams are cast to LinearLayout.LayoutParams, so every child must carry
            // that type. Margins count toward each child's width.
            int marginLeft = ((LinearLayout.LayoutParams) child.getLayoutParams()).leftMargin;
            int marginRight = ((LinearLayout.LayoutParams) child.getLayoutParams()).rightMargin;
            int measuredTotalWidth = measureViewWidth(child) + marginLeft + marginRight;
            requiredTotalWidth += measuredTotalWidth;
            // A child whose width equals the share counts as over it.
            if (measuredTotalWidth < singleChildMaxWidth) {
                underMaxWidthTotal += measuredTotalWidth;
            } else {
                overMaxCount++;
            }
        }

        // 视需要限制TextView的最大宽度
        if (requiredTotalWidth > maxWidth && overMaxCount > 0) {
            // 超宽的Child平分剩余宽度，再排除各自的左右Margin
            int overMaxActualEachWidth = (maxWidth - underMaxWidthTotal) / overMaxCount;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Non-TextView children are counted in the first pass but never limited here.
                if (child.getVisibility() == View.GONE || !(child instanceof TextView)) {
                    continue;
                }

                TextView childText = (TextView) child;
                int marginLeft = ((LinearLayout.LayoutParams) child.getLayoutParams()).leftMargin;
                int marginRight = ((LinearLayout.LayoutParams) child.getLayoutParams()).rightMargin;
                int measuredTotalWidth = measureTextWidth(childText) + marginLeft + marginRight;
                if (measuredTotalWidth > singleChildMaxWidth) {
                    childText.setMaxWidth(overMaxActualEachWidth - marginLeft - marginRight);
                }
            }
        } else if (maxWidth - requiredTotalWidth > 10) {
            // 没有超过最大宽度，移除所有TextView的最大宽度限制，由子布局尺寸决定
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child.getVisibility() == View.GONE || !(child instanceof TextView)) {
                    continue;
                }
                TextView childText = (TextView) child;
                // Integer.MAX_VALUE removes any earlier limit, so the text takes its natural
                // width.
                childText.setMaxWidth(Integer.MAX_VALUE);
            }
        }
    }

    private static int countVisibleChildren(LinearLayout parent) {
        if (null == parent) {
            return 0;
        }

        final int childCount = parent.getChildCount();
        if (childCount == 0) {
            // Like limitChildTextWidths, this hides an empty parent as a side effect.
            parent.setVisibility(View.GONE);
            return 0;
        }

        int visibleCount = 0;
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = parent.getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                visibleCount++;

            }
        }
        return visibleCount;
    }

    private static int measureTextWidth(TextView self) {
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        self.measure(wSpec, hSpec);
        return self.getMeasuredWidth();
    }

    /**
     * Unconstrained specs give the view's natural width regardless of its LayoutParams.
     */
    private static int measureViewWidth(View view) {
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wSpec, hSpec);
        return view.getMeasuredWidth();
    }

    /**
     * 输入上下两个字符串，根据控件宽度确定显示的文本
     */
    public static void ellipsizeTextPair(int textSizeDimenId, float maxWidth, String topInput, String bottomInput, TextView topView, TextView bottomView) {
        if (TextUtils.isEmpty(topInput) || TextUtils.isEmpty(bottomInput) || topView == null || bottomView == null) {
            return;
        }
        Context context = topView.getContext();
        Paint paint = new Paint();
        paint.setTextSize(ResourcesHelper.getDimension(context, textSizeDimenId));
        // The character budget assumes each character is about as wide as the one reference glyph.
        // Half of it goes to each line, and the top line gains whatever the bottom text leaves
        // unused. For example, maxWidth 300 and a glyph of 30 give maxLen 10, split 5 and 5. A
        // 2-character bottom raises the top limit to 5 + 3 = 8, so a 10-character top shows 7
        // characters plus "…".
        int maxLen = (int) (maxWidth / paint.measureText("滴"));
        int topMaxLen = maxLen / 2, bottomMaxLen = maxLen - topMaxLen;
        topMaxLen = topMaxLen - bottomInput.length() > 0 ? topMaxLen + (topMaxLen - bottomInput.length()) : topMaxLen;
        // When the budget is 0 or less, neither view is changed and both keep their previous text.
        if (topMaxLen > 0) {
            if (topInput.length() <= topMaxLen) {
                topView.setText(topInput);
            } else {
                if ((topMaxLen - 1) >= 0 && (topMaxLen - 1) <= topInput.length()) {
                    // The text keeps topMaxLen - 1 characters plus the ellipsis, so the shown
                    // length equals topMaxLen.
                    topView.setText(topInput.substring(0, topMaxLen - 1) + "…");
                } else {
                    topView.setText("…");
                }
            }
            // The bottom line likewise gains the room a short top text leaves under half the
            // budget. A 10-character top against a half of 5 gives no bonus, and the bottom limit
            // stays 5.
            bottomMaxLen = maxLen / 2 - topInput.length() > 0 ? bottomMaxLen + (maxLen / 2 - topInput.length()) : bottomMaxLen;
            if (bottomInput.length() <= bottomMaxLen) {
                bottomView.setText(bottomInput);
            } else {
                if ((bottomMaxLen - 1) >= 0 && (bottomMaxLen - 1) <= bottomInput.length()) {
                    bottomView.setText(bottomInput.substring(0, bottomMaxLen - 1) + "…");
                } else {
                    bottomView.setText("…");
                }
            }
        }
    }

    /**
     * 根据屏幕的宽和高来调整图片和关闭按钮的位置
     */
    public static void layoutImageAndCloseButton(final View imageView, final View closeBtn) {
        // Image width is 0.712 of the screen width, and the height keeps a 712:534 ratio to it.
        // For example, a 1080 px width gives 768.96, so 768 x 1025. With a content height of 2268,
        // the top margin is 2268 * 0.47 - 512 = 553. The close button margin then takes 0.47 of
        // the space below the image, less half of 20dp: (2268 - 553.96 - 1025) * 0.47 - 30 = 293
        // at density 3.
        final int displayHeight = ScreenUtils.getContentHeight();

        LogUtils2.debug(ReusableStringBuilder.getInstance().append("displayHeight->").append(displayHeight).toString());
        final double imageWidth = ScreenUtils.getScreenWidth() * 0.712;
        final int mImageWidth = (int) imageWidth;
        final int mImageHeight = (int) (imageWidth * 712 / 534);
        LogUtils2.debug(ReusableStringBuilder.getInstance().append("mImageWidth = ").append(mImageWidth).append(" mImageHeight = ").append(mImageHeight).toString());
        double imageTopMargin = displayHeight * 0.47 - (mImageHeight >> 1);
        //处理关闭按钮的偏移量
        double closeBtnTopMargin = (displayHeight - imageTopMargin - mImageHeight) * 0.47 - (ScreenUtils.dp2px(20) >> 1);
        LogUtils2.info(ReusableStringBuilder.getInstance().append("imageTopMargin = ").append(imageTopMargin).append(" closeBtnTopMargin = ").append(closeBtnTopMargin).toString());
        // Both views must carry RelativeLayout.LayoutParams or the casts throw.
        RelativeLayout.LayoutParams layoutParamsImage = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParamsImage.setMargins(0, (int) imageTopMargin, 0, 0);
        layoutParamsImage.width = mImageWidth;
        layoutParamsImage.height = mImageHeight;
        imageView.setLayoutParams(layoutParamsImage);

        RelativeLayout.LayoutParams layoutParamsCloseBtn = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
        layoutParamsCloseBtn.width = ScreenUtils.dp2px(20);
        layoutParamsCloseBtn.height = ScreenUtils.dp2px(20);
        layoutParamsCloseBtn.setMargins(layoutParamsCloseBtn.leftMargin, (int) closeBtnTopMargin, layoutParamsCloseBtn.rightMargin, layoutParamsCloseBtn.bottomMargin);
        closeBtn.setLayoutParams(layoutParamsCloseBtn);
    }

    /**
     * Uses the same half-and-bonus split as ellipsizeTextPair, applied to the message lengths. The
     * Paint uses the first bean's size of the first input when it resolves to non-zero, and the
     * given dimen otherwise.
     */
    public static void ellipsizeRichTextPair(int textSizeDimenId, float maxWidth, BtsRichInfo preInput, BtsRichInfo postInput, TextView preView, TextView postView) {
        if (preInput == null || TextUtils.isEmpty(preInput.message) ||
                postInput == null || TextUtils.isEmpty(postInput.message) ||
                preView == null || postView == null) {
            return;
        }
        Paint paint = new Paint();
        int textSize = getRichInfoTextSize(preView.getContext(), preInput);
        if (textSize != 0) {
            paint.setTextSize(textSize);
        } else {
            paint.setTextSize(ResourcesHelper.getDimension(preView.getContext(), textSizeDimenId));
        }
        int maxLen = (int) (maxWidth / paint.measureText("滴"));
        int topMaxLen = maxLen / 2, bottomMaxLen = maxLen - topMaxLen;
        topMaxLen = topMaxLen - postInput.message.length() > 0 ? topMaxLen + (topMaxLen - postInput.message
                .length()) : topMaxLen;
        RichInfoText tempRichInfo;
        if (topMaxLen > 0) {
            // A message that fits is shown whole with its rich info. A longer one keeps topMaxLen
            // - 1 characters plus "…".
            if (preInput.message.length() <= topMaxLen) {//不用截取
                tempRichInfo = new RichInfoText(preInput);
            } else {
                if ((topMaxLen - 1) >= 0 && (topMaxLen - 1) <= preInput.message.length()) {
                    //截取掉的部分需要把富文本也截取掉
                    BtsRichInfo.Bean tempBean = preInput.getBeans() != null && preInput.getBeans().size() > 0 ? preInput.getBeans().get(0) : null;
                    // Truncation clamps the first bean's endPosition in place, so the caller's
                    // BtsRichInfo is changed. An empty bean list leaves nothing to clamp.
                    if (tempBean != null && tempBean.endPosition > topMaxLen - 1) {
                        tempBean.endPosition = topMaxLen - 1;
                    }
                    //截掉一部分的时候不但要截取字符串，富文本也要截取掉
                    tempRichInfo = new RichInfoText(preInput.message.substring(0, topMaxLen - 1) + "…", preInput);
                } else {
                    // When only the ellipsis is shown, the first bean's end is clamped to 3. This
                    // also changes the caller's object in place.
                    BtsRichInfo.Bean tempBean = preInput.getBeans() != null && preInput.getBeans().size() > 0 ? preInput.getBeans().get(0) : null;
                    if (tempBean != null && tempBean.endPosition > 3) {
                        tempBean.endPosition = 3;
                    }
                    tempRichInfo = new RichInfoText("…", preInput);
                }
            }
            preView.setText(tempRichInfo);
            // A short first message gives its unused half of the budget to the second line, as in
            // ellipsizeTextPair.
            bottomMaxLen = maxLen / 2 - preInput.message.length() > 0 ? bottomMaxLen + (maxLen / 2 - preInput
                    .message.length()) : bottomMaxLen;
            if (postInput.message.length() <= bottomMaxLen) {//不用截取
                tempRichInfo = new RichInfoText(postInput);
            } else {
                if ((bottomMaxLen - 1) >= 0 && (bottomMaxLen - 1) <= postInput.message.length()) {
                    //截取掉的部分需要把富文本也截取掉
                    BtsRichInfo.Bean tempBean = postInput.getBeans() != null && postInput.getBeans().size() > 0 ? postInput.getBeans().get(0) : null;
                    if (tempBean != null && tempBean.endPosition > bottomMaxLen - 1) {
                        tempBean.endPosition = bottomMaxLen - 1;
                    }
                    //截掉一部分的时候不但要截取字符串，富文本也要截取掉
                    tempRichInfo = new RichInfoText(postInput.message.substring(0, bottomMaxLen - 1) + "…", postInput);
                } else {
                    BtsRichInfo.Bean tempBean = postInput.getBeans() != null && postInput.getBeans().size() > 0 ? postInput.getBeans().get(0) : null;
                    if (tempBean != null && tempBean.endPosition > 3) {
                        tempBean.endPosition = 3;
                    }
                    tempRichInfo = new RichInfoText("…", postInput);
                }
            }
            postView.setText(tempRichInfo);
        }
    }

    /**
     * The first bean's size is parsed, halved with integer division, then scaled by scaledDensity
     * and rounded half up. For example, "28" gives 14, which is 42 px at 3.0. A missing bean list,
     * or a size that parses to 0 or 1, gives 0, which makes the caller fall back to the dimen.
     */
    private static int getRichInfoTextSize(Context context, BtsRichInfo richInfo) {
        if (richInfo == null || richInfo.getBeans() == null || richInfo.getBeans().size() <= 0) {
            return 0;
        }
        final float densityCompat = context.getResources().getDisplayMetrics().scaledDensity;
        int textSize = ParseUtils.parseIntOrDefault(richInfo.getBeans().get(0).size, 0) / 2;
        return (int) (textSize * densityCompat + 0.5f);
    }
}
