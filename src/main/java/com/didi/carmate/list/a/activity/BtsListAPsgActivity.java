/*
 * Hosts the passenger-side list screen, launched with an order id, source, loading type and
 * recover flag, and backed by a BtsListAPsgController built from the launch intent. Four push
 * message types (order status, invite change, refresh-by-order-status and alert settings) are each
 * routed to a private handler that forwards the message or values from it to the controller. Three
 * of those types also arrive through PushManager listeners. These are attached in onPause and
 * detached in onResume and onDestroy, so they are active only while the screen is paused. Messages
 * the handlers do not consume fall through to the base activity.
 */
package com.didi.carmate.list.a.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.analysis.BtsTraceAnalysis;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsAlertSettingsChangedMsg;
import com.didi.carmate.common.push.model.BtsInviteChangeMsg;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push.model.BtsRefreshByOrderStatusMsg;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.ListResources;
import com.didi.carmate.list.a.controller.BtsListAPsgController;
import com.didi.carmate.list.common.BtsListBaseActivity;
import com.didi.carmate.list.common.controller.BtsListBaseController;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

import java.util.Map;

public class BtsListAPsgActivity extends BtsListBaseActivity {
    /**
     * Log tag used by the three push listeners.
     */
    private final String TAG = "BtsListAPsgActivity";

    /**
     * Listener attached to PushManager while the screen is paused. It logs, then reuses
     * handleInviteChange, the same path onPushReceived takes, and ignores its boolean result.
     */
    private PushManager.PushMsgListener<BtsInviteChangeMsg> inviteListener = new PushManager.PushMsgListener<BtsInviteChangeMsg>() {
        @Override
        public void onMsgReceived(BtsInviteChangeMsg msg) {
            Logger.log().info(TAG, StringUtils2.concat("onMsgReceived...@BtsInviteChangeMsg"));
            //收到同步消息后, 直接调用各方法去处理
            handleInviteChange(msg);
        }
    };

    /**
     * Same pattern for refresh-by-order-status messages, forwarding to handleRefreshByOrderStatus.
     */
    private PushManager.PushMsgListener<BtsRefreshByOrderStatusMsg> refreshListener = new PushManager.PushMsgListener<BtsRefreshByOrderStatusMsg>() {
        @Override
        public void onMsgReceived(BtsRefreshByOrderStatusMsg msg) {
            Logger.log().info(TAG, StringUtils2.concat("onMsgReceived...@BtsRefreshByOrderStatusMsg"));
            //收到同步消息后, 直接调用各方法去处理
            handleRefreshByOrderStatus(msg);
        }
    };

    /**
     * Same pattern for passenger order-status messages, forwarding to handleOrderStatusChanged.
     */
    private PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg> orderStatusListener = new PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg>() {
        @Override
        public void onMsgReceived(BtsPsgOrderStatusChangedMsg msg) {
            Logger.log().info(TAG, StringUtils2.concat("onMsgReceived...@BtsPsgOrderStatusChangedMsg"));
            //收到同步消息后, 直接调用各方法去处理
            handleOrderStatusChanged(msg);
        }
    };

    /**
     * Delegates to createController4, which a subclass can override to supply another controller.
     */
    @Override
    protected BtsListBaseController createController() {
        return createController4();
    }

