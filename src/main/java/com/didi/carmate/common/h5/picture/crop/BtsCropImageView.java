/*
 * Shows a bitmap through an image matrix so the user can drag, pinch and double-tap zoom it behind
 * a crop box centred in the view, then cuts out the part under the box. The displayed transform is
 * baseMatrix, the initial fit computed once on the first global layout that has a drawable,
 * followed by suppMatrix, which holds the user's gestures. Each gesture edits suppMatrix and calls
 * updateMatrix, which shifts the image so it still covers the box. cropBitmap maps the box back
 * into bitmap pixels. The width and height scales must be set before that first layout, because
 * the box height is derived from them there.
 */
package com.didi.carmate.common.h5.picture.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * @description 位图剪切图像视图
 */
public class BtsCropImageView extends AppCompatImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set after the first initBaseMatrix that finds a drawable; later layouts skip
     * re-initialising, so they do not undo the user's gestures.
     */
    private boolean baseMatrixReady;
    /**
     * Zoom limits, measured in the total scale that getScale returns (base and gestures together);
     * initBaseMatrix may raise all three.
     */
    private float minScale = 1.0f;
    private float midScale = 2.f;
    private float maxScale = 4.f;
    /**
     * The crop box size in view pixels; the box is centred in the view. Both values are set in
     * initBaseMatrix.
     */
    private int cropWidth;
    private int cropHeight;
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch objects: getDisplayMatrix rebuilds displayMatrix and getDrawableRect overwrites
     * displayRect on every call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private GestureHandler gestureHandler;


    private int widthScale;
    private int heightScale;

    public BtsCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
        this.gestureHandler = new GestureHandler(context);
    }

    public BtsCropImageView(Context context) {
        this(context, null);
    }

    public void setWidthScale(int widthScale) {
        this.widthScale = widthScale;
    }

    public void setHeightScale(int heightScale) {
        this.heightScale = heightScale;
    }

    public BtsCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fixes the crop box and the starting transform, which enlarges small images, shrinks images
     * larger than the view and centres the result, then clears any gesture state.
     */
    private void initBaseMatrix() {
        super.setScaleType(ScaleType.MATRIX);
        Drawable img = getDrawable();
        if (img != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float proportion = viewWidth - 2 * 0;
            int width = img.getIntrinsicWidth();
            int height = img.getIntrinsicHeight();
            // The box spans the full view width, and its height follows from the ratio using
            // integer arithmetic; for example, width 1080 at 1:1 gives 1080. widthScale must be
            // non-zero.
            cropWidth = (int) proportion;
            cropHeight = (int) (cropWidth * heightScale / widthScale);

            // minScale is the scale at which the image's shorter side equals the box width; for
            // example, a 1080 view and a 540x810 image give max(1.33, 2.0) = 2.0.
            minScale = Math.max(proportion / height, proportion / width);
            // If that minimum exceeds midScale, mid and max are raised so that min <= mid <= max
            // still holds. Above maxScale all three collapse to minScale; for example, a 200x300
            // image in a 1080 view gives 5.4 for each.
            if (minScale > midScale) {
                if (minScale > maxScale) {
                    midScale = minScale;
                    maxScale = minScale;
                } else {
                    midScale = minScale;
                    maxScale = minScale * 2;
                }
            }

            float scale = 1;

            // A portrait or square image narrower than the box is scaled up to the box width; a
            // landscape image shorter than the box is scaled up to the box height.
            if (width <= height) {
                if (width < cropWidth) {
                    baseMatrix.reset();
                    scale = (float) cropWidth / (float) width;
                    baseMatrix.postScale(scale, scale);
                }
            } else {
                if (height < cropHeight) {
                    baseMatrix.reset();
                    scale = (float) cropHeight / (float) height;
                    baseMatrix.postScale(scale, scale);
                }
            }

            // An image larger than the view on both sides is instead scaled down, replacing any
            // scale above: by viewWidth/width if its height overshoots more than its width,
            // otherwise by viewHeight/height.
            if (height > viewHeight && width > viewWidth) {
                baseMatrix.reset();
                scale = height - viewHeight > width - viewWidth ? viewWidth / width : viewHeight / height;
                baseMatrix.postScale(scale, scale);
            }

            // Centres the scaled image; for example, a 1080x1920 view with a 540x810 image at
            // scale 2 gives dx 0 and dy (1920 - 1620) / 2 = 150.
            float dx = (viewWidth - width * scale) / 2.0f;
            float dy = (viewHeight - height * scale) / 2.0f;
            baseMatrix.postTranslate(dx, dy);
            resetSuppMatrix();
            baseMatrixReady = true;
        }
    }

    public boolean onTouch(View v, MotionEvent ev) {
        // handleTouch returns true on every path, so this view consumes every touch event;
        // performClick is called for each one.
        v.performClick();
        return gestureHandler.handleTouch(ev);
    }

    /**
     * Reschedules roughly one frame (16 ms) later; ZoomAnimation uses it to step.
     */
    private void postDelayedRunnable(View view, Runnable r) {
        view.postDelayed(r, 16);
    }

    /**
     * The displayed height divided by the intrinsic height, so the result includes baseMatrix as
     * well as the gestures; it returns 1 when the intrinsic height is not positive.
     */
    public final float getScale() {
        RectF rectF = getDrawableRect(getDisplayMatrix());
        float height = rectF.bottom - rectF.top;
        int matrixHeight = getDrawable().getIntrinsicHeight();
        if (matrixHeight > 0) {
            return height / matrixHeight;
        }

        return 1.0f;
    }

    /**
     * Called on every layout pass until baseMatrixReady is set; if no drawable is present yet,
     * initBaseMatrix does nothing and the next layout tries again.
     */
    public void onGlobalLayout() {
        if (baseMatrixReady) {
            return;
        }

        initBaseMatrix();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so it lives only while the view
        // is in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * The image is clamped before the matrix is applied, so an out-of-bounds position is never
     * displayed.
     */
    private void updateMatrix() {
        fixTranslation();
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Shifts suppMatrix so the image edges reach at least the crop box edges. On each axis the
     * second check overrides the first when the image is smaller than the box; for example, with
     * the box top at 420 and the image top at 500, deltaY is -80 and the image moves up.
     */
    private void fixTranslation() {
        RectF rectF = getDrawableRect(getDisplayMatrix());
        if (rectF == null) {
            return;
        }

        float deltaX = 0;
        float deltaY = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (rectF.top > (viewHeight - cropHeight) / 2) {
            deltaY = (viewHeight - cropHeight) / 2 - rectF.top;
        }

        if (rectF.bottom < (viewHeight + cropHeight) / 2) {
            deltaY = (viewHeight + cropHeight) / 2 - rectF.bottom;
        }

        if (rectF.left > (viewWidth - cropWidth) / 2) {
            deltaX = (viewWidth - cropWidth) / 2 - rectF.left;
        }

        if (rectF.right < (viewWidth + cropWidth) / 2) {
            deltaX = (viewWidth + cropWidth) / 2 - rectF.right;
        }

        suppMatrix.postTranslate(deltaX, deltaY);
        // The animation starts at -delta, where the image was before the correction, and slides to
        // the clamped position over 10 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(-deltaX, 0, -deltaY, 0);
        translateAnimation.setDuration(10);
        startAnimation(translateAnimation);
    }

    /**
     * Maps the drawable's intrinsic bounds through the matrix into the shared displayRect and
     * always returns that same object, so a caller's rect changes on the next call. With no
     * drawable it returns the previous contents unchanged.
     */
    private RectF getDrawableRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d != null) {
            displayRect.set(0.0f, 0.0f, (float) d.getIntrinsicWidth(), (float) d.getIntrinsicHeight());
            matrix.mapRect(displayRect);
            return displayRect;
        }

        return displayRect;
    }

    private void resetSuppMatrix() {
        if (suppMatrix == null) {
            return;
        }

        suppMatrix.reset();
        setImageMatrix(getDisplayMatrix());
    }

    protected Matrix getDisplayMatrix() {
        // postConcat applies suppMatrix after baseMatrix, so gesture translations and scale pivots
        // are in view pixels.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }


    /**
     * Converts the crop box from view pixels into a region of the source bitmap, widened by a
     * margin on each side where the image has room, then scales that region by the larger
     * output-to-bitmap ratio.
     */
    public Bitmap cropBitmap(float outputWidth, float outputHeight) {

        float w = getWidth();
        float h = getHeight();

        RectF rect = getDrawableRect(getDisplayMatrix());
        float showWidth = rect.bottom - rect.top; // 图片显示的高度(与原图比值的缩放后的)

        BitmapDrawable srcImg = (BitmapDrawable) getDrawable();

        // srcImg的原始高度
        float src_h = srcImg.getBitmap().getHeight();

        // 输出截图与原始图像的宽高缩放比例
        float scaleRate = outputWidth / srcImg.getBitmap().getWidth();
        float scaleRateH = outputHeight / src_h;
        // The larger ratio is used so that both requested sides are covered; for example, a
        // 1000x800 bitmap with a 500x500 output gives max(0.5, 0.625) = 0.625.
        float scaleRateMax = Math.max(scaleRate, scaleRateH);

        // srcImg放入控件之后的缩放率
        src_h = showWidth / src_h;

        // From this point src_h holds the display scale (view pixels per bitmap pixel), not a
        // height.
        float left = (w - cropWidth) / 2; // 剪切区域的左与屏幕的左的距离
        float top = (h - cropHeight) / 2; // 剪切区域的顶与屏幕的顶的距离
        float right = (w - cropWidth) / 2 + cropWidth; // 剪切区域的右与屏幕的左的距离
        float bottom = (h - cropHeight) / 2 + cropHeight; // 剪切区域的底与屏幕的顶的距离
        // E.g. output 2000 at display scale 0.54 gives about 108.
        float errorMargin = (float) (outputWidth * 0.1 * src_h); // 输出宽度10%的误差, 换算为显示尺寸
        float errorMarginH = (float) (outputHeight * 0.1 * src_h);
        float x, y, x2, y2; // 剪切区域与原图片的界限

        // x is the box's left offset from the image's left edge in view pixels; the margin is
        // subtracted only where the image extends past the box by more than the margin, so the
        // region stays inside the image.
        x = left - rect.left; // 剪切区域与原图片左边的界限
        if (Math.round(left - rect.left) > errorMargin) {
            x -= errorMargin; // 多出10%的误差
        }

        y = top - rect.top; // 剪切区域与原图片顶部的界限
        if (Math.round(top - rect.top) > errorMarginH) {
            y -= errorMarginH; // 多出10%的误差
        }

        // x2 is a width, not a right edge: cropWidth plus any margin taken on the left, plus the
        // right margin if there is room for it.
        x2 = cropWidth + (left - rect.left) - x;
        if (Math.round(rect.right - right) > errorMargin) {
            x2 += errorMargin; // 多出10%的误差
        }

        y2 = cropHeight + (top - rect.top) - y;
        if (Math.round(rect.bottom - bottom) > errorMarginH) {
            y2 += errorMarginH; // 多出10%的误差
        }

        // 通过矩阵来缩放图片
        Matrix m = new Matrix();
        // For example, a 1000-pixel-wide bitmap shown at scale 1.08 under a 1080-pixel box with no
        // margins gives a 1000-pixel region, and at scale 0.5 that becomes 500.
        m.setScale(scaleRateMax, scaleRateMax);
        try {
            // Dividing by the display scale converts to bitmap pixels, truncating. Any exception
            // from createBitmap, such as a region extending past the bitmap, yields null.
            return Bitmap.createBitmap(srcImg.getBitmap(), (int) (x / src_h), (int) (y / src_h), (int) (x2 / src_h),
                    (int) (y2 / src_h), m, true);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Zooms toward targetScale by 7% per frame about the focal point, then applies one corrective
     * scale to land exactly on the target; for example, from 1.0 to 2.0, eleven steps reach about
     * 2.105 and the final factor is 2/2.105, about 0.95.
     */
    private final class ZoomAnimation implements Runnable {
        private final float targetScale;
        private final float focalX;
        private final float focalY;
        private final float step;

        ZoomAnimation(float currentScale, float targetScale, float focalX, float focalY) {
            this.targetScale = targetScale;
            this.focalX = focalX;
            this.focalY = focalY;

            if (currentScale < targetScale) {
                this.step = 1.07f;
            } else {
                this.step = 0.93f;
            }
        }

        public void run() {
            suppMatrix.postScale(this.step, this.step, this.focalX, this.focalY);
            BtsCropImageView.this.updateMatrix();
            float tmpScale = BtsCropImageView.this.getScale();

            // Keeps stepping until the scale reaches or passes the target in the direction of
            // travel.
            if ((this.step > 1.0f && tmpScale < this.targetScale)
                    || (this.step < 1.0f && this.targetScale < tmpScale)) {
                BtsCropImageView.this.postDelayedRunnable(BtsCropImageView.this, this);
            } else {
                float ft = this.targetScale / tmpScale;
                suppMatrix.postScale(ft, ft, this.focalX, this.focalY);
                BtsCropImageView.this.updateMatrix();
            }
        }
    }

    /**
     * Feeds each touch to the double-tap detector first, then to the pinch detector, then to its
     * own drag tracking based on the centroid of all pointers.
     */
    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector scaleGestureDetector;
        private final GestureDetector gestureDetector;
        private final float touchSlop;
        /**
         * Pointer counts stored as floats; a change between events is how a finger being added or
         * lifted is detected.
         */
        private float currentPointerCount;
        private float lastPointerCount;
        private float lastPointerX;
        private float lastPointerY;
        private boolean dragging;
        private VelocityTracker velocityTracker;

        GestureHandler(Context context) {
            this.scaleGestureDetector = new ScaleGestureDetector(context, this);
            this.gestureDetector = new GestureDetector(context, this);
            this.gestureDetector.setOnDoubleTapListener(this);
            this.touchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        }

        public boolean onScale(ScaleGestureDetector detector) {
            if (BtsCropImageView.this.getDrawable() == null) {
                return true;
            }
            float scale = BtsCropImageView.this.getScale();
            float scaleFactor = detector.getScaleFactor();
            // Acts only when the pinch moves toward the allowed range. The factor is clamped so
            // the result stays within [minScale, maxScale]; for example, scale 3.8 times 1.1 would
            // be 4.18, so the factor becomes 4/3.8, about 1.053. The pivot is the view centre, not
            // the pinch focus.
            if (BtsCropImageView.this.getDrawable() != null && ((scale < BtsCropImageView.this.maxScale && scaleFactor > 1.0f)
                    || (scale > BtsCropImageView.this.minScale && scaleFactor < 1.0f))) {
                if (scaleFactor * scale < BtsCropImageView.this.minScale) {
                    scaleFactor = BtsCropImageView.this.minScale / scale;
                }

                if (scaleFactor * scale > BtsCropImageView.this.maxScale) {
                    scaleFactor = BtsCropImageView.this.maxScale / scale;
                }

                suppMatrix.postScale(scaleFactor, scaleFactor, (float) (BtsCropImageView.this.getWidth() / 2), (float) (BtsCropImageView.this.getHeight() / 2));
                BtsCropImageView.this.updateMatrix();
            }
            return true;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        public boolean handleTouch(MotionEvent ev) {
            // An event consumed by the gesture detector, such as a double tap, skips the pinch and
            // drag handling.
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }

            this.scaleGestureDetector.onTouchEvent(ev);
            float x = 0.0f;
            float y = 0.0f;
            int pointerIndex = ev.getPointerCount();
            int i = 0;

            while (i < pointerIndex) {
                x += ev.getX(i);
                y += ev.getY(i);
                i++;
            }

            currentPointerCount = (float) pointerIndex;
            float mx = x / currentPointerCount;
            float my = y / currentPointerCount;

            // When the pointer count changes, the anchor is reset to the new centroid, so adding
            // or lifting a finger does not make the image jump.
            if (currentPointerCount != lastPointerCount) {
                this.dragging = false;
                if (this.velocityTracker != null) {
                    this.velocityTracker.clear();
                }
                lastPointerX = mx;
                lastPointerY = my;
            }

            lastPointerCount = currentPointerCount;
            // getAction is compared without masking, so down and up events for additional pointers
            // fall through to default; the pointer-count check above handles those.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }

                    velocityTracker.addMovement(ev);
                    lastPointerX = mx;
                    lastPointerY = my;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = mx - lastPointerX;
                    float dy = my - lastPointerY;
                    // A drag starts only once the centroid has moved at least touchSlop from the
                    // anchor; after that, every move translates the image by the change since the
                    // previous event.
                    if (!this.dragging) {
                        this.dragging = Math.sqrt((double) ((dx * dx) + (dy * dy))) >= ((double) touchSlop);
                    }

                    if (this.dragging) {
                        if (BtsCropImageView.this.getDrawable() != null) {
                            suppMatrix.postTranslate(dx, dy);
                            BtsCropImageView.this.updateMatrix();
                        }
                        lastPointerX = mx;
                        lastPointerY = my;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Clearing the count makes the first event of the next gesture re-anchor.
                    lastPointerCount = 0.0f;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    break;
                default:
                    break;
            }

            return true;
        }

        public boolean onDoubleTap(MotionEvent ev) {
            try {
                // Any exception from getScale or from posting is swallowed, so the double tap then
                // does nothing.
                float scale = BtsCropImageView.this.getScale();
                float x = (float) (BtsCropImageView.this.getWidth() / 2);
                float y = (float) (BtsCropImageView.this.getHeight() / 2);
                // Cycles the zoom: below midScale goes to mid, from mid up to max goes to max, and
                // otherwise goes back to min, always about the view centre.
                if (scale < BtsCropImageView.this.midScale) {
                    BtsCropImageView.this.post(new ZoomAnimation(scale, BtsCropImageView.this.midScale, x, y));
                } else if (scale >= BtsCropImageView.this.midScale && scale < BtsCropImageView.this.maxScale) {
                    BtsCropImageView.this.post(new ZoomAnimation(scale, BtsCropImageView.this.maxScale, x, y));
                } else {
                    BtsCropImageView.this.post(new ZoomAnimation(scale, BtsCropImageView.this.minScale, x, y));
                }
            } catch (Exception ex) {

            }

            return true;
        }
    }

}
