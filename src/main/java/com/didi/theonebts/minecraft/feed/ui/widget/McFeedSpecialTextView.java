/*
 * A TextView that, after layout, trims its text so the last line leaves a reserved width free, and
 * reports the gap left to the right of the text. setEllipsizedText stores the reserve, sets the
 * full text and registers a one-shot pre-draw listener. That listener reads line widths from the
 * layout, ellipsizes when the last line reaches into the reserve, and computes spaceWidth. It then
 * notifies the registered listener only when the gap is positive and no wider than the text size.
 * getSpaceWidth returns the value from the latest pass.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.didi.hotpatch.Hack;

public class McFeedSpecialTextView extends TextView {

    /**
     * Pixels to keep free at the end of the last line, taken from the latest setEllipsizedText
     * call.
     */
    private int reservedWidth;
    /**
     * Gap in pixels from the latest pre-draw pass. It is forced to 0 when it exceeds the text
     * size, and it starts at 0.
     */
    private int spaceWidth;

    private OnAdjustTextSpaceListener adjustTextSpaceListener;

    /**
     * Kept so a second call before the next draw removes the earlier listener instead of running
     * both.
     */
    private ViewTreeObserver.OnPreDrawListener pendingPreDrawListener;

    public McFeedSpecialTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedSpecialTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public McFeedSpecialTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 适配：计算最后一行的宽度，如果超过reservedWidth，则给text截断，并计算省略号应该占用的空间
     *
     * @param reservedWidth 为图片张数或者其他占位预留宽度
     * @param text 完整文案
     */
    public void setEllipsizedText(final int reservedWidth, final String text) {
        this.reservedWidth = reservedWidth;
        setText(text);
        // Line widths need a laid-out Layout, so the work waits for the next pre-draw. The
        // listener removes itself, and a new call replaces a listener that has not run yet.
        if (pendingPreDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(pendingPreDrawListener);
        }
        pendingPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public boolean onPreDraw() {
                // Removed first so the calculation runs once per setEllipsizedText call.
                getViewTreeObserver().removeOnPreDrawListener(this);
                CharSequence ellipsizedText;
                int lineCount;
                float maxLineWidth, lastLineWidth, allLineWidth, currentLineWidth;
                maxLineWidth = lastLineWidth = allLineWidth = currentLineWidth = 0;

                // getMaxLines needs API 16 or later; below that the limit is taken as 2.
                if (Build.VERSION.SDK_INT > 15) {
                    lineCount = Math.min(getMaxLines(), getLineCount());
                } else {
                    lineCount = Math.min(2, getLineCount());
                }

                // A single pass gives the last line's width, the sum of all lines and the widest
                // line.
                for (int i = 0; i < lineCount; i++) {
                    currentLineWidth = getLayout().getLineWidth(i);
                    lastLineWidth = currentLineWidth;
                    allLineWidth += currentLineWidth;

                    maxLineWidth = Math.max(maxLineWidth, currentLineWidth);
                }

                // Example: with a measured width of 300, a reserve of 30 and lines of 300 and 280,
                // 280 > 270, so the text is cut to 580 - 30 = 550 px measured as one run. That
                // takes about the reserve off the end and adds the ellipsis.
                if (lastLineWidth > getMeasuredWidth() - McFeedSpecialTextView.this.reservedWidth) {
                    // 如果超过预留空间，裁剪最后一行
                    ellipsizedText = TextUtils.ellipsize(
                            text,
                            getPaint(),
                            allLineWidth - McFeedSpecialTextView.this.reservedWidth,
                            TextUtils.TruncateAt.END);
                    // Gap beside the ellipsis, using the last line's width before trimming: 300 -
                    // 280 - ellipsis width. It can come out negative, and then no listener call
                    // follows.
                    spaceWidth = (int) (getMeasuredWidth() - lastLineWidth - getPaint().measureText("…"));
                    setText(ellipsizedText);
                } else {
                    // Without trimming, the gap is measured from the widest line, not the last
                    // one.
                    spaceWidth = (int) (getMeasuredWidth() - maxLineWidth);
                }

                // A gap wider than one text-size unit, or a widest line that leaves more than that
                // unfilled, counts as no gap. With a text size of 14, a gap of 10 is kept and a
                // gap of 20 becomes 0.
                if (spaceWidth > getTextSize()
                        || getMeasuredWidth() - maxLineWidth > getTextSize()) {
                    spaceWidth = 0;
                }

                if (adjustTextSpaceListener != null && spaceWidth > 0) {
                    adjustTextSpaceListener.onAdjustTextSpace(spaceWidth);
                }
                // Returning true lets the current draw go ahead; the text set above is laid out
                // again by the view.
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(pendingPreDrawListener);

    }

    /**
     * The gap from the latest pre-draw pass, or 0 before any pass or after the reset.
     */
    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void setOnAdjustTextSpaceListener(OnAdjustTextSpaceListener listener) {
        adjustTextSpaceListener = listener;
    }

    /**
     * Called from the pre-draw pass with a gap greater than 0.
     */
    public interface OnAdjustTextSpaceListener {
        void onAdjustTextSpace(int spaceWidth);
    }
}
