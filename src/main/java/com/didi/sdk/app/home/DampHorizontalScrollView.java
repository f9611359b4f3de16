/*
 * A horizontal scroll view that, when damping is enabled and it sits at either end, drags its
 * first child by half the finger movement instead, up to an edge threshold, and springs the child
 * back on release. The touch-down x is recorded in onInterceptTouchEvent, moves and release are
 * handled in handleTouch, and a Handler steps the child's scroll back toward zero by a tenth of
 * the start offset every 5 ms. Two optional listeners receive the child's raw offset against the
 * threshold and a 0 to 1 ratio of overshoot past the right edge.
 */
package com.didi.sdk.app.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 可左右阻尼拉动的HorizontalScrollView
 */
public class DampHorizontalScrollView extends HorizontalScrollView {

    public static final String TAG = "DampScrollView";
    /**
     * 阻尼比，比值越小，sv阻尼效果越大
     */
    private static final float dampRatio = 0.5f;
    /**
     * 滚动复位时(手指抬起,屏幕自动恢复正常)，sv所允许展示的最大滚动量(dp)
     */
    private static int edgeThresholdDp = 35;
    /**
     * Set to pixels by every constructor; because it is static, the most recently built instance
     * decides the threshold for all instances.
     */
    private static int edgeThresholdPx = 35;
    /**
     * sv中的第一个子view
     */
    private View contentView;
    /**
     * 复位滚动距离
     */
    private int animScrollX = 0;
    /**
     * 复位滚动动画是否正在播放
     */
    private boolean animating = false;

    /**
     * Amount subtracted from animScrollX on each animation tick, set to a tenth of the starting
     * offset.
     */
    private int animStep = 0;

    /**
     * Damping stays off until setDampable(true); while off, touches go straight to the superclass.
     */
    private boolean dampable = false;

    /**
     * Last x seen in the gesture: set on down in onInterceptTouchEvent and advanced on each move
     * in handleTouch.
     */
    private float lastTouchX;

    OnTabMaxScrollxListener tabMaxScrollxListener = null;

