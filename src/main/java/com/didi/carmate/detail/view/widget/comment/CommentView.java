/*
 * Reports trace events for the detail page's comment panel, one event per CommentCallback call.
 * Each event goes through report. It adds common params from the activity, the order id, the
 * store's route id and the role. It also adds the current page and order status supplied by the
 * subclass, then one key and value specific to the event. Subclasses provide the page code, the
 * order status and the comment card for an order id.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.app.Activity;

import com.didi.carmate.common.trace.TraceCommonParams;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.store.BtsDetailStore;
import com.didi.carmate.microsys.Logger;

/**
 * 详情页评价面板的埋点: 页面给出当前页面码, 订单状态和评价卡片; role 0 乘客, 1 司机.
 */
public abstract class CommentView implements CommentCallback {

    private final Activity activity;
    /**
     * Gives the route id for every event, and the order id for contact clicks, whose callback
     * carries no order id.
     */
    private final BtsDetailStore<?> store;
    /**
     * Sent as-is in the "role" param.
     */
    private final int role;

    public CommentView(Activity activity, BtsDetailStore<?> store, int role) {
        this.activity = activity;
        this.store = store;
        this.role = role;
    }

    protected abstract String getCurrentPage();

    protected abstract int getOrderStatus(String oid);

    protected abstract BtsDetailModelV3.CommentCard getCommentCard(String oid);

    /**
     * getCurrentPage and getOrderStatus are called again for every event, so their values reflect
     * the state at the moment of that event.
     */
    private void report(String eventId, String oid, String key, Object value) {
        Logger.getTrace().newEvent(eventId)
                .addParams(TraceCommonParams.from(activity))
                .add("order_id", oid)
                .add("route_id", store.getRouteId())
                .add("role", role)
                .add("current_page", getCurrentPage())
                .add("order_status", getOrderStatus(oid))
                .add(key, value)
                .report();
    }

    @Override
    public void loadComment(String oid) {
        // 有评价卡片才算展示
        if (getCommentCard(oid) != null) {
            // Sends the card's status under the key "status"; with no card, nothing is reported.
            report("beat_x_comment_card_sw", oid, "status", getCommentCard(oid).status);
        }
    }

    @Override
    public void refreshComment(String oid) {
        // A refresh counts as a new card show and reports the same event again.
        loadComment(oid);
    }

    @Override
    public void onCommentShow(String oid) {
        report("beat_x_comment_sw", oid, "show", 1);
    }

    @Override
    public void onCommentHide(String oid) {
        // Show and hide share one event id and differ only by show 1 or 0.
        report("beat_x_comment_sw", oid, "show", 0);
    }

    @Override
    public void onImpressionSelect(String oid, int imp) {
        report("beat_x_comment_star_ck", oid, "star", imp);
    }

    @Override
    public void submitComment(String oid, int imp, String content) {
        // Only the chosen star value is reported; the comment text is not sent.
        report("beat_x_comment_submit_ck", oid, "star", imp);
    }

    @Override
    public void onFollowTypeSelect(String oid, int followType) {
        report("beat_x_comment_follow_ck", oid, "follow_type", followType);
    }

    @Override
    public void onContactClick(String tel) {
        // The tel value itself goes into the event.
        report("beat_x_comment_contact_ck", store.getOrderId(), "tel", tel);
    }
}
