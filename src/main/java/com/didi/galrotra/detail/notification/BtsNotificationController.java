/*
 * Drives the notification bar at the top of the detail page. onDataChanged hands the tip list to
 * showTipBars, which compares the first two tip ids with the ones it saw last, lets the bar redraw
 * with a change code, and, when the content is wholly new or the bar was hidden, reports a
 * tracking event and plays an entry animation. The two stored ids and pendingZoomEvent are the
 * state kept between calls. The bar calls back through TipBarListener on expand, collapse and link
 * taps; this class answers by posting a BtsBestViewEvent describing the bar's top edge and by
 * opening the link. bindView must run first, since it finds the bar and registers with the top
 * controller's event bus, which onDestroy3 undoes.
 */
package com.didi.galrotra.detail.notification;

import android.animation.Animator;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BaseTopPresenter;
import com.didi.galrotra.detail.biz.BtsOrderBaseController;
import com.didi.galrotra.detail.map.event.BtsBestViewEvent;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.common.map.model.LatLng;

import java.util.List;

import org.simple.eventbus.Subscriber;
import com.didi.carmate.detail.notification.BtsDetailNotificationBar;

public class BtsNotificationController extends BaseTopPresenter implements TipBarListener {
    /**
     * Zoom request held back while the bar collapses; onTipBarToggled posts it and clears it, and
     * a later held event replaces an earlier one.
     */
    private BtsBestViewEvent pendingZoomEvent = null;
    /**
     * Set by bindView and null before it; several methods check for null before touching it.
     */
    @Nullable
    private BtsDetailNotificationBar notificationBar;

    /**
     * Ids of the first and second tips last shown, compared with each new list to pick the change
     * code passed to the bar; null means no tip in that slot.
     */
    private String firstTipId, secondTipId;

    @Override
    protected void onDataChanged(@Nullable Object data, boolean isInitData) {
        // The unchecked cast assumes the data is a list of TipBar; a null passes through and hides
        // the bar.
        List<BtsDetailModel.TipBar> tipBarList = (List<BtsDetailModel.TipBar>) data;
        showTipBars(tipBarList, isInitData);
    }