    /**
     * 列表页入口
     *
     * @param orderId     订单id
     * @param fromSource  入口标志
     * @param recover     从异常中恢复
     */
    public static void launch(final Context ctx, final String orderId, final String fromSource, final String loadingType,
                              final boolean recover) {

        // Begins the list_psnger trace and records the launch step before the intent is created.
        BtsTraceAnalysis.begin("list_psnger");
        BtsTraceAnalysis.get("list_psnger").record("launch_list_psnger");

        // Failures while building or starting the intent are only printed with printStackTrace.
        // Nothing goes through Logger, and the caller is not told.
        try {
            Intent intent = new Intent(ctx, BtsListAPsgActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("from_source", fromSource);
            intent.putExtra("loading_type", loadingType);
            intent.putExtra("is_recover", recover);

            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
            // Activity.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent once the base onCreate has run, then calls
        // postOpEventIfTop with the passenger permission key.
        StatusBarUtil.setStatusBar(this, false, getResources().getColor(android.R.color.transparent));
        postOpEventIfTop("op_list_psg_op_permission");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground detaches all three PushManager listeners. While resumed, the
        // same message types are still routed through onPushReceived to the same handlers.
        PushManager.getInstance().removeListener(inviteListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().removeListener(refreshListener, BtsRefreshByOrderStatusMsg.class);
        PushManager.getInstance().removeListener(orderStatusListener, BtsPsgOrderStatusChangedMsg.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background attaches the listeners so the three message types still reach
        // the handlers while paused. Each add is undone by the removal in the next onResume, so
        // repeated pause and resume cycles do not stack registrations.
        PushManager.getInstance().addListener(inviteListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().addListener(refreshListener, BtsRefreshByOrderStatusMsg.class);
        PushManager.getInstance().addListener(orderStatusListener, BtsPsgOrderStatusChangedMsg.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners on destroy as well. An activity can be paused and then destroyed
        // without resuming, which would otherwise leave them attached to PushManager.
        PushManager.getInstance().removeListener(inviteListener, BtsInviteChangeMsg.class);
        PushManager.getInstance().removeListener(refreshListener, BtsRefreshByOrderStatusMsg.class);
        PushManager.getInstance().removeListener(orderStatusListener, BtsPsgOrderStatusChangedMsg.class);
    }

    protected BtsListAPsgController createController4() {
        return new BtsListAPsgController(this, getIntent());
    }

    @Override
    public String[] getTabTitles() {
        return new String[]{"op_list_psg_block_view",
                "op_list_psg_guide",
                "op_list_psg_op_field",
                "op_list_psg_setting_view",
                "op_list_psg_op_permission",
                "op_list_safe_task_guide"
        };
    }

    @Override
    public void logOpPopFinish() {
        // After the base class logs the finished pop-up, the controller dismisses its operation
        // field, if a controller exists.
        super.logOpPopFinish();
        if (controller != null) {
            ((BtsListAPsgController) controller).dismissOpField();
        }
    }

    @Override
    protected int getLayoutId() {
        return ListResources.Layouts.bts_list_a_psg_activity;
    }

    @Override
    public void onPushReceived(BtsPushMsg msg) {
        // Each known type goes to its own handler. The base class sees the message only when that
        // handler returns false, which includes a null message. Unknown types go straight to the
        // base class.
        if (msg instanceof BtsPsgOrderStatusChangedMsg) {
            if (!handleOrderStatusChanged((BtsPsgOrderStatusChangedMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else if (msg instanceof BtsInviteChangeMsg) {
            if (!handleInviteChange((BtsInviteChangeMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else if (msg instanceof BtsRefreshByOrderStatusMsg) {
            if (!handleRefreshByOrderStatus((BtsRefreshByOrderStatusMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else if (msg instanceof BtsAlertSettingsChangedMsg) {
            if (!handleAlertSettingsChanged((BtsAlertSettingsChangedMsg) msg)) {
                super.onPushReceived(msg);
            }
        } else {
            super.onPushReceived(msg);
        }
    }

    @Override
    public String getModuleName() {
        return "op_list_psg";
    }

    @Override
    public String getFromSource() {
        // Fixed source value, not the from_source extra that launch puts in the intent.
        return "201";
    }

    @Override
    public String getPageId() {
        return "psg_list";
    }

    @Override
    public String getPageTag() {
        return "/beatles/psg_list";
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

    /**
     * All four handlers return false for a null message, so the caller falls back to base
     * handling. Otherwise the controller's boolean result says whether it consumed the message.
     */
    private boolean handleAlertSettingsChanged(BtsAlertSettingsChangedMsg msg) {
        if (msg != null) {
            return ((BtsListAPsgController) controller).refreshAlertSettings();
        }
        return false;
    }

    private boolean handleOrderStatusChanged(BtsPsgOrderStatusChangedMsg msg) {
        if (msg != null) {
            // Only the order id and new order state are passed on, not the whole message.
            return ((BtsListAPsgController) controller).handleOrderStateChange(msg.getOrderId(), msg.getOrderState());
        }
        return false;
    }

    private boolean handleInviteChange(BtsInviteChangeMsg msg) {
        if (msg != null) {
            // Passes on the passenger order id that the message returns for argument 1.
            return ((BtsListAPsgController) controller).onNewInvite(msg.getPsgOrderId(1));
        }
        return false;
    }

    private boolean handleRefreshByOrderStatus(BtsRefreshByOrderStatusMsg msg) {
        if (msg != null) {
            // Unlike the other handlers, this one hands the whole message to the controller.
            return ((BtsListAPsgController) controller).refreshByOrderStatus(msg);
        }
        return false;
    }


    @Override
    public Map<String, Object> getAttrs() {

        // Returns null, not an empty map, before the controller exists.
        if (controller != null) {
            return ((BtsListAPsgController) controller).buildPushParams();
        }
        return null;
    }

    @Override
    public ComponentAction getComponentAction() {

        // Falls back to the base component action when there is no controller.
        if (controller != null) {
            return ((BtsListAPsgController) controller).getPushHandler();
        }
        return super.getComponentAction();
    }
}
