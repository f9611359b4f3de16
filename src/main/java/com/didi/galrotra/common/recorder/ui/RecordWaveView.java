/*
 * A custom view that animates a recording waveform with three renderers: vertical bars from a
 * fixed amplitude table that first grow and then scroll, a gray cursor line that moves right by
 * one bar pitch per frame, and a black horizontal baseline. A Timer started by startAnimation
 * posts an invalidate every 40 ms. Each draw both paints and advances renderer state, so any
 * redraw, not only a timer tick, moves the animation. Renderers are built on the first draw from
 * the measured size. resetWaves rewinds the bars and cursor, and detaching from the window stops
 * the timer.
 */
package com.didi.galrotra.common.recorder.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Wave of recording voice
 */
public class RecordWaveView extends View {

    /**
     * Colors parsed with Color.parseColor: black for the baseline, gray for the cursor line and
     * light gray for the bars.
     */
    public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_GRAY = "#999999";
    public static final String COLOR_LIGHT_GRAY = "#CCCCCC";

    /**
     * params config:
     * <p/>
     * bar wave:the width of bar and the gap between bar
     * <p/>
     * line wave:the width of stroke, and padding between line and the top/bottom of view
     */
    public static final float STROKE_1_8DP = 1.8f;
    public static final float STROKE_2DP = 2f;
    public static final float STROKE_2_5DP = 2.5f;
    public static final float STROKE_3DP = 3f;
    public static final float THIN_STROKE = 1f;

    public static final float DEFAULT_STROKE = 1f;

    /**
     * Set on the first draw, so the renderers are built once from the size measured by then. Later
     * size changes are not picked up.
     */
    private boolean initialized = false;
    private BarWaveRenderer barWave;
    private LineWaveRenderer lineWave;
    private BaselineRenderer baselineWave;

    /**
     * Timed task for invalidate
     */
    private Timer timer;

    public RecordWaveView(Context context) {
        this(context, null);
    }

