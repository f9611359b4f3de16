/*
 * Builds and positions a popup tooltip: a bubble (an icon, title and message laid out in a
 * RelativeLayout, or a caller-supplied RelativeLayout) with a triangular arrow, both inside a
 * FrameLayout root. The Builder collects options, and the constructor first builds the views
 * through setup() and then applies those options to them. show() and createView() run
 * measureContent(), which sizes the popup, reads the anchor's window location, measures the root
 * and computes y and then x. They then run placeArrow(), which adds the arrow using those same
 * fields. show() finally displays the popup at x, y and can schedule an automatic dismissal.
 */
package com.didi.carmate.common.widget.tooltip;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ScreenUtils;

/**
 * Popup state is shared through fields: anchorLocation, contentWidth and contentHeight, x and y
 * are written by measureContent() and read by the arrow-placement methods and by the runnable
 * posted in calcY().
 */
public class Tooltip {
    /**
     * Fraction of the screen or anchor width the bubble takes when no ratio is supplied.
     */
    private static final double DEFAULT_RATIO = 0.8;
    /**
     * Arrow size in dp; the two values swap roles for LEFT and RIGHT arrows, whose triangle stands
     * vertically.
     */
    private static final int ARROW_WIDTH = 21;
    private static final int ARROW_HEIGHT = 9;

    private Context context;
    private PopupWindow popupWindow;
    private TriangleView triangle;
    private RelativeLayout customView;

    private int x, y;
    private Handler handler;
    private TextView titleView, messageView;
    private ImageView iconView;

    private boolean layoutPosted;

    private FrameLayout root;
    private ViewGroup bubble;

    private long duration;
    private Margins margins = new Margins(0,0,0,0);

    private int backgroundColor;
    private float borderWidth;
    private float alpha = 1f;
    private int contentHeight, contentWidth;
    private int[] anchorLocation;
    private int width, height;
    private double widthRatio;
    private int cornerRadius;
    private TriangleView.PosStrategy posStrategy;

    private TriangleView.Direction direction;
    /**
     * Set only by createView(); when true, the deferred re-show for DOWN arrows is skipped because
     * no popup is used.
     */
    boolean anchored = false;

    /**
     * Builds a tooltip with default ratio and centred arrow and no builder options applied.
     */
    private Tooltip(Context context, final TriangleView.Direction direction) {
        this.handler = new Handler();
        this.layoutPosted = false;
        this.context = context;
        this.direction = direction;
        this.widthRatio = DEFAULT_RATIO;
        this.posStrategy = TriangleView.PosStrategy.AUTO_CENTER;
        setup();
    }

    public Tooltip(Builder builder) {
        this.handler = new Handler();
        this.layoutPosted = false;
        this.context = builder.context;

        // A null direction falls back to UP, so placeArrow() always has a case to run.
        this.direction = builder.direction == null ? TriangleView.Direction.UP : builder.direction;
        this.widthRatio = DEFAULT_RATIO;
        this.posStrategy = TriangleView.PosStrategy.AUTO_CENTER;
        this.customView = builder.customView;
        // borderWidth is assigned before setup() because buildLayout() reads it for the bubble's
        // margins and padding.
        this.borderWidth = builder.borderWidth;
        setup();

        // keep setup above and setters below.

        //set params
        borderWidth = builder.borderWidth;
        // These assignments must follow setup(), because the setters below act on titleView,
        // messageView, bubble and triangle, which setup() creates.
        width = builder.width;
        height = builder.height;
        cornerRadius = builder.cornerRadius;
        margins = builder.margins;
        duration = builder.duration;

        // Padding values are in dp and replace the border-width padding that buildLayout() gave
        // the bubble, including a custom view's padding.
        if (builder.padding != null) {
            applyPadding(builder.padding);
        }

        // The text and icon views exist only when no custom view was given, so every text and icon
        // option is skipped otherwise.
        if (customView == null) {
            if (!TextUtils.isEmpty(builder.title)) {
                setTitle(builder.title);
            }

            // Zero means "not set", so a fully transparent color can't be requested this way.
            if (builder.titleColor != 0) {
                titleView.setTextColor(builder.titleColor);
            }

            if (builder.titleInfo != null) {
                setTitleRich(builder.titleInfo);
            }

            if (!TextUtils.isEmpty(builder.message)) {
                setMessage(builder.message);
            }

            if (builder.messageColor != 0) {
                messageView.setTextColor(builder.messageColor);
            }

            if (builder.messageInfo != null) {
                setMessageRich(builder.messageInfo);
            }

            // prefer network icon.
            if (!TextUtils.isEmpty(builder.iconUrl)) {
                loadIcon(builder.iconUrl);
            } else if (builder.iconRes != 0) {
                setIconRes(builder.iconRes);
            }
        }

        // The builder's offsetX value is passed to setBackgroundColor(), coloring both the bubble
        // and the arrow; zero leaves the background untouched.
        if (builder.offsetX != 0) {
            setBackgroundColor(builder.offsetX);
        }

        if (builder.alpha < 1f) {
            setAlpha(builder.alpha);
        }

        if (builder.posStrategy != null) {
            this.posStrategy = builder.posStrategy;
        }

        if (builder.ratio != 0) {
            setWidthRatio(builder.ratio);
        }

        // This runs after the background color and alpha are applied because setBorderColor()
        // reads those fields into its drawable, which then replaces the plain background color.
        if (builder.borderColor != 0) {
            setBorderColor(builder.borderColor);
        }

        if (builder.listener != null) {
            setOnTipClickListener(builder.listener);
        }
    }

