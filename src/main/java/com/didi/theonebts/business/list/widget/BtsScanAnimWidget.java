/*
 * Draws a looping scan animation, redrawing every 50 ms while running. It shows rings expanding
 * from the bottom centre, a gradient flash over the whole view, and one avatar bitmap at a time
 * that grows, holds and shrinks at a preset point. start launches self-rescheduling runnables on
 * the view's message queue. The flash runnable repeats every 2.8 s and also starts a burst of up
 * to three rings 300 ms apart, while the image runnable tries a new pick every 2.6 s. onDraw sizes
 * and fades each live item by the time elapsed since it was created and drops expired ones. stop
 * cancels the runnables and clears the live rings and images, and setImages supplies the source
 * bitmaps with their positions.
 */
package com.didi.theonebts.business.list.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.didi.carmate.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BtsScanAnimWidget extends View {

    /**
     * Half the larger of width and height, set in onSizeChanged; every ring reaches this radius at
     * the end of ringDuration.
     */
    private int maxRadius;

    /**
     * 顶部闪烁间隔
     */
    private long flashInterval = 2800;
    /**
     * 图片出现间隔
     */
    private long imageInterval = 2600;
    /**
     * 水波扩散动画时长
     */
    private long ringDuration = 1200;
    /**
     * 图片出现动画时长
     */
    private long imageDuration = 1600;

    private Rect bounds;
    /**
     * Live rings, added by ringRunnable and removed in onDraw once older than ringDuration.
     */
    private List<ScanRing> rings = new ArrayList<>();
    private ScanFlash flash;
    private List<ScanImage> sourceImages = new ArrayList<>();
    /**
     * Animating copies of source images. imageRunnable adds one only while this list is empty, so
     * at most one image shows at a time.
     */
    private List<ScanImage> images = new ArrayList<>();

    /**
     * Source index shown last, so that with two or more sources the next pick differs; -1 means
     * none.
     */
    private int lastIndex = -1;

    private boolean running;

    private Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                createFlash();
                // Each flash restarts the ring burst; ringRunnable then reposts itself every 300
                // ms while fewer than three rings are live.
                ringRunnable.run();
                invalidate();

                /**
                 * 闪烁动画完毕之后，插入一个间隔，然后再次执行此操作
                 */
                postDelayed(flashRunnable, flashInterval);
            }
        }
    };

    private Runnable ringRunnable = new Runnable() {
        @Override
        public void run() {
            // The size check ends the burst. Rings are added at 0, 300 and 600 ms, and at 900 ms
            // all three are still live (each lasts 1200 ms), so no repost happens until the next
            // flash calls this.
            if (running && rings.size() < 3) {
                ScanRing ring = new ScanRing();
                rings.add(ring);
                postDelayed(ringRunnable, 300);
            }
        }
    };

    private Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                int size = sourceImages.size();
                if (size > 0) {
                    // With one source the same image is reused every time; with more, indices are
                    // drawn until one differs from lastIndex.
                    if (size == 1) {
                        if (images.size() < 1) {
                            ScanImage image = sourceImages.get(0);
                            // A fresh copy is added so its startTime is now, which starts the
                            // grow, hold and shrink computed in bounds().
                            images.add(new ScanImage(image.x, image.y, image.bitmap));
                        }
                    } else {
                        if (images.size() < 1) {
                            int index = new Random().nextInt(size);
                            while (index == lastIndex) {
                                index = new Random().nextInt(size);
                            }
                            ScanImage image = sourceImages.get(index);
                            lastIndex = index;
                            images.add(new ScanImage(image.x, image.y, image.bitmap));
                        }
                    }
                }
                // Reposts even when nothing was added, so a new pick is tried every imageInterval
                // while running.
                postDelayed(imageRunnable, imageInterval);
            }
        }
    };

    private Paint flashPaint;
    private Paint ringPaint;
    private Paint imagePaint;

    /**
     * 过渡动画
     */
    private long fadeInTime, fadeOutTime;
    private long fadeOutStart;


    public BtsScanAnimWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        flashPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);

        fadeInTime = 400;
        fadeOutTime = 200;
        // An image grows for 400 ms, holds full size until 1400 ms, then shrinks over 200 ms to
        // zero at 1600 ms, which equals imageDuration.
        fadeOutStart = 1000 + fadeInTime;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        maxRadius = Math.max(w, h) / 2;
        bounds = new Rect(0, 0, getWidth(), getHeight());

        // The gradient runs from opaque white at the bottom edge to the parsed color at the top.
        // Flash and ring paints share it, and each item sets only its alpha.
        LinearGradient shader = new LinearGradient(getWidth() / 2, getHeight(), getWidth() / 2, 0,
                0xffffffff, Color.parseColor("#0F58FF"), Shader.TileMode.CLAMP);
        flashPaint.setShader(shader);
        ringPaint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<ScanRing> ringIterator = rings.iterator();
        while (ringIterator.hasNext()) {
            ScanRing ring = ringIterator.next();
            // Rings are centred at the bottom middle, so only the upper half of each circle falls
            // inside the view.
            if (System.currentTimeMillis() - ring.startTime < ringDuration) {
                ringPaint.setAlpha(ring.alpha());
                canvas.drawCircle(getWidth() / 2, getHeight(), ring.radius(), ringPaint);
            } else {
                ringIterator.remove();
            }
        }
        // bounds is null until onSizeChanged runs. The flash is kept after it fades and draws with
        // alpha 0 once 2800 ms have passed.
        if (flash != null && bounds != null) {
            flashPaint.setAlpha(flash.alpha());
            canvas.drawRect(bounds, flashPaint);
        }

        Iterator<ScanImage> imageIterator = images.iterator();
        while (imageIterator.hasNext()) {
            ScanImage image = imageIterator.next();
            if (System.currentTimeMillis() - image.startTime < imageDuration) {
                canvas.drawBitmap(image.bitmap, null, image.bounds(), imagePaint);
            } else {
                imageIterator.remove();
            }
        }

        // While running, each draw schedules the next one 50 ms later, and this chain is what
        // drives the animation.
        if (running) {
            postInvalidateDelayed(50);
        }
    }

    /**
     * The running guard stops repeat calls from starting a second chain of runnables. Both
     * runnables run at once on the calling thread, and they call invalidate, which Android
     * requires on the UI thread.
     */
    public void start() {
        if (!running) {
            running = true;
            flashRunnable.run();
            imageRunnable.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(flashRunnable);
        removeCallbacks(ringRunnable);
        removeCallbacks(imageRunnable);
        rings.clear();
        images.clear();
        lastIndex = -1;
        invalidate();
    }

    /**
     * 设置显示头像
     */
    public void setImages(@NonNull Map<String,Bitmap> result) {
        if (result == null || result.size() < 1) {
            return;
        }
        List<ScanImage> temp = new ArrayList<>();
        int count = 0;
        // Positions follow the map's iteration order. The first four values get their own preset
        // dp centres, and every later value shares the fifth, so with six images the last two
        // coincide.
        for (Bitmap bitmap : result.values()) {
            int x = 0;
            int y = 0;
            if (count == 0) {
                x = ScreenUtils.dp2px(90);
                y = ScreenUtils.dp2px(40);
            } else if (count == 1) {
                x = ScreenUtils.dp2px(115);
                y = ScreenUtils.dp2px(46);
            } else if (count == 2) {
                x = ScreenUtils.dp2px(140);
                y = ScreenUtils.dp2px(48);
            } else if (count == 3) {
                x = ScreenUtils.dp2px(280);
                y = ScreenUtils.dp2px(45);
            } else {
                x = ScreenUtils.dp2px(300);
                y = ScreenUtils.dp2px(48);
            }
            temp.add(new ScanImage(x, y, bitmap));
            count++;
        }
        // The list is replaced, not edited, so an image already animating keeps its own bitmap and
        // position.
        sourceImages = temp;
    }


    private void createFlash() {
        flash = new ScanFlash();
    }

    /**
     * 水波扩散内容
     *
     */
    private class ScanRing {

        private long startTime = System.currentTimeMillis();

        /**
         * Grows linearly from 0 to maxRadius over ringDuration; at 600 ms of 1200 with maxRadius
         * 540 it is 270.
         */
        float radius() {
            return (System.currentTimeMillis() - startTime) * 1.0f / ringDuration * maxRadius;
        }

        int alpha() {
            // Alpha falls linearly from 51 (20% of 255) to 0 as the radius grows; at half radius
            // it is (int)(255*0.5*0.2) = 25.
            return (int) (255 * (1 - radius() / maxRadius * 1.0f) * 0.2f);
        }
    }

    /**
     * 顶部闪烁内容
     *
     */
    private class ScanFlash {

        private long startTime = System.currentTimeMillis();

        private ScanFlash() {
        }

        private int alpha() {
            // Ramps up over 1800 ms, then (flashInterval - elapsed)/1000 counts down from 1.0 at
            // 1800 ms to 0 at 2800 ms and is clamped at 0 after that. Example: at 900 ms the
            // factor is 0.5, giving alpha 25, and at 2300 ms it is 0.5 again.
            float interval = 1800;//透明度变化间隔时间
            float result = 0;
            float duration = System.currentTimeMillis() - startTime;
            if (duration <= interval) {
                result = duration / interval;
            } else {
                float fadeOutInterval = flashInterval - duration;//透明度变化剩余时间
                result = fadeOutInterval < 0 ? 0 : fadeOutInterval / 1000;
            }
            return (int) (255 * result * 0.2);
        }
    }

    private class ScanImage {

        private int x, y;
        /**
         * Full edge length in pixels of the drawn square; bounds() scales half of it by the fade
         * factor.
         */
        private int size = 80;
        private Bitmap bitmap;
        private long startTime = System.currentTimeMillis();

        private ScanImage(int x, int y, Bitmap bitmap) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
        }

        /**
         * Returns a square centred on (x, y). At 200 ms the factor is 0.5, so the half-size is 20
         * and the square is 40 pixels. At 1500 ms the factor is 1 - 100/200 = 0.5 again.
         */
        Rect bounds() {
            float duration = System.currentTimeMillis() - startTime;
            float factor;
            if (duration <= fadeInTime) {
                factor = duration / fadeInTime;
            } else if (duration <= fadeOutStart) {
                factor = 1;
            } else {
                factor = (1 - (duration - fadeOutStart) / fadeOutTime);
            }
            int o = (int) (factor * size / 2);
            return new Rect(x - o, y - o, x + o, y + o);
        }
    }

}