    public RecordWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the redraw timer so it does not keep posting invalidates for a view that is no
        // longer in a window.
        stopAnimation();
    }


    /**
     * Invalidate view to refresh
     */
    public void startAnimation() {
        timer = new Timer();
        // The task runs on the timer's background thread, hence postInvalidate. After a 60 ms
        // delay it fires every 40 ms, about 25 redraws a second.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                RecordWaveView.this.postInvalidate();
            }
        }, 60, 40);

    }

    public void stopAnimation() {
        if (null != timer) {
            timer.cancel();
        }

    }

    //重置波状图
    public void resetWaves() {
        // The null checks cover a reset before the first draw. The baseline has no state to
        // rewind.
        if (barWave != null) {
            barWave.reset();
        }
        if (lineWave != null) {
            lineWave.reset();
        }
        postInvalidate();
    }

    private void ensureInitialized() {
        if (initialized) {
            return;
        }
        initialized = true;

        // 初始化井号图，设置高度，宽度、步长
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        // Bars and cursor use the left half of the view, while the baseline spans the full width.
        barWave = new BarWaveRenderer(height, width / 2);
        lineWave = new LineWaveRenderer(height, width / 2);
        baselineWave = new BaselineRenderer(height, width);

        // 线条每次移动一个柱子的宽度加间隙
        lineWave.scrollStep = barWave.barWidth + barWave.barGap;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        ensureInitialized();

        barWave.render(canvas);
        lineWave.render(canvas);
        baselineWave.render(canvas);

    }

    private static int dpToPx(float dp) {
        // Scales by the system display density and truncates toward zero, so 2.5 dp at density 3
        // gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }


    /**
     * Renderer of bar wave
     */
    private class BarWaveRenderer extends WaveRenderer {

        /**
         * bar 的步长，已经绘制索引
         */
        int index;

        /**
         * 画笔对象
         */
        Paint paint = new Paint();

        /**
         * 柱子宽度 2.5dp
         */
        int barWidth = dpToPx(STROKE_2_5DP);
        /**
         * 柱子之间的间隙 2dp
         */
        int barGap = dpToPx(STROKE_2DP);


        /**
         * 页面滑动后得偏移值
         */
        int offset = 0;

        /**
         * 测试数据
         */
        float[] amplitudes = new float[]{0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.08f, 0.15f, 0.23f,
                0.34f, 0.31f, 0.23f, 0.15f, 0.05f, 0.05f, 0.08f, 0.12f, 0.08f, 0.05f,
                0.05f, 0.08f, 0.15f, 0.23f, 0.43f, 0.31f, 0.23f, 0.15f, 0.23f, 0.31f,
                0.65f, 0.57f, 0.77f, 0.65f, 0.54f, 0.42f, 0.31f, 0.92f, 0.77f, 0.46f,
                0.85f, 0.65f, 0.54f, 0.42f, 0.31f, 0.92f, 0.77f, 0.46f, 0.85f, 0.62f,
                0.46f, 0.31f, 0.15f, 0.08f, 0.05f, 0.08f, 0.15f, 0.31f, 0.46f, 0.31f,
                0.65f, 0.57f, 0.77f, 0.65f, 0.54f, 0.42f, 0.43f, 0.31f, 0.23f, 0.15f,
                0.23f, 0.31f, 0.15f, 0.08f, 0.05f, 0.05f, 0.15f, 0.23f, 0.31f, 0.65f,
                0.57f, 0.77f, 0.65f, 0.54f, 0.42f, 0.31f, 0.28f, 0.23f, 0.15f, 0.08f,
                0.05f, 0.05f, 0.05f, 0.43f, 0.31f, 0.23f, 0.08f, 0.05f, 0.05f, 0.08f,
                0.15f, 0.23f, 0.23f, 0.15f, 0.05f, 0.05f, 0.08f, 0.12f, 0.15f, 0.23f,
                0.31f, 0.65f, 0.57f, 0.77f, 0.65f, 0.54f, 0.42f, 0.31f, 0.92f, 0.77f,
                0.31f, 0.92f, 0.77f, 0.46f, 0.85f, 0.65f, 0.54f, 0.42f, 0.65f, 0.54f,
                0.42f, 0.31f};
        /**
         * 绘制画布高度
         */
        int height;
        /**
         * 绘制画布宽度
         */
        int width;

        /**
         * The number of bars that fit in the half width, capped by the amplitude table. A 360 px
         * half width with a 9 px pitch gives 40.
         */
        final int visibleCount;

        BarWaveRenderer(int height, int width) {
            this.height = height;
            this.width = width;
            paint.setColor(Color.parseColor(COLOR_LIGHT_GRAY));
            // Each bar is stroked with barWidth; bar positions are spaced by barWidth plus
            // barGap.
            paint.setStrokeWidth(barWidth);
            // Round caps extend each bar by half the stroke width past both ends.
            paint.setStrokeCap(Paint.Cap.ROUND);
            // min count of visible
            visibleCount = Math.min(amplitudes.length, width / (barWidth + barGap));
        }

        //重置波状图
        @Override
        void reset() {
            offset = 0;
            index = 0;
        }


        @Override
        void render(Canvas canvas) {
            // Growth phase: the frame with index n draws the first n amplitudes, starting with
            // none, until index reaches visibleCount.
            if (index < visibleCount) {

                // 生成初始化图形
                for (int i = 0; i < index; i++) {
                    float left = i * (barWidth + barGap);
                    float length = amplitudes[i] * height;
                    float top = (height - length) / 2;

                    canvas.drawLine(left, top, left, top + length, paint);
                }
                index++;
                // Keeps offset equal to index, so the first scroll frame reads from
                // amplitudes[visibleCount] onward.
                offset = index;
                return;
            }

            /*
             * 第一个是 上次停顿的位置+欲移动的长度 < 数据的最大长度
             * 第二个是 在不等于最后一个数据的情况下
             * 同时等于最后数据
             */
            for (int i = 0; i < index; i++) {
                // Wraps the read index once. Offset stays below the table length and i below
                // visibleCount, so one subtraction suffices: with 132 entries, offset 130 and i 5
                // read entry 3.
                int pos = offset + i <= amplitudes.length - 1 ? offset + i : (offset + i) - amplitudes.length;

                float length = height * amplitudes[pos];
                float top = (height - length) / 2;
                float left = i * (barWidth + barGap);

                canvas.drawLine(left, top, left, top + length, paint);

            }
            // 向后滚动一个数据点
            offset++;

            // Offset runs from 0 to the last index and then wraps, so the bars scroll through the
            // table endlessly.
            if (offset > amplitudes.length - 1) {
                offset = 0;
            }
        }
    }

    /**
     * Renderer of line wave
     */
    private class LineWaveRenderer extends WaveRenderer {
        /**
         * 已经滚动的偏移量
         */
        int scrollOffset;
        /**
         * 每次增加的长度
         */
        int scrollStep;

        /**
         * 画笔
         */
        Paint paint = new Paint();

        /**
         * 上下边距3dp
         */
        int margin = dpToPx(STROKE_3DP);
        int radius = dpToPx(STROKE_1_8DP);
        int strokeWidth = dpToPx(THIN_STROKE);

        int height;
        int width;

        LineWaveRenderer(int height, int width) {
            this.height = height;
            this.width = width;
            paint.setColor(Color.parseColor(COLOR_GRAY));
            paint.setStrokeWidth(strokeWidth);
        }


        //重置波状图
        @Override
        void reset() {
            scrollOffset = 0;
        }


        @Override
        void render(Canvas canvas) {

            // The circle's center sits one radius above the line's lower end, so its bottom edge
            // meets that end.
            canvas.drawLine(scrollOffset, margin, scrollOffset, height - margin, paint);
            canvas.drawCircle(scrollOffset, height - margin - radius, radius, paint);
            // 移动一个变换的距离
            if (scrollOffset + scrollStep < width) {
                // The cursor stops at the last step that stays left of width. With width 360 and
                // step 9, it halts at 351 px.
                scrollOffset += scrollStep;
            }
        }
    }

    private class BaselineRenderer extends WaveRenderer {
        /**
         * 画笔
         */
        Paint paint = new Paint();
        int strokeWidth = dpToPx(DEFAULT_STROKE);
        int height;
        int width;

        BaselineRenderer(int height, int width) {
            this.height = height;
            this.width = width;
            paint.setColor(Color.parseColor(COLOR_BLACK));
            paint.setStrokeWidth(this.strokeWidth);
        }

        @Override
        void reset() {

        }

        @Override
        void render(Canvas canvas) {
            // A horizontal line across the full view at half height, using integer division.
            canvas.drawLine(0, height / 2, width, height / 2, paint);
        }
    }


    /**
     * render is called once per draw and also advances the renderer's state, while reset rewinds
     * that state.
     */
    private abstract class WaveRenderer {

        /**
         * 重置
         */
        abstract void reset();


        /**
         * 绘画
         *
         * @param canvas 画布
         */
        abstract void render(Canvas canvas);


    }
}
