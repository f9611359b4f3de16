/*
 * Wraps a single content child and overlays a badge on it: a red dot, a number bubble, or nothing
 * in word mode. The badge TextView is created during the first measure or layout pass that finds
 * exactly one child. Every later pass recomputes the margins so the badge sits at the content's
 * top-right corner. The container sizes itself to the content plus half of an 18dp bubble on the
 * right and on top, which leaves room for any overhang. setPromptNumber and resetPrompt post a
 * badge update that requests a relayout in the new mode, while hidePrompt switches to word mode at
 * once and posts the hiding.
 */
package com.didi.galrotra.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.utils.LogUtils2;

/**
 * 这里为了提供气泡提醒，加了一个viewgroup包括一个子View和一个提醒View
 */
public class BtsPromptContainerLayout extends FrameLayout {

    private View contentView;
    private TextView promptView;
    /**
     * With no XML attributes the badge starts as a dot. With attributes, applyAttributes
     * overwrites this from btsType, whose default 0 is TYPE_WORD.
     */
    private int promptType = TYPE_DOT;

    /**
     * Measured size of the content child, refreshed on each layoutPrompt call.
     */
    int contentWidth = 0;
    int contentHeight = 0;

    //数字提醒的初始条数
    private int promptCount;

    private static final int TYPE_WORD = 0;
    private static final int TYPE_DOT = 1;
    private static final int TYPE_NUM = 2;

    public BtsPromptContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    public BtsPromptContainerLayout(Context context) {
        this(context, null);
    }

