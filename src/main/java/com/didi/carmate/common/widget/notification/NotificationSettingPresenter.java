/*
 * Drives the driver reminder settings screen from its Activity's lifecycle calls: onCreate finds
 * the views and requests the list, onResume rebinds the cached model, and onDestroy marks the page
 * dead so late network callbacks are dropped. A fetched model is rendered as one card or row per
 * setting, and each registers the presenter as its change listener. Every change becomes a request
 * to the save endpoint through one lazily built RPC service. The result returns to the row through
 * a DegreeChangeCallback, so the row keeps or undoes its change.
 */
package com.didi.carmate.common.widget.notification;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.widget.BtsTitleBar;
import com.didi.carmate.common.widget.TitleBarAction;
import com.didi.carmate.common.widget.notification.callback.DegreeChangeCallback;
import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;
import com.didi.carmate.common.widget.notification.request.IBtsNotificationSettingRpcService;
import com.didi.carmate.common.widget.notification.view.BtsNotificationAppSwitch;
import com.didi.carmate.common.widget.notification.view.BtsNotificationDegreeCard;
import com.didi.carmate.common.widget.notification.view.BtsNotificationSwitchItem;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.widget.BtsNetStateView;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 司机提醒设置页：拉取设置列表，按类型展示（系统通知开关、提醒程度滑块、其它开关/选项），
 * 每项改动即时保存，保存失败时该项回到原状态。
 */