    public void dismiss() {
        // Drops a pending auto-dismiss posted by show() so it can't fire after this call.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setup() {
        triangle = new TriangleView(context);
        triangle.setDirection(direction);
        popupWindow = new PopupWindow(context);
        // A null background drawable keeps the popup's own frame invisible, so only the bubble and
        // the arrow are drawn.
        popupWindow.setBackgroundDrawable(null);
        buildLayout();
    }

    /**
     * The root fills the popup; the arrow-placement methods later overwrite the bubble's margins
     * to make room for the arrow.
     */
    private void buildLayout() {
        root = new FrameLayout(context);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);

        if (customView != null) {
            bubble = customView;
        } else {
            bubble = new RelativeLayout(context);
            FrameLayout.LayoutParams bubbleParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            bubbleParams.setMargins((int)borderWidth, (int)borderWidth, (int)borderWidth,
                    (int)borderWidth);
            bubble.setLayoutParams(bubbleParams);

            // for border width.
            bubble.setPadding((int)borderWidth, (int)borderWidth, (int)borderWidth,
                    (int)borderWidth);

            titleView = new TextView(context);
            // The title gets an id so the message can be laid out below it; the icon's id anchors
            // both text views to its right.
            titleView.setId(android.R.id.title);

            messageView = new TextView(context);
            // Leaves a 3 dp gap between the title and the message.
            messageView.setPadding(0, dp(3), 0, 0);

            iconView = new ImageView(context);
            iconView.setId(android.R.id.icon);
            LayoutParams iconParams = new LayoutParams(dp(28F), dp(28F));
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconParams.rightMargin = dp(10F);
            iconView.setLayoutParams(iconParams);

            bubble.addView(iconView);

            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            titleView.setLayoutParams(titleParams);

            bubble.addView(titleView);

            LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            messageParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            messageParams.addRule(RelativeLayout.BELOW, titleView.getId());
            messageView.setLayoutParams(messageParams);

            bubble.addView(messageView);
        }

