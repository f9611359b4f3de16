/*
 * Shows a full-screen comment flow for one order: either a submit form or the submitted result,
 * switching from the first to the second after a successful submit. startComment fetches the
 * result from the network with loading and retry, while restoreFromArgs opens the submit form
 * directly from saved CommentArgs. Both register the event bus, order-status push and
 * push-component hooks, and unregisterListeners removes them. The state field records which of the
 * two views is active, and refreshes use it to decide whether a new result request is made. User
 * steps are reported through CommentTraceListener as integer type codes.
 */
package com.didi.carmate.detail.view.widget.comment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.net.callback.BtsLoadingNetCallback;
import com.didi.carmate.common.push.PushManager;
import com.didi.carmate.common.push.model.BtsDrvOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsPsgOrderStatusChangedMsg;
import com.didi.carmate.common.push20.BtsPushComponent;
import com.didi.carmate.common.push20.handle.AttrsBuilder;
import com.didi.carmate.common.push20.handle.PushComponentManager;
import com.didi.carmate.common.push20.handle.ComponentAction;
import com.didi.carmate.common.push20.model.action.BtsRefreshAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.request.BtsCommentResultRequest;
import com.didi.carmate.detail.base.request.BtsCommentSubmitRequest;
import com.didi.carmate.detail.base.m.m.BtsCommentResultModel;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.microsys.services.net.BtsNetCallback;
import com.didi.carmate.widget.ui.BtsFullScreenBaseView;
import com.didi.carmate.widget.ui.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全屏乘客/司机评价组建
 */
public class BtsCommentFullScreenView extends BtsFullScreenBaseView implements BtsPushComponent, BtsCommentSubmitView.ButtonCallback {

    /**
     * Holds the inputs that restoreFromArgs passes unchanged to showSubmitView.
     */
    public static final class CommentArgs {

        BtsDetailModelV3.CommentWait wait;
        String orderId;
        BtsRichInfo richInfo;
        int submitType;

        public CommentArgs(BtsDetailModelV3.CommentWait wait, String orderId, int submitType,
                           BtsRichInfo richInfo) {
            this.wait = wait;
            this.orderId = orderId;
            this.richInfo = richInfo;
            this.submitType = submitType;
        }
    }

    /**
     * Type codes sent by this class: onCancel gets 5 for back on the submit form and 4 for a
     * submit tap; onAction gets 2 for back on the result, 1 for the bottom button, 4 and 3 for the
     * my-result and peer-result clicks, and -1 with the action text for result action buttons.
     */
    public interface CommentTraceListener {
        void onCommentShown(String orderId);

        void onCancel(String orderId, int type);

        void onResultShown(String orderId);

        void onAction(String orderId, int type, String msg);
    }

    public interface SubmitSuccessListener {
        void onSubmitSuccess();
    }

    private BtsCommentSubmitView submitView;
    private BtsCommentResultView resultView;

    private Activity activity;

    private Button button;

    /**
     * Stays 0 until a view is shown, so while the first result request is loading, back clicks are
     * not reported and refreshResult does nothing.
     */
    private int state;
    /**
     * Set by both entry points and used to filter push messages, page refresh events and
     * push-component attributes.
     */
    private String orderId;

    private final int submitState = 1;
    private final int resultState = 2;

    private CommentTraceListener traceListener;
    private SubmitSuccessListener submitSuccessListener;

    public BtsCommentFullScreenView(Activity activity) {
        super(activity, true, true);
        this.activity = activity;
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Guarded because greenrobot EventBus throws when the same subscriber is registered twice,
        // and both entry points call this method.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

        PushManager.getInstance().register(drvOrderListener, BtsDrvOrderStatusChangedMsg.class);
        PushManager.getInstance().register(psgOrderListener, BtsPsgOrderStatusChangedMsg.class);

        // 注册推送组件
        PushComponentManager.getInstance().register(this);

    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        // 恢复初始态
        if (resultView != null) {
            // Clears the result view's item state so that the next opening starts fresh.
            resultView.resetItems();
        }
        EventBusHelper.getInstance().unregister(this);
        PushManager.getInstance().unregister(drvOrderListener, BtsDrvOrderStatusChangedMsg.class);
        PushManager.getInstance().unregister(psgOrderListener, BtsPsgOrderStatusChangedMsg.class);

        PushComponentManager.getInstance().unregister(this);
    }