    public DampHorizontalScrollView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // This constructor rounds while the others truncate; at density 1.5, 35 dp gives 53 px
        // here but 52 px from the others.
        edgeThresholdPx = (int) (edgeThresholdDp * density + 0.5);
    }

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        edgeThresholdPx = (int) (edgeThresholdDp * density);
    }

    public DampHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        edgeThresholdPx = (int) (edgeThresholdDp * density);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DampHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        float density = context.getResources().getDisplayMetrics().density;
        edgeThresholdPx = (int) (edgeThresholdDp * density);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is captured; with no children contentView stays null and
        // onTouchEvent never damps.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 记录按下时的x坐标，用于后续计算滚动量
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.getX();
        }
        return super.onInterceptTouchEvent(event);
    }


    // gesture detector
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            Log.d("navi_tab_scroll", "onScroll dx:" + distanceX +
                    ", scrollX:" + getScrollX() +
                    ", maxScrollX:" + (contentView.getMeasuredWidth() - getWidth()) +
                    ", mView.scrollX:" + contentView.getScrollX());
            return super.onScroll(e1, e2, distanceX, distanceY);

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Damping runs before the superclass sees the same event, so one move can shift both the
        // child offset and the view's own scroll.
        if (contentView != null && dampable) {
            handleTouch(ev);
        }

        return super.onTouchEvent(ev);
    }

    public void setDampable(boolean bool) {
        this.dampable = bool;
    }

    private void handleTouch(MotionEvent ev) {
        float x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                // Positive dx means the finger moved left; for example lastTouchX 200 and x 180
                // give dx 20.
                int dx = (int) (lastTouchX - x);
                lastTouchX = x;
                if (isNeedMove()) {
                    // 按照阻尼比例进行滚动距离的计算
                    int currentX = contentView.getScrollX();

                    // The child moves only while its offset is strictly inside plus or minus the
                    // threshold. With threshold 96 and dx 20 it moves 10 px per move, so it can
                    // pass the threshold by one step and then stays put. Clearing animating stops
                    // any spring-back still running.
                    if (currentX < edgeThresholdPx && currentX > -edgeThresholdPx) {
                        contentView.scrollBy((int) (dx * dampRatio), 0);
                        animating = false;
                    }

                    if (null != tabMaxScrollxListener) {
                        // Reports the offset read before this move's scrollBy, not the updated
                        // one.
                        tabMaxScrollxListener.onTabMaxScrollxListener(currentX, edgeThresholdPx, false);
                        if (currentX > 0 && null != rightEdgeOffsetListener) {
                            // Ratio of child offset to threshold, clamped to 0..1; for example
                            // offset 48 with threshold 96 gives 0.5.
                            float offset = 1.0f * currentX / edgeThresholdPx;
                            offset = Math.min(1f, offset);
                            offset = Math.max(0f, offset);
                            rightEdgeOffsetListener.onRightEdgeOffset(offset, false);
                        }
                    }
                } else {
                    // sv 自身滚动时，计算右侧超出比例
                    int sx = getScrollX();
                    // While the view itself scrolls, overshoot is the child's offset minus the
                    // distance still left to the end; for example max 300, sx 280 and child offset
                    // 30 give 30 - 20 = 10 px.
                    if (sx > 0 && null != rightEdgeOffsetListener) {
                        int maxScrollX = contentView.getMeasuredWidth() - getWidth();
                        int currentX = contentView.getScrollX();
                        // 右侧超出距离=(当前滚动量-(最大滚动量-当前滚动量))
                        currentX = currentX - (maxScrollX - sx);
                        float offset = 1.0f * currentX / edgeThresholdPx;
                        offset = Math.min(1f, offset);
                        offset = Math.max(0f, offset);
                        rightEdgeOffsetListener.onRightEdgeOffset(offset, false);
                    }

                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the same overshoot formula is sent once more, now with isMaxed true.
                int currentX = contentView.getScrollX();
                if (currentX > 0 && null != rightEdgeOffsetListener) {
                    float offset = 1.0f * (currentX - (contentView.getMeasuredWidth() - getWidth() - getScrollX())) / edgeThresholdPx;
                    offset = Math.min(1f, offset);
                    offset = Math.max(0f, offset);
                    rightEdgeOffsetListener.onRightEdgeOffset(offset, true);
                }
                // A nonzero child offset on either side starts the spring-back; an offset of zero
                // sends no max-scroll callback and starts no animation.
                if (currentX != 0) {
                    animating = true;
                    if (tabMaxScrollxListener != null) {
                        tabMaxScrollxListener.onTabMaxScrollxListener(currentX, edgeThresholdPx, true);
                    }
                    startDampAnimation();
                }
                break;
        }
    }

    /**
     * 是否需要移动sv内部contentView来产生滚动量
     * <p/>
     * 当contentView宽度大于sv width，且sv滚到头和尾的时候，实际需要移动sv内部的contentView实现滚动量。
     * 其他情况实际移动sv来产生滚动量。
     */
    private boolean isNeedMove() {
        int testScrollX = contentView.getMeasuredWidth();
        int testWidth = getWidth();
        int testScroll = getScrollX();
        Log.d("navi_tab_scroll", "measuredWidth:" + testScrollX + ", width:" + testWidth + ", scrollX:" + testScroll);
        // True at the left end or exactly at max scroll, for example child 500, view 300, scrollX
        // 200. A child narrower than the view leaves scrollX at 0, so this returns true.
        if (testScroll == 0 || testScroll == testScrollX - testWidth) {
            Log.d("navi_tab_scroll", "isNeedMove:true");
            return true;
        }
        Log.d("navi_tab_scroll", "isNeedMove:false");
        return false;
    }

    /**
     * 开始松手回弹滚动动画
     */
    private void startDampAnimation() {
        animScrollX = contentView.getScrollX();
        // Integer division truncates toward zero: an offset of 45 gives step 4 and about 12 ticks,
        // and offsets under 10 in size get a step of plus or minus 1.
        animStep = animScrollX / 10;
        if (animStep == 0) {
            animStep = Integer.signum(animScrollX);
        }
        // Starts the Handler loop on the looper of the thread that created this view.
        scrollHandler.sendEmptyMessage(0);
    }

    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset one step toward zero and reschedules itself 5 ms later;
            // the loop ends once the offset is 0 or a new drag clears animating.
            if (animScrollX != 0 && animating) {
                animScrollX = animScrollX - animStep;
                // A step that would cross zero is clamped to 0, so the child never swings to the
                // other side.
                if ((animStep < 0 && animScrollX > 0) || (animStep > 0 && animScrollX < 0)) {
                    animScrollX = 0;
                }
                contentView.scrollTo(animScrollX, 0);
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    /**
     * 设置MaxScrollx变化时监听
     */
    public void setOnTabMaxScrollxListener(OnTabMaxScrollxListener maxScrollxListener) {
        tabMaxScrollxListener = maxScrollxListener;
    }

    public interface OnTabMaxScrollxListener {
        /**
         * Receives the child's offset, the pixel threshold, and whether the finger has been
         * lifted.
         */
        boolean onTabMaxScrollxListener(int x, int maxScrollx, boolean isMaxed);
    }

    public interface onRightEdgeOffsetListener {
        // 当SV右侧超出原本contentView最大滚动距离时，会有滚动位移，这个接口抽象这个距离
        // 超出的距离 0~1
        // 是否滑动完成
        void onRightEdgeOffset(float x, boolean isMaxed);
    }

    /**
     * Optional; every overshoot ratio is skipped while it is null.
     */
    private onRightEdgeOffsetListener rightEdgeOffsetListener;

    public void setOnRightEdgeOffsetListener(onRightEdgeOffsetListener rightEdgeOffsetListener) {
        this.rightEdgeOffsetListener = rightEdgeOffsetListener;
    }
}