    @Override
    public void bindView(View view) {
        notificationBar = (BtsDetailNotificationBar) view.findViewById(R.id.notification_bar);
        // Routes toggle and link callbacks from the bar back to onTipBarToggled and
        // onTipUrlClicked.
        notificationBar.setListener(this);

        // 消费触摸事件，不向下传递
        notificationBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Registration is what lets the @Subscriber methods below receive zoom_sequence_top and
        // map_touched events; it is paired with the unregister in onDestroy3.
        getTopController().getEventBus().register(this);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onDestroy3() {
        super.onDestroy3();
        // Unregistering stops the bus from calling into this presenter after it is destroyed.
        getTopController().getEventBus().unregister(this);
    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause3() {

    }

    /**
     * Works out how the new tips differ from the last ones, stores the new ids and lets the bar
     * redraw; fully new content or a hidden bar also triggers a display report and an entry
     * animation. A null or empty list hides the bar and forgets the ids.
     */
    public void showTipBars(@Nullable List<BtsDetailModel.TipBar> tipBarList, boolean isInitData) {
        if (tipBarList != null && tipBarList.size() != 0) {
            // 0：两条都未变，1：仅第一条变化，2：仅第二条变化，3：全部变化
            int action = 3;

            // With one tip the second slot is cleared, and only 0 or 3 can result. Example: stored
            // ids A, B and a new list [A] gives 0 even though B is gone.
            if (tipBarList.size() == 1) {
                if (TextUtils.equals(firstTipId, tipBarList.get(0).id)) {
                    action = 0;
                } else {
                    action = 3;
                }

                firstTipId = tipBarList.get(0).id;
                secondTipId = null;
            }

            // Only the first two tips are compared, so a change in a third tip leaves the code at
            // 0. Example: stored A, B with new list [C, B] gives 1, [A, C] gives 2, [C, D] gives
            // 3.
            if (tipBarList.size() > 1) {
                if (TextUtils.equals(firstTipId, tipBarList.get(0).id)
                        && TextUtils.equals(secondTipId, tipBarList.get(1).id)) {
                    action = 0;
                } else if (!TextUtils.equals(firstTipId, tipBarList.get(0).id)
                        && TextUtils.equals(secondTipId, tipBarList.get(1).id)) {
                    action = 1;
                } else if (TextUtils.equals(firstTipId, tipBarList.get(0).id)
                        && !TextUtils.equals(secondTipId, tipBarList.get(1).id)) {
                    action = 2;
                } else {
                    action = 3;
                }
                firstTipId = tipBarList.get(0).id;
                secondTipId = tipBarList.get(1).id;
            }

            if (notificationBar != null) {
                notificationBar.showTipBars(tipBarList, action);
                // The store is told an image is present when the tips changed or the bar is
                // already on screen; nothing in this class sets it back to false.
                if (((action != 0) || notificationBar
                        .isShown()) && hasImage(tipBarList)) {
                    getTopController().getDetailStore().setTipBarHasImage(true);
                }

                // Sampled before ViewUtils2.show below: true only when the content is wholly new
                // and the bar was already visible, which picks the move-out-and-back animation
                // over the slide-in.
                boolean isVisible = (action == 3 && notificationBar
                        .getVisibility() == View.VISIBLE);

                // A partial change on a visible bar skips both the report and the animation and
                // just redraws in place.
                if (action == 3 || notificationBar.getVisibility() != View
                        .VISIBLE) {

                    // The report depends on the page: package orders first, then page mode 0, then
                    // any other mode; the toggle and link reports below use the same three-way
                    // split.
                    if (getTopController().getDetailStore().getState().hasPackageOrder) {
                        OmegaTracker.createEventBuilder("beat_d_x_pack_yung_sw")
                                .add("package_id", getTopController().getDetailStore().getState().packageId)
                                .add("group_status", getTopController().getDetailStore().getGroupStatus())
                                .add("sort", ((BtsOrderBaseController) getTopController()).getCarpoolerIndex())
                                .report();
                    } else if (getTopController().getPageMode() == 0) {
                        OmegaTracker.createEventBuilder("beat_*_x_order_yung_sw")
                                .add("order_id", getTopController().getDetailStore().getOrderId())
                                .add("status", getTopController().getDetailStore().getType())
                                .add("mode", getTopController().getDetailStore().getCityId())
                                .addAll(getTopController().getTrackParams())
                                .report();
                    } else {
                        OmegaTracker.createEventBuilder("beat_p_x_ivt_yung_sw")
                                .add("ivt_from", getTopController().getPageMode())
                                .add("invite_id", getTopController().getDetailStore().getState().arrivalTime)
                                .add("status", getTopController().getDetailStore().getInviteStatus())
                                .report();
                    }

                    ViewUtils2.show(notificationBar);
                    if (isVisible) {
                        // Height is captured once so both moves cover the same distance, from 0 to
                        // -height and back.
                        final int height = notificationBar.getMeasuredHeight();
                        BtsDetailNotificationBar.playAnim(0, -height, notificationBar, new Animator
                                .AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Chains the reverse move from -height back to 0 so the bar ends
                                // where it started, now with the new content.
                                BtsDetailNotificationBar.playAnim(-height, 0, notificationBar, null);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // On cancel the top margin is set to 0 so the bar is not left
                                // where the interrupted move stopped.
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                                        notificationBar.getLayoutParams();
                                params.topMargin = 0;
                                notificationBar.setLayoutParams(params);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    } else {
                        Animation anim = AnimationUtils.loadAnimation(AppContext.getAppContext(), R.anim
                                .bts_up_to_down_slide_in);
                        // On first data the slide-in waits 500 ms before starting.
                        if (isInitData) {
                            anim.setStartOffset(500);
                        }
                        notificationBar.startAnimation(anim);
                    }
                }
            }
        } else {
            // Clearing both ids makes the next non-empty list count as fully new (code 3), so it
            // is reported and animated again.
            ViewUtils2.hide(notificationBar);

            firstTipId = null;
            secondTipId = null;
        }
    }

    /**
     * Lets the owning controller collapse the bar; when no bar is bound it only logs.
     */
    public void hideTipBar() {
        LogUtils2.debug("DetailNotification", "hideTipBar");
        if (notificationBar != null) {
            notificationBar.hideNotice();
        }
    }


    /**
     * Fills in the top edge of a best-view request and reposts it. When the bottom panel is
     * expanded and the shown bar carries an image (checked on the detail model's tips, not the
     * last list passed in), the request is parked in pendingZoomEvent and the bar is collapsed
     * instead; onTipBarToggled posts it on the next toggle.
     */
    @Subscriber(tag = "zoom_sequence_top")
    @Keep
    public void onZoomSequenceChanged(BtsBestViewEvent event) {
        LogUtils2.debug("DetailNotification", ReusableStringBuilder.getInstance()
                .append("onZoomSequenceChanged->").append(event).toString());

        if (event.bottom != null && event.bottom.isExpanded && notificationBar != null &&
                notificationBar.isShown() && getTopController().getDetailStore().getDetailModel() != null && hasImage
                (getTopController().getDetailStore().getDetailModel().tipBar)) {
            pendingZoomEvent = event;
            notificationBar.hideNotice();
        } else {
            // A fresh Edge replaces any top edge already on the event; with no bar bound it is
            // posted as constructed.
            event.top = new BtsBestViewEvent.Edge();
            if (notificationBar != null) {
                event.top.isExpanded = notificationBar.isShown();
                if (notificationBar.isShown()) {
                    event.top.height = notificationBar.getMeasuredHeight();
                } else {
                    event.top.height = 0;
                }
            }

            event.postEvent(getTopController().getEventBus());
        }
    }

    @Subscriber(tag = "map_touched")
    @Keep
    public void onMapTouched(LatLng latLng) {
        LogUtils2.debug("DetailNotification", "onMapTouched");
    }

    @Override
    public void onTipBarToggled(boolean isExpanded, boolean fromUser) {
        if (getTopController().getDetailStore().getDetailModel() != null) {
            BtsBestViewEvent event = pendingZoomEvent;
            pendingZoomEvent = null;
            if (event == null) {
                event = new BtsBestViewEvent();
            }

            event.top = new BtsBestViewEvent.Edge();
            if (notificationBar != null) {
                if (isExpanded && hasImage(getTopController().getDetailStore().getDetailModel().tipBar)) {
                    event.top.isExpanded = true;
                }

                if (isExpanded) {
                    event.top.height = notificationBar.getOriginalHeight();
                } else {
                    event.top.height = 0;
                }
            }

            event.postEvent(getTopController().getEventBus());

            if (fromUser) {
                if (isExpanded) {
                    if (getTopController().getDetailStore().getState().hasPackageOrder) {
                        OmegaTracker.createEventBuilder("beat_d_x_pack_yungdg_ck")
                                .add("package_id", getTopController().getDetailStore().getState().packageId)
                                .add("group_status", getTopController().getDetailStore().getGroupStatus())
                                .add("sort", ((BtsOrderBaseController) getTopController()).getCarpoolerIndex())
                                .report();
                    } else if (getTopController().getPageMode() == 0) {
                        OmegaTracker.createEventBuilder("beat_*_x_order_yungdg_ck")
                                .add("order_id", getTopController().getDetailStore().getOrderId())
                                .add("status", getTopController().getDetailStore().getType())
                                .add("mode", getTopController().getDetailStore().getCityId())
                                .addAll(getTopController().getTrackParams())
                                .report();
                    } else {
                        OmegaTracker.createEventBuilder("beat_p_x_ivt_yungdg_ck")
                                .add("ivt_from", getTopController().getPageMode())
                                .add("invite_id", getTopController().getDetailStore().getState().arrivalTime)
                                .add("status", getTopController().getDetailStore().getInviteStatus())
                                .report();
                    }
                } else {
                    if (getTopController().getDetailStore().getState().hasPackageOrder) {
                        OmegaTracker.createEventBuilder("beat_d_x_pack_yungup_ck")
                                .add("package_id", getTopController().getDetailStore().getState().packageId)
                                .add("group_status", getTopController().getDetailStore().getGroupStatus())
                                .add("sort", ((BtsOrderBaseController) getTopController()).getCarpoolerIndex())
                                .report();
                    } else if (getTopController().getPageMode() == 0) {
                        OmegaTracker.createEventBuilder("beat_*_x_order_yungup_ck")
                                .add("order_id", getTopController().getDetailStore().getOrderId())
                                .add("status", getTopController().getDetailStore().getType())
                                .add("mode", getTopController().getDetailStore().getCityId())
                                .addAll(getTopController().getTrackParams())
                                .report();
                    } else {
                        OmegaTracker.createEventBuilder("beat_p_x_ivt_yungup_ck")
                                .add("ivt_from", getTopController().getPageMode())
                                .add("invite_id", getTopController().getDetailStore().getState().arrivalTime)
                                .add("status", getTopController().getDetailStore().getInviteStatus())
                                .report();
                    }
                }
            }
        }
    }

    @Override
    public void onTipUrlClicked(String url) {
        // Without a host activity the link is neither opened nor reported; each report below also
        // carries the url.
        if (getTopController().getHostActivity() != null) {
            DispatchRouter.getInstance().openUrl(getTopController().getHostActivity(), url);

            if (getTopController().getDetailStore().getState().hasPackageOrder) {
                OmegaTracker.createEventBuilder("beat_d_x_pack_yung_ck")
                        .add("package_id", getTopController().getDetailStore().getState().packageId)
                        .add("group_status", getTopController().getDetailStore().getGroupStatus())
                        .add("sort", ((BtsOrderBaseController) getTopController()).getCarpoolerIndex())
                        .add("url", url)
                        .report();
            } else if (getTopController().getPageMode() == 0) {
                OmegaTracker.createEventBuilder("beat_*_x_order_yung_ck")
                        .add("order_id", getTopController().getDetailStore().getOrderId())
                        .add("status", getTopController().getDetailStore().getType())
                        .add("mode", getTopController().getDetailStore().getCityId())
                        .add("url", url)
                        .addAll(getTopController().getTrackParams())
                        .report();
            } else {
                OmegaTracker.createEventBuilder("beat_p_x_ivt_yung_ck")
                        .add("ivt_from", getTopController().getPageMode())
                        .add("invite_id", getTopController().getDetailStore().getState().arrivalTime)
                        .add("status", getTopController().getDetailStore().getInviteStatus())
                        .add("url", url)
                        .report();
            }
        }
    }

    /**
     * True when any tip has a non-empty imgUrl; null or empty lists give false. Example: two tips,
     * one with a null imgUrl and one with a non-empty one, give true.
     */
    private boolean hasImage(List<BtsDetailModel.TipBar> tipBarList) {
        if (tipBarList != null && tipBarList.size() != 0) {
            for (int i = 0; i < tipBarList.size(); i++) {
                if (!TextUtils.isEmpty(tipBarList.get(i).imgUrl)) {
                    return true;
                }
            }
        }

        return false;
    }
}
