/*
 * A vertical card with a collapsible user bar and a bottom section, filled from a BtsDetailModel
 * by bindData. The user bar holds the avatar, the route, and the IM and phone buttons; the bottom
 * section holds hint, wait and address text and one action button. Tapping the anchor view or
 * flinging vertically calls animateExpand, which resizes and fades the user bar while the
 * animating flag blocks further toggles. Clicks report to two optional callbacks, detailInfoBiz
 * and naviBizCallback, and tag Omega view attributes. naviStatus picks which bottom button
 * appears, so setNaviStatus must run before bindData. Animation ends are forwarded to
 * naviDetailBarListener.
 */
package com.didi.galrotra.detail.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.SimpleAnimationListener;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsOrderInfoModel;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class BtsNaviDetailInfoBar extends LinearLayout {

    /**
     * Toggle handle for the user bar: rotated 180 when expanded and 0 when collapsed.
     */
    private View anchorView;
    private View userBarContainer;
    /**
     * Changed only by onExpanded and onCollapsed, which run at the end of an expand animation or
     * from playEnterAnimation, so it keeps the old value while an animation runs.
     */
    private boolean expanded = false;
    /**
     * True from the AnimatorSet's start to its end; the anchor tap and fling handlers ignore input
     * while it is set.
     */
    private boolean animating;
    /**
     * Zero means the height is not yet known; once nonzero it is returned as is and never
     * recomputed.
     */
    private int userBarHeightCache;

    @Nullable
    private GuideListener naviBizCallback;
    @Nullable
    private DetailInfoBizCallback detailInfoBiz;

    // user bar
    private GestureDetector gestureDetector;
    private ImageView avatarView;
    private TextView routeStartText;
    private TextView routeEndText;
    private ImageView imButton;
    private TextView imUnreadDot;
    private ImageView phoneButton;

    private TextView hintText;
    private TextView waitText;
    private TextView addressText;
    private ViewGroup bottomButtonContainer;
    private TextView bottomButtonText;

    // navi
    private int naviStatus;
    private NaviActionListener naviListener;
    private OnExpandAnimationEndListener naviDetailBarListener;

    public BtsNaviDetailInfoBar(Context context) {
        this(context, null);
    }

    public BtsNaviDetailInfoBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsNaviDetailInfoBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setClickable(true);
        // The layout is attached to this view, so initViews must run after inflate or every
        // findViewById would return null.
        inflate(context, R.layout.bts_dp_navi_info_card_view, this);
        initViews();
    }

    private void initViews() {
        anchorView = findViewById(R.id.anchor_view);
        // Starts in the expanded orientation that onExpanded also uses.
        anchorView.setRotation(180);
        anchorView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The callback sees the state before the toggle: onItemUpdated when the bar is
                // about to collapse, onItemRemoved when it is about to expand. "is_expand" records
                // the new state, 1 for expanding.
                if (!animating) {
                    if (naviBizCallback != null) {
                        if (expanded) {
                            naviBizCallback.onItemUpdated(getNaviStatusForTraceLog());
                        } else {
                            naviBizCallback.onItemRemoved(getNaviStatusForTraceLog());
                        }
                        OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                        OmegaSDK.putViewAttr(v, "is_expand", expanded ? 0 : 1);
                    }
                    animateExpand(!expanded);
                }
            }
        });

        userBarContainer = findViewById(R.id.user_bar_container);

        // user
        avatarView = (ImageView) findViewById(R.id.avatar_img);
        routeStartText = (TextView) findViewById(R.id.route_start_tv);
        routeEndText = (TextView) findViewById(R.id.route_end_tv);

        imButton = (ImageView) findViewById(R.id.im_btn);
        imButton.setImageDrawable(createIconSelector(R.drawable.bts_cm_order_im_enable));
        imUnreadDot = (TextView) findViewById(R.id.im_unread_dot);

        phoneButton = (ImageView) findViewById(R.id.phone_btn);
        phoneButton.setImageDrawable(createIconSelector(R.drawable.bts_cm_order_phone_enable));

        // bottom
        hintText = (TextView) findViewById(R.id.hint_text);
        waitText = (TextView) findViewById(R.id.wait_text);
        addressText = (TextView) findViewById(R.id.address_text);
        bottomButtonContainer = (ViewGroup) findViewById(R.id.bottom_button);
        bottomButtonText = (TextView) findViewById(R.id.btn_inner_tv);

        // anim
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Both thresholds are compared with raw values: pixels for the distance and
                    // pixels per second for the velocity reported by GestureDetector.
                    private static final int SWIPE_DISTANCE = 90;
                    private static final int SWIPE_VELOCITY = 120;

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        if (animating) {
                            return true;
                        }
                        // A fling can arrive without its start event; it is consumed without
                        // changing state.
                        if (e1 == null || e2 == null) {
                            return true;
                        }
                        if (Math.abs(velocityY) > SWIPE_VELOCITY) {
                            // Positive deltaY means the finger moved up. Down at y=500 and up at
                            // y=380 gives 120 > 90 and expands; 300 to 420 gives -120 and
                            // collapses; any move within 90 pixels does nothing.
                            final float deltaY = e1.getY() - e2.getY();
                            if (deltaY > SWIPE_DISTANCE) {
                                animateExpand(true);
                            } else if (deltaY < -SWIPE_DISTANCE) {
                                animateExpand(false);
                            }
                        }
                        return true;
                    }
                });
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns at once if the bar is already in the requested state, but does not check animating;
     * the tap and fling handlers do that. Expanding grows the height over 300 ms and then fades in
     * over 50 ms; collapsing fades out first and then shrinks.
     */
    public void animateExpand(final boolean expand) {
        if (expand == expanded) {
            return;
        }
        final ViewGroup.LayoutParams params = userBarContainer.getLayoutParams();
        // Taken from getUserBarHeight, so a collapsed (GONE) bar still expands to its measured
        // height rather than to 0.
        final int h = getUserBarHeight();
        final ValueAnimator animator = expand ? ValueAnimator.ofInt(0, h)
            : ValueAnimator.ofInt(h, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing params.height on every frame forces a relayout. The final value stays in
                // the params, so after expanding the bar has a fixed pixel height and after
                // collapsing it has height 0.
                final int value = (Integer) animation.getAnimatedValue();
                params.height = value;
                userBarContainer.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Hiding during the height change means an expanding bar grows empty and a
                // collapsing bar shrinks empty; in both cases the alpha animator's start restores
                // VISIBLE.
                userBarContainer.setVisibility(INVISIBLE);
            }
        });

        final ValueAnimator finalAnimator;
        if (expand) {
            finalAnimator = ObjectAnimator.ofFloat(userBarContainer, "alpha", 0, 1);
        } else {
            finalAnimator = ObjectAnimator.ofFloat(userBarContainer, "alpha", 1, 0);
        }
        finalAnimator.setDuration(50);
        finalAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                userBarContainer.setVisibility(VISIBLE);
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // expanded and the anchor rotation are committed only here, after both animators
                // finish, and only then is the end listener notified.
                animating = false;
                if (expand) {
                    onExpanded();
                } else {
                    onCollapsed();
                }
                notifyAnimationEnd();
            }
        });
        // Expand runs height then fade in; collapse runs fade out then height, so the content is
        // never visible while its space changes.
        if (expand) {
            set.play(animator).before(finalAnimator);
        } else {
            set.play(animator).after(finalAnimator);
        }

        set.start();
    }

    /**
     * Uses the laid-out height first. If that is 0, because the bar is not laid out yet or is
     * GONE, it measures with no constraint. If the measure also gives 0 nothing is cached, and the
     * next call tries again.
     */
    public int getUserBarHeight() {
        if (userBarHeightCache != 0) {
            return userBarHeightCache;
        }
        userBarHeightCache = userBarContainer.getHeight();
        // not laid out yet: measure the unconstrained height
        if (userBarHeightCache == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            userBarContainer.measure(spec, spec);
            userBarHeightCache = userBarContainer.getMeasuredHeight();
        }
        return userBarHeightCache;
    }

    /**
     * A null model is ignored, but model.userInfo and model.orderInfo must be non-null, because
     * setUserData and setOrderRouteData read their fields directly.
     */
    public void bindData(BtsDetailModel model) {
        if (model == null) {
            return;
        }

        // 1 user
        setUserData(model.userInfo);
        // 2 order from to
        setOrderRouteData(model.orderInfo);
        // 3 bottom
        setBottomData(model);
    }

    public final void setDetailInfoBiz(DetailInfoBizCallback callback) {
        this.detailInfoBiz = callback;
    }

    public final void setNaviBizCallback(GuideListener naviBizCallback) {
        this.naviBizCallback = naviBizCallback;
    }

    /**
     * All four bottom views are reset to GONE first, so re-binding hides content from an earlier
     * model; each one reappears only if it gets non-empty text.
     */
    private void setBottomData(BtsDetailModel model) {
        if (model == null || model.orderInfo == null) {
            return;
        }
        hintText.setVisibility(GONE);
        waitText.setVisibility(GONE);
        addressText.setVisibility(GONE);
        bottomButtonContainer.setVisibility(GONE);

        if (model.naviDetailTip != null) {
            setTextIfNotEmpty(hintText, model.naviDetailTip.hintTxt);
            setTextIfNotEmpty(waitText, model.naviDetailTip.waitTxt);
        }

        // For status 21 the address is fromName, and naviStatus 1 shows the server's button
        // through GuardedClickListener while 2 shows the pick button. For 22 only naviStatus 1
        // shows the send button, with no address. Any other status replaces the hint with a local
        // end hint, shows toName and, for naviStatus 1, the send button.
        int status = OrderStatusUtils.normalizeStatus(model.orderInfo.status, 1);
        if (status == 21) {
            setTextIfNotEmpty(addressText, model.orderInfo.fromName);
            if (1 == naviStatus) {
                if (model.bottomTips != null && model.bottomTips.button != null) {
                    BtsDetailModel.Button button = model.bottomTips.button;
                    setBottomButton(button.text, button.enable,
                            new GuardedClickListener(button.enable, button.disableMsg));
                }
            } else if (2 == naviStatus) {
                setBottomButton(ResourceStrings.getString2(R.string.bts_navi_detail_pick_p), true,
                        pickClickListener);
            }
        } else if (status == 22) {
            if (1 == naviStatus) {
                setBottomButton(ResourceStrings.getString2(R.string.bts_navi_detail_send_P), true,
                        sendPassengerClickListener);
            }
        } else {
            setTextIfNotEmpty(hintText, ResourceStrings.getString2(R.string.bts_navi_detail_end_hint));
            setTextIfNotEmpty(addressText, model.orderInfo.toName);
            if (1 == naviStatus) {
                setBottomButton(ResourceStrings.getString2(R.string.bts_navi_detail_send_P), true,
                        sendPassengerClickListener);
            }
        }
    }

    /**
     * Null or empty text leaves the view as it is, which after setBottomData's reset is GONE.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Empty content leaves the button hidden. Selected mirrors enable, and the listener stays
     * attached even when disabled, so GuardedClickListener can still show its message.
     */
    private void setBottomButton(String content, boolean enable, OnClickListener listener) {
        if (TextUtil.isEmpty(content)) {
            return;
        }
        bottomButtonContainer.setVisibility(VISIBLE);
        bottomButtonText.setText(content);
        bottomButtonContainer.setSelected(enable);
        bottomButtonContainer.setOnClickListener(listener);
    }

    /**
     * Prefers the place name and falls back to the address when the name is null or empty.
     */
    private void setOrderRouteData(BtsOrderInfoModel orderInfo) {
        routeStartText.setText(!TextUtils.isEmpty(orderInfo.fromName)
            ? orderInfo.fromName : orderInfo.fromAddr);
        routeEndText.setText(!TextUtils.isEmpty(orderInfo.toName)
            ? orderInfo.toName : orderInfo.toAddr);
    }

    /**
     * The click handlers read the buttons' selected state at click time, so canIm and canCall set
     * here choose the branch; the fail messages come from this user object.
     */
    private void setUserData(final BtsUserInfoModel user) {
        // user info
        ImageUtils.loadImage(user.avatar, avatarView);

        // im
        imButton.setSelected(user.canIm);
        imButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The unread dot is hidden only when the permission check returns true; the navi
                // callback fires either way.
                if (imButton.isSelected()) {
                    if (detailInfoBiz != null && detailInfoBiz.checkImPermission(true)) {
                        hideImUnreadDot();
                    }
                    if (naviBizCallback != null) {
                        OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                        naviBizCallback.onItemMoved(getNaviStatusForTraceLog());
                    }
                } else {
                    if (detailInfoBiz != null) {
                        detailInfoBiz.checkImPermission(false);
                    }
                    if (!TextUtils.isEmpty(user.failImMsg)) {
                        ToastHelper.showShortInfo(getContext(), user.failImMsg);
                    }
                }
            }
        });

        // call
        phoneButton.setSelected(user.canCall);
        phoneButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (phoneButton.isSelected()) {
                    if (detailInfoBiz != null) {
                        detailInfoBiz.setCallPermission(true);
                    }
                    if (naviBizCallback != null) {
                        OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                        naviBizCallback.onItemCleared(getNaviStatusForTraceLog());
                    }
                } else {
                    if (detailInfoBiz != null) {
                        detailInfoBiz.setCallPermission(false);
                    }
                    if (!TextUtils.isEmpty(user.failCallMsg)) {
                        ToastHelper.showShortInfo(getContext(), user.failCallMsg);
                    }
                }
            }
        });
    }

    public final void hideImUnreadDot() {
        ViewUtils2.hide(imUnreadDot);
    }

    /**
     * Shows the count only when the IM button is selected, so it depends on setUserData having
     * run. For example 5 shows "5", 150 shows the "more" string, and 0 or below hides the dot.
     * INVISIBLE keeps the dot's space in the layout.
     */
    public final void setImUnread(int count) {
        if (imUnreadDot == null) {
            return;
        }
        if (!imButton.isSelected()) {
            ViewUtils2.setViewVisibility(imUnreadDot, INVISIBLE);
            return;
        }
        if (count <= 0) {
            ViewUtils2.setViewVisibility(imUnreadDot, INVISIBLE);
        } else {
            ViewUtils2.show(imUnreadDot);
            if (count > 99) {
                imUnreadDot.setText(ResourceStrings.getString2(R.string.bts_cm_red_dot_more));
            } else {
                imUnreadDot.setText(count + "");
            }
        }
    }

    /**
     * The selected state uses the original icon and the default state uses a tinted copy, so each
     * button's look follows the selected flag set from canIm or canCall.
     */
    private StateListDrawable createIconSelector(@DrawableRes int iconResId) {
        return new SelectorBuilder(getContext())
                .setSelectedRes(iconResId)
                .setDefault(BtsUtils.getTintedDrawable(getContext(), iconResId, R.color.bts_cm_cccccc))
                .getStateDrawable();
    }

    /**
     * Captures the enable flag and the message when the bottom button is bound, so later changes
     * to the model do not affect it until the next bindData.
     */
    private class GuardedClickListener extends SafeClickListener {

        private boolean enabled;
        private String disableMessage;

        GuardedClickListener(boolean enabled, String message) {
            this.enabled = enabled;
            disableMessage = message;
        }

        @Override
        public void onSafeClick(View v) {
            if (enabled) {
                if (detailInfoBiz != null) {
                    detailInfoBiz.onConfirmClick(null);
                }
                if (naviBizCallback != null) {
                    OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                    naviBizCallback.onItemSelected(getNaviStatusForTraceLog());
                }
            } else if (!TextUtils.isEmpty(disableMessage)) {
                ToastHelper.showShortInfo(getContext(), disableMessage);
            }
        }
    }

    public void setNaviStatus(int naviStatus) {
        this.naviStatus = naviStatus;
    }

    /**
     * Maps 1 to 1 and every other value, including the default 0, to 2.
     */
    private int getNaviStatusForTraceLog() {
        return naviStatus == 1 ? 1 : 2;
    }

    public void setNaviListener(NaviActionListener listener) {
        this.naviListener = listener;
    }

    /**
     * Snaps to the collapsed state without animating or setting animating, then slides the whole
     * bar up by its own height while fading from 0.25 to 1 over 300 ms. AnimationSet(false) lets
     * each child keep its own interpolator.
     */
    public void playEnterAnimation() {
        onCollapsed();

        TranslateAnimation tAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation aAnimation = new AlphaAnimation(0.25f, 1.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(tAnimation);
        animationSet.addAnimation(aAnimation);
        animationSet.setDuration(300);
        animationSet.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                notifyAnimationEnd();
            }
        });
        setVisibility(VISIBLE);
        startAnimation(animationSet);
    }

    private void onExpanded() {
        expanded = true;
        userBarContainer.setVisibility(VISIBLE);
        anchorView.setRotation(180);
    }

    private void onCollapsed() {
        expanded = false;
        userBarContainer.setVisibility(GONE);
        anchorView.setRotation(0);
    }

    public interface NaviActionListener {

        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * Reports a range change to 2, then asks naviListener for the secondary action.
     */
    private final OnClickListener sendPassengerClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            if (naviBizCallback != null) {
                OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                OmegaSDK.putViewAttr(v, "new_to", 2);
                naviBizCallback.onRangeChanged(getNaviStatusForTraceLog(), 2);
            }
            if (naviListener != null) {
                naviListener.onSecondaryAction();
            }
        }
    };

    /**
     * Reports a range change to 1, then asks naviListener for the primary action.
     */
    private final OnClickListener pickClickListener = new SafeClickListener() {

        @Override
        public void onSafeClick(View v) {
            if (naviBizCallback != null) {
                OmegaSDK.putViewAttr(v, "to", getNaviStatusForTraceLog());
                OmegaSDK.putViewAttr(v, "new_to", 1);
                naviBizCallback.onRangeChanged(getNaviStatusForTraceLog(), 1);
            }
            if (naviListener != null) {
                naviListener.onPrimaryAction();
            }
        }
    };

    public void setNaviDetailBarListener(OnExpandAnimationEndListener naviDetailBarListener) {
        this.naviDetailBarListener = naviDetailBarListener;
    }

    public interface OnExpandAnimationEndListener {

        void onAnimationEnd2();
    }

    private void notifyAnimationEnd() {
        if (naviDetailBarListener != null) {
            naviDetailBarListener.onAnimationEnd2();
        }
    }

    /**
     * The detector sees every event that reaches this view and its result is ignored. super
     * handles the rest, and because the constructor made the view clickable, super consumes the
     * touches. Children that consume touches, such as the buttons, keep their events from reaching
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