    @Override
    protected void onRelease() {

    }

    public void startComment(String orderId) {
        // 1 注册listeners
        registerListeners();
        // Needs to run before any view is shown, because setBottomButton does nothing until the
        // button field is set.
        updateButton();
        // 2. 请求评价结果
        this.orderId = orderId;
        // The submit form is not shown on this path; only the result view is requested.
        requestCommentResult(orderId);
    }

    /** 另一版本的名字: 打开一单的评价(同 startComment). */
    public void openComment(String orderId) {
        startComment(orderId);
    }

    /** 另一版本的名字: 按所给的评价选项直接进入填写(同 restoreFromArgs). */
    public void startComment(CommentArgs args) {
        restoreFromArgs(args);
    }

    public void restoreFromArgs(CommentArgs args) {
        registerListeners();
        updateButton();
        // 直接展示上一次的填写状态
        this.orderId = args.orderId;
        showSubmitView(args.wait, args.orderId, args.submitType, args.richInfo);
    }

    /**
     * 刷新结果页
     */
    public void refreshResult(String orderId) {
        // Only reloads when the result view is showing for the same non-empty order, so pushes or
        // events for other orders, or arriving while the form is being filled, are ignored.
        if (this.state == resultState
                && !TextUtils.isEmpty(this.orderId)
                && TextUtils.equals(this.orderId, orderId)) {
            requestCommentResult(orderId);
        }
    }

    @Override
    public void onBackClick() {
        if (traceListener != null) {
            if (state == submitState) {
                traceListener.onCancel(orderId, 5);
            } else if (state == resultState) {
                traceListener.onAction(orderId, 2, "");
            }
        }
    }

    /**
     * 更新页面底部按钮
     */
    private void updateButton() {
        // Mode 1 is the bar mode whose right button is used; if there is no bottom bar, button
        // keeps its old value and may stay null.
        setBottomBarMode(1);
        if (getBottomBar() != null) {
            button = getBottomBar().getButtonRight();
        }
    }

    /**
     * 设置底部按钮样式，点击事件
     */
    private void setBottomButton(String showTitle, boolean canClick, final SafeClickListener listener) {
        if (button == null) {
            return;
        }
        if (!TextUtils.isEmpty(showTitle)) {
            button.setText(showTitle);
        }
        // The disabled look comes from the selected state, and a disabled button also drops its
        // listener and clickability. An empty title keeps the current text.
        if (canClick) {
            button.setSelected(false);
            button.setClickable(true);
            button.setOnClickListener(listener);
        } else {
            button.setSelected(true);
            button.setOnClickListener(null);
            button.setClickable(false);
        }
    }

    /**
     * 展示评价页
     */
    private void showSubmitView(BtsDetailModelV3.CommentWait wait, final String orderId,
                                int submitType, BtsRichInfo richInfo) {
        // A new submit view is built on each call and is not reused, unlike resultView.
        state = submitState;

        submitView = new BtsCommentSubmitView(getContext());
        // Makes onStateChanged the path by which the form drives the bottom button's text, enabled
        // state and submit action.
        submitView.setButtonCallback(this);
        submitView.setCommentTraceCb(traceListener);

        submitView.setVisibility(VISIBLE);
        if (resultView != null) {
            resultView.setVisibility(GONE);
        }

        submitView.bindData(wait, orderId, submitType, richInfo);

        showContent(submitView);
        if (traceListener != null) {
            traceListener.onCommentShown(orderId);
        }
    }