    public BtsPromptContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }

        final TypedArray array = getContext().obtainStyledAttributes(attrs,
                R.styleable.BtsPromptContainerLayout, defStyle, 0);
        int promptType = array.getInt(
                R.styleable.BtsPromptContainerLayout_btsType, 0);
        promptCount = array.getInt(
                R.styleable.BtsPromptContainerLayout_btsPromptCount, 0);
        this.promptType = promptType;
        array.recycle();

    }

    /**
     * Called once, right after the badge is created, to apply the initial type. Dots stay visible,
     * a number shows only for a positive count, and word mode hides the badge.
     */
    private void syncPromptVisibility() {
        if (promptType == TYPE_DOT) {
            //圆点类型保持原样
        } else if (promptType == TYPE_NUM) {
            if (promptCount > 0) {
                // This goes through post, so the number appears on a later frame and not inside
                // the current measure or layout pass.
                setPromptNumber(promptCount);
            } else {
                promptView.setVisibility(INVISIBLE);
            }
        } else {
            promptView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Writes the computed margins and sizes straight into the LayoutParams of the content, the
     * badge and this container; it does not request a layout itself.
     */
    public void layoutPrompt() throws Exception {
        if (contentView == null) {
            // refreshPrompt catches and logs this, so a container with no child yet just skips the
            // badge layout.
            throw new IllegalArgumentException("You must add a child view originally.");
        }

        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();

        // liteHeight is the shorter side of the content and picks the size band below. While the
        // content is still unmeasured it is 0, and nothing is changed.
        int liteHeight = contentHeight;
        if (contentHeight >= contentWidth) {
            liteHeight = contentWidth;
        }
        // 再次布局：红点、气泡需要露出一部分在内容view的外面
        if (liteHeight > 0) {
            int micDp18 = ViewUtils2.dp2px(getContext(), 18);
            // The container grows by half the 18dp bubble on the right and on top, which is the
            // room a bubble centred on the content's corner needs.
            int allWidth = contentWidth + micDp18 / 2;
            int allHeight = contentHeight + micDp18 / 2;

            // In word mode the badge is hidden, but the content is still pushed down by the same
            // half-bubble offset, so the container's size matches the other modes.
            if (promptType == TYPE_WORD) {
                // 修改的layoutparam是contentView的
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin = allHeight - contentHeight;
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = 0;
            } else if (promptType == TYPE_DOT) {
                // 圆点保持7dp
                int dp7 = ViewUtils2.dp2px(getContext(), 7);

                promptView.getLayoutParams().height = dp7;
                promptView.getLayoutParams().width = dp7;

                // 修改的layoutparam是promptView的
                ((FrameLayout.LayoutParams) promptView.getLayoutParams()).rightMargin = 0;

                // 内容较小时让圆点往内容里缩进
                int overlap = 0;
                // With content of 50dp or more, overlap is 0 and the dot sits fully inside the
                // content's top-right corner. Below 18dp, overlap equals the dot size and the dot
                // sits just outside that corner. Example at density 1 with 40x40 content: overlap
                // = 7/2 = 3, so the dot's left margin is 40 - 4 = 36 and its top margin 9 - 3 = 6,
                // with the content starting at 9. The dot then sticks out 3 px past the top and
                // right edges and lies 4 px inside.
                if (liteHeight < ViewUtils2.dp2px(getContext(), 50)) {
                    // 不小于18dp时缩进半个圆点，否则缩进整个圆点
                    if (liteHeight >= ViewUtils2.dp2px(getContext(), 18)) {
                        overlap = dp7 / 2;
                    } else {
                        overlap = dp7;
                    }
                }

                ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin
                        = contentWidth - (dp7 - overlap);
                ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin
                        = allHeight - (overlap + contentHeight);
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin
                        = allHeight - contentHeight;
                ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = 0;
            } else if (promptType == TYPE_NUM) {
                // The number bubble is a fixed 18dp square. Where it goes depends on the content's
                // shorter side, in bands of 60dp, 40dp and 24dp.
                promptView.getLayoutParams().height = micDp18;
                promptView.getLayoutParams().width = micDp18;

                if (liteHeight >= ViewUtils2.dp2px(getContext(), 60)) {
                    LayoutParams params = (LayoutParams) promptView.getLayoutParams();
                    params.rightMargin = 0;
                    params.topMargin = 0;
                    // For large content the bubble is pulled in by a quarter of the shorter side.
                    // At density 1 with 80x80 content: rel = 20, left margin 60, top margin 89 -
                    // 60 - 18 = 11, and the content starts at 9. The bubble therefore lies in the
                    // content's top-right area, with its bottom edge 20 px below the content's
                    // top.
                    int leftMarginRel = liteHeight * 1 / 4;
                    int topMarginRel = allHeight - (contentHeight - leftMarginRel) - micDp18;
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin = contentWidth - leftMarginRel;
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin = topMarginRel;
                    ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin = allHeight - contentHeight;
                } else if (liteHeight >= ViewUtils2.dp2px(getContext(), 40)) {
                    LayoutParams params = (LayoutParams) promptView.getLayoutParams();
                    params.rightMargin = 0;
                    params.topMargin = 0;
                    // Mid-size content uses a third of the shorter side instead; the formulas are
                    // otherwise the same.
                    int leftMarginRel = liteHeight * 1 / 3;
                    int topMarginRel = allHeight - (contentHeight - leftMarginRel) - micDp18;
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin = contentWidth - leftMarginRel;
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin = topMarginRel;
                    ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin = allHeight - contentHeight;
                } else if (liteHeight >= ViewUtils2.dp2px(getContext(), 24)) {
                    // 提醒的中心放在内容的右上角
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin =
                            allHeight - (contentHeight + micDp18 / 2);
                    ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin =
                            contentWidth - (micDp18 / 2);
                    ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin =
                            allHeight - contentHeight;
                } else {
                    // 内容view太小时，按24dp的最小尺寸布局
                    int minSize = ViewUtils2.dp2px(getContext(), 24);
                    // Small content is laid out as if it were 24dp. At density 1, a 16x16 child
                    // gets a 33x33 container and content margins of 13 top and 4 left, which
                    // centres it in a 24 px box below the 9 px strip. The bubble goes at left 15,
                    // top 0, centred on that box's top-right corner.
                    if (contentHeight < minSize) {
                        allHeight = minSize + micDp18 / 2;
                        ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin = 0;
                        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin =
                                micDp18 / 2 + (minSize - contentHeight) / 2;
                    } else {
                        ((FrameLayout.LayoutParams) promptView.getLayoutParams()).topMargin = 0;
                        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).topMargin
                                = micDp18 / 2;
                    }
                    if (contentWidth < minSize) {
                        allWidth = minSize + micDp18 / 2;
                        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin =
                                (minSize - contentWidth) / 2;
                        ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin = minSize - micDp18 / 2;
                    } else {
                        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin = 0;
                        ((FrameLayout.LayoutParams) promptView.getLayoutParams()).leftMargin = contentWidth - micDp18 / 2;
                    }
                }
            }
            // The container's own size is set last, so it includes any enlargement made by the
            // small-content branch.
            getLayoutParams().height = allHeight;
            getLayoutParams().width = allWidth;

        }
    }

    public void setContentText(String contentText) {
        // The content's background is cleared even when the content is not a TextView, in which
        // case the text is ignored.
        ViewUtils2.setViewBackground(contentView, null);
        if (contentView instanceof TextView) {
            final TextView textView = (TextView) contentView;
            textView.setText(contentText);
        }
    }

    /**
     * Runs on a later frame through post. A count of 0 or less changes nothing, so it does not
     * hide an existing badge. Above 99 the bubble shows the bts_cm_red_dot_more string instead of
     * the number.
     */
    public void setPromptNumber(final int count) {
        post(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    promptType = TYPE_NUM;
                    if (null != promptView) {
                        ViewUtils2.show(promptView);
                        // 超过99条时显示“更多”的文案
                        if (count > 99) {
                            promptView.setText(getResources().getString(R.string.bts_cm_red_dot_more));
                        } else {
                            promptView.setText("" + count);
                        }
                        // The relayout runs refreshPrompt again, which moves the badge into the
                        // number-mode position.
                        requestLayout();
                    }
                }
            }
        });
    }

    /**
     * Switches back to an empty red dot and lays it out again, whatever the previous mode was.
     */
    public void resetPrompt() {
        post(new Runnable() {
            @Override
            public void run() {
                promptType = TYPE_DOT;
                if (null != promptView) {
                    ViewUtils2.show(promptView);
                    promptView.setText("");
                    requestLayout();
                }
            }
        });
    }

    public void hidePrompt() {
        // The type changes at once, outside the posted task, so any layout pass before the task
        // runs already uses the word-mode margins.
        promptType = TYPE_WORD;
        post(new Runnable() {
            @Override
            public void run() {
                if (null != promptView && promptView.getVisibility() != View.INVISIBLE) {
                    promptView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both measure and layout refresh the badge, so its margins follow every size change of
        // the content.
        refreshPrompt();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshPrompt();
    }

    private void refreshPrompt() {
        // The first child is captured once and kept, even if children are later reordered or
        // removed.
        if (null == contentView && getChildCount() > 0) {//第一个子View作为内容view
            contentView = getChildAt(0);
        }

        // The badge is created only once, and only when the content is the sole child. It is added
        // after the content, so it is drawn on top of it.
        if (null != contentView && getChildCount() == 1 && null == promptView) {
            promptView = new TextView(getContext());
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            promptView.setTextColor(getResources().getColor(R.color.white));
            promptView.setGravity(Gravity.CENTER);
            promptView.setBackgroundResource(R.drawable.bts_com_red_dot_bg);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            addView(promptView, params);
            syncPromptVisibility();
        }

        try {
            layoutPrompt();
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }
}
