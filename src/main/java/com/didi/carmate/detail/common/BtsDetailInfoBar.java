/*
 * Binds a BtsDetailModel into one vertical card and switches that card between a full detail state
 * and a compact thumb state. The card has sections for the user, carpoolers, route, price, notes,
 * actions, cancellation and a bottom tip. bindModel fills each section and then applies the
 * current barState at once, without animation. Flings, taps on the anchor or on the card, and
 * expandDetail/expandThumb change barState and run a three-phase animation, while animFlags blocks
 * any new transition until it is clear. The state change is reported later: requestLayoutDeferred
 * marks the next layout pass, and onLayout then lets updateExpandState post a BarStateEvent and
 * rotate the anchor.
 */
package com.didi.carmate.detail.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsTag;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ImageUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.common.widget.BtsSingleLineLayout;
import com.didi.galrotra.common.widget.CubicBezierInterpolator;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.galrotra.detail.base.DetailView;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.BtsOrderBaseModel;
import com.didi.carmate.detail.net.model.BtsOrderInfoModel;
import com.didi.carmate.detail.net.model.BtsPreOrderInfo;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;
import com.didi.galrotra.detail.common.DetailInfoBizCallback;

/**
 * 订单详情页底部详情栏
 */
public final class BtsDetailInfoBar extends LinearLayout {

    /**
     * Tag passed to eventBus.post together with a BarStateEvent in updateExpandState. Subscribers
     * on the private bus must register for this tag to receive expand state changes.
     */
    public static final String EXPAND_CHANGE_EVENT = "event_expand_change";

    /**
     * State codes stored in barState and oldBarState. Only DETAIL and THUMB pick a direction in
     * the animation code; COLLAPSED is the starting value, and the non-animated path treats it
     * like THUMB because isDetailState() is false for it.
     */
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_DETAIL = 2;
    public static final int STATE_THUMB = 3;

    private static final Interpolator INTERPOLATOR = new CubicBezierInterpolator();

    /**
     * Read once when the class loads. If debug logging is enabled for this tag, every duration
     * below is doubled, so 200/300/400 ms become 400/600/800 ms.
     */
    private static final int ANIM_SCALE = Log.isLoggable("detail.infobar.anim", Log.DEBUG) ? 2 : 1;

    private static final int ANIM_DURATION_SHORT = 200 * ANIM_SCALE;
    private static final int ANIM_DURATION_MEDIUM = 300 * ANIM_SCALE;
    private static final int ANIM_DURATION_LONG = 400 * ANIM_SCALE;

    /**
     * Source-only marker on the state fields and parameters. It declares no allowed values, so the
     * compiler does not check which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ExpandStateSource {
    }

    /**
     * Payload posted in updateExpandState. state is barState at the moment of reporting, and
     * toBottom comes from getToBottom (measured height plus bottom margin).
     */
    public static class BarStateEvent {
        public int state;
        public int toBottom;
    }

    /**
     * Called at the very start of every animated transition in handleExpandViewState, before bit
     * 0x01 is set in animFlags. It is not called for non-animated updates from bindModel.
     */
    public interface ExpandAnimListener {
        void onExpandStart();
    }

    @Nullable
    private EventBus eventBus;
    /**
     * The state most recently requested by bindModel's caller, a gesture or a click. It can run
     * ahead of oldBarState until a deferred layout pass reports the change.
     */
    @ExpandStateSource
    private int barState = STATE_COLLAPSED;
    /**
     * The last state reported through updateExpandState. expandDetail and expandThumb compare
     * against this value, not barState, so a request matching the last reported state does
     * nothing.
     */
    @ExpandStateSource
    private int oldBarState = STATE_COLLAPSED;
    /**
     * Bit 0x10 in animFlags, toggled by setAnimInRequest. It is kept apart from bit 0x01, which
     * the transition animation owns, so clearing one bit never clears the other.
     */
    private final int defaultAnimFlag = 1 << 4;
    private final int defaultAnimState = STATE_COLLAPSED;

    @Nullable
    private DetailInfoBizCallback bizCallback;
    private ExpandAnimListener animListener;

    private String orderId;
    private AnimatorSet expandAnimator;
    /**
     * Bitmask of activity that blocks interaction: 0x01 while the expand animation runs and 0x10
     * while an outside request is flagged. Any non-zero value stops flings, anchor taps and the
     * state reporting in updateExpandState.
     */
    private int animFlags = 0;
    /**
     * Set only by the runnable posted from requestLayoutDeferred and cleared at the end of every
     * onLayout. It therefore affects just the layout pass that follows that posted request.
     */
    private boolean skipLayout = false;

    /**
     * When true, updateExpandState reports the state even if barState equals oldBarState. It is
     * set by markReset and cleared once a report is made.
     */
    private boolean hasBeenReset = false;
    /**
     * Set when a fling starts a transition, and exposed through isFlungByUser.
     */
    private boolean flungByUser = false;
    private ViewFlags viewFlags = new ViewFlags();
    private View naviActionView;
    /**
     * Set by the height animator, because it replaces the WRAP_CONTENT heights of routeBar and
     * noteBarStuff with fixed pixel values. bindModel checks this flag to put wrapping params back
     * before content is rebound.
     */
    private boolean needLayoutReset;

    private View anchorView;
    private ImageView avatarImg;
    private ImageView genderImg;
    private ViewGroup bigInfoStuff;
    private TextView nickNameTv;
    private BtsSingleLineLayout iconList;
    private ViewGroup userExtraInfo;
    private TextView carPlateTv;
    private BtsRichView userNoteInfo;
    private TextView lastLineTv;
    private ViewGroup thumbInfoStuff;
    private TextView departureTimeTv;
    private BtsSingleLineLayout timeTagContainer;
    private TextView thumbCarPlateTv;
    private BtsRichView thumbNoteInfo;
    private BtsSingleLineLayout routeTagThumb;
    private ViewGroup imStuff;
    private ImageView imBtn;
    private TextView imUnreadDot;
    private ImageView phoneBtn;
    private View userBarDivider;
    private BtsSingleLineLayout userTagLayout;
    private ViewGroup cpBar;
    private BtsRichView cpRichView;
    private LinearLayout cpList;
    private View cpRichViewPb;
    private View routeBar;
    private View routeLayout;
    private TextView routeTimeTv;
    private ViewGroup routeTimeTagContainer;
    private BtsSingleLineLayout routeTimeIconContainer;
    private TextView routeStartTv;
    private TextView routeStartLeftTv;
    private TextView startDistanceTv;
    private TextView startBusinessTv;
    private TextView routeEndTv;
    private TextView routeEndLeftTv;
    private TextView endDistanceTv;
    private TextView endBusinessTv;
    private TextView mainPriceTv;
    private TextView dotPriceTv;
    private ViewGroup priceStuff;
    private ViewGroup priceTagContainer;
    private ViewGroup priceInfo;
    private TextView mainPricePrefixTv;
    private View freeStuff;
    private View priceInfoLayout;
    private LinearLayout routeNoteStuff;
    private TextView routeNoteTv;
    private LinearLayout routeTagLayout;
    private ViewGroup noteBarStuff;
    private BtsRichView noteBar;
    private LinearLayout actionContainer;
    private View actionDivider;
    private View cancelLayout;
    private View cancelInfoDivider;
    private TextView cancelDetailTv;
    private TextView cancelTextTv;
    private TextView cancelRuleTv;
    private TextView requestPayTv;
    private TextView remitPayTv;
    private View bottomBarDivider;
    private ViewGroup bottomBar;
    private ViewGroup bottomTextStuff;
    private ImageView bottomExtraImg;
    private BtsRichView bottomText;
    private ViewGroup bottomButton;
    private ImageView btnInnerImg;
    private TextView btnInnerTv;

    /**
     * Facts about the currently bound model that the animation and visibility code needs.
     * hasNoteBar is true only when the note went to noteBarStuff rather than the route area, and
     * hasActions is true when the action row has at least one entry.
     */
    private class ViewFlags {
        boolean hasNoteBar;
        boolean hasActions;
    }

    private GestureDetectorCompat gestureDetector;

