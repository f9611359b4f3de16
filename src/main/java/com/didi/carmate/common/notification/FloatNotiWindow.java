/*
 * Shows queued push messages one at a time as an overlay window pinned to the top of the screen,
 * removing each one after its show time, on a click, or on an upward fling, then showing the next
 * after a short gap. enqueue adds to a FIFO queue and only starts display when the `view` field is
 * null, which is the shared marker that nothing is on screen. showView attaches the view through
 * WindowHelper and schedules hideRunnable; hideRunnable, the click handler and the fling handler
 * each dismiss and then post showNextRunnable. getInstance returns the static instance that
 * onInitTrigger sets, after asking InitPool to initialize by this share tag.
 */
package com.didi.carmate.common.notification;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.R;
import com.didi.carmate.common.push.PushMessageView;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.init.InitPool;
import com.didi.galrotra.framework.init.LazyInit;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.LinkedList;
import java.util.Queue;

@ServiceProvider(LazyInit.class)
public class FloatNotiWindow implements LazyInit {
    /**
     * Returned by getShareTag and passed by getInstance to InitPool.initByShareTag, so both must
     * stay equal for lookup to find this initializer.
     */
    private static final String SHARE_TAG = "BtsNotiFloatWindow";

    /**
     * Gap in ms between removing one window and showing the next queued one.
     */
    private static final int DISMISS_DELAY_MS = 300;
    /**
     * Minimum upward travel in pixels (start Y minus end Y) for a fling to dismiss.
     */
    private static final int FLING_MIN_DISTANCE = 90;
    /**
     * Minimum vertical fling speed in pixels per second, compared as an absolute value.
     */
    private static final int FLING_MIN_VELOCITY = 120;

    /**
     * Stays null until onInitTrigger has run.
     */
    private static FloatNotiWindow instance;

    private View view;
    /**
     * Waiting messages; showNext polls the oldest first.
     */
    private Queue<PushMessageView> queue = new LinkedList<>();
    private GestureDetector gestureDetector;

    @Override
    public String getShareTag() {
        return SHARE_TAG;
    }

    @Override
    public void onInitTrigger(Context context) {
        instance = this;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: start Y 400, end Y 250 gives 150 > 90, and velocityY -800 gives 800 >
                // 120, so the window is dismissed; a downward fling gives a negative difference
                // and is ignored.
                if (e1 != null && e2 != null && e1.getY() - e2.getY() > FLING_MIN_DISTANCE
                    && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                    // Fling up
                    UiThreadHandler.removeCallbacks(hideRunnable);
                    // hideRunnable is cancelled just before this, so it cannot later dismiss the
                    // next message's view and post a second showNextRunnable.
                    dismiss();
                    UiThreadHandler.postDelayed(showNextRunnable, DISMISS_DELAY_MS);
                }

                // Every fling is consumed, whether or not it met the thresholds.
                return true;
            }
        });
    }

    @Override
    public void onViewDestroy() {
        UiThreadHandler.removeCallbacks(hideRunnable);
        dismiss();
        // A showNextRunnable already posted then finds the queue empty and returns, unless
        // messages are enqueued before it runs.
        queue.clear();
    }

    public static FloatNotiWindow getInstance() {
        InitPool.getInstance().initByShareTag(SHARE_TAG);
        return instance;
    }

    public void enqueue(PushMessageView pushMessage) {
        // Messages are dropped rather than queued when there is no current activity.
        if (AppContext.getCurrentActivity() == null || pushMessage == null) {
            return;
        }

        queue.add(pushMessage);

        if (view == null) {
            // 如果当前正在显示，返回即可，由 hideRunnable 回调继续显示下一个。
            // 当前未在显示，删除可能的回调，显示进栈的第一个即可
            UiThreadHandler.removeCallbacks(showNextRunnable);

            // Shows at once instead of waiting out the gap; the removal above stops the pending
            // run from calling showView again and overwriting `view` while the first view is still
            // attached.
            showNext();
        }
    }

    /**
     * Posted by showView with the message's show time, so each message ends on its own timer.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            FloatNotiWindow.this.dismiss();

            UiThreadHandler.postDelayed(showNextRunnable, DISMISS_DELAY_MS);
        }
    };

    private Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    private void showNext() {
        // When this returns early, queued messages stay until a later enqueue or showNextRunnable
        // calls it again.
        if (queue == null || queue.isEmpty() || BtsActivityCallback.getCurrentActivity() == null) {
            return;
        }

        PushMessageView pushMessage = queue.poll();
        // Moves on when a message is not shown as a window: with queue [A (notification only), B],
        // A is skipped and B is shown. Each skipped message adds one level of recursion.
        if (!showView(pushMessage)) {
            showNext();
        }
    }

    // Returns true if the view was shown.
    private boolean showView(final PushMessageView pushMessage) {
        if (pushMessage == null) {
            return false;
        }

        // The system notification is independent of the float window; a message can request both,
        // either, or neither.
        if (pushMessage.showNotification()) {
            NotificationHelper.showNotification((BtsPushMsg) pushMessage);
        }

        if (!pushMessage.showFloatWindow()) {
            return false;
        }

        // Assigned before the null check, so a null view leaves `view` null and the next enqueue
        // can start showing.
        view = pushMessage.getView(AppContext.getAppContext());
        if (view == null) {
            return false;
        }

        WindowManager.LayoutParams params = createLayoutParams(pushMessage);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dismiss-then-next sequence as a fling; the redirect starts after the window
                // is removed.
                UiThreadHandler.removeCallbacks(hideRunnable);
                dismiss();
                UiThreadHandler.postDelayed(showNextRunnable, DISMISS_DELAY_MS);

                pushMessage.startRedirectActivity(AppContext.getAppContext());
                // Passes 2, the same value used for onMessageShow below, while NotificationHelper
                // reports its shows with 1.
                pushMessage.onMessageClick(2);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // WindowHelper catches add failures, so the hide timer is still scheduled and the show is
        // still reported if the add fails.
        WindowHelper.addView(view, params);
        pushMessage.onMessageShow(2);

        // getShowTime is used directly as the delay in ms.
        UiThreadHandler.postDelayed(hideRunnable, pushMessage.getShowTime());
        return true;
    }

    /**
     * The null check makes repeated calls from the timer, click, fling and onViewDestroy harmless.
     */
    private void dismiss() {
        if (view != null) {
            WindowHelper.removeView(view);
            view = null;
        }
    }

    private WindowManager.LayoutParams createLayoutParams(PushMessageView pushMessage) {
        WindowManager.LayoutParams params = WindowHelper.createLayoutParams();
        params.gravity = Gravity.TOP;
        params.windowAnimations = R.style.btsNotificationStyle;
        // Full screen width at the top; the height comes from the message's dp value converted to
        // pixels.
        params.width = ScreenUtils.getScreenWidth();
        params.height = ViewUtils2.dp2px(AppContext.getAppContext(), pushMessage.getViewHeightInDp());
        return params;
    }
}
