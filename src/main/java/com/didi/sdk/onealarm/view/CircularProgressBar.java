/*
 * Draws a circular progress indicator: a translucent filled disc, a stroked arc whose sweep grows
 * with the progress value, and a filled dot on the arc's leading end. The constructor reads sizes
 * and colors from attributes and builds the paints. onMeasure derives the radius, circle bounds
 * and translation that center the drawing inside a square area. onDraw reuses those cached values
 * on each frame. setmProgress stores a new value and invalidates the view, so the next onDraw
 * paints the new sweep.
 */
package com.didi.sdk.onealarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.didi.sdk.onealarm.R;

public class CircularProgressBar extends View {
    public static final int minProgress = 0;
    public static final int maxProgress = 100;

    /**
     * Progress in percent. setmProgress stores it without bounds checks, so getCurrentRotation
     * turns any value, inside 0 to 100 or not, into degrees.
     */
    private int mProgress = 0;
    private int startAngle = 0;
    private int circleColor;
    private int passedcircleColor;
    private float circleWidth = 8.0f;
    private float passedcircleWidth = 8.0f;
    private float mThumbRadius = 8F;
    /**
     * Circle radius in pixels, set in onMeasure to half the square side minus the thumb radius,
     * which leaves room for the thumb inside the view.
     */
    private float mRadius;

    /**The stroke of the color circle*/
    private Paint mProgressColorPaint;
    private Paint mPassedColorPaint;

    /**The color of the thumb at the end of progress*/
    private Paint mThumbColorPaint;
    private Paint mFillColorPaint;
    /**
     * Thumb center before rotation, at the arc's start point on the positive x axis. onDraw
     * rotates the canvas to carry it to the arc's end.
     */
    private float mThumbPosX, mThumbPosY;
    /**
     * Canvas translation that moves the origin to the circle center. It is computed in onMeasure
     * from the radius, the thumb radius and the insets.
     */
    private float mTranslationOffsetX,mTranslationOffsetY;
    private int mVerticalInset = 0;
    private int mHorizontalInset = 0;
    /**
     * Gravity that computeInsets uses to place the square drawing area inside a view that is not
     * square. It starts as CENTER.
     */
    private int mGravity = Gravity.CENTER;

    private final RectF mCircleBounds = new RectF();

    public CircularProgressBar(Context context) {
        this(context,null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.CircularProgressButtonStyle);
    }

