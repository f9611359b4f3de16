/*
 * Hosts the driver-side list screen: launch builds an intent carrying route, order and source
 * extras, and a BtsListADrvListController is created from that intent. Most later work is
 * delegated to that controller, held in the inherited controller field. It handles order-status,
 * route-timeout and invite push messages, supplies push attributes and the push handler, and
 * decides the page tag. Push messages the controller does not claim, or that arrive before a
 * controller exists, fall through to the base activity.
 */
package com.didi.carmate.list.a.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.analysis.BtsTraceAnalysis;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsDrvRouteTimeOutMsg;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.controller.BtsListADrvListController;
import com.didi.carmate.list.common.BtsListBaseActivity;
import com.didi.carmate.list.common.controller.BtsListBaseController;
import com.didi.carmate.microsys.Logger;

import java.util.Map;

public class BtsListADrvActivity extends BtsListBaseActivity {

    /**
     * Delegates to createController2, which a subclass can override to supply another controller.
     * The controller receives this activity and its launch intent.
     */
    @Override
    protected BtsListBaseController createController() {
        return createController2();
    }

    /**
     * 入口逻辑
     *
     * @param isClearTop   保证列表页只有一个实例
     * @param extraParams  其他参数
     */
    public static void launch(final Context ctx, final String routeId, final String fixedRouteId, final String carpoolId, final String orderId,
                              final String from, final String msgNum, final boolean isOnceAgain, final boolean isClearTop, final int isNewPub,
                              final boolean isSwarm, final String extraParams) {

        // Starts the list_driver trace and records the launch step before the intent is built, so
        // the step is recorded even if starting the screen then fails.
        BtsTraceAnalysis.begin("list_driver");
        BtsTraceAnalysis.get("list_driver").record("launch_list_driver");

        // Any exception from building the intent or from startActivity is logged and swallowed, so
        // the caller gets no signal that the screen did not open.
        try {
            Intent intent = createIntent(ctx, routeId, fixedRouteId, carpoolId, orderId, from, msgNum, isOnceAgain, isClearTop, isNewPub,
                    isSwarm, extraParams);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.log().error(StringUtils2.concat("BtsListADrvActivity startActivity error.", e.getLocalizedMessage()));

            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postOpEventIfTop("op_list_drv_op_permission");
    }

    /**
     * Maps each argument to a string-keyed extra. The controller reads these back, and
     * getFromSource reads from_source.
     */
    protected static Intent createIntent(final Context ctx, final String routeId,
                                         final String fixedRouteId, final String carpoolId, final String orderId, final String from,
                                         final String msgNum, final boolean isOnceAgain, final boolean isClearTop, final int newPub,
                                         final boolean isSwarm, final String extraParams) {

        Intent intent = new Intent(ctx, BtsListADrvActivity.class);
        intent.putExtra("route_id", routeId);// 路线id
        intent.putExtra("fixed_route_id", fixedRouteId);// 固定线id
        intent.putExtra("order_id", orderId);// 订单id
        intent.putExtra("from_source", from);// 列表页来源
        intent.putExtra("is_once_again", isOnceAgain);// 是否重新上车
        intent.putExtra("carpool_id", carpoolId);// 拼车id
        intent.putExtra("msg_num", msgNum);// 消息数
        intent.putExtra("is_new_pub", newPub);// 是否新发布
        intent.putExtra("is_swarm", isSwarm);
        intent.putExtra("extra_params", extraParams);

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
        // Activity, such as an application context or a service; without it startActivity throws.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // With CLEAR_TOP plus SINGLE_TOP, an existing instance of this screen in the task has the
        // activities above it removed and receives the new intent, instead of a second copy being
        // created.
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        return intent;
    }

    protected BtsListADrvListController createController2() {
        return new BtsListADrvListController(this, getIntent());
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{"op_list_drv_op_field",
                "op_list_safe_task_guide",
                "op_list_drv_op_permission"
        };
    }

    @Override
    protected int getLayoutId() {
        return ListResources.Layouts.bts_list_a_drv_activity;
    }

    /**
     * Each of the three driver message types goes to the controller first. The base class handles
     * it only when there is no controller or the controller's handler returns false, meaning it
     * did not consume the message. All other types go straight to the base class.
     */
    @Override
    public void onPushReceived(BtsPushMsg msg) {
        if (msg instanceof BtsDrvOrderStatusChangedMsg) {
            if (controller == null ||
                    !((BtsListADrvListController) controller).handleOrderStatusChanged((BtsDrvOrderStatusChangedMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else if (msg instanceof BtsDrvRouteTimeOutMsg) {
            if (controller == null ||
                    !((BtsListADrvListController) controller).handleTimeOutMsg((BtsDrvRouteTimeOutMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else if (msg instanceof BtsInviteChangeMsg) {
            if (controller == null ||
                    !((BtsListADrvListController) controller).handleInviteStatusChanged((BtsInviteChangeMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else {
            super.onPushReceived(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the controller records the back press.
        super.onBackPressed();

        ((BtsListADrvListController) controller).traceBackPressed();
    }

    @Override
    public String getModuleName() {
        return "op_list_drv";
    }

    @Override
    public String getFromSource() {

        return getIntent().getStringExtra("from_source");
    }

    @Override
    public String getPageId() {
        return "drv_list";
    }

    // 列表页不显示浮窗
    @Override
    public boolean showFloatWindow() {
        return false;
    }

    @Override
    public boolean isNeedHandlePush() {

        return true;
    }

    @Override
    public String getPageTag() {
        // Chooses between the two page tags by the controller's once-again state.
        if (((BtsListADrvListController) controller).isOnceAgain()) {
            return "/beatles/driver_onceagain_list";
        }
        return "/beatles/driver_list";
    }

    @Override
    public void logOpPopFinish() {
        // After the base class logs the finished pop-up, the controller clears its operation
        // field, if a controller exists.
        super.logOpPopFinish();
        if (controller != null) {
            ((BtsListADrvListController) controller).clearOpField();
        }
    }

    @Override
    public Map<String, Object> getAttrs() {

        // Returns null rather than an empty map while no controller exists.
        if (controller != null) {
            return ((BtsListADrvListController) controller).buildPushParams();
        }
        return null;
    }

    @Override
    public ComponentAction getComponentAction() {

        // Without a controller, the base class's component action is used.
        if (controller != null) {
            return ((BtsListADrvListController) controller).getPushHandler();
        }
        return super.getComponentAction();
    }
}
