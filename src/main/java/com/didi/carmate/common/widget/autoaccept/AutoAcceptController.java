/*
 * Loads the driver's auto-accept settings, adds a slider or check-label view for each item to the
 * content layout, keeps each item's current value by name, and submits those values when a bottom
 * button is tapped. A page calls bindView and then onCreate, which tracks the show and starts the
 * detail request. A good reply fills the title, content, foot tips and, through AutoAcceptView,
 * the buttons. Loads, retries and submits share one lazily built RPC service and the same base
 * query parameters. The settings map is reset on every bind, updated by the item views' callbacks
 * and serialized to JSON on submit. onDestroy marks the controller so that detail replies arriving
 * later are ignored.
 */
package com.didi.carmate.common.widget.autoaccept;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel;
import com.didi.carmate.common.widget.autoaccept.model.BtsAASlider;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptInfo;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoAcceptResult;
import com.didi.carmate.common.widget.autoaccept.request.IBtsAutoAcceptRpcService;
import com.didi.carmate.common.widget.autoaccept.view.BtsAACheckLabelSettingView;
import com.didi.carmate.common.widget.autoaccept.view.BtsAAHalfScreenTitleLayout;
import com.didi.carmate.common.widget.autoaccept.view.BtsAASliderSettingView;
import com.didi.carmate.common.widget.autoaccept.view.CheckLabelCallback;
import com.didi.carmate.common.widget.autoaccept.view.SliderCallback;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自动接单设置：拉取设置项并展示（标题、滑块项、标签项、底部说明与按钮），
 * 记下司机改动的取值，点击底部按钮时连同按钮的 action_type 一起提交。
 */
public class AutoAcceptController {

    private static final String TAG = "AutoAcceptController";

    private final Activity activity;
    private final AutoAcceptView view;
    private final String orderId;
    private final String fromSource;
    private final String type;
    private final String sceneId;
    private final String extraParams;

    private BtsAAHalfScreenTitleLayout titleLayout;
    private LinearLayout contentLayout;
    private TextView footTipsView;

    /** 独立页面（非半屏弹层） */
    private boolean standalone;
    /**
     * Set by onDestroy and read by isPageValid, so that detail callbacks arriving after destroy
     * touch no views.
     */
    private boolean destroyed;

    /**
     * The last bound detail reply, from which submitSetting takes its buttons; until a load
     * succeeds it is null, and submits go without action_type.
     */
    private BtsAutoAcceptInfo info;
    /** 各设置项当前的取值：name -> value */
    private final Map<String, String> settings = new LinkedHashMap<>();
    /**
     * Stays -1 until updateStatus is called, and is the status handed to onResult when a submit
     * fails.
     */
    private int autoAcceptStatus = -1;

    /**
     * Built on first use by getRpcService and reused by loads, retries and submits.
     */
    private IBtsAutoAcceptRpcService rpcService;

    public AutoAcceptController(Activity activity, AutoAcceptView view, String orderId, String fromSource,
                                String type, String sceneId, String extraParams) {
        this.activity = activity;
        this.view = view;
        this.orderId = orderId;
        this.fromSource = fromSource;
        this.type = type;
        this.sceneId = sceneId;
        this.extraParams = extraParams;
    }