    /**
     * 请求结果页
     */
    private void requestCommentResult(final String orderId) {
        // On success the loading state is hidden before the result is shown; on either failure
        // kind, retry replaces it with a retry view.
        showLoading();

        BtsCommentResultRequest request = new BtsCommentResultRequest(orderId);
        Logger.getNetService().send(
                request, new BtsNetCallback<BtsCommentResultModel>() {
                    @Override
                    public void onSuccess(BtsCommentResultModel response) {
                        super.onSuccess(response);
                        hideLoading();
                        showResultView(response);
                    }

                    @Override
                    public void onFailure(int errNo, String msg, BtsCommentResultModel response) {
                        super.onFailure(errNo, msg, response);
                        retry();
                    }

                    @Override
                    public void onRequestFailure(int rcvActionId, String action, Exception err) {
                        super.onRequestFailure(rcvActionId, action, err);
                        retry();
                    }

                    // 重试请求结果页
                    private void retry() {
                        // Closes any popups left open by an earlier result before the retry view
                        // covers the content.
                        if (resultView != null) {
                            resultView.dismissPopups();
                        }
                        // The click re-runs the whole request with the same captured orderId,
                        // which shows loading again; the second argument is passed as null.
                        showRetry(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                // 恢复loading，重新请求
                                requestCommentResult(orderId);
                            }
                        }, null);
                    }
                });
    }

    /**
     * 展示评价结果
     */
    private void showResultView(BtsCommentResultModel model) {
        ViewUtils.show(getBottomBar());
        state = resultState;
        // Created once and reused across refreshes and submits.
        if (resultView == null) {
            resultView = new BtsCommentResultView(getContext());
        }

        // An Android view can have only one parent, so the reused view is detached before
        // showContent attaches it again.
        if (resultView.getParent() != null && resultView.getParent() instanceof ViewGroup) {
            ((ViewGroup) resultView.getParent()).removeView(resultView);
        }

        resultView.setOnMyResultClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traceListener != null) {
                    traceListener.onAction(orderId, 4, null);
                }
            }
        });

        resultView.setPeerResultClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (traceListener != null) {
                    traceListener.onAction(orderId, 3, null);
                }
            }
        });

        resultView.setVisibility(VISIBLE);
        if (submitView != null) {
            submitView.setVisibility(GONE);
        }

        resultView.bindResult(model);
        resultView.setActionListener(new ActionListener() {
            @Override
            public void onActionBtnClick(BtsUserAction user) {
                // Prefers the action's text and falls back to title.message when the title is
                // non-empty; with neither, act stays null.
                String act = null;
                if (!TextUtils.isEmpty(user.text)) {
                    act = user.text;
                } else if (user.title != null && !user.title.isEmpty()) {
                    act = user.title.message;
                }

                if (traceListener != null) {
                    traceListener.onAction(orderId, -1, act);
                }
            }
        });
        showContent(resultView);

        // An empty model.button keeps the button's current text, and the button is always enabled
        // here.
        setBottomButton(model.button, true, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Closes the screen first and then reports type 1.
                BtsCommentFullScreenView.this.dismiss();
                if (traceListener != null) {
                    traceListener.onAction(orderId, 1, "");
                }
            }
        });

        if (traceListener != null) {
            traceListener.onResultShown(orderId);
        }
    }

    public void setCommentTraceListener(CommentTraceListener listener) {
        this.traceListener = listener;
    }

    public void setSubmitSuccessListener(SubmitSuccessListener listener) {
        this.submitSuccessListener = listener;
    }

    /**
     * 评论提交状态改变
     */
    @Override
    public void onStateChanged(String showTitle, boolean canClick, final String orderId,
                               final int rateNum, final ArrayList<String> tags) {
        // Each form change replaces the click listener, so a tap submits the orderId, rateNum and
        // tags from the latest callback.
        setBottomButton(showTitle, canClick, new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                Logger.getNetService().send(
                        new BtsCommentSubmitRequest(orderId, rateNum, tags),
                        new BtsLoadingNetCallback<BtsCommentResultModel>(
                                BtsCommentFullScreenView.this.activity,
                                ResUtils.getString(R.string.bts_comment_submiting),
                                "BtsCommentSubmitRequest") {

                            @Override
                            public void onSuccess(BtsCommentResultModel response) {
                                // The listener is told before the result view is shown, using the
                                // submit response as the result model.
                                super.onSuccess(response);
                                if (submitSuccessListener != null) {
                                    submitSuccessListener.onSubmitSuccess();
                                }

                                showResultView(response);
                            }

                            @Override
                            public void onFailure(int errNo, String msg, BtsCommentResultModel response) {
                                // onFailure and onRequestFailure both show the same toast and
                                // leave the form as it is.
                                ToastUtils.show(BtsCommentFullScreenView.this.getContext(),
                                        ResUtils.getString(R.string.bts_comment_submit_fail));
                            }

                            @Override
                            public void onRequestFailure(int rcvActionId, String action, Exception err) {
                                ToastUtils.show(BtsCommentFullScreenView.this.getContext(),
                                        ResUtils.getString(R.string.bts_comment_submit_fail));
                            }
                        }
                );

                // Reported right after the request is sent, before its outcome is known.
                if (traceListener != null) {
                    traceListener.onCancel(orderId, 4);
                }
            }
        });
    }

    private PushManager.PushMsgListener<BtsDrvOrderStatusChangedMsg> drvOrderListener = new PushManager.PushMsgListener<BtsDrvOrderStatusChangedMsg>() {
        @Override
        public void onMsgReceived(BtsDrvOrderStatusChangedMsg msg) {
            // Driver status messages go through the same handler as passenger ones.
            onPsgOrderChanged(msg);
        }
    };

    private PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg> psgOrderListener = new PushManager.PushMsgListener<BtsPsgOrderStatusChangedMsg>() {
        @Override
        public void onMsgReceived(BtsPsgOrderStatusChangedMsg msg) {
            onPsgOrderChanged(msg);
        }
    };

    private void onPsgOrderChanged(BtsPsgOrderStatusChangedMsg msg) {
        // Messages are dropped when the screen is hidden or refer to another order.
        if (!isShowing()) {
            return;
        }
        if (!msg.isCurrentOrder(orderId)) {
            return;
        }
        // Only order state 6 triggers a reload, and refreshResult adds its own result-state and
        // order checks.
        if (msg.getOrderState() == 6) {
            refreshResult(orderId);
        }
    }

    /**
     * 详情页刷新时刷新结果页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onPageRefreshRequest(OrderRouteEvents.PageRefreshEvent event) {
        // Reacts only to refresh events for the driver or passenger order-detail route whose
        // order_id parameter equals the current order.
        if ((TextUtils.equals(event.route.path, "/beatles_driver_orderdetail")
                || TextUtils.equals(event.route.path, "/beatles_passenger_orderdetail"))
                && event.route.params != null && !TextUtils.isEmpty(event.route.params.optString("order_id"))
                && event.route.params.optString("order_id").equals(orderId)) {
            refreshResult(orderId);
        }
    }

    @Override
    public Map<String, Object> getAttrs() {
        return new AttrsBuilder().setOrderId(orderId).build();
    }

    @Override
    public boolean isResume() {
        // The push framework treats this component as active only while the screen is showing.
        return isShowing();
    }

    @Override
    public ComponentAction getComponentAction() {
        return new ComponentAction() {
            @Override
            public void onRefresh(BtsRefreshAction action) {
                super.onRefresh(action);
                // Unlike refreshResult, this reloads without checking state or orderId, so it can
                // replace the submit form with the result view.
                requestCommentResult(orderId);
            }
        };
    }

    @Override
    public String getComponentType() {
        return "widget";
    }

    @Override
    public String getPageId() {
        return "comment";
    }
}
