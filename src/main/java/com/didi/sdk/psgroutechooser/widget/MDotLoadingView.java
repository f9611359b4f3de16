/*
 * Draws three dots in a row and shrinks one of them per frame to make a loading animation. Sizes
 * and color come from DotLoading attributes with dp defaults, and onMeasure forces the configured
 * size. A Handler reposts a task every 200 ms to advance the frame. Changes in visibility and
 * window attach/detach start or stop that task, and detaching remembers whether it was running so
 * that attaching again resumes it.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.psgroutechooser.R2;
import com.didi.sdk.psgroutechooser.util.DensityUtil;

public class MDotLoadingView extends View {
    private int viewWidth = 120;
    private int viewHeight = 40;
    private float normalRadius;
    private float pushRadius;
    private int leftX;
    private int centerX;
    private int rightX;
    private int centerY;
    private Paint normalPaint; // 三个点的常态画笔
    private Paint pushPaint; // 三个点的按下画笔
    /**
     * Frame 0 draws all dots at normalRadius. Frames 1, 2 and 3 draw the left, center and right
     * dot at pushRadius. circleColor is read in the constructor before the paints are built.
     */
    private int currentFrame = 0;public int circleColor;

    public MDotLoadingView(Context context) {
        this(context, null);
    }

    public MDotLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MDotLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        // If reading the attributes throws, the fields keep their initial values: 120 by 40
        // pixels, radii 0 and color 0.
        try {
            a = context.obtainStyledAttributes(attrs,
                    R2.Styleable.DotLoading);
            normalRadius = a.getDimension(R2.Styleable.DotLoading_normalRadius,
                    DensityUtil.dip2px(getContext(), 5));
            pushRadius = a.getDimension(R2.Styleable.DotLoading_pushRadius,
                    DensityUtil.dip2px(getContext(), 4));
            viewWidth = (int) a.getDimension(R2.Styleable.DotLoading_viewWidth,
                    DensityUtil.dip2px(getContext(), 50));
            viewHeight = (int) a.getDimension(R2.Styleable.DotLoading_viewHeight,
                    DensityUtil.dip2px(getContext(), 12));
            circleColor = a.getColor(R2.Styleable.DotLoading_circleColor, getResources().getColor(R2.Color.route_chooser_dot_loading_color));
        } catch (Exception e) {

        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        // Must run after the sizes are read, because it derives the dot positions from them.
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the configured size and ignores the parent's measure specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(circleColor);
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Style.FILL);

        pushPaint = new Paint();
        pushPaint.setColor(circleColor);
        pushPaint.setAntiAlias(true);
        pushPaint.setStyle(Style.FILL);
        // Integer division happens before the multiply: a width of 155 gives viewWidth / 10 = 15,
        // so leftX 15, centerX 77 and rightX 135.
        leftX = viewWidth / 10 * 1;
        centerX = viewWidth / 2;
        rightX = viewWidth / 10 * 9;
        centerY = viewHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        switch (currentFrame) {
            case 0:
                canvas.drawCircle(leftX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(centerX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(rightX, centerY, normalRadius, normalPaint);
                break;
            case 1:
                canvas.drawCircle(leftX, centerY, pushRadius, pushPaint);
                canvas.drawCircle(centerX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(rightX, centerY, normalRadius, normalPaint);
                break;
            case 2:
                canvas.drawCircle(leftX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(centerX, centerY, pushRadius, pushPaint);
                canvas.drawCircle(rightX, centerY, normalRadius, normalPaint);
                break;
            case 3:
                canvas.drawCircle(leftX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(centerX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(rightX, centerY, pushRadius, pushPaint);
                break;
            // Any other frame value draws nothing.
            default:
                break;
        }
    }

    public void setFrame(int index) {
        this.currentFrame = index;
        invalidate();
    }

    private Handler handler;
    private boolean resumeOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A non-null handler means the animation was running, and that flag lets
        // onAttachedToWindow restart it.
        resumeOnAttach = handler != null;
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Draws the current frame and then advances it, giving the sequence 0, 1, 2, 3, 1, 2, 3 and so
     * on; frame 0 appears only once after each start. The null check ends the loop if a run is
     * still queued after stopAnimation.
     */
    Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            if (handler == null){
                return;
            }
            setFrame(currentFrame);
            currentFrame++;
            if (currentFrame >=4) {
                currentFrame = 1;
            }
            handler.postDelayed(animationTask, 200);
        }
    };

    public void startAnimation() {
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the animation runs
            // on the thread that first starts it.
            handler = new Handler();
        }
        currentFrame = 0;
        // Removing before posting keeps at most one task queued on this handler, even when it is
        // started again.
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }

    public void stopAnimation() {
        // Resets to frame 0 without invalidating, so the last drawn frame stays until the next
        // redraw.
        currentFrame = 0;
        if (handler != null) {
            handler.removeCallbacks(animationTask);
            handler = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE restarts the animation from frame 0 even if it is already running.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            stopAnimation();
        }
        super.setVisibility(visibility);
    }
}