    /**
     * Must run before any data is bound, because bindData skips the title, content or foot-tips
     * part whose view is null.
     */
    public void bindView(View root) {
        titleLayout = root.findViewById(ResIds.Id.bts_auto_accept_setting_page_title);
        contentLayout = root.findViewById(ResIds.Id.bts_auto_accept_setting_page_content);
        footTipsView = root.findViewById(ResIds.Id.bts_auto_accept_setting_page_foot_tips);
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isStandalone() {
        return standalone;
    }

    /**
     * Tracks the show and starts the first load; a retry goes through showError's listener, so it
     * does not track the show again.
     */
    public void onCreate() {
        AutoAcceptTracker.trackShow(orderId, sceneId, fromSource);
        loadData();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Only sets the flag; nothing here cancels a request that is already running, and its
        // detail callback simply returns.
        destroyed = true;
    }

    /**
     * 设置成功后的自动接单状态，通知其它页面刷新
     */
    public void updateStatus(int status) {
        autoAcceptStatus = status;
        // The posted event carries no data, so other pages are told only that the setting changed.
        EventBusHelper.getInstance().post(new OrderRouteEvents.AutoAcceptEvent());
    }

    public int getAutoAcceptStatus() {
        return autoAcceptStatus;
    }

    /**
     * Returns the live map rather than a copy, so a caller sees later edits and can change what is
     * submitted.
     */
    public Map<String, String> getSettings() {
        return settings;
    }

    /**
     * Valid only when the controller is not destroyed, the activity exists and the activity is not
     * finishing.
     */
    private boolean isPageValid() {
        return !destroyed && activity != null && !activity.isFinishing();
    }

    private IBtsAutoAcceptRpcService getRpcService() {
        if (rpcService == null) {
            rpcService = new RpcServiceFactory(activity.getApplicationContext())
                    .newRpcService(IBtsAutoAcceptRpcService.class, FwEnvironment.apiBaseUrl);
        }
        return rpcService;
    }

    /**
     * Builds a new map on each call, so keys that submitSetting adds never leak into loads; empty
     * fields are left out rather than sent empty.
     */
    private Map<String, Object> newParams() {
        Map<String, Object> params = new HashMap<>();
        putIfNotEmpty(params, "order_id", orderId);
        putIfNotEmpty(params, "from_source", fromSource);
        putIfNotEmpty(params, "type", type);
        putIfNotEmpty(params, "scene_id", sceneId);
        putIfNotEmpty(params, "extra_params", extraParams);
        return params;
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so, for example, a null sceneId adds no
        // scene_id key.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    private void loadData() {
        // Clears an earlier error before the request; the success path also calls
        // hideNetErrorView.
        view.hideNetError();
        getRpcService().btsAutoAcceptDetailRequest(newParams(), new RpcService.Callback<BtsAutoAcceptInfo>() {
            @Override
            public void onSuccess(BtsAutoAcceptInfo result) {
                // Checked first so that a reply arriving after destroy, or while the activity
                // finishes, touches no view.
                if (!isPageValid()) {
                    return;
                }
                // A null or unavailable reply is shown the same way as a network failure, with a
                // retry.
                if (result == null || !result.isAvailable()) {
                    showError();
                    return;
                }
                view.hideNetErrorView();
                bindData(result);
            }

            @Override
            public void onFailure(IOException e) {
                // The failure is logged even when the page is gone; only the error UI depends on
                // isPageValid.
                Logger.log().error(TAG, "[loadData] " + e);
                if (isPageValid()) {
                    showError();
                }
            }
        });
    }

    private void showError() {
        view.showNetError();
        // Each error installs a listener that reruns loadData with the same base parameters.
        view.setNetRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void bindData(BtsAutoAcceptInfo data) {
        info = data;
        // Cleared before the items re-seed their starting values, so a reload drops the keys of
        // items that are no longer present.
        settings.clear();
        if (titleLayout != null) {
            titleLayout.setTitle(data.title, null);
            titleLayout.setSubTitleRich(data.subTitle, null);
            // The title label is shown only for non-empty text and hidden otherwise, so a reload
            // clears an old label.
            if (data.titleLabelText != null && !data.titleLabelText.isEmpty()) {
                ViewUtils.show(titleLayout.getTitleLabelView());
                data.titleLabelText.bindView(titleLayout.getTitleLabelView());
            } else {
                ViewUtils.hide(titleLayout.getTitleLabelView());
            }
        }
        if (contentLayout != null) {
            // Old item views are removed so that a retry or reload does not add the items twice.
            contentLayout.removeAllViews();
            if (data.content != null && data.content.contentItemList != null) {
                // Items are added in list order, null items are skipped, and an item with both a
                // slider and a checkLabel yields two views, slider first.
                for (BtsAutoAcceptInfo.ContentItem item : data.content.contentItemList) {
                    if (item == null) {
                        continue;
                    }
                    if (item.slider != null) {
                        addSlider(item.slider);
                    }
                    if (item.checkLabel != null) {
                        addCheckLabel(item.checkLabel);
                    }
                }
            }
        }
        if (footTipsView != null) {
            if (data.footTips != null && !data.footTips.isEmpty()) {
                ViewUtils.show(footTipsView);
                data.footTips.bindView(footTipsView);
            } else {
                ViewUtils.hide(footTipsView);
            }
        }
        // Labels are passed instead of buttons; a missing left button passes null, which the view
        // takes to mean only the right button is shown.
        view.setBottomButtons(data.leftButton == null ? null : data.leftButton.label,
                data.rightButton == null ? null : data.rightButton.label);
    }

    private void addSlider(BtsAASlider slider) {
        // Seeds the map with the slider's starting value as a string (value 30 becomes "30"), so
        // an untouched slider is still submitted; a slider with an empty name is not seeded.
        if (!TextUtils.isEmpty(slider.name)) {
            settings.put(slider.name, String.valueOf(slider.value));
        }
        BtsAASliderSettingView sliderView = new BtsAASliderSettingView(activity);
        sliderView.bind(slider);
        sliderView.setCallback(new SliderCallback() {
            @Override
            public void onExpanded() {
            }

            @Override
            public void onValueCommitted(String name, String value) {
                // Overwrites the seed with the value the view reports when the user lets go.
                settings.put(name, value);
            }
        });
        contentLayout.addView(sliderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addCheckLabel(BtsAACheckLabel checkLabel) {
        // Seeds the map with the selected label's value. If several labels are selected, the last
        // one in the list wins; with none selected, or with an empty name, nothing is seeded.
        if (!TextUtils.isEmpty(checkLabel.name) && checkLabel.checkLabelItemList != null) {
            for (BtsAACheckLabel.CheckLabelItem item : checkLabel.checkLabelItemList) {
                if (item != null && item.isSelect()) {
                    settings.put(checkLabel.name, item.value);
                }
            }
        }
        BtsAACheckLabelSettingView labelView = new BtsAACheckLabelSettingView(activity);
        labelView.bindData(checkLabel);
        labelView.setCallback(new CheckLabelCallback() {
            @Override
            public void onExpand() {
            }

            @Override
            public void onSelected(String name, String value) {
                // Replaces the seed when the user picks another label.
                settings.put(name, value);
            }
        });
        contentLayout.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 提交设置
     *
     * @param left   点的是左侧按钮（否则右侧），提交该按钮的 action_type
     * @param source 提交来源
     */
    public void submitSetting(boolean left, final AutoAcceptCallback callback, String source) {
        // With no info loaded, or no button on the chosen side, actionType is null and no
        // action_type key is sent.
        BtsAutoAcceptInfo.Button button = info == null ? null : (left ? info.leftButton : info.rightButton);
        String actionType = button == null ? null : button.actionType;
        // The click is tracked as 1 for left and 2 for right before the request is sent, so it is
        // counted even if the request fails.
        AutoAcceptTracker.trackSubmitClick(left ? 1 : 2, actionType, orderId, sceneId, fromSource);

        Map<String, Object> params = newParams();
        putIfNotEmpty(params, "action_type", actionType);
        putIfNotEmpty(params, "source", source);
        // settings is always sent, as JSON of the map in insertion order, for example
        // {"distance":"30"}; an empty map sends {}.
        params.put("settings", new Gson().toJson(settings));
        if (callback != null) {
            // onStart runs before the request is sent, so loading shows first; both reply paths
            // call onFinish before onResult.
            callback.onStart();
        }
        getRpcService().btsAutoAcceptSetRequest(params, new RpcService.Callback<BtsAutoAcceptResult>() {
            @Override
            public void onSuccess(BtsAutoAcceptResult result) {
                // With no callback the reply is dropped; this path never updates autoAcceptStatus
                // itself.
                if (callback == null) {
                    return;
                }
                callback.onFinish();
                boolean success = result != null && result.isAvailable();
                // On success the reply's status string is parsed, so "1" becomes 1; on failure the
                // last known autoAcceptStatus is returned.
                callback.onResult(success, success ? parseStatus(result.status) : autoAcceptStatus);
            }

            @Override
            public void onFailure(IOException e) {
                Logger.log().error(TAG, "[submitSetting] " + e);
                if (callback != null) {
                    callback.onFinish();
                    callback.onResult(false, autoAcceptStatus);
                }
            }
        });
    }

    /**
     * Any parse failure, including null or non-numeric text, gives -1, the same value as the
     * initial unknown status.
     */
    private static int parseStatus(String status) {
        try {
            return Integer.parseInt(status);
        } catch (Exception e) {
            return -1;
        }
    }
}