    /**
     * Turns flings on the card into state changes. The larger velocity axis decides between the
     * expand/thumb action and the IM toggle.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are truncated to int before comparing. For example, velocityY = -1500 and
            // velocityX = 200 counts as vertical, and the negative (upward) Y then expands to
            // detail while a downward fling goes to thumb.
            if (Math.abs((int) velocityY) > Math.abs((int) velocityX)) {
                // Ignored while any animFlags bit is set, or when the speed is below the
                // platform's scaled minimum fling velocity, so slow drags are not treated as
                // flings.
                if (animFlags == 0 && Math.abs((int) velocityY) >= viewConfiguration.getScaledMinimumFlingVelocity()) {
                    if (velocityY < 0) {
                        if (bizCallback != null) {
                            bizCallback.updateContactState(true, true);
                        }
                        // The flag is set before the transition is posted, so isFlungByUser
                        // already reports true while expandDetail's runnable is still queued.
                        flungByUser = true;
                        expandDetail();
                    } else {
                        if (bizCallback != null) {
                            bizCallback.updateContactState(true, false);
                        }
                        flungByUser = true;
                        expandThumb();
                    }
                }

            } else {
                // A horizontal fling enables IM through the callback when it goes left (negative
                // X) and disables it when it goes right. It does not change barState.
                if (animFlags == 0 && Math.abs((int) velocityX) >= viewConfiguration.getScaledMinimumFlingVelocity()) {
                    if (bizCallback != null) {
                        bizCallback.setImEnabled(velocityX < 0);
                    }
                }
            }

            // onTouchEvent discards the detector's result, so this return value does not affect
            // event handling.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private ViewConfiguration viewConfiguration;

    public BtsDetailInfoBar(Context context) {
        this(context, null);
    }

    public BtsDetailInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the card layout into this LinearLayout and caches every child view it later binds.
     * setWillNotDraw(true) skips this view's own onDraw, because only its children draw.
     */
    public BtsDetailInfoBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(true);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_dp_info_card_view, this);

        // A tap on the card body only acts in the thumb state, where it expands to detail. Taps in
        // the detail state fall through with no effect here.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (barState == STATE_THUMB) {
                    expandDetail();
                }
            }
        });

        viewConfiguration = ViewConfiguration.get(context);

        // Being clickable makes super.onTouchEvent consume ACTION_DOWN, so the rest of the gesture
        // keeps arriving and the fling detector sees full move/up sequences.
        setClickable(true);

        anchorView = findViewById(R.id.anchor_view);
        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        genderImg = (ImageView) findViewById(R.id.gender_img);

        bigInfoStuff = (ViewGroup) findViewById(R.id.big_info_stuff);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        iconList = (BtsSingleLineLayout) findViewById(R.id.ic_list);
        userExtraInfo = (ViewGroup) findViewById(R.id.user_extra_info);
        carPlateTv = (TextView) findViewById(R.id.car_plate_tv);
        userNoteInfo = (BtsRichView) findViewById(R.id.user_note_info);
        lastLineTv = (TextView) findViewById(R.id.last_line_tv);

        thumbInfoStuff = (ViewGroup) findViewById(R.id.thumb_info_stuff);
        departureTimeTv = (TextView) findViewById(R.id.departure_time_tv);
        timeTagContainer = (BtsSingleLineLayout) findViewById(R.id.time_tag_container);
        thumbCarPlateTv = (TextView) findViewById(R.id.thumb_car_plate_tv);
        thumbNoteInfo = (BtsRichView) findViewById(R.id.thumb_note_info);
        routeTagThumb = (BtsSingleLineLayout) findViewById(R.id.route_tag_thumb);

        imStuff = (ViewGroup) findViewById(R.id.im_stuff);
        imBtn = (ImageView) findViewById(R.id.im_btn);
        // Both contact buttons get a selector drawable: the selected state shows the original icon
        // and every other state shows a gray-tinted copy. setUserData then sets the selected state
        // from the permission flags.
        imBtn.setImageDrawable(createIconDrawable(R.drawable.bts_cm_order_im_enable));
        imUnreadDot = (TextView) findViewById(R.id.im_unread_dot);

        phoneBtn = (ImageView) findViewById(R.id.phone_btn);
        phoneBtn.setImageDrawable(createIconDrawable(R.drawable.bts_cm_order_phone_enable));

        userBarDivider = findViewById(R.id.user_bar_divider);

        userTagLayout = (BtsSingleLineLayout) findViewById(R.id.bts_user_tag);

        cpBar = (ViewGroup) findViewById(R.id.cp_bar);
        cpRichView = (BtsRichView) findViewById(R.id.cp_rich_view);
        cpList = (LinearLayout) findViewById(R.id.cp_list);
        cpRichViewPb = findViewById(R.id.cp_rich_view_pb);

        routeBar = findViewById(R.id.route_bar);

        routeLayout = routeBar.findViewById(R.id.route_layout);

        routeTimeTv = (TextView) findViewById(R.id.route_time_tv);
        routeTimeTagContainer = (ViewGroup) findViewById(R.id.route_time_tag_container);
        routeTimeIconContainer = (BtsSingleLineLayout) findViewById(R.id.route_time_icon_container);

        routeStartTv = (TextView) findViewById(R.id.route_start_tv);
        routeStartLeftTv = (TextView) findViewById(R.id.route_start_left_tv);
        startDistanceTv = (TextView) findViewById(R.id.start_distance_tv);
        startBusinessTv = (TextView) findViewById(R.id.start_business_tv);
        routeEndTv = (TextView) findViewById(R.id.route_end_tv);
        routeEndLeftTv = (TextView) findViewById(R.id.route_end_left_tv);
        endDistanceTv = (TextView) findViewById(R.id.end_distance_tv);
        endBusinessTv = (TextView) findViewById(R.id.end_business_tv);

        mainPriceTv = (TextView) findViewById(R.id.main_price_tv);
        dotPriceTv = (TextView) findViewById(R.id.dot_price_tv);
        priceStuff = (ViewGroup) findViewById(R.id.price_stuff);
        priceTagContainer = (ViewGroup) findViewById(R.id.price_tag_container);
        priceInfo = (ViewGroup) findViewById(R.id.price_info);

        mainPricePrefixTv = (TextView) findViewById(R.id.main_price_prefix);

        freeStuff = findViewById(R.id.free_stuff);
        priceInfoLayout = findViewById(R.id.price_info_layout);

        routeNoteStuff = (LinearLayout) findViewById(R.id.route_note_stuff);
        routeNoteTv = (TextView) findViewById(R.id.route_note);
        routeTagLayout = (LinearLayout) findViewById(R.id.route_tag);

        noteBarStuff = (ViewGroup) findViewById(R.id.note_bar_stuff);
        noteBar = (BtsRichView) findViewById(R.id.note_bar);


        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        actionDivider = findViewById(R.id.action_divider);

        cancelLayout = findViewById(R.id.bts_cancel_layout);
        cancelInfoDivider = findViewById(R.id.cancel_info_divider);
        cancelDetailTv = (TextView) findViewById(R.id.bts_cancel_detail);
        cancelTextTv = (TextView) findViewById(R.id.bts_cancel_text);
        cancelRuleTv = (TextView) findViewById(R.id.bts_cancel_rule);
        requestPayTv = (TextView) findViewById(R.id.bts_request_pay);
        remitPayTv = (TextView) findViewById(R.id.bts_remit_pay);

        bottomBarDivider = findViewById(R.id.bottom_bar_divider);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        bottomTextStuff = (ViewGroup) findViewById(R.id.bottom_text_stuff);
        bottomExtraImg = (ImageView) findViewById(R.id.bottom_extra_img);
        bottomText = (BtsRichView) findViewById(R.id.bottom_text);
        bottomButton = (ViewGroup) findViewById(R.id.bottom_button);
        btnInnerImg = (ImageView) findViewById(R.id.btn_inner_img);
        btnInnerTv = (TextView) findViewById(R.id.btn_inner_tv);

        // Fed from onTouchEvent. Its listener reads animFlags and bizCallback, so it respects the
        // same blocking rules as the anchor tap.
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
    }

    /**
     * Builds a two-state drawable from one resource. The selected state uses the resource as is,
     * and the default state uses the same image tinted with the light gray color.
     */
    private StateListDrawable createIconDrawable(@DrawableRes int resId) {
        return new SelectorBuilder(getContext())
                .setSelectedRes(resId)
                .setDefault(BtsUtils.getTintedDrawable(getContext(), resId, R.color.bts_cm_cccccc))
                .getStateDrawable();
    }

    /**
     * Every touch is passed to the gesture detector first. Its result is ignored, so super still
     * handles clicks, including the thumb-state tap listener set in the constructor.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public final boolean isDetailState() {
        return barState == STATE_DETAIL;
    }

    public final boolean isThumbState() {
        return barState == STATE_THUMB;
    }

    public final boolean isFlungByUser() {
        return flungByUser;
    }

    public final void setDetailInfoBiz(DetailInfoBizCallback bizCallback) {
        this.bizCallback = bizCallback;
    }

    /**
     * Changes barState only. Because oldBarState keeps its old value, the next updateExpandState
     * sees a difference and reports it. Call it before bindModel so that bindModel's non-animated
     * pass lays out this state.
     */
    public final void setDefaultState(@ExpandStateSource int defaultState) {
        barState = defaultState;
    }

    /**
     * Entry point for new data. Does nothing for a null model. Otherwise it cancels any running
     * transition, undoes animation-fixed heights, fills every section in a fixed order and finally
     * applies barState without animation. detailView must be non-null because its status code is
     * read several times.
     */
    public final void bindModel(final BtsDetailModel detailModel, final DetailView detailView) {
        if (detailModel == null) {
            return;
        }

        // The listener is replaced on every bind. Taps are ignored while any animFlags bit is set,
        // so a second tap during a transition cannot start a competing animation.
        anchorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (animFlags != 0) {
                    return;
                }
                toggleExpandState();
            }
        });

        // Cancelling fires the set's cancel listener, which clears bit 0x01 and restores full
        // alpha on the views that were fading in. The interrupted transition then does not block
        // the rebind.
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }

        // Measured heights only ever grow in onMeasure. Resetting them here lets the next measure
        // pass set the animation targets from the new content.
        maxRouteHeight = 0;
        maxNoteHeight = 0;

        // viewFlags still holds the previous model's values here, because setNoteData runs later.
        // Only a note bar that was animated before gets its WRAP_CONTENT params back.
        if (needLayoutReset) {
            LinearLayout.LayoutParams routeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            routeBar.setLayoutParams(routeLp);

            if (viewFlags.hasNoteBar) {
                LinearLayout.LayoutParams noteLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                noteBarStuff.setLayoutParams(noteLp);
            }
            needLayoutReset = false;
        }

        // By default the route text stops 6dp left of the price column. Passing 0 as the anchor to
        // addRule removes the LEFT_OF rule, so when the status code is 0, the mode is 2 and the
        // order is not free, the route spans to a 16dp right margin.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) routeLayout.getLayoutParams();
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.price_stuff);
        rlp.rightMargin = ViewUtils2.dp2px(getContext(), 6f);
        if (detailView.getStatusCode() == 0
                && detailModel.getMode() == 2
                && (detailModel.orderInfo == null || !detailModel.orderInfo.free)) {
            rlp.addRule(RelativeLayout.LEFT_OF, 0);
            rlp.rightMargin = ViewUtils2.dp2px(getContext(), 16f);
        }
        routeLayout.setLayoutParams(rlp);

        setUserData(detailModel.userInfo);

        // With status code 1 the carpool section is not touched, so cpBar keeps whatever
        // visibility an earlier bind left on it.
        if (detailView.getStatusCode() != 1) {
            setCarpoolData(detailModel.carpoolers, detailModel.carpoolStatus);
        }

        // Route data comes from the first non-null source in this order: orderInfo, detailInfo,
        // inviteInfo. orderId is updated only from orderInfo and is later sent with the
        // cancel-rule click event.
        if (detailModel.orderInfo != null) {
            orderId = detailModel.orderInfo.orderId;
            setOrderRouteData(detailModel.orderInfo);
            setRouteStationIcons(detailModel.orderInfo, detailModel.styleType);
        } else if (detailModel.detailInfo != null) {
            setPreOrderRouteData(detailModel.detailInfo);
            setRouteStationIcons(detailModel.detailInfo, detailModel.styleType);
        } else if (detailModel.inviteInfo != null) {
            setPreOrderRouteData(detailModel.inviteInfo);
            setRouteStationIcons(detailModel.inviteInfo, detailModel.styleType);
        }

        setActionData(detailModel.userActions);

        // The last-but-one argument is true when the status code is 1. It moves the note into the
        // route area instead of its own bar, which also clears hasNoteBar.
        setNoteData(detailModel.noteInfo, detailModel.getMode(), detailView.getStatusCode() == 1, detailModel.styleType);

        if (detailModel.orderInfo != null && detailModel.orderInfo.cancelInfo != null) {
            setCancelData(detailModel.orderInfo.cancelInfo);
        } else {
            ViewUtils2.hide(cancelLayout);
            ViewUtils2.hide(cancelInfoDivider);
        }

        setBottomData(detailModel);

        // When the normalized order status equals 12 and a cancelAlert exists, the bottom bar
        // content set just above is overwritten. The alert message and its confirm button text
        // take its place.
        if (detailModel.orderInfo != null && OrderStatusUtils.normalizeStatus(detailModel.orderInfo.status, -1) == 12
                && detailModel.cancelAlert != null) {
            setBottomTips(detailModel.cancelAlert.confirmBtn,
                    new BtsRichInfo(detailModel.cancelAlert.message, detailModel.cancelAlert.beans));
        }

        // Applies the current barState straight away. Visibility and avatar size change without
        // animation, and then a deferred layout lets updateExpandState report the state.
        handleExpandViewState(false);
    }

    /**
     * Largest measured heights of the note and route sections since the last bind. The height
     * animation scales these values between 0 and full size.
     */
    private int maxNoteHeight;
    private int maxRouteHeight;

    /**
     * With needAnim false, it sets sizes and visibilities for barState directly. With needAnim
     * true, it runs three phases in order: fade out the outgoing views, resize the route, note and
     * avatar, then fade in the incoming views. beforeAnimate and afterAnimate set visibilities at
     * the edges of the resize phase.
     */
    private void handleExpandViewState(final boolean needAnim) {
        LogUtils2.debug("detail_anim",
                ReusableStringBuilder.obtain().append("handleExpandViewState->").append(needAnim).toString());

        if (needAnim) {
            if (animListener != null) {
                animListener.onExpandStart();
            }
            // Marks the transition as running. The bit is cleared when the resize phase ends or
            // when the whole set is cancelled.
            animFlags |= 0x01;
            // Start values for the state-independent case. Going to DETAIL runs the height
            // fraction 0→1 and the avatar 50→60dp; going to THUMB runs 1→0 and 60→50dp. Any other
            // state leaves both at 0→0 and 50→50dp.
            float fraction1 = 0f;
            float fraction2 = 0f;
            int startSize = ViewUtils2.dp2px(getContext(), 50f);
            int endSize = ViewUtils2.dp2px(getContext(), 50f);
            // Captured once, so every listener below acts on the state that started this animation
            // even if barState changes while it runs.
            final int state = barState;

            if (state == STATE_DETAIL) {
                // 展开
                fraction2 = 1f;
                endSize = ViewUtils2.dp2px(getContext(), 60f);
            }
            if (state == STATE_THUMB) {
                // 收起
                fraction1 = 1f;
                startSize = ViewUtils2.dp2px(getContext(), 60f);
            }
            // viewList1 holds the thumb-side views and viewList2 the detail-side ones. The IM,
            // phone and anchor views are in both, so they fade out and back in whichever way the
            // card moves. The divider is added to both only when the carpool bar is not visible.
            final List<View> viewList1 = new ArrayList<View>(Arrays.asList(new View[]{
                    thumbInfoStuff, imStuff, phoneBtn, anchorView
            }));
            final List<View> viewList2 = new ArrayList<View>(Arrays.asList(new View[]{
                    noteBarStuff, bigInfoStuff, imStuff, phoneBtn, anchorView, routeBar
            }));
            if (cpBar.getVisibility() != VISIBLE) {
                viewList1.add(userBarDivider);
                viewList2.add(userBarDivider);
            }

            // Phase 1: the views of the state being left fade from alpha 1 to 0 over the short
            // duration. For a state other than DETAIL or THUMB no list is chosen and nothing
            // changes.
            ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(1f, 0f);
            valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    List<View> actualViewList = null;
                    if (state == STATE_DETAIL) {
                        actualViewList = viewList1;
                    } else if (state == STATE_THUMB) {
                        actualViewList = viewList2;
                    }
                    if (actualViewList != null) {
                        for (View view : actualViewList) {
                            view.setAlpha(alpha);
                        }
                    }
                }
            });
            valueAnimator1.setInterpolator(INTERPOLATOR);
            valueAnimator1.setDuration(ANIM_DURATION_SHORT);

            AnimatorSet as1 = new AnimatorSet();
            // Phase 2 height: each frame sets the heights to max height times the fraction. For
            // example, maxRouteHeight 300 at fraction 0.5 gives 150 px. The exact end values are
            // pinned at 0 and 1.
            ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(fraction1, fraction2);
            valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = routeBar.getLayoutParams();
                    lp.height = (int) (maxRouteHeight * fraction);
                    if (fraction == 0f) {
                        lp.height = 0;
                    } else if (fraction == 1f) {
                        lp.height = maxRouteHeight;
                    }
                    routeBar.setLayoutParams(lp);
                    // Once heights are fixed in pixels they no longer wrap new content, so
                    // bindModel has to restore WRAP_CONTENT before the next bind is measured.
                    needLayoutReset = true;

                    if (viewFlags.hasNoteBar) {
                        ViewGroup.LayoutParams lp2 = noteBarStuff.getLayoutParams();
                        lp2.height = (int) (maxNoteHeight * fraction);
                        if (fraction == 0) {
                            lp2.height = 0;
                        } else if (fraction == 1f) {
                            lp2.height = maxNoteHeight;
                        }
                        noteBarStuff.setLayoutParams(lp2);
                    }
                }
            });

            // Avatar width and height follow the same int animator each frame, so the avatar stays
            // square while it resizes between the 50dp and 60dp sizes.
            ValueAnimator valueAnimator2 = ValueAnimator.ofInt(startSize, endSize);
            valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int size = (int) animation.getAnimatedValue();
                    ViewGroup.LayoutParams rlp = avatarImg.getLayoutParams();
                    rlp.height = size;
                    rlp.width = size;
                    avatarImg.setLayoutParams(rlp);
                }
            });
            // The height and avatar animators share the long duration. The start listener hides
            // both info blocks, and the end listener clears bit 0x01, applies final visibilities
            // and schedules the deferred layout that reports the state.
            as1.playTogether(valueAnimator3, valueAnimator2);
            as1.setDuration(ANIM_DURATION_LONG);
            as1.setInterpolator(INTERPOLATOR);
            as1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    beforeAnimate(state);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The bit is cleared before the deferred layout is requested, so
                    // updateExpandState can report on that pass unless bit 0x10 is still set.
                    animFlags &= (~0x01);
                    afterAnimate(state);
                    requestLayoutDeferred();
                }
            });

            // Phase 3: the views of the target state fade from 0 to 1 over the medium duration.
            // The lists are swapped compared with phase 1.
            ValueAnimator valueAnimator4 = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    List<View> actualViewList = null;
                    if (state == STATE_DETAIL) {
                        actualViewList = viewList2;
                    } else if (state == STATE_THUMB) {
                        actualViewList = viewList1;
                    }
                    if (actualViewList != null) {
                        for (View view : actualViewList) {
                            view.setAlpha(alpha);
                        }
                    }
                }
            });
            valueAnimator4.setDuration(ANIM_DURATION_MEDIUM);
            valueAnimator4.setInterpolator(INTERPOLATOR);

            // The phases run one after another. At the normal scale the full transition lasts 200
            // + 400 + 300 = 900 ms.
            expandAnimator = new AnimatorSet();
            expandAnimator.playSequentially(valueAnimator1, as1, valueAnimator4);
            expandAnimator.start();
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                // On cancel the running bit is cleared and the target state's views are forced to
                // alpha 1, so a rebind during a transition does not leave them invisible.
                @Override
                public void onAnimationCancel(Animator animation) {
                    animFlags &= (~0x01);
                    List<View> actualViewList = null;
                    if (state == STATE_DETAIL) {
                        actualViewList = viewList2;
                    } else if (state == STATE_THUMB) {
                        actualViewList = viewList1;
                    }
                    if (actualViewList != null) {
                        for (View view : actualViewList) {
                            view.setAlpha(1f);
                        }
                    }
                }
            });
        } else {
            // Non-animated path: the avatar is 60dp in detail and 50dp otherwise, and each block
            // is switched with VISIBLE or GONE for the state.
            ViewGroup.LayoutParams rlp = avatarImg.getLayoutParams();
            rlp.width = rlp.height = ViewUtils2.dp2px(getContext(), isDetailState() ? 60f : 50f);
            avatarImg.setLayoutParams(rlp);

            ViewUtils2.setViewVisibility(bigInfoStuff, isDetailState() ? View.VISIBLE : View.GONE);
            ViewUtils2.setViewVisibility(thumbInfoStuff, isDetailState() ? View.GONE : View.VISIBLE);
            ViewUtils2.setViewVisibility(routeBar, isDetailState() ? View.VISIBLE : View.GONE);

            // The note bar is only touched when the current model put the note there. Otherwise
            // setNoteData has already decided its visibility.
            if (viewFlags.hasNoteBar) {
                ViewUtils2.setViewVisibility(noteBarStuff, isDetailState() ? View.VISIBLE : View.GONE);
            }
            requestLayoutDeferred();
        }
    }

    /**
     * Runs when the resize phase starts. The route, note and both info blocks become INVISIBLE, so
     * they keep their animated heights in the layout while their content stays hidden during
     * resizing.
     */
    private void beforeAnimate(@ExpandStateSource int state) {
        LogUtils2.debug("detail_anim",
                ReusableStringBuilder.obtain().append("beforeAnimate").append(state).toString());

        ViewUtils2.setViewVisibility(routeBar, View.INVISIBLE);

        if (viewFlags.hasNoteBar) {
            ViewUtils2.setViewVisibility(noteBarStuff, View.INVISIBLE);
        }

        if (viewFlags.hasActions) {
            ViewUtils2.setViewVisibility(actionDivider, View.VISIBLE);
        }

        ViewUtils2.setViewVisibility(bigInfoStuff, View.INVISIBLE);
        ViewUtils2.setViewVisibility(thumbInfoStuff, View.INVISIBLE);
    }

    /**
     * Runs when the resize phase ends and gives each block its final visibility for the target
     * state. For THUMB, routeBar and noteBarStuff stay INVISIBLE, with their heights already
     * animated down to 0.
     */
    private void afterAnimate(@ExpandStateSource int state) {
        LogUtils2.debug("detail_anim",
                ReusableStringBuilder.obtain().append("afterAnimate->").append(state).toString());

        if (state == STATE_DETAIL) {
            ViewUtils2.setViewVisibility(routeBar, View.VISIBLE);

            if (viewFlags.hasNoteBar) {
                ViewUtils2.setViewVisibility(noteBarStuff, View.VISIBLE);
            }

            if (viewFlags.hasActions) {
                ViewUtils2.setViewVisibility(actionDivider, View.VISIBLE);
            }

            ViewUtils2.setViewVisibility(bigInfoStuff, View.VISIBLE);
            ViewUtils2.setViewVisibility(thumbInfoStuff, View.GONE);
        } else if (state == STATE_THUMB) {
            ViewUtils2.setViewVisibility(bigInfoStuff, View.GONE);
            ViewUtils2.setViewVisibility(thumbInfoStuff, View.VISIBLE);
            if (viewFlags.hasActions) {
                ViewUtils2.setViewVisibility(actionDivider, View.INVISIBLE);
            }
        }
    }

    /**
     * After the normal pass, the note and route sections are measured again with the card's specs,
     * regardless of their visibility. In the thumb state they may be GONE, yet their natural
     * height is still recorded as the target for a later expand.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildWithMargins(noteBarStuff, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // The maximum only grows. If a section's params currently hold a fixed height of 0, its
        // measured 0 does not replace the height recorded earlier.
        maxNoteHeight = Math.max(maxNoteHeight, noteBarStuff.getMeasuredHeight());

        measureChildWithMargins(routeBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
        maxRouteHeight = Math.max(maxRouteHeight, routeBar.getMeasuredHeight());
    }

    /**
     * On a normal layout pass the children are laid out as usual. On a pass that follows
     * requestLayoutDeferred, the state change is reported first.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!skipLayout) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // 仅仅处理mode的切换
            boolean ret = updateExpandState();
            if (!ret) {
                super.onLayout(changed, l, t, r, b);
            }
        }
        // Cleared unconditionally, so an ordinary requestLayout from anywhere else never triggers
        // the state check.
        skipLayout = false;
    }

    /**
     * Reports the current state when a reset is pending or barState differs from the last reported
     * value, and only when no animFlags bit is set. It returns true when a report was made.
     */
    private boolean updateExpandState() {
        LogUtils2.debug("BtsDetailInfoBar", ReusableStringBuilder.obtain().append("hasBeenReset=").append(hasBeenReset)
                .append("; (barState!=oldBarState)=").append(barState != oldBarState)
                .append("; animateInProcess=").append(animFlags).toString());
        boolean ret = false;

        if ((hasBeenReset || barState != oldBarState)
                && animFlags == 0) {
            ret = true;
            if (eventBus != null) {
                BarStateEvent barStateEvent = new BarStateEvent();
                barStateEvent.state = barState;
                // toBottom uses the measured height at this layout pass, which already includes
                // the resized route and note sections.
                barStateEvent.toBottom = getToBottom();
                eventBus.post(barStateEvent, EXPAND_CHANGE_EVENT);
            }
            if (hasBeenReset) {
                hasBeenReset = false;
            }
            // Recording the reported state here is what re-enables expandDetail or expandThumb
            // toward the other state. The anchor turns 0° in detail and 180° otherwise, and its
            // content description changes with it.
            oldBarState = barState;
            if (oldBarState == STATE_DETAIL) {
                anchorView.setRotation(0f);
                anchorView.setContentDescription("隐藏详情");
            } else {
                anchorView.setRotation(180f);
                anchorView.setContentDescription("显示详情");
            }
        }

        return ret;
    }

    /**
     * Distance from the card's top edge to the bottom of its margin box: measured height plus the
     * bottom margin. The cast requires the parent to give this view MarginLayoutParams.
     */
    public int getToBottom() {
        int toBottom = getMeasuredHeight();
        ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
        if (mlp != null) {
            toBottom += mlp.bottomMargin;
        }
        return toBottom;
    }

    public void refreshLayout() {
        requestLayoutDeferred();
    }

    /**
     * 请求布局，下一次布局时先处理展开状态的切换
     */
    private void requestLayoutDeferred() {
        // Posting sets skipLayout only after the current message finishes, so the flag applies to
        // the next layout pass and not to one that may already be running.
        LogUtils2.debug("detail_anim",
                ReusableStringBuilder.obtain().append("requestAndEatLayout->").append(animFlags).toString());
        post(new Runnable() {
            @Override
            public void run() {
                skipLayout = true;
                LogUtils2.debug("BtsDetailInfoBar", "requestLayout");
                requestLayout();
            }
        });
    }

    // ------- exports

    public final void setAnimInRequest(boolean val) {
        // Sets or clears bit 0x10 without touching the animation bit 0x01. While it is set,
        // flings, anchor taps and state reports stay blocked.
        if (val) {
            animFlags |= defaultAnimFlag;
        } else {
            animFlags &= (~defaultAnimFlag);
        }
        LogUtils2.debug("detail_anim",
                ReusableStringBuilder.obtain().append("setAnimInRequest").append(animFlags).toString());
    }

    public final boolean isAnimating() {
        // True while either the transition animation or an outside request is flagged.
        return animFlags != 0;
    }

    public ViewGroup getActionList() {
        // Returns the live container that setActionData rebuilds, so views obtained from it are
        // replaced on the next bind.
        return actionContainer;
    }


    private void setNoteData(BtsRichInfo noteInfo, int mode, boolean inRoute, int styleType) {
        // A non-empty note goes either into the route area (inRoute) or into its own bar. Only the
        // own-bar case sets hasNoteBar, which lets the animation resize that bar. A null or empty
        // note hides both places.
        if (noteInfo != null && !TextUtils.isEmpty(noteInfo.message)) {
            if (inRoute) {
                ViewUtils2.hide(noteBarStuff);
                ViewUtils2.show(routeNoteStuff);
                routeNoteTv.setText(new RichInfoText(noteInfo));
                viewFlags.hasNoteBar = false;
            } else {
                ViewUtils2.hide(routeNoteStuff);
                viewFlags.hasNoteBar = true;
                // In the thumb state the bar is not shown here. The non-animated pass in bindModel
                // then sets its final visibility from barState.
                if (barState != STATE_THUMB) {
                    ViewUtils2.show(noteBarStuff);
                }

                noteInfo.bindView(noteBar);
            }
        } else {
            viewFlags.hasNoteBar = false;
            ViewUtils2.hide(noteBarStuff);
            ViewUtils2.hide(routeNoteStuff);
        }
    }

    /**
     * 设置按钮动作信息
     */
    private void setActionData(@Nullable List<BtsDetailModel.UserAction> userActions) {
        // Rebuilt from scratch on each bind, with naviActionView reset first. If several enabled
        // "navigation" actions exist, the last one in the list is kept.
        actionContainer.removeAllViews();
        naviActionView = null;
        if (userActions != null && userActions.size() > 0) {
            viewFlags.hasActions = true;
            ViewUtils2.setViewVisibility((View) actionContainer, View.VISIBLE);
            ViewUtils2.setViewVisibility(actionDivider, View.VISIBLE);
            View actionView;
            for (final BtsDetailModel.UserAction action : userActions) {
                actionView = createActionView(action);
                if (TextUtils.equals(action.type, "navigation")
                        && action.enable) {
                    naviActionView = actionView;
                }
                // The view tag carries the action only when it has tips text, so code that reads
                // tags can use non-null as a sign that a tip exists.
                if (!TextUtils.isEmpty(action.tips)) {
                    actionView.setTag(action);
                } else {
                    actionView.setTag(null);
                }
                // Zero width with weight 1 gives every action an equal share of the row. For
                // example, four actions each take a quarter of the width.
                actionContainer.addView(actionView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        } else {
            viewFlags.hasActions = false;
            ViewUtils2.setViewVisibility(actionDivider, View.GONE);
            ViewUtils2.setViewVisibility((View) actionContainer, View.GONE);
        }
    }

    /**
     * 设置实时订单行程的信息
     */
    private void setOrderRouteData(@Nullable final BtsOrderInfoModel orderInfo) {
        // Fills the time row, start and end addresses, distances, business areas and price for a
        // live order. An address uses its name when non-empty and falls back to the raw address
        // otherwise.
        if (orderInfo != null) {
            routeTimeTv.setText(orderInfo.departureTime);
            routeTimeTagContainer.removeAllViews();
            if (orderInfo.timeDescTags != null) {
                int size = orderInfo.timeDescTags.size();
                for (int i = 0; i < size; i++) {
                    BtsTag timeTag = orderInfo.timeDescTags.get(i);
                    // Only the first tag is created without the dot separator. createTagView
                    // returns null for empty tags, and those are skipped without shifting which
                    // one counts as first.
                    View tagView = createTagView(timeTag, routeTimeTagContainer, i == 0);
                    if (tagView != null) {
                        routeTimeTagContainer.addView(tagView);
                    }
                }
            }

            if (orderInfo.timeDescIcons != null) {
                routeTimeIconContainer.removeAllViews();
                routeTimeIconContainer.setRichInfos(orderInfo.timeDescIcons, 8, 0);
                routeTimeIconContainer.setVisibility(VISIBLE);
            } else {
                routeTimeIconContainer.removeAllViews();
                routeTimeIconContainer.setVisibility(GONE);
            }

            // The left labels are cleared because this order path has no per-side label text.
            // setRouteStationIcons still draws icons on these views.
            routeStartLeftTv.setText("");
            routeEndLeftTv.setText("");

            // 起点地址
            setOrderStartAddress(!TextUtils.isEmpty(orderInfo.fromName) ? orderInfo.fromName : orderInfo.fromAddr);
            // 终点地址
            setOrderEndAddress(!TextUtils.isEmpty(orderInfo.toName) ? orderInfo.toName : orderInfo.toAddr);

            // Each value is shown when present and hidden otherwise, so data from an earlier bind
            // does not linger.
            ViewUtils2.setTextOrHide(startDistanceTv, orderInfo.departureDistance);
            ViewUtils2.setTextOrHide(startBusinessTv, orderInfo.fromBizArea);
            ViewUtils2.setTextOrHide(endDistanceTv, orderInfo.arrivalDistance);
            ViewUtils2.setTextOrHide(endBusinessTv, orderInfo.toBizArea);

            // Runs after the business-area views have been shown or hidden, because the check is
            // skipped for ones that are not visible.
            hideIfEllipsized(routeStartTv, startBusinessTv);
            hideIfEllipsized(routeEndTv, endBusinessTv);


            // 设置价格
            ViewUtils2.setViewVisibility(priceStuff, View.GONE);

            //金额
            if (orderInfo.free) {
                // For a free order the price text block is hidden and the free badge is shown in
                // the same price column. Tapping the badge opens the detail link only when one is
                // present.
                ViewUtils2.setViewVisibility(priceInfo, View.GONE);
                ViewUtils2.setViewVisibility(priceInfoLayout, View.GONE);
                ViewUtils2.setViewVisibility(priceStuff, View.VISIBLE);
                ViewUtils2.setViewVisibility(freeStuff, View.VISIBLE);
                ((ImageView) findViewById(R.id.free_flag_img))
                        .setImageResource(R.drawable.bts_cm_icon_free_fee);
                if (orderInfo.displayPrice != null && !TextUtils.isEmpty(orderInfo.displayPrice.detailUrl)) {
                    freeStuff.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (bizCallback != null) {
                                bizCallback.showBottomTip(orderInfo.displayPrice.detailUrl);
                            }
                            DispatchRouter.getInstance().openUrl(getContext(), orderInfo.displayPrice.detailUrl);
                        }
                    });
                }
            } else if (orderInfo.displayPrice != null) {
                ViewUtils2.setViewVisibility(priceInfoLayout, View.VISIBLE);
                ViewUtils2.setViewVisibility(freeStuff, View.GONE);
                ViewUtils2.setViewVisibility(priceStuff, View.VISIBLE);
                ViewUtils2.setViewVisibility(priceInfo, View.VISIBLE);

                if (!TextUtils.isEmpty(orderInfo.displayPrice.detailUrl)) {
                    priceInfo.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (bizCallback != null) {
                                bizCallback.showBottomTip(orderInfo.displayPrice.detailUrl);
                            }
                            DispatchRouter.getInstance().openUrl(getContext(), orderInfo.displayPrice.detailUrl);
                        }
                    });
                }

                // Splits the price at the dot. For example, "12.50" shows "12" large and ".50"
                // plus the unit small. "12" shows whole with only the unit after it. A string with
                // two dots such as "1.2.3" gives three parts and is also shown whole.
                String displayPrice = orderInfo.displayPrice.displayPrice;
                if (!TextUtils.isEmpty(displayPrice)) {
                    String[] splits = displayPrice.split("\\.");
                    if (splits.length == 2) {
                        mainPriceTv.setText(splits[0]);
                        dotPriceTv.setText("." + splits[1] + ResourceStrings.getString2(R.string.bts_price_unit));
                    } else {
                        mainPriceTv.setText(displayPrice);
                        dotPriceTv.setText(ResourceStrings.getString2(R.string.bts_price_unit));
                    }
                }

                // The prefix is shown only when its rich text has a message. Otherwise it is
                // hidden so a prefix from an earlier bind is not left on screen.
                if (orderInfo.displayPrice.pricePrefix != null
                        && !TextUtils.isEmpty(orderInfo.displayPrice.pricePrefix.message)) {
                    orderInfo.displayPrice.pricePrefix.bindView(mainPricePrefixTv);
                    ViewUtils2.show(mainPricePrefixTv);
                } else {
                    ViewUtils2.hide(mainPricePrefixTv);
                }

                // Price tags are cleared and rebuilt, with the separator rule of createTagView
                // applied to each.
                priceTagContainer.removeAllViews();
                if (orderInfo.displayPrice.tags != null) {
                    View tagView;
                    for (int i = 0; i < orderInfo.displayPrice.tags.size(); i++) {
                        tagView = createTagView(orderInfo.displayPrice.tags.get(i), priceTagContainer, i == 0);
                        if (tagView != null) {
                            priceTagContainer.addView(tagView);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置预约订单行程信息
     */
    private void setPreOrderRouteData(final BtsPreOrderInfo detailModel) {

        // Fills the same views as setOrderRouteData for a pre-order or invitation, and adds
        // optional driver start and end rows. Here the distance and business-area views are only
        // ever made visible when a value exists; this method never hides them.
        routeTimeTv.setText(detailModel.departureTime);
        routeTimeTagContainer.removeAllViews();
        if (detailModel.timeDescTags != null) {
            int size = detailModel.timeDescTags.size();
            for (int i = 0; i < size; i++) {
                BtsTag timeTag = detailModel.timeDescTags.get(i);
                View tagView = createTagView(timeTag, routeTimeTagContainer, i == 0);
                if (tagView != null) {
                    routeTimeTagContainer.addView(tagView);
                }
            }
        }

        if (detailModel.timeDescIcons != null) {
            routeTimeIconContainer.removeAllViews();
            routeTimeIconContainer.setRichInfos(detailModel.timeDescIcons, 8, 0);
            routeTimeIconContainer.setVisibility(VISIBLE);
        } else {
            routeTimeIconContainer.removeAllViews();
            routeTimeIconContainer.setVisibility(GONE);
        }

        // The driver rows are looked up on each call and only switched to VISIBLE when their data
        // exists.
        View driverStartTv = findViewById(R.id.driver_start_stuff);
        if (detailModel.driverFrom != null) {
            ViewUtils2.setViewVisibility(driverStartTv, View.VISIBLE);
            TextView driverLeft = (TextView) findViewById(R.id.driver_left_tv);
            TextView driverFrom = (TextView) findViewById(R.id.driver_from_addr_tv);
            TextView driverRight = (TextView) findViewById(R.id.driver_right_tv);

            driverLeft.setText(detailModel.driverFrom.left);
            driverFrom.setText(detailModel.driverFrom.addr);
            driverRight.setText(detailModel.driverFrom.right);
        }

        TextView driverEndTv = (TextView) findViewById(R.id.driver_end_stuff);
        if (detailModel.driverTo != null) {
            ViewUtils2.setViewVisibility(driverEndTv, View.VISIBLE);
            driverEndTv.setText(detailModel.driverTo.left + detailModel.driverTo.addr + detailModel.driverTo.right);
        }

        routeStartLeftTv.setText("");
        routeEndLeftTv.setText("");

        // This local has the same id as the field routeStartTv, so both refer to the same view;
        // the ellipsis checks below use the field. When the structured passenger address exists,
        // its three parts fill the left label, address and right label.
        TextView routeStartTv = (TextView) findViewById(R.id.route_start_tv);
        TextView startRight = (TextView) findViewById(R.id.route_start_right_tv);
        if (detailModel.psngerFrom != null) {
            routeStartLeftTv.setText(detailModel.psngerFrom.left);
            routeStartTv.setText(detailModel.psngerFrom.addr);
            startRight.setText(detailModel.psngerFrom.right);
        } else {
            setOrderStartAddress(detailModel.fromName);
        }

        TextView routeEndTv = (TextView) findViewById(R.id.route_end_tv);
        TextView endRight = (TextView) findViewById(R.id.route_end_right_tv);
        if (detailModel.psngerTo != null) {
            routeEndLeftTv.setText(detailModel.psngerTo.left);
            routeEndTv.setText(detailModel.psngerTo.addr);
            endRight.setText(detailModel.psngerTo.right);
        } else {
            setOrderEndAddress(detailModel.toName);
        }

        // Each value is set only when non-empty, and that also makes the view visible.
        if (!TextUtils.isEmpty(detailModel.fromDistance)) {
            ViewUtils2.setViewVisibility(startDistanceTv, View.VISIBLE);
            startDistanceTv.setText(detailModel.fromDistance);
        }
        if (!TextUtils.isEmpty(detailModel.fromBizArea)) {
            ViewUtils2.setViewVisibility(startBusinessTv, View.VISIBLE);
            startBusinessTv.setText(detailModel.fromBizArea);
        }
        if (!TextUtils.isEmpty(detailModel.toDistance)) {
            ViewUtils2.setViewVisibility(endDistanceTv, View.VISIBLE);
            endDistanceTv.setText(detailModel.toDistance);
        }
        if (!TextUtils.isEmpty(detailModel.toBizArea)) {
            ViewUtils2.setViewVisibility(endBusinessTv, View.VISIBLE);
            endBusinessTv.setText(detailModel.toBizArea);
        }

        hideIfEllipsized(this.routeStartTv, startBusinessTv);
        hideIfEllipsized(this.routeEndTv, endBusinessTv);

        // 设置价格
        ViewUtils2.setViewVisibility(priceStuff, View.GONE);
        // The free badge is hidden outright because this path has no free-order case.
        ViewUtils2.setViewVisibility(freeStuff, View.GONE);
        if (detailModel.displayPrice != null) {
            ViewUtils2.setViewVisibility(priceStuff, View.VISIBLE);
            ViewUtils2.setViewVisibility(priceInfo, View.VISIBLE);
            if (!TextUtils.isEmpty(detailModel.displayPrice.detailUrl)) {
                priceInfo.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (bizCallback != null) {
                            bizCallback.showBottomTip(detailModel.displayPrice.detailUrl);
                        }
                        DispatchRouter.getInstance().openUrl(getContext(), detailModel.displayPrice.detailUrl);
                    }
                });
            }

            // A non-empty unitDesc from the model replaces the default unit. For example, "30.5"
            // with unitDesc "X" shows "30" and ".5X".
            String displayPrice = detailModel.displayPrice.displayPrice;
            if (!TextUtils.isEmpty(displayPrice)) {
                String[] splits = displayPrice.split("\\.");
                String priceUnit = ResourceStrings.getString2(R.string.bts_price_unit);
                if (!TextUtils.isEmpty(detailModel.displayPrice.unitDesc)) {
                    priceUnit = detailModel.displayPrice.unitDesc;
                }
                if (splits.length == 2) {
                    mainPriceTv.setText(splits[0]);
                    dotPriceTv.setText("." + splits[1] + priceUnit);
                } else {
                    mainPriceTv.setText(displayPrice);
                    dotPriceTv.setText(priceUnit);
                }
            }

            priceTagContainer.removeAllViews();
            if (detailModel.displayPrice.tags != null) {
                View tagView;
                for (int i = 0; i < detailModel.displayPrice.tags.size(); i++) {
                    tagView = createTagView(detailModel.displayPrice.tags.get(i), priceTagContainer, i == 0);
                    if (tagView != null) {
                        priceTagContainer.addView(tagView);
                    }
                }
            }
        }
    }

    /**
     * 设置站点样式
     */
    private void setRouteStationIcons(BtsOrderBaseModel detailModel, int styleType) {
        // Station-style up and down icons are used when the mode is 2 and the style type is not 1;
        // every other case, including a null model, uses the plain start and end icons. Route tags
        // are set with 8dp gaps.
        if (detailModel != null
                && detailModel.mode == 2
                && styleType != 1) {
            routeStartLeftTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bts_detail_station_up, 0, 0, 0);
            routeEndLeftTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bts_detail_station_down, 0, 0, 0);
        } else {
            routeStartLeftTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bts_cm_publish_start, 0, 0, 0);
            routeEndLeftTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bts_cm_publish_end, 0, 0, 0);
        }

        if (detailModel != null) {
            setTagList(routeTagLayout, detailModel.tagList, 8);
        }
    }

    /**
     * 设置用户信息
     */
    private void setUserData(final BtsUserInfoModel userInfo) {
        // A null userInfo leaves every user view as it was from the previous bind.
        if (userInfo != null) {
            ImageUtils.loadImage(userInfo.avatar, avatarImg);
            // Tapping the avatar asks the callback to refresh.
            avatarImg.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (bizCallback != null) {
                        bizCallback.onRefresh();
                    }
                }
            });

            // Gender 1 and 2 each show their own badge; any other value hides it.
            if (userInfo.gender == 1) {
                ViewUtils2.show(genderImg);
                genderImg.setBackgroundResource(R.drawable.bts_gender_man);
            } else if (userInfo.gender == 2) {
                ViewUtils2.show(genderImg);
                genderImg.setBackgroundResource(R.drawable.bts_gender_woman);
            } else {
                ViewUtils2.hide(genderImg);
            }
            nickNameTv.setText(userInfo.name);

            // 设置中间的图标组件
            iconList.setImageUrls(userInfo.iconList, new BtsSingleLineLayout.LoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    // Once the icon images load, a layout is posted so the row is measured again
                    // with them.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils2.debug("BtsDetailInfoBar", "requestLayout");
                            requestLayout();
                        }
                    });
                }
            });

            // The extra-info row is hidden only when both the note and car info are null.
            // Otherwise the plate and note children are each shown or hidden on their own.
            if (userInfo.noteInfo == null && userInfo.carInfo == null) {
                ViewUtils2.setViewVisibility(userExtraInfo, View.GONE);
            } else {
                ViewUtils2.setViewVisibility(userExtraInfo, View.VISIBLE);
                if (userInfo.carInfo != null && !userInfo.carInfo.isEmpty()) {
                    ViewUtils2.setViewVisibility(carPlateTv, View.VISIBLE);
                    // The plate text is the province and number joined with nothing in between.
                    carPlateTv.setText(userInfo.carInfo.province + userInfo.carInfo.number);
                } else {
                    ViewUtils2.setViewVisibility(carPlateTv, View.GONE);
                }
                if (userInfo.noteInfo != null) {
                    ViewUtils2.setViewVisibility((View) userNoteInfo, View.VISIBLE);
                    // Tapping the note opens its msgUrl and then passes the same URL to
                    // showFailMessage.
                    userInfo.noteInfo.bindView(userNoteInfo, new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            DispatchRouter.getInstance().openUrl(getContext(), userInfo.noteInfo.msgUrl);
                            if (bizCallback != null) {
                                bizCallback.showFailMessage(userInfo.noteInfo.msgUrl);
                            }
                        }
                    });
                } else {
                    ViewUtils2.setViewVisibility((View) userNoteInfo, View.GONE);
                }
            }

            // The compact thumb-state row is filled only when thumb data exists. Without it, the
            // views keep their earlier content.
            if (userInfo.thumb != null) {
                departureTimeTv.setText(userInfo.thumb.departureTime);
                timeTagContainer.removeAllViews();
                if (userInfo.thumb.descInfo != null) {
                    int size = userInfo.thumb.descInfo.size();
                    BtsTag tag;
                    View tagView;
                    for (int i = 0; i < size; i++) {
                        tag = userInfo.thumb.descInfo.get(i);
                        tagView = createTagView(tag, timeTagContainer, i == 0);
                        if (tagView != null) {
                            timeTagContainer.addView(tagView);
                        }
                    }
                }

                if (userInfo.thumb.carInfo != null && !userInfo.thumb.carInfo.isEmpty()) {
                    ViewUtils2.setViewVisibility(thumbCarPlateTv, View.VISIBLE);
                    thumbCarPlateTv.setText(userInfo.thumb.carInfo.province + userInfo.thumb.carInfo.number);
                } else {
                    ViewUtils2.setViewVisibility(thumbCarPlateTv, View.GONE);
                }

                if (userInfo.thumb.noteInfo != null) {
                    ViewUtils2.setViewVisibility((View) thumbNoteInfo, View.VISIBLE);
                    userInfo.thumb.noteInfo.bindView(thumbNoteInfo, new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            DispatchRouter.getInstance().openUrl(getContext(), userInfo.thumb.noteInfo.msgUrl);
                            if (bizCallback != null) {
                                bizCallback.showFailMessage(userInfo.thumb.noteInfo.msgUrl);
                            }
                        }
                    });
                } else {
                    ViewUtils2.setViewVisibility((View) thumbNoteInfo, View.GONE);
                }

                // 设置标签 (收起态)
                setTagList(routeTagThumb, userInfo.thumb.tagList, 8);
            }

            if (!TextUtils.isEmpty(userInfo.lastLine)) {
                ViewUtils2.show(lastLineTv);
                lastLineTv.setText(userInfo.lastLine);
            } else {
                ViewUtils2.hide(lastLineTv);
            }

            // 权限
            imStuff.setVisibility(userInfo.showIm ? View.VISIBLE : View.GONE);
            // Selected means allowed, so the click handler below can branch on isSelected instead
            // of holding on to userInfo.canIm.
            imBtn.setSelected(userInfo.canIm);
            imBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // When IM is allowed and the callback's permission check returns true, the
                    // unread dot is hidden. When IM is not allowed, the callback is told and the
                    // failure message, if any, is shown as a toast.
                    if (imBtn.isSelected()) {
                        if (bizCallback != null
                                && bizCallback.checkImPermission(true)) {
                            hideImUnread();
                        }
                    } else {
                        if (bizCallback != null) {
                            bizCallback.checkImPermission(false);
                        }
                        if (!TextUtils.isEmpty(userInfo.failImMsg)) {
                            ToastHelper.showShortInfo(getContext(), userInfo.failImMsg);
                        }
                    }
                }
            });
            // Same pattern as the IM button: the selected state carries canCall. A tap reports the
            // permission to the callback and shows failCallMsg when calling is not allowed.
            phoneBtn.setSelected(userInfo.canCall);
            phoneBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (phoneBtn.isSelected()) {
                        if (bizCallback != null) {
                            bizCallback.setCallPermission(true);
                        }
                    } else {
                        if (bizCallback != null) {
                            bizCallback.setCallPermission(false);
                        }
                        if (!TextUtils.isEmpty(userInfo.failCallMsg)) {
                            ToastHelper.showShortInfo(getContext(), userInfo.failCallMsg);
                        }
                    }
                }
            });

            // 其他标签 (展开态)
            setTagList(userTagLayout, userInfo.userTag, 2);
        }
    }

    /**
     * 设置拼客
     */
    private void setCarpoolData(@Nullable BtsDetailModel.Carpoolers carpoolers, int carpoolStatus) {
        // The carpool bar is shown when either the passenger list or the description exists. The
        // progress view appears only when there is a description and carpoolStatus is 0.
        if (carpoolers != null && (carpoolers.orders != null || carpoolers.desc != null)) {
            ViewUtils2.setViewVisibility(cpBar, View.VISIBLE);
            if (carpoolers.desc != null) {
                carpoolers.desc.bindView(cpRichView);
            }
            if (carpoolers.desc != null && carpoolStatus == 0) {
                ViewUtils2.show(cpRichViewPb);
            } else {
                ViewUtils2.hide(cpRichViewPb);
            }
            cpList.removeAllViews();
            if (carpoolers.orders != null) {
                // Each carpooler gets a new 32dp circular avatar. Unavailable ones are drawn at
                // 0.2 alpha, and a tap passes the carpooler to the callback.
                for (final BtsDetailModel.Carpooler carpooler : carpoolers.orders) {
                    BtsCircleImageView carpoolerIcon = new BtsCircleImageView(getContext());
                    int size = ViewUtils2.dp2px(getContext(), 32f);
                    ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(size, size);
                    carpoolerIcon.setLayoutParams(ll);
                    ImageUtils.loadImage(carpooler.avatarUrl, carpoolerIcon);
                    if (!carpooler.available) {
                        carpoolerIcon.setAlpha(0.2F);
                        cpList.addView(carpoolerIcon);
                    } else {
                        carpoolerIcon.setAlpha(1f);
                        cpList.addView(carpoolerIcon);
                    }
                    carpoolerIcon.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            if (bizCallback != null) {
                                bizCallback.showCarpooler(carpooler);
                            }
                        }
                    });
                }
            }
        } else {
            ViewUtils2.setViewVisibility(cpBar, View.GONE);
        }
    }

    /**
     * cancelInfo must be non-null; bindModel only calls this when it exists. The title uses the
     * rich extraTitle when present, otherwise the plain complainTitle.
     */
    private void setCancelData(final BtsOrderInfoModel.CancelInfo cancelInfo) {
        // 显示取消条
        ViewUtils2.show(cancelLayout);
        ViewUtils2.show(cancelInfoDivider);

        if (cancelInfo.extraTitle != null) {
            cancelTextTv.setText(new RichInfoText(cancelInfo.extraTitle));
        } else {
            cancelTextTv.setText(cancelInfo.complainTitle);
        }

        if (cancelInfo.complainDesc != null && !TextUtils.isEmpty(cancelInfo.complainDesc.message)) {
            ViewUtils2.setViewVisibility(cancelDetailTv, View.VISIBLE);
            cancelDetailTv.setText(new RichInfoText(cancelInfo.complainDesc));
        } else {
            ViewUtils2.setViewVisibility(cancelDetailTv, View.GONE);
        }
        // A rule with text is shown and opens its url when tapped. Type "1" also adds a right
        // arrow and sends a click event carrying orderId and from = 98.
        if (cancelInfo.remitRule != null) {
            if (!TextUtils.isEmpty(cancelInfo.remitRule.text)) {
                ViewUtils2.show(cancelRuleTv);
                cancelRuleTv.setText(cancelInfo.remitRule.text);
                if (cancelInfo.remitRule.type != null && "1".equals(cancelInfo.remitRule.type)) {
                    Drawable rightArrowIcon = ResourcesHelper.getDrawable(getContext(), R.drawable.bts_cm_icon_arrow_n);
                    cancelRuleTv.setCompoundDrawablePadding(ViewUtils2.dp2px(getContext(), 2f));
                    cancelRuleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowIcon, null);
                }
                cancelRuleTv.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        DispatchRouter.getInstance().openUrl(getContext(), cancelInfo.remitRule.url);
                        if (cancelInfo.remitRule.type != null && "1".equals(cancelInfo.remitRule.type)) {
                            OmegaTracker.createEventBuilder("beat_p_diff_price_ck")
                                    .add("order_id", orderId)
                                    .add("from", 98)
                                    .report();
                        }
                    }
                });
            }
        } else {
            ViewUtils2.hide(cancelRuleTv);
        }

        // Button width is 30dp plus 12dp per character of the longer label. For example, labels of
        // 4 and 6 characters give 30 + 6×12 = 102dp for both buttons, so they match.
        if (cancelInfo.complainBtns != null && cancelInfo.complainBtns.size() > 0) {
            ViewUtils2.show(requestPayTv);
            int requestPayLen = 0;
            if (cancelInfo.complainBtns.get(0).text != null) {
                requestPayLen = cancelInfo.complainBtns.get(0).text.message.length();
            }
            setCancelButton(cancelInfo.complainBtns.get(0), requestPayTv);
            if (cancelInfo.complainBtns.size() > 1) {
                int remitPayLen = 0;
                if (cancelInfo.complainBtns.get(1).text != null) {
                    remitPayLen = cancelInfo.complainBtns.get(1).text.message.length();
                }
                int maxLength = requestPayLen > remitPayLen ? requestPayLen : remitPayLen;
                setCancelButton(cancelInfo.complainBtns.get(1), remitPayTv);
                ViewUtils2.show(remitPayTv);
                int buttonWidth = ScreenUtils.dp2px(30) + maxLength * ScreenUtils.dp2px(12);
                LinearLayout.LayoutParams requeatPayLayoutParams
                        = (LinearLayout.LayoutParams) requestPayTv.getLayoutParams();
                requeatPayLayoutParams.width = buttonWidth;
                requestPayTv.setLayoutParams(requeatPayLayoutParams);
                LinearLayout.LayoutParams payLayoutParams
                        = (LinearLayout.LayoutParams) remitPayTv.getLayoutParams();
                payLayoutParams.width = buttonWidth;
                remitPayTv.setLayoutParams(payLayoutParams);
            } else {
                ViewUtils2.hide(remitPayTv);
                int buttomWidth = ScreenUtils.dp2px(30) + requestPayLen * ScreenUtils.dp2px(12);
                LinearLayout.LayoutParams requeatPayLayoutParams
                        = (LinearLayout.LayoutParams) requestPayTv.getLayoutParams();
                requeatPayLayoutParams.width = buttomWidth;
                requestPayTv.setLayoutParams(requeatPayLayoutParams);
            }
        } else {
            ViewUtils2.hide(remitPayTv);
            ViewUtils2.hide(requestPayTv);
        }
    }

    /**
     * Does nothing unless the button, its view and its text exist. A server color that parses to
     * non-zero colors the text and builds an outlined background with a translucent pressed fill.
     * A color that fails to parse falls back to one of two built-in styles chosen by uiType.
     */
    private void setCancelButton(final BtsOrderInfoModel.CancelBtn cancelBtn, TextView cancelBtnTv) {
        if (cancelBtn != null && cancelBtnTv != null
                && cancelBtn.text != null) {
            int colorInt = ViewUtils2.parseColorOrDefault(cancelBtn.text.msgColor, 0);
            if (colorInt != 0) {
                cancelBtnTv.setTextColor(colorInt);
                int alphaColorInt = ViewUtils2.parseColorWithAlpha(cancelBtn.text.msgColor, "15");
                if (alphaColorInt != 0) {
                    try {
                        StateListDrawable stateList = new StateListDrawable();
                        GradientDrawable pressedDrawable = new GradientDrawable();
                        pressedDrawable.setColor(alphaColorInt);
                        pressedDrawable.setStroke(1, colorInt);
                        pressedDrawable.setCornerRadius(ScreenUtils.dp2px(1));
                        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

                        GradientDrawable normalDrawable = new GradientDrawable();
                        normalDrawable.setStroke(1, colorInt);
                        normalDrawable.setCornerRadius(ScreenUtils.dp2px(1));
                        normalDrawable.setShape(GradientDrawable.RECTANGLE);

                        // A StateListDrawable uses the first state set that matches. The empty set
                        // matches every state, so it must come after the pressed entry.
                        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                        stateList.addState(new int[]{}, normalDrawable);
                        cancelBtnTv.setBackgroundDrawable(stateList);
                    } catch (Exception e) {
                        LogUtils2.error("showCancelBtn", e);
                    }
                }
            } else {
                if (cancelBtn.uiType == 1) {
                    cancelBtnTv.setTextColor(getContext().getResources().getColor(R.color.bts_cm_fc9153));
                    cancelBtnTv.setBackgroundResource(R.drawable.bts_cancel_btn_fee_remit_selector);
                } else {
                    cancelBtnTv.setTextColor(getContext().getResources().getColor(R.color.bts_cm_666666));
                    cancelBtnTv.setBackgroundResource(R.drawable.bts_cancel_btn_fee_collect_selector);
                }
            }
            cancelBtnTv.setText(new RichInfoText(cancelBtn.text));
            cancelBtnTv.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (bizCallback != null) {
                        // The click passes the button's alert and type to the callback.
                        bizCallback.showAlert(cancelBtn.alert, cancelBtn.type);
                    }
                }
            });
        }
    }

    /**
     * 配置底部提示信息
     */
    private void setBottomData(BtsDetailModel model) {
        // The bottom bar shows only when the model has bottomTips; its rich text and button go
        // through setBottomButton.
        if (model.bottomTips != null) {
            setBottomButton(model.bottomTips.richInfo, model.bottomTips.button);
        } else {
            ViewUtils2.setViewVisibility(bottomBarDivider, View.GONE);
            ViewUtils2.setViewVisibility(bottomBar, View.GONE);
        }
    }

    /**
     * 底部提示
     */
    private void setBottomTips(String buttonText, BtsRichInfo richInfo) {
        // Wraps plain button text in an enabled Button. Empty text yields no button, so
        // setBottomButton shows only the rich text.
        BtsDetailModel.Button button = null;
        if (!TextUtils.isEmpty(buttonText)) {
            button = new BtsDetailModel.Button();
            button.text = buttonText;
            button.enable = true;
        }

        setBottomButton(richInfo, button);
    }

    /**
     * 底部提示+按钮
     */
    private void setBottomButton(BtsRichInfo richInfo, final BtsDetailModel.Button button) {
        // Hidden when both inputs are null. With visible text the button is 130×44dp at 14sp
        // beside it. Without text, meaning no beans and an empty message, the button fills the
        // width at 50dp height and 16sp.
        if (richInfo != null || button != null) {
            // 显示提示条
            ViewUtils2.setViewVisibility(bottomBarDivider, View.VISIBLE);
            ViewUtils2.setViewVisibility(bottomBar, View.VISIBLE);

            ViewGroup.LayoutParams lp = bottomButton.getLayoutParams();
            if (richInfo != null && (richInfo.getBeans() != null && richInfo.getBeans().size() != 0
                    || !TextUtils.isEmpty(richInfo.message))) {
                ViewUtils2.setViewVisibility(bottomTextStuff, View.VISIBLE);
                ViewUtils2.setViewVisibility((View) bottomText, View.VISIBLE);
                richInfo.bindView(bottomText);
                lp.height = ViewUtils2.dp2px(getContext(), 44f);
                lp.width = ViewUtils2.dp2px(getContext(), 130f);
                btnInnerTv.setTextSize(14f);
            } else {
                ViewUtils2.setViewVisibility(bottomTextStuff, View.GONE);
                ViewUtils2.setViewVisibility((View) bottomText, View.GONE);
                lp.height = ViewUtils2.dp2px(getContext(), 50f);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnInnerTv.setTextSize(16f);
            }
            bottomButton.setLayoutParams(lp);

            if (button != null) {
                ViewUtils2.setViewVisibility(bottomButton, View.VISIBLE);
                btnInnerTv.setText(button.text);
                bottomButton.setSelected(button.enable);

                bottomButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // An enabled button opens btnUrl when it is present and otherwise hands
                        // the click to onConfirmClick. A disabled button only shows disableMsg as
                        // a toast.
                        if (button.enable) {
                            if (!TextUtils.isEmpty(button.btnUrl)) {
                                LogUtils2.info(ReusableStringBuilder.obtain().append("btn.btnUrl->")
                                        .append(button.btnUrl).toString());
                                DispatchRouter.getInstance().openUrl(getContext(), button.btnUrl);
                            } else if (bizCallback != null) {
                                bizCallback.onConfirmClick(button.btnUrl);
                            }
                        } else if (!TextUtils.isEmpty(button.disableMsg)) {
                            ToastHelper.showShortInfo(getContext(), button.disableMsg);
                        }
                    }
                });
            } else {
                ViewUtils2.setViewVisibility(bottomButton, View.GONE);
            }

            // The text keeps a 6dp gap from a visible button, or a 16dp right margin when it
            // stands alone.
            if (bottomTextStuff.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams mlp = (MarginLayoutParams) bottomTextStuff.getLayoutParams();
                if (bottomButton.getVisibility() == View.VISIBLE) {
                    mlp.rightMargin = ViewUtils2.dp2px(getContext(), 6f);
                } else {
                    mlp.rightMargin = ViewUtils2.dp2px(getContext(), 16f);
                }
                bottomTextStuff.setLayoutParams(mlp);
            }
        } else {
            // 隐藏提示条
            ViewUtils2.setViewVisibility(bottomBarDivider, View.GONE);
            ViewUtils2.setViewVisibility(bottomBar, View.GONE);
        }
    }

    /**
     * 最右边额外图标
     */
    public final void setExtraImage(@DrawableRes int iconResId) {
        // -1 hides the image; any other value is treated as a drawable resource.
        if (iconResId != -1) {
            ViewUtils2.setViewVisibility(bottomExtraImg, View.VISIBLE);
            bottomExtraImg.setImageResource(iconResId);
        } else {
            ViewUtils2.setViewVisibility(bottomExtraImg, View.GONE);
        }
    }

    /**
     * 按钮内头部图标
     */
    public final void setButtonIcon(@DrawableRes int iconResId) {
        // Same -1 convention as setExtraImage, applied to the icon inside the bottom button.
        if (iconResId != -1) {
            ViewUtils2.setViewVisibility(btnInnerImg, View.VISIBLE);
            btnInnerImg.setImageResource(iconResId);
        } else {
            ViewUtils2.setViewVisibility(btnInnerImg, View.GONE);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setOrderStartAddress(String name) {
        // Writes to the field view, which has the same id as the locals used in
        // setPreOrderRouteData.
        routeStartTv.setText(name);
    }

    @SuppressLint("StringFormatInvalid")
    private void setOrderEndAddress(String name) {
        routeEndTv.setText(name);
    }

    /**
     * Returns null for a null tag or an empty message. A tag that is not first gets the
     * 3-character " · " prefix, so its color span starts at 3. For example, message "abcd" colors
     * characters 3 to 7. A msgColor without "#" gets one prepended on the tag object itself, and
     * Color.parseColor throws on an unparseable value.
     */
    @Nullable
    private View createTagView(BtsTag timeTag, ViewGroup container, boolean isFirst) {
        if (timeTag != null && !TextUtils.isEmpty(timeTag.message)) {
            TextView timeTagTv = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.bts_item_card_tag, container, false);

            ViewUtils2.setViewBackground((View) timeTagTv, (Drawable) null);
            timeTagTv.setPadding(0, 0, 0, 0);
            timeTagTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            timeTagTv.setTextColor(Color.parseColor("#666666"));
            if (!isFirst) {
                timeTagTv.setText(" · " + timeTag.message);
            } else {
                timeTagTv.setText(timeTag.message);
            }
            if (!TextUtils.isEmpty(timeTag.msgColor)) {
                if (!timeTag.msgColor.contains("#")) {
                    timeTag.msgColor = "#" + timeTag.msgColor;
                }

                SpannableString spannableString = new SpannableString(timeTagTv.getText());
                if (!isFirst) {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(timeTag.msgColor)), 3, timeTag.message.length() + 3,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(timeTag.msgColor)), 0, timeTag.message.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                timeTagTv.setText(spannableString);
            }
            return timeTagTv;
        }

        return null;
    }

    /**
     * Enabled actions use dark gray text and disabled ones light gray. Disabled actions are still
     * clickable, and the callback receives every action either way.
     */
    private View createActionView(final BtsDetailModel.UserAction action) {
        TextView actionView = new TextView(getContext());
        actionView.setGravity(Gravity.CENTER);
        actionView.setText(action.text);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        actionView.setTextColor(Color.parseColor(action.enable ? "#666666" : "#cccccc"));
        actionView.setBackgroundResource(R.drawable.bts_cm_alpha_selector);
        actionView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (bizCallback != null) {
                    bizCallback.handleUserAction(action);
                }
            }
        });
        return actionView;
    }


    /**
     * 地址文本在开头几个字符处就被省略时，隐藏业务区文本
     */
    private void hideIfEllipsized(final TextView tv, final TextView ellipsizedTv) {
        // Skipped when the business-area view is not visible, which also keeps a view hidden by
        // setTextOrHide from being checked.
        if (ellipsizedTv.getVisibility() != View.VISIBLE) {
            return;
        }

        // Posted so that the TextView has a Layout for its current text; before the first layout
        // getLayout() returns null and nothing happens.
        tv.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = tv.getLayout();

                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        int ellipsisCount = layout.getEllipsisCount(0);
                        // Hides the business area only when the first line is cut off near its
                        // start. For example, an ellipsis starting at character 3 hides it, while
                        // one starting at 12 leaves it shown. A relayout is then posted.
                        if (ellipsisCount > 0 && layout.getEllipsisStart(0) < 5) {
                            // 首行有省略号
                            ViewUtils2.setViewVisibility(ellipsizedTv, View.GONE);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils2.debug("BtsDetailInfoBar", "requestLayout");
                                    requestLayout();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置未读消息数目
     */
    public final void setImUnread(int count) {
        // The dot stays invisible, still taking space, when IM is not allowed or the count is zero
        // or less. A count of 1 to 99 shows the number, and a larger count such as 100 shows a
        // fixed string resource instead.
        if (imUnreadDot != null) {
            if (!imBtn.isSelected()) {
                ViewUtils2.setViewVisibility(imUnreadDot, View.INVISIBLE);
            } else if (count <= 0) {
                ViewUtils2.setViewVisibility(imUnreadDot, View.INVISIBLE);
            } else {
                ViewUtils2.show(imUnreadDot);
                if (count > 99) {
                    imUnreadDot.setText(ResourceStrings.getString2(R.string.bts_cm_red_dot_more));
                } else {
                    imUnreadDot.setText(String.valueOf(count));
                }
            }
        }
    }

    public final void hideImUnread() {
        ViewUtils2.hide(imUnreadDot);
    }

    /**
     * Posted so the check runs after the current event. It compares against oldBarState, so a
     * second call before the first transition is reported restarts the animation toward the same
     * target.
     */
    public final void expandDetail() {
        post(new Runnable() {
            @Override
            public void run() {
                if (oldBarState != STATE_DETAIL) {
                    barState = STATE_DETAIL;
                    handleExpandViewState(true);
                }
            }
        });
    }

    /**
     * Mirror of expandDetail for the thumb state, with the same posted check against oldBarState.
     */
    public final void expandThumb() {
        post(new Runnable() {
            @Override
            public void run() {
                if (oldBarState != STATE_THUMB) {
                    barState = STATE_THUMB;
                    handleExpandViewState(true);
                }
            }
        });
    }

    /**
     * The callback is told first; its second argument is true when the card is about to move to
     * detail. The expand method then chosen runs in a posted runnable.
     */
    private void toggleExpandState() {
        if (bizCallback != null) {
            bizCallback.updateContactState(false, !isDetailState());
        }
        if (isDetailState()) {
            expandThumb();
        } else {
            expandDetail();
        }
    }

    /**
     * Without a bus, state changes are still tracked but no BarStateEvent is posted.
     */
    public void setPrivateBus(EventBus bus) {
        eventBus = bus;
    }

    public View getImBtn() {
        return imBtn;
    }

    public View getPhoneBtn() {
        return phoneBtn;
    }

    public View getBottomBtn() {
        return bottomButton;
    }

    /**
     * Clears and rebuilds the container, adding ml dp of right margin to every entry except the
     * last index. Entries that are null or have an empty message are skipped but still counted, so
     * if the last entry is empty, the visible entry before it keeps its margin.
     */
    private void setTagList(LinearLayout linearLayout, List<BtsRichInfo> tagList, int ml) {
        if (linearLayout == null) {
            return;
        }
        if (tagList != null && tagList.size() > 0) {
            ViewUtils2.show(linearLayout);
            linearLayout.removeAllViews();
            BtsRichInfo info;
            for (int i = 0; i < tagList.size(); i++) {
                info = tagList.get(i);
                if (info != null && !TextUtils.isEmpty(info.message)) {
                    TextView tagItem = new TextView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != tagList.size() - 1) {
                        params.setMargins(0, 0, ScreenUtils.dp2px(ml), 0);
                    }
                    tagItem.setLayoutParams(params);
                    // The flag is changed on the caller's BtsRichInfo object before it is bound.
                    info.sizeUseDefault = false;
                    info.bindView(tagItem);
                    linearLayout.addView(tagItem);
                }
            }
        } else {
            linearLayout.removeAllViews();
            ViewUtils2.hide(linearLayout);
        }
    }

    /**
     * Null unless the last bind contained an enabled "navigation" action.
     */
    public View getNaviActionBtn() {
        return naviActionView;
    }

    /**
     * 标记需要触发一次重置
     */
    public final void markReset() {
        // Forces the next updateExpandState to post a state event even when the state has not
        // changed.
        hasBeenReset = true;
    }

    /**
     * 处理未决的布局请求
     */
    public final void flushPendingLayout() {
        // Schedules the deferred layout only when a reset is pending and nothing is animating.
        // Otherwise the reset waits for a later deferred layout, such as the one at the end of a
        // transition.
        if (hasBeenReset && animFlags == 0) {
            requestLayoutDeferred();
        }
    }

    /**
     * The listener is invoked at the start of every animated transition.
     */
    public void setAnimListener(ExpandAnimListener animListener) {
        this.animListener = animListener;
    }
}