public class NotificationSettingPresenter implements OnDegreeChangeListener,
        BtsNotificationSwitchItem.OnSettingChangeListener {

    private static final String TAG = "NotificationSettingPresenter";

    /** 系统通知开关项 */
    public static final int TYPE_APP_SWITCH = 1;

    private final Activity activity;
    private BtsTitleBar titleBar;
    private TextView subTitleText;
    private LinearLayout container;
    private BtsNetStateView netStateView;

    private IBtsNotificationSettingRpcService rpcService;
    /**
     * Set by onDestroy and never cleared; together with isFinishing it makes isPageValid false, so
     * callbacks that arrive later touch no views.
     */
    private boolean destroyed;
    /**
     * The list on screen; onResume rebuilds the page from it, and a successful save replaces it
     * when the reply carries a setting list.
     */
    private BtsDrvNotificationSettingModel model;

    public NotificationSettingPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Needs the Activity's content view set first, since all four views are found by id; any
     * missing view is null-checked before use.
     */
    public void onCreate() {
        titleBar = activity.findViewById(ResIds.Id.bts_drv_notification_title_bar);
        subTitleText = activity.findViewById(ResIds.Id.bts_drv_notification_subtitle);
        container = activity.findViewById(ResIds.Id.bts_drv_notification_container);
        netStateView = activity.findViewById(ResIds.Id.bts_drv_notification_net_view);
        if (titleBar != null) {
            titleBar.setTitleBarAction(new TitleBarAction() {
                @Override
                public void onBack() {
                    activity.finish();
                }

                @Override
                public void onRightAction() {
                }
            });
        }
        if (netStateView != null) {
            netStateView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
        loadData();
    }

    /**
     * 从系统设置页回来时，系统通知开关按当前权限重新展示
     */
    public void onResume() {
        // Rebuilds from the cached list without sending a request; before the first load succeeds
        // it does nothing.
        if (model != null) {
            bindModel(model);
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public BtsDrvNotificationSettingModel getModel() {
        return model;
    }

    private boolean isPageValid() {
        // isFinishing covers the span between finish() and onDestroy, which destroyed alone would
        // miss.
        return !destroyed && !activity.isFinishing();
    }

    private IBtsNotificationSettingRpcService getRpcService() {
        if (rpcService == null) {
            rpcService = new RpcServiceFactory(activity.getApplicationContext())
                    .newRpcService(IBtsNotificationSettingRpcService.class, FwEnvironment.apiBaseUrl);
        }
        return rpcService;
    }

    private void loadData() {
        if (netStateView != null) {
            netStateView.showLoading();
        }
        // Sends no query parameters; the interface asks for main-thread delivery, so the callbacks
        // touch views directly.
        getRpcService().btsDrvNotificationSettingRequest(new HashMap<String, Object>(),
                new RpcService.Callback<BtsDrvNotificationSettingModel>() {
                    @Override
                    public void onSuccess(BtsDrvNotificationSettingModel result) {
                        if (!isPageValid()) {
                            return;
                        }
                        // A null or unavailable reply shows the error state with the server's
                        // errMsg if there is one, and leaves the old model and rows as they were.
                        if (result == null || !result.isAvailable()) {
                            showError(result == null ? null : result.errMsg);
                            return;
                        }
                        if (netStateView != null) {
                            netStateView.hide();
                        }
                        // Stored before binding, so getModel and onResume see the list that is now
                        // on screen.
                        model = result;
                        bindModel(result);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // Failures are logged even after the page is gone, but the error view is
                        // shown only on a live page.
                        Logger.log().error(TAG, "[loadData] " + e);
                        if (isPageValid()) {
                            showError(null);
                        }
                    }
                });
    }

    private void showError(String msg) {
        if (netStateView != null) {
            netStateView.showError(msg);
        }
    }

    private void bindModel(BtsDrvNotificationSettingModel data) {
        // An empty title keeps the bar's current title, while an empty subtitle hides its line.
        if (titleBar != null && !TextUtils.isEmpty(data.title)) {
            titleBar.setTitle(data.title);
        }
        if (subTitleText != null) {
            subTitleText.setText(data.subtitle);
            subTitleText.setVisibility(TextUtils.isEmpty(data.subtitle) ? View.GONE : View.VISIBLE);
        }
        if (container == null) {
            return;
        }
        // Rows are rebuilt on every bind, so state kept only in a row view is lost; saved changes
        // survive because the save path writes them into the Setting.
        container.removeAllViews();
        if (data.setting == null) {
            return;
        }
        for (BtsDrvNotificationSettingModel.Setting setting : data.setting) {
            if (setting == null) {
                continue;
            }
            // A degree setting becomes a slider card only when it has slide data. Otherwise it
            // falls through to a row: the app-switch subclass for TYPE_APP_SWITCH, and the plain
            // row for any other type.
            if (setting.type == BtsDrvNotificationSettingModel.TYPE_DEGREE && setting.slide != null) {
                BtsNotificationDegreeCard card = new BtsNotificationDegreeCard(activity);
                container.addView(card);
                card.bindSetting(setting);
                card.setOnDegreeChangeListener(this);
            } else {
                BtsNotificationSwitchItem item = setting.type == TYPE_APP_SWITCH
                        ? new BtsNotificationAppSwitch(activity) : new BtsNotificationSwitchItem(activity);
                container.addView(item);
                item.bindSetting(setting);
                item.setOnSettingChangeListener(this);
            }
        }
    }

    @Override
    public void onSelectChange(int type, int value, DegreeChangeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // Slider changes send type and value, and the card's callback is handed through unchanged.
        params.put("type", type);
        params.put("value", value);
        sendSetting(params, callback);
    }

    @Override
    public void onSwitchChange(int itemType, BtsDrvNotificationSettingModel.Setting setting, boolean isChecked,
                               DegreeChangeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", setting.type);
        params.put("status", isChecked ? 1 : 0);
        final BtsDrvNotificationSettingModel.Setting changed = setting;
        final int status = isChecked ? 1 : 0;
        final DegreeChangeCallback next = callback;
        // On success, the Setting the row was bound with takes the new status before the row hears
        // of it; a failure is only passed on.
        sendSetting(params, new DegreeChangeCallback() {
            @Override
            public void onSuccess() {
                changed.status = status;
                next.onSuccess();
            }

            @Override
            public void onFail() {
                next.onFail();
            }
        });
    }

    @Override
    public void onIndexChange(int itemType, BtsDrvNotificationSettingModel.Setting setting, int index,
                              DegreeChangeCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", setting.type);
        // Option changes send the tapped index as select; the row records it in its Setting itself
        // on success.
        params.put("select", index);
        sendSetting(params, callback);
    }

    private void sendSetting(Map<String, Object> params, final DegreeChangeCallback callback) {
        getRpcService().btsNotificationSettingSendRequest(params, new RpcService.Callback<BtsDrvNotificationSettingModel>() {
            @Override
            public void onSuccess(BtsDrvNotificationSettingModel result) {
                if (!isPageValid()) {
                    return;
                }
                // Success replaces the cached model only when the reply carries a setting list, so
                // a bare success keeps the list that onResume rebinds from. The page is not
                // rebound here, since the row already shows the change.
                if (result != null && result.isAvailable()) {
                    if (result.setting != null) {
                        model = result;
                    }
                    callback.onSuccess();
                } else {
                    // A null or unavailable reply counts as failure, so the row undoes its change.
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(IOException e) {
                Logger.log().error(TAG, "[sendSetting] " + e);
                // On a dead page neither callback method runs, and the row is left as the user set
                // it.
                if (isPageValid()) {
                    callback.onFail();
                }
            }
        });
    }
}