        root.addView(bubble);
        popupWindow.setContentView(root);
    }

    private void applyPadding(Padding padding) {
        // Each side is converted with dp(), so a Padding of (8, 4, 8, 4) at density 2 becomes 17,
        // 9, 17, 9 pixels.
        bubble.setPadding(dp(padding.left), dp(padding.top), dp(padding.right), dp(padding.bottom));
    }

    private void setTitleRich(BtsRichInfo info) {
        titleView.setText(new RichInfoText(info));
    }

    private void setMessageRich(BtsRichInfo info) {
        messageView.setText(new RichInfoText(info));
    }

    private void loadIcon(String url) {
        ImageLoaderFactory.getLoader(context).load(url, iconView);
    }

    /**
     * Only usable when no custom view was supplied, since iconView, titleView and messageView are
     * built only then.
     */
    public void setIconRes(int res) {
        iconView.setImageResource(res);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        bubble.setBackgroundColor(backgroundColor);
        triangle.setColor(backgroundColor);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        bubble.setAlpha(alpha);
        // Alpha is scaled to 0–255 for the arrow's fill; 0.5 gives (int) 127.5 = 127.
        triangle.setAreaAlpha((int) (0xFF * alpha));
    }

    /**
     * Set the border color around the Tooltip
     *
     * @param borderColor The desired border color
     */
    public void setBorderColor(int borderColor) {
        // The arrow gets the same border color and width as the bubble, so their outlines match.
        triangle.setBorderColor(borderColor);
        triangle.setBorderWidth(borderWidth);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke((int)borderWidth, borderColor);
        // Zero background means none was set, so the drawable keeps no fill.
        if (backgroundColor != 0) {
            gradientDrawable.setColor(backgroundColor);
        }
        if (alpha < 1f) {
            gradientDrawable.setAlpha((int) (0xFF * alpha));
        }
        bubble.setBackgroundDrawable(gradientDrawable);
    }

    /**载入数据之后再display,此比例为layout中宽度的比例*/
    public void setWidthRatio(double ratio) {
        // Takes effect at the next measureContent(), which reads widthRatio to size the popup and
        // compute x.
        widthRatio = ratio;
    }

    /**
     * Set a click listener for the Tooltip view
     *
     * @param listener Listener to be invoked when the Tooltip is clicked
     */
    public void setOnTipClickListener(final OnTipClickListener listener) {
        // The listener is attached to the root, so taps on the arrow as well as on the bubble
        // reach it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTipClick(Tooltip.this);
            }
        });
    }

    /**
     * Show the Tooltip as a popup placed next to the anchor view
     *
     */
    public void show(View anchor) {
        // Measuring must come first: placeArrow() reads anchorLocation, x and y, which
        // measureContent() fills in.
        measureContent(anchor);
        placeArrow(anchor);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // The context must be an Activity. With NO_GRAVITY, x and y are taken relative to the
        // decor view's window.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        // Duration is in milliseconds; zero or a negative value keeps the tooltip until dismiss()
        // or hide() is called.
        if (duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, duration);
        }
    }

    /**
     * Build the Tooltip content for the anchor view without showing a popup
     *
     */
    public View createView(View anchor) {
        // Setting anchored before measuring makes the posted DOWN-arrow runnable skip its popup
        // re-show, since the returned root is meant to be placed by the caller.
        anchored = true;
        measureContent(anchor);
        placeArrow(anchor);
        return root;
    }

    public int getTotalHeight() {
        // The sum is the content height from the last measure plus whatever height the triangle
        // view has been measured to.
        int triangleH = triangle.getMeasuredHeight();
        return contentHeight + triangleH;
    }

    public void hide() {
        popupWindow.dismiss();
        // Also drops the pending auto-dismiss from show().
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Place the arrow where needed depending on the direction
     *
     */
    private void placeArrow(View anchor) {
        // Each case also stores its direction and adds the arrow to root, so the arrow is added
        // once per show() or createView() call.
        switch (direction) {
            case UP:
                arrowUp(anchor);
                break;
            case DOWN:
                arrowDown(anchor);
                break;
            case LEFT:
                arrowLeft(anchor);
                break;
            case RIGHT:
                arrowRight(anchor);
                break;
        }
    }

    /**
     * Compute the position on the X axis
     *
     */
    private int calcX(View anchor) {
        int anchorW = anchor.getMeasuredWidth();
        int x;
        if (direction == TriangleView.Direction.LEFT) {
            // When the space right of the anchor is narrower than the content, the popup width is
            // cut to that space minus the arrow's length.
            if (ScreenUtils.getScreenWidth() - anchorW < contentWidth) {
                popupWindow.setWidth(ScreenUtils.getScreenWidth() - anchorW - dp(ARROW_WIDTH));
            }
            x = anchorW + anchorLocation[0] + margins.left;
        } else if (direction == TriangleView.Direction.RIGHT) {
            // Places the content's right edge an arrow's length left of the anchor, adding
            // borderWidth back so the arrow overlaps the border.
            x = (int) (anchorLocation[0] - contentWidth - dp(ARROW_HEIGHT) - margins.right + borderWidth);
        } else {
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // Centres a popup sized to widthRatio of the screen: a 1080 px screen with ratio
                // 0.8 gives x = 1080 × 0.2 / 2 = 108.
                x = (int) ((ScreenUtils.getScreenWidth() * (1.0 - widthRatio)) / 2);
            } else {
                // Centres the popup under or over the anchor: an anchor 400 px wide at left 50
                // with ratio 0.8 gives 400 × 0.2 / 2 + 50 = 90.
                x = (int) ((anchorW * (1.0 - widthRatio)) / 2) + anchorLocation[0];
            }
        }
        return x;
    }

    /**
     * Compute the position on the Y axis
     *
     */
    private int calcY(final View anchor) {
        int y;
        if (direction == TriangleView.Direction.DOWN) {
            // The bubble's real height is known only after a layout pass. The posted runnable
            // recomputes y from it, re-positions the arrow and re-shows the popup at the new y.
            if (!layoutPosted) {
                // make sure bubble.getMeasuredHeight() > 0 for the first time.
                bubble.post(new Runnable() {
                    @Override
                    public void run() {
                        int bubbleH = bubble.getMeasuredHeight();
                        // Puts the bubble bottom, arrow and border above the anchor top, lifted
                        // further by margins.bottom.
                        Tooltip.this.y = (int) (anchorLocation[1] - bubbleH - dp(ARROW_HEIGHT) - borderWidth - margins.bottom);
                        if (!anchored) {
                            FrameLayout.LayoutParams triangleParams = (FrameLayout.LayoutParams) triangle
                                    .getLayoutParams();
                            if (posStrategy == TriangleView.PosStrategy.ANCHOR_CENTER) {
                                // Uses the field x, which calcX() has set by the time the runnable
                                // runs, to turn the anchor's centre into a position inside the
                                // popup.
                                triangleParams.setMargins(
                                        anchorLocation[0] + (anchor.getMeasuredWidth() - dp(ARROW_WIDTH)) / 2 - x,
                                        bubbleH, 0, 0);
                            } else {
                                triangleParams.gravity = Gravity.CENTER_HORIZONTAL;
                                // Centre strategy: the arrow starts one dp short of a full arrow
                                // height below the bubble's top plus height.
                                triangleParams.setMargins(0, bubbleH + dp(ARROW_HEIGHT - 1), 0, 0);
                            }

                            popupWindow.dismiss();
                            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, Tooltip.this.y);
                        }
                    }
                });
            }
            // Provisional value for the first showing, replaced once the posted runnable has the
            // bubble's height.
            y = -anchor.getMeasuredHeight() - contentHeight - dp(ARROW_WIDTH);
        } else if (direction == TriangleView.Direction.UP) {
            // UP arrow: the popup starts right below the anchor's bottom edge plus margins.top.
            y = anchorLocation[1] + anchor.getMeasuredHeight() + margins.top;
        } else {
            // Side arrows centre the content vertically on the anchor: top 500, anchor height 100
            // and content height 200 give 500 − (100 − 50) = 450.
            y = anchorLocation[1] - ((contentHeight / 2) - (anchor.getMeasuredHeight() / 2));
        }
        return y;
    }

    private int measureTextHeight(TextView textView) {
        // Estimates text height as line count times line height.
        return textView.getLineCount() * textView.getLineHeight();
    }

    /**
     * Measure all the internal content view
     *
     */
    private void measureContent(View anchor) {
        if (height != 0) {
            // The builder height is in dp, whereas a positive builder width below is used as raw
            // pixels.
            popupWindow.setHeight(dp(height));
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup.LayoutParams params = root.getLayoutParams();
        // MATCH_PARENT is negative, so it must be tested before the width > 0 branch.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = (int)(ScreenUtils.getScreenWidth() * widthRatio);
            popupWindow.setWidth((int)(ScreenUtils.getScreenWidth() * widthRatio));
        } else if (width > 0) {
            params.width = width;
            popupWindow.setWidth(width);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            if (direction == TriangleView.Direction.UP || direction == TriangleView.Direction.DOWN) {
                // With no width given, UP and DOWN tooltips take widthRatio of the anchor's width:
                // an anchor 500 px wide at ratio 0.8 yields 400.
                popupWindow.setWidth((int)(anchor.getWidth() * widthRatio));
            }
        }

        anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);

        // An UNSPECIFIED spec lets the root report its natural size, which calcX() and calcY() use
        // as contentWidth and contentHeight.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(spec, spec);
        contentHeight = root.getMeasuredHeight();
        contentWidth = root.getMeasuredWidth();

        // y is computed before x so that both are set before placeArrow() runs; calcY()'s posted
        // runnable reads x later.
        y = calcY(anchor);
        x = calcX(anchor);
    }

    /**
     * Place the arrow on the UP position
     *
     */
    private void arrowUp(View anchor) {
        direction = TriangleView.Direction.UP;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(ARROW_WIDTH), dp(ARROW_HEIGHT));
        if (posStrategy == TriangleView.PosStrategy.ANCHOR_CENTER) {
            // Centres the arrow on the anchor in popup coordinates: anchor left 100, width 200,
            // arrow 43 px and x 140 give 100 + 78 − 140 = 38.
            params.setMargins(anchorLocation[0] + (anchor.getWidth() - dp(ARROW_WIDTH)) / 2 - x, 0, 0, 0);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        // The bubble starts one arrow height down, minus the border width, so the arrow's base
        // overlaps the bubble's stroke.
        bubbleParams.setMargins(0, (int) (dp(ARROW_HEIGHT) - borderWidth), 0, 0);
        root.addView(triangle, params);
    }

    /**
     * Place the arrow on the DOWN position
     *
     */
    private void arrowDown(View anchor) {
        direction = TriangleView.Direction.DOWN;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(ARROW_WIDTH), dp(ARROW_HEIGHT));
        if (posStrategy == TriangleView.PosStrategy.ANCHOR_CENTER) {
            // The arrow sits right under the bubble using its current measured height; for the
            // centre strategy the posted runnable in calcY() sets this margin later.
            params.setMargins(anchorLocation[0] + (anchor.getWidth() - dp(ARROW_WIDTH)) / 2 - x,
                    bubble.getMeasuredHeight(), 0, 0);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        bubbleParams.setMargins(0, (int) borderWidth, 0, 0);
        root.addView(triangle, params);
    }

    /**
     * Place the arrow on the LEFT position
     *
     */
    private void arrowLeft(View anchor) {
        direction = TriangleView.Direction.LEFT;
        // Width and height are swapped so the triangle points sideways.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(ARROW_HEIGHT), dp(ARROW_WIDTH));
        if (posStrategy == TriangleView.PosStrategy.ANCHOR_CENTER) {
            // Centres the arrow vertically on the anchor relative to the popup top y.
            params.setMargins(0, anchorLocation[1] + (anchor.getMeasuredHeight() - dp(ARROW_WIDTH)) / 2 - y, 0, 0);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        // Leaves room on the left for the arrow, overlapping by the border width so the outlines
        // join.
        bubbleParams.setMargins((int) (dp(ARROW_HEIGHT) - borderWidth), 0, 0, 0);
        root.addView(triangle, params);
    }

    /**
     * Place the arrow on the RIGHT position
     *
     */
    private void arrowRight(View anchor) {
        direction = TriangleView.Direction.RIGHT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(ARROW_HEIGHT), dp(ARROW_WIDTH));
        if (posStrategy == TriangleView.PosStrategy.ANCHOR_CENTER) {
            params.setMargins(0, anchorLocation[1] + (anchor.getMeasuredHeight() - dp(ARROW_WIDTH)) / 2 - y, 0, 0);
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
            // Centre strategy: the arrow starts at the content's right edge, pulled back by the
            // border width.
            params.setMargins((int) (contentWidth - borderWidth), 0 ,0 ,0);
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        // The negative margin shifts the bubble left by the border width, matching the arrow's
        // overlap on that side.
        bubbleParams.setMargins((int) -borderWidth, 0, 0, 0);
        root.addView(triangle, params);
    }

    private int dp(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels, adding 0.5 before rounding: density 3 and 9 dp give round(27.5) =
        // 28.
        return Math.round(scale * dp + 0.5F);
    }

    public interface OnTipClickListener {
        void onTipClick(Tooltip tooltip);
    }

    /**
     * Collects options for the Tooltip constructor; a context must be set before build(), since
     * setup() uses it to create every view.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String iconUrl;
        private int iconRes;
        public Padding padding;
        public Margins margins = new Margins(0,0,0,0);
        /**
         * Used as a pixel amount for margins, padding and stroke width; it defaults to 1.
         */
        private float borderWidth = 1f;
        private long duration;
        private int borderColor;
        /**
         * Holds a color, which the constructor applies as the background of the bubble and the
         * arrow.
         */
        private int offsetX;
        private float alpha = 1f;
        private TriangleView.PosStrategy posStrategy;
        /**
         * Zero keeps DEFAULT_RATIO.
         */
        private double ratio;
        /**
         * ViewGroup.LayoutParams.MATCH_PARENT selects screen-relative sizing, a positive value is
         * a pixel width, and zero wraps the content or follows the anchor width.
         */
        private int width;
        private int height;
        private int titleColor;
        private int messageColor;
        private BtsRichInfo titleInfo;
        private BtsRichInfo messageInfo;
        private RelativeLayout customView;
        public int cornerRadius;
        private TriangleView.Direction direction;
        private OnTipClickListener listener;

        public Builder() {}

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCustomView(RelativeLayout customView) {
            this.customView = customView;
            return this;
        }

        public Builder setTitleInfo(BtsRichInfo titleInfo) {
            this.titleInfo = titleInfo;
            return this;
        }

        public Builder setMessageInfo(BtsRichInfo messageInfo) {
            this.messageInfo = messageInfo;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setIconUrl(String url) {
            this.iconUrl = url;
            return this;
        }

        public Builder setPosStrategy(TriangleView.PosStrategy posStrategy) {
            this.posStrategy = posStrategy;
            return this;
        }

        public Builder setBorderWidth(float dp) {
            this.borderWidth = dp;
            return this;
        }

        public Builder setPadding(Padding p) {
            this.padding = p;
            return this;
        }

        public Builder setRatio(double r) {
            this.ratio = r;
            return this;
        }

        public Builder setCornerRadius(int r) {
            this.cornerRadius = r;
            return this;
        }

        public Builder setMargins(Margins p) {
            this.margins = p;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setIconRes(int res) {
            this.iconRes = res;
            return this;
        }

        /**
         * Set the background color of the Tooltip to be built
         *
         */
        public Builder setOffsetX(int color) {
            this.offsetX = color;
            return this;
        }

        /**
         * Set the border color of the Tooltip to be built
         *
         */
        public Builder setBorderColor(int color) {
            this.borderColor = color;
            return this;
        }

        /**
         * Set the width of the Tooltip to be built
         *
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * provide title color.
         *
         */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /**
         * provide message color.
         *
         */
        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * Set the initial direction of the Tooltip to be built
         *
         */
        public Builder setDirection(TriangleView.Direction direction) {
            this.direction = direction;
            return this;
        }

        /**
         * Set the initial OnClickListener the Tooltip to be built
         *
         * @param listener Listener to be invoked when the Tooltip is clicked
         */
        public Builder setOnClickListener(OnTipClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Build the Tooltip
         *
         * @return The Tooltip built
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }

    public static class Margins {
        public int left;
        public int right;
        public int top;
        public int bottom;

        /**
         * Arguments run left, top, right, bottom; the values are used as pixels in calcX() and
         * calcY().
         */
        public Margins(int l, int t, int r, int b) {
            left = l;
            right = r;
            top = t;
            bottom = b;
        }
    }

    public static class Padding {
        public int left;
        public int right;
        public int top;
        public int bottom;

        /**
         * Arguments run left, top, right, bottom; applyPadding() converts each value from dp.
         */
        public Padding(int l, int t, int r, int b) {
            left = l;
            right = r;
            top = t;
            bottom = b;
        }
    }
}
