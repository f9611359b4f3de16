/*
 * Draws a fixed-size countdown dial with a filled disc, a thin full ring, a gradient progress arc
 * and the remaining time centered as days, hours and minutes. setProgress stores the remaining
 * minutes and their share of the total as a percent, then requests a redraw. onDraw reads those
 * two values, rebuilding the arc angles and the time text on every pass. The view always measures
 * itself at 167 dp square, whatever the layout asks for.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ResourcesHelper;

public class BtsTimeCountDownCircle extends View {


    private static final int MINUTES_PER_DAY = 24 * 60;

    private static final int MINUTES_PER_HOUR = 60;

    private int size;

    private int centerX;

    private int centerY;

    /**
     * Inset by half the progress stroke so the wide arc stays inside the view; at density 2 the
     * size is 334 px, the center 167, the stroke 34, so the radius is 150 and the stroke's outer
     * edge ends at 167.
     */
    private int radius;

    private int progressStrokeWidth;

    private int thinStrokeWidth;

    private Paint fillPaint;

    private int circleColor;

    private Paint thinRingPaint;

    private int thinRingColor;

    private Paint progressPaint;

    private Paint textPaint;

    private int textSize;

    private int widerTopColor;

    private int widerBottomColor;

    private int textColor;

    private String timeText;

    /**
     * Remaining time in minutes as passed to setProgress, never below 0.
     */
    private int remainingMinutes;

    /**
     * Remaining share of the total as a whole-number percent, truncated by integer division.
     */
    private float progressPercent;

    private LinearGradient progressGradient;

    //扇形区域
    private RectF arcRect;

    private Context context;

    public BtsTimeCountDownCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        size = ViewUtils2.dp2px(context, 167); //控件实际宽高尺寸
        centerX = size / 2; // 圆心x坐标
        centerY = size / 2; // 圆心y坐标
        progressStrokeWidth = ViewUtils2.dp2px(context, 17); //圆圈宽度
        thinStrokeWidth = ViewUtils2.dp2px(context, 3); //圆圈宽度
        //半径
        radius = centerX - progressStrokeWidth / 2;
        textSize = ViewUtils2.dp2px(context, 20);
        circleColor = getColor(R.color.bts_count_down_circle_color);
        thinRingColor = getColor(R.color.bts_count_down_thinner_color);
        widerTopColor = getColor(R.color.bts_count_down_wider_top_color);
        widerBottomColor = getColor(R.color.bts_count_down_wider_bottom_color);
        textColor = getColor(R.color.bts_count_down_text_color);
        fillPaint = new Paint();
        thinRingPaint = new Paint();
        progressPaint = new Paint();
        textPaint = new Paint();

        arcRect = new RectF();
        // Vertical gradient across the full view height from the top color to the bottom color,
        // clamped beyond its ends.
        progressGradient = new LinearGradient(centerX, 0, centerX, size,
                widerTopColor, widerBottomColor, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored, so the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //小圆（实心）
        fillPaint.setAntiAlias(true); //抗锯齿
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        //最细的外环
        thinRingPaint.setAntiAlias(true);
        thinRingPaint.setColor(thinRingColor);
        thinRingPaint.setStyle(Paint.Style.STROKE);
        thinRingPaint.setStrokeWidth(thinStrokeWidth);

        arcRect.left = centerX - radius;
        arcRect.right = centerX + radius;
        arcRect.top = centerY - radius;
        arcRect.bottom = centerY +radius;
        // Draws a complete 360 degree ring on the same circle as the fill.
        canvas.drawArc(arcRect, -90, 360, false, thinRingPaint);

        //画进度的弧
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setShader(progressGradient);

        //逆时针旋转时的起点
        float startAngle = (1f - (progressPercent / 100f)) * 360f - 90f;
        // The arc always ends at the top and grows counter-clockwise from it: at 25 percent the
        // start is 0.75 × 360 − 90 = 180 degrees and the sweep is 90, covering the top-left
        // quarter.
        canvas.drawArc(arcRect, startAngle, 360 * (progressPercent / 100f), false, progressPaint);

        //绘制居中文字
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);

        // Text is rebuilt from remainingMinutes on every draw, so setProgress only needs to store
        // numbers.
        updateTimeText();
        float fontTotalWidth = textPaint.measureText(timeText, 0, timeText.length());
        // Horizontally centered by measured width; the baseline sits half a text size below the
        // center to center the text vertically.
        canvas.drawText(timeText, centerX - fontTotalWidth / 2, centerY + textSize / 2, textPaint);


    }

    /**
     * The first argument acts as the total and the second as the remaining minutes; a total of 0
     * or less is ignored. For example, 30 of 120 gives 25, and 50 of 120 gives 6000 / 120 = 41.
     */
    public void setProgress(int startDepartTime, int startArrivalTime) {
        if (startDepartTime > 0) {
            remainingMinutes = Math.max(0, startArrivalTime);
            progressPercent = remainingMinutes * 100 / startDepartTime;
            // postInvalidate allows the call to come from a thread other than the UI thread.
            postInvalidate();
        }
    }

    private int getColor(int colorId) {
        return ResourcesHelper.getColor(context, colorId);
    }

    /**
     * 根据已动态设置的剩余时间 设置显示时间
     */
    private void updateTimeText() {
        StringBuilder sb = new StringBuilder();
        // Example: 1565 minutes is 1 day (1440), 2 hours (125 / 60) and 5 minutes, shown as 1,
        // day, 02, hour, 05, minute.
        int remainDays = remainingMinutes / MINUTES_PER_DAY;
        int remainHours = (remainingMinutes % MINUTES_PER_DAY) / MINUTES_PER_HOUR;
        int remainMinutes = ((remainingMinutes % MINUTES_PER_DAY) % MINUTES_PER_HOUR);

        // Days appear only when non-zero and are not zero-padded.
        if (remainDays > 0) {
            sb.append(remainDays).append(ResourceStrings.getString2(R.string.bts_psg_count_down_day));
        }

        // Hours and minutes are always shown and padded to two digits.
        if (remainHours < 10) {
            sb.append("0");
        }
        sb.append(remainHours).append(ResourceStrings.getString2(R.string.bts_psg_count_down_hour));

        if (remainMinutes < 10) {
            sb.append("0");
        }
        sb.append(remainMinutes).append(ResourceStrings.getString2(R.string.bts_psg_count_down_minute));
        timeText = sb.toString();
    }


}
