/*
 * Draws a three-dot loading indicator whose dots grow and darken one after another. A frame index
 * from 0 to 32 fully decides each drawing: onDraw maps it to a 0..1 value per dot and interpolates
 * the radius and color from that value. start posts the ticker Runnable on a Handler, and the
 * ticker redraws the current frame, advances it and reposts itself about every 33 ms until stop or
 * detachment removes it. The view measures itself to the fixed size set in initSizes, whatever the
 * layout asks for.
 */
package com.didi.carmate.widget.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import com.didi.carmate.widget.WidgetRes;
import com.didi.carmate.widget.util.ColorResolver;
import com.didi.carmate.common.utils.ViewUtils;

/**
 * 点状loading的控件
 */
public class BtsDotLoadingView extends View {

    private int bgColor;// 控件背景色
    private int minDotColor; // 最小圆点颜色
    private int maxDotColor; // 最大圆点颜色

    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private int width;
    private int height;

    private Paint paint;

    private int minRadius;
    private int maxRadius;

    private int leftX;
    private int centerX;
    private int rightX;
    private int centerY;

    private int frame = 0;// 0-32帧
    /**
     * Created with the constructing thread's Looper, so the ticker and its redraws run on that
     * thread's message queue.
     */
    private Handler handler = new Handler();

    public BtsDotLoadingView(Context context) {
        super(context);
        initAttributes(null, 0);
        initSizes();
    }

    public BtsDotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
        initSizes();
    }

    public BtsDotLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
        initSizes();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the measured size with the fixed width and height from initSizes, so
        // layout_width and layout_height do not change the drawing area.
        setMeasuredDimension(width, height);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, WidgetRes.Styleable.BtsDotLoadingView,
                defStyle, 0);
        bgColor = a.getColor(WidgetRes.Styleable.BtsDotLoadingView_bgColor,
                ColorResolver.getColor(getContext(), WidgetRes.ColorRes.bts_palette_transparent));
        minDotColor = a.getColor(WidgetRes.Styleable.BtsDotLoadingView_minDotColor,
                Color.parseColor("#A6AAAB"));
        maxDotColor = a.getColor(WidgetRes.Styleable.BtsDotLoadingView_maxDotColor,
                Color.parseColor("#2B3338"));
        a.recycle();
    }

    /**
     * 初始化控件尺寸
     */
    private void initSizes() {
        width = ViewUtils.dpToPx(getContext(), 33.600002f);
        height = ViewUtils.dpToPx(getContext(), 8f);

        minRadius = ViewUtils.dpToPx(getContext(), 2.8f);
        maxRadius = ViewUtils.dpToPx(getContext(), 4f);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Integer division happens first: with a width of 100 px the dots sit at x = 16, 50 and
        // 80.
        leftX = width / 6;
        centerX = width / 2;
        rightX = width / 6 * 5;

        centerY = height / 2;
    }

    /**
     * 绘制圆点
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        // 计算三个的值，变色
        float leftValue = 1 - ((float) Math.abs(frame - 8)) / 8;
        float centerValue = 1 - ((float) Math.abs(frame - 8 * 2)) / 8;
        float rightValue = 1 - ((float) Math.abs(frame - 8 * 3)) / 8;

        // 将取值限制在0到1之间
        leftValue = Math.min(1, Math.max(0, leftValue));
        centerValue = Math.min(1, Math.max(0, centerValue));
        rightValue = Math.min(1, Math.max(0, rightValue));

        // 绘制左圆点
        int leftRadius = (int) (((maxRadius - minRadius) * leftValue)) + minRadius;
        int leftColor = (int) colorEvaluator.evaluate(leftValue, minDotColor, maxDotColor);
        paint.setColor(leftColor);
        canvas.drawCircle(leftX, centerY, leftRadius, paint);

        // 绘制中间圆点
        int centerRadius = (int) (((maxRadius - minRadius) * centerValue)) + minRadius;
        int centerColor = (int) colorEvaluator.evaluate(centerValue, minDotColor, maxDotColor);
        paint.setColor(centerColor);
        canvas.drawCircle(centerX, centerY, centerRadius, paint);

        // 绘制右圆点
        int rightRadius = (int) (((maxRadius - minRadius) * rightValue)) + minRadius;
        int rightColor = (int) colorEvaluator.evaluate(rightValue, minDotColor, maxDotColor);
        paint.setColor(rightColor);
        canvas.drawCircle(rightX, centerY, rightRadius, paint);
    }

    /**
     * 设置帧索引 0-32
     */
    public void setFrameIndex(int frame) {
        this.frame = frame;
        invalidate();
    }

    /**
     * 开始循环播放
     */
    public void start() {
        this.frame = 0;
        // Removing any pending ticker first keeps repeated start calls from running two tickers at
        // once.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    /**
     * 停止循环
     */
    public void stop() {
        this.frame = 0;
        handler.removeCallbacks(ticker);
    }

    /** 开始循环播放：同 start() */
    public void startLoading() {
        start();
    }

    /** 停止循环：同 stop() */
    public void stopLoading() {
        stop();
    }

    /**
     * 点状loading的Runnable
     */
    Runnable ticker = new Runnable() {
        public void run() {
            // 设置帧数索引
            setFrameIndex(frame);
            // 下一帧
            frame = frame % 32;
            frame += 1;
            // 因控制33ms换一帧，所以是每秒30帧
            handler.postDelayed(ticker, 33);
        }
    };

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public void setMinDotColor(int minDotColor) {
        this.minDotColor = minDotColor;
        invalidate();
    }

    public void setMaxDotColor(int maxDotColor) {
        this.maxDotColor = maxDotColor;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Stops the reposting once the view leaves the window, so the ticker no longer redraws
            // a detached view.
            handler.removeCallbacks(ticker);
        }
    }
}