    /**
     * Default dimensions are multiplied by screen density first; attribute dimensions are already in pixels.
     */
    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds each default to whole pixels: at density 2 the default 8 becomes (int)(16.5) =
        // 16.
        mThumbRadius = (int)(mThumbRadius * scale + 0.5f);
        circleWidth = (int)(circleWidth * scale + 0.5f);
        passedcircleWidth = (int)(passedcircleWidth * scale + 0.5f);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,R.styleable.CircularProgressBar,defStyleAttr,0);
        if(array != null){
            try{
                startAngle = array.getInteger(R.styleable.CircularProgressBar_startAngle,0);
                circleColor = array.getColor(R.styleable.CircularProgressBar_circleColor,0XFFFF3D57);
                passedcircleColor = array.getColor(R.styleable.CircularProgressBar_passedcircleColor,0);
                circleWidth = array.getDimension(R.styleable.CircularProgressBar_circleWidth,circleWidth);
                passedcircleWidth = array.getDimension(R.styleable.CircularProgressBar_passedcircleWidth,passedcircleWidth);
                mThumbRadius = array.getDimension(R.styleable.CircularProgressBar_thumbRadius,mThumbRadius);
            }finally{
                array.recycle();
            }
            // The paints copy colors and widths when they are created, so they are built only
            // after the attribute values are final.
            updateProgressColor();
        }
    }


    public void setmProgress(int mProgress){
        this.mProgress = mProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the circle center, so the disc, the arc bounds and the thumb can all
        // be drawn around (0, 0).
        canvas.translate(mTranslationOffsetX, mTranslationOffsetY);
        final float currentRotation = getCurrentRotation();
        canvas.drawCircle(0, 0, mRadius, mFillColorPaint);
        // The sweep starts at 0 degrees, the 3 o'clock position, and runs clockwise by
        // currentRotation.
        canvas.drawArc(mCircleBounds,0,currentRotation,false,mProgressColorPaint);
        // Rotating by the same sweep carries the thumb from the arc's start to its end. save and
        // restore keep that rotation to the thumb draw only.
        canvas.save();
        canvas.rotate(currentRotation);
        // The dot's radius is half of mThumbRadius, so it sits inside the margin reserved around
        // the circle.
        canvas.drawCircle(mThumbPosX,mThumbPosY,mThumbRadius / 2,mThumbColorPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        int minWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int imageHeight = getDefaultSize(minHeight, heightMeasureSpec);
        int imageWidth = getDefaultSize(minWidth, widthMeasureSpec);

        // A spec of 0 is UNSPECIFIED with size 0. In that case no insets are applied and the
        // default sizes are kept.
        if (heightMeasureSpec == 0) {
            computeInsets(0, 0);
        } else if (widthMeasureSpec == 0) {
            computeInsets(0, 0);
            imageWidth = imageHeight;
        } else {
            // Use the smaller side so the drawing area is a square.
            int sideLength = Math.min(imageWidth, imageHeight);
            // dx and dy are zero or positive, so insets shift the drawing right or down. For example,
            // 300x200 gives a side of 200 and dx 100, and centering gives a horizontal inset of
            // 50.
            computeInsets(imageWidth - sideLength, imageHeight - sideLength);
            imageWidth = imageHeight = sideLength;
        }
        // Example: a 200 px square with a 16 px thumb radius gives a radius of 84, so the circle
        // plus the thumb margin spans the full 200.
        mRadius = 0.5f * imageWidth - mThumbRadius;
        mCircleBounds.set(-mRadius, -mRadius, mRadius, mRadius);
        mThumbPosX = (float) (mRadius * Math.cos(0));
        mThumbPosY = (float) (mRadius * Math.sin(0));
        // Offset = radius + thumb radius + inset, which is the square's center shifted by the
        // inset. For 300x200 with centered gravity this gives (150, 100).
        mTranslationOffsetX = mRadius + mHorizontalInset + mThumbRadius;
        mTranslationOffsetY = mRadius + mVerticalInset + mThumbRadius;
    }

    @SuppressLint("NewApi")
    private void computeInsets(int dx, int dy) {
        int absoluteGravity = mGravity;
        if (Build.VERSION.SDK_INT >= 17) {
            // From API 17 on, horizontal gravity is resolved against the layout direction, so
            // start and end gravities follow right-to-left layouts. The vertical switch below
            // reads mGravity directly.
            absoluteGravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        }
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                mHorizontalInset = 0;
                break;
            case Gravity.RIGHT:
                mHorizontalInset = dx;
                break;
            case Gravity.CENTER_HORIZONTAL:
            // Center and any unrecognized gravity split the excess evenly. Integer division drops
            // an odd pixel.
            default:
                mHorizontalInset = dx / 2;
                break;
        }
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                mVerticalInset = 0;
                break;
            case Gravity.BOTTOM:
                mVerticalInset = dy;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                mVerticalInset = dy / 2;
                break;
        }
    }

    private float getCurrentRotation() {
        // Maps percent to degrees: 25 gives 90, and 100 gives a full 360.
        return 360.0f * mProgress / 100.0f;
    }

    private void updateProgressColor(){
        // Creates all four paints anew with anti-aliasing. The two stroke paints take their
        // configured colors and widths, while the thumb and fill paints use fixed colors.
        mProgressColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressColorPaint.setColor(circleColor);
        mProgressColorPaint.setStyle(Paint.Style.STROKE);
        mProgressColorPaint.setStrokeWidth(circleWidth);
        mPassedColorPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        mPassedColorPaint.setColor(passedcircleColor);
        mPassedColorPaint.setStyle(Paint.Style.STROKE);
        mPassedColorPaint.setStrokeWidth(passedcircleWidth);
        mThumbColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbColorPaint.setColor(0xFFFF3D57);
        mThumbColorPaint.setStyle(Paint.Style.FILL);
        mThumbColorPaint.setStrokeWidth(mThumbRadius);
        mFillColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillColorPaint.setColor(0x14FF3D57);
        mFillColorPaint.setStyle(Paint.Style.FILL);
        mFillColorPaint.setStrokeWidth(mThumbRadius);
    }
}
