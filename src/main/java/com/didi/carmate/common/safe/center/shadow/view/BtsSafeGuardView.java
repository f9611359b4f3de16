/*
 * Hosts two safety-ball views, "shero" and "male", and shows one of them at a time based on the
 * gender value from BtsUserInfoStore. show, setState and hide go to whichever ball is current.
 * init must run before first layout, because in debug builds onLayout throws otherwise. init
 * passes the same controller arguments to both balls and stores a guard state that show and
 * setState report to the guard recorder. The view watches gender changes through its context,
 * which it casts to LifecycleOwner, and on detach it drops that observer and releases both balls.
 * It also serves as AttrGetter for both balls by supplying their maximum width.
 */
package com.didi.carmate.common.safe.center.shadow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.didi.carmate.common.R;
import com.didi.carmate.common.safe.center.common.view.BtsBaseSafeBallView;
import com.didi.carmate.common.safe.center.male.view.BtsMaleSafeBallView;
import com.didi.carmate.common.safe.center.shero.view.BtsSheroSafeBallView;
import com.didi.carmate.common.safe.recorder.SafeRecordManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.gear.GearConfig;

public class BtsSafeGuardView extends FrameLayout implements BtsBaseSafeBallView.AttrGetter, GuardView {

    private BtsSheroSafeBallView sheroBall;
    private BtsMaleSafeBallView maleBall;
    /**
     * The ball that is currently visible; the constructor always sets it through switchBall, so it
     * is non-null from then on.
     */
    private GuardView currentBall;
    /**
     * Set by init and read in onLayout; volatile so the write is seen even if init and layout run
     * on different threads.
     */
    private volatile boolean initialized = false;

    /**
     * Stays -1 until init, then becomes 1 if recording is allowed and 0 if not; if show or
     * setState runs before init, -1 is what gets recorded.
     */
    private int guardState = -1;

    public BtsSafeGuardView(Context context) {
        this(context, null);
    }

    public BtsSafeGuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafeGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_safe_ball_shadow, this);
        sheroBall = findViewById(R.id.shero_view);
        maleBall = findViewById(R.id.sdk_view);
        sheroBall.setAttrGetter(this);
        maleBall.setAttrGetter(this);
        // The first choice passes show=false, so only visibility changes and no show animation
        // runs during construction; the gender value "2" selects the shero ball and any other
        // value selects the male ball.
        if (BtsUserInfoStore.getInstance().getGender().equals("2")) {
            switchBall(false, false);
        }
        else {
            switchBall(true, false);
        }
        // The context must be a LifecycleOwner, or the cast throws ClassCastException; later
        // changes pass show=true so the newly selected ball is shown at once.
        BtsUserInfoStore.getInstance().observeGender((LifecycleOwner) context, new BtsUserInfoStore.Callback<String>() {
            @Override
            public void onChanged(String s) {
                if ("2".equals(s)) {
                    switchBall(false, true);
                }
                else {
                    switchBall(true, true);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only debug builds fail here, so release builds lay out an uninitialised view without
        // complaint.
        if (!initialized && GearConfig.DEBUG) {
            throw new IllegalStateException("使用GuardView前一定要调用init方法");
        }
    }

    private void switchBall(boolean maleOpen, boolean show) {
        // Only a repeat switch to male is a no-op; a repeat switch to shero reapplies visibility
        // and, when show is true, calls show again.
        if  (maleOpen && currentBall == maleBall) return;
        if (maleOpen) {
            maleBall.setVisibility(VISIBLE);
            sheroBall.setVisibility(GONE);
            currentBall = maleBall;
        } else {
            maleBall.setVisibility(GONE);
            sheroBall.setVisibility(VISIBLE);
            currentBall = sheroBall;
        }
        if (show) {
            currentBall.show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both balls got a controller in init, so both are released, not just the visible one.
        maleBall.release();
        sheroBall.release();
        // Uses the same context cast as the constructor so the observer registered there is the
        // one removed.
        BtsUserInfoStore.getInstance().removeGenderObserver((LifecycleOwner) getContext());
    }

    public void init(boolean canRecord,
                     int role,
                     String homeKey,
                     SafeGuardInfoProvider safeGuardInfoProvider,
                     Fragment fragment) {
        // Delegates with riskControlMode 0.
        init(canRecord, role, homeKey, safeGuardInfoProvider, fragment, 0);
    }

    public void init(boolean canRecord,
                     int role,
                     String homeKey,
                     SafeGuardInfoProvider safeGuardInfoProvider,
                     Fragment fragment,
                     int riskControlMode) {
        // Set before the controllers are attached, so a layout pass triggered by attaching does
        // not hit the debug check.
        initialized = true;
        sheroBall.attachController(canRecord, role, homeKey, safeGuardInfoProvider, fragment, riskControlMode);
        // Both balls are attached, so a later gender switch finds the other ball ready to use.
        maleBall.attachController(canRecord, role, homeKey, safeGuardInfoProvider, fragment, riskControlMode);
        // 记录守护状态
        if (canRecord) {
            guardState = 1;
        } else {
            guardState = 0;
        }

    }

    @Override
    public void show() {
        currentBall.show();
        // Records after the ball is shown, using the state fixed in init.
        SafeRecordManager.getInstance().getGuardRecorder().recordGuardState(guardState);
    }

    @Override
    public void setState(int state) {
        currentBall.setState(state);
        SafeRecordManager.getInstance().getGuardRecorder().recordGuardState(guardState);
    }

    @Override
    public void hide() {
        // Unlike show and setState, hiding records no guard state.
        currentBall.hide();
    }

    @Override
    public int getParentMaxWidth() {
        // Horizontal margins and padding are subtracted only when the layout params are
        // MarginLayoutParams; otherwise the full screen width is returned.
        int paddingH = 0;
        if (getLayoutParams() != null && getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            paddingH = lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight();
        }
        // Example: screen width 1080, margins 16 and 16, padding 8 and 8, gives 1080 - 48 = 1032.
        return ScreenUtils.getScreenWidth() - paddingH;
    }
}
