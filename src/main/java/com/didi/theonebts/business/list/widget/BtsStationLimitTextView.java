/*
 * Draws two texts on one line, separated by a divider bitmap, ellipsizing one or both so they fit
 * the view width minus 42 px. Texts are stored by setContents or setStringContent. The visible
 * strings, divider rectangle, second text's x offset and baseline are all computed in
 * onSizeChanged, so they reflect the texts set before the last size change. onDraw paints the
 * first text at x 0, and the divider and second text only when the second visible string is
 * non-empty.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.list.R;

/**
 * 目标站起点站点信息显示控件
 */
public class BtsStationLimitTextView extends View {

    private final String ellipsis = "...";

    private String firstText;
    private String secondText;

    /**
     * Possibly shortened copies of the texts that onDraw paints; they stay null until
     * onSizeChanged runs with a text set.
     */
    private String firstVisible;
    private String secondVisible;

    private Paint textPaint;

    /**
     * 文字基准线
     */
    private float baseline;
    private Bitmap dividerBitmap;
    private Rect dividerBounds;

    /**
     * X where the second text starts: the first visible text's width plus 20 px padding, the 2 px
     * divider and another 20 px.
     */
    private float secondX;


    public BtsStationLimitTextView(Context context) {
        this(context, null);
    }

    public BtsStationLimitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsStationLimitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.BtsLimitTextView);
        int textColor = tArray.getColor(R.styleable.BtsLimitTextView_textColor, 0xff666666);
        // Falls back to the given color and a 32 px size when these attributes are not set.
        int textSize = tArray.getDimensionPixelSize(R.styleable.BtsLimitTextView_textSize, 32);
        tArray.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        // The cast requires the resource to be a bitmap drawable; only its bitmap is kept, and it
        // is later scaled into dividerBounds.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bts_station_divide);
        dividerBitmap = drawable.getBitmap();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With neither text set nothing is computed, so firstVisible stays null and onDraw draws
        // nothing; a single missing text is treated as empty.
        if (firstText == null && secondText == null) {
            return;
        }
        if (firstText == null) {
            firstText = "";
        }
        if (secondText == null) {
            secondText = "";
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centres the glyph box vertically, since ascent is negative. Example: h 60, ascent -28
        // and descent 7 give a baseline of 30 + 10.5 = 40.5.
        baseline = h / 2 + (Math.abs(metrics.ascent) - metrics.descent) / 2;

        // The 42 px reserved are the two 20 px paddings plus the 2 px divider.
        int maxWidth = w - 42;

        int firstWidth = (int) textPaint.measureText(firstText);
        int secondWidth = (int) textPaint.measureText(secondText);
        int ellipsisWidth = (int) textPaint.measureText(ellipsis);
        int dividerWidth = 2;
        int dividerPadding = 20;

        int textHeight = (int) Math.abs(metrics.ascent);
        // The divider is as tall as the ascent and centred vertically in the view.
        int dividerTop = (h - textHeight) / 2;
        int dividerBottom = dividerTop + textHeight;

        //文字全部显示的情况
        if (firstWidth + secondWidth <= maxWidth) {
            //第一个文字从0位置开始
            int dividerLeft = firstWidth + 0 + dividerPadding;
            int dividerRight = dividerLeft + dividerWidth;
            dividerBounds = new Rect(dividerLeft, dividerTop, dividerRight, dividerBottom);
            secondX = dividerRight + dividerPadding;
            firstVisible = firstText;
            secondVisible = secondText;
        } else if (firstWidth <= maxWidth / 2) {
            firstVisible = firstText;
            int dividerLeft = firstWidth + 0 + dividerPadding;
            int dividerRight = dividerLeft + dividerWidth;
            dividerBounds = new Rect(dividerLeft, dividerTop, dividerRight, dividerBottom);
            secondX = dividerRight + dividerPadding;
            secondVisible = ellipsize(secondText, maxWidth - firstWidth - ellipsisWidth);
        } else if (secondWidth <= maxWidth / 2) {
            int maxTextWidth = maxWidth / 2 - ellipsisWidth;
            firstVisible = ellipsize(firstText, maxTextWidth);
            firstWidth = (int) textPaint.measureText(firstVisible);
            int dividerLeft = firstWidth + 0 + dividerPadding;
            int dividerRight = dividerLeft + dividerWidth;
            dividerBounds = new Rect(dividerLeft, dividerTop, dividerRight, dividerBottom);
            secondX = dividerRight + dividerPadding;
            secondVisible = secondText;
        } else {
            int maxTextWidth = maxWidth / 2 - ellipsisWidth;
            firstVisible = ellipsize(firstText, maxTextWidth);
            firstWidth = (int) textPaint.measureText(firstVisible);
            int dividerLeft = firstWidth + 0 + dividerPadding;
            int dividerRight = dividerLeft + dividerWidth;
            dividerBounds = new Rect(dividerLeft, dividerTop, dividerRight, dividerBottom);
            secondX = dividerRight + dividerPadding;

            // Both texts exceed half, so each gets its half minus the ellipsis. maxWidth -
            // maxWidth/2 gives the second the extra pixel when the width is odd: 401 splits into
            // 200 and 201.
            maxTextWidth = maxWidth - maxWidth / 2 - ellipsisWidth;
            secondVisible = ellipsize(secondText, maxTextWidth);
        }

    }

    /**
     * 设置字体大小
     *
     * @param size  字体大小
     */
    public void setFontSize(float size) {
        // Converts sp to px; the visible strings and positions only change at the next
        // onSizeChanged.
        textPaint.setTextSize(ScreenUtils.sp2px(size));
    }

    /**
     * An empty second text always leads onSizeChanged to leave secondVisible empty, so onDraw
     * skips the divider and second text.
     */
    public void setStringContent(String content) {
        setContents(content, "");
    }

    /**
     * 设置起点站和终点站
     *
     * @param startStop 起点站
     * @param destStop  终点站
     */
    public void setContents(String startStop, String destStop) {
        // Only stores the texts; they are fitted at the next onSizeChanged.
        firstText = startStop;
        secondText = destStop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (firstText == null || secondText == null || firstVisible == null) {
            return;
        }
        canvas.drawText(firstVisible, 0, baseline, textPaint);
        if (TextUtils.isEmpty(secondVisible)) {
            return;
        }
        // The bitmap is scaled into dividerBounds, and textPaint serves only as the draw paint.
        canvas.drawBitmap(dividerBitmap, null, dividerBounds, textPaint);
        canvas.drawText(secondVisible, secondX, baseline, textPaint);

    }

    /**
     * Grows from 8 characters until the prefix reaches width or the text ends, then drops one. So
     * at least 7 characters are kept (or the whole text when it is shorter), and the last
     * character is dropped even when all fit: a
     * 10-character text gives 9 characters plus "...".
     */
    private String ellipsize(String text, float width) {
        int firstLength = 8;
        int length = firstLength;
        while (length < text.length()) {
            if (textPaint.measureText(text, 0, length) >= width) {
                break;
            }
            length++;
        }
        length--;
        // For a 5-character text the loop never runs, and length drops to 7 before being clamped
        // to 5, so the whole text still gains the ellipsis.
        length = Math.min(length, text.length());
        return text.substring(0, length) + ellipsis;
    }


}
