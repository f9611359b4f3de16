/*
 * Dispatches JavaScript bridge calls from a web page on the order detail screen to native actions,
 * chosen by the method name string passed to handle. Depending on the call, it starts navigation,
 * pushes an order status update to the detail state event dispatcher, or parses the JSON params
 * and opens an add-price dialog, a carpooler info dialog or the payment popup. Parsing runs
 * through JsonUtils callbacks, and most parsed-result handlers check the shared destroyed flag
 * before showing UI; onClose sets that flag. The navigation launcher and payment popup are created
 * on first use and kept for later calls, so all payment flows share one popup.
 */
package com.didi.galrotra.detail.router;

import android.app.Activity;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.galrotra.common.h5.communicate.H5CommunicateListener;
import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.model.order.BtsAddPriceConfig;
import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.pay.model.BtsPayInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.login.OrderStatusUtils;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.galrotra.detail.R;
import com.didi.carmate.detail.map.navi.NaviLauncher;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.OrderBase;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.view.BtsNaviActivity;
import com.didi.carmate.detail.view.widget.CarpoolerInfoDialog;
import com.didi.galrotra.detail.view.widget.PayPopupView;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.ToastHelper;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * JS Bridge 接口实现类
 */
public final class H5DetailBridge implements H5CommunicateListener {

    /**
     * Set once by onClose and never reset. Parse callbacks and the add-price success listener that
     * check it stop before opening UI once the page has closed.
     */
    private boolean destroyed = false;

    /**
     * Holds the latest add-price dialog, so a second addPrice call is ignored while this one is
     * still showing.
     */
    private AddPriceDialog addPriceDialog;


    /**
     * 增价弹层返回的Dto
     */
    private static class AddPriceModel implements BaseModel2 {
        /**
         * Filled from the top level of the addPrice params. The handler rejects the model when
         * orderId is empty or the increase object is absent, while isoCode may stay null.
         */
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("increase")
        public BtsAddPriceConfig addPriceConfig;
        @SerializedName("country_iso_code")
        public String isoCode;
    }

    /**
     * Created lazily on the first openNavigation call that reaches it, then reused. Its
     * constructor needs the web view's context to be an Activity.
     */
    private NaviLauncher naviHelper;

    /**
     * A single payment popup shared by the add-price success path and both pay callbacks. It is
     * created on first use and never rebuilt, so a request made while it is showing is dropped.
     */
    private PayPopupView payDialog;


    public H5DetailBridge() {

    }


    /**
     * Runs the action for one bridge method; unknown method names fall through the switch and do
     * nothing. Most cases show a failure toast and return when params is null.
     */
    @Override
    public void handle(final BridgeWebView webView, String method,
                               @Nullable JSONObject params, final View view) {
        switch (method) {
            case "launchNav":
                // With null params, launchNav does nothing and shows no toast, unlike the other
                // cases.
                if (params != null) {
                    String startText = params.optString("fromName");
                    // Missing coordinates default to 0, so an absent from or to pair yields a
                    // LatLng of (0, 0) rather than an error.
                    double startLatD = params.optDouble("fromLat", 0);
                    double startLngD = params.optDouble("fromLng", 0);
                    String endText = params.optString("toName");
                    double endLatD = params.optDouble("toLat", 0);
                    double endLngD = params.optDouble("toLng", 0);
                    String orderStage = params.optString("title");
                    String naviType = params.optString("type");
                    // Navigation starts only when type equals this exact string. Any other value,
                    // or a missing one (optString gives ""), leaves the call without effect. The
                    // title value read above is not passed on.
                    if ("com.sdu.didi.gsui".equals(naviType)) {
                        BtsNaviActivity.start(webView.getContext(), new LatLng(startLatD, startLngD), startText,
                                new LatLng(endLatD, endLngD), endText, false);
                    }
                }

                break;
            case "openNavigation":
                // 优先检查传值情况
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }

                // optString returns "" when order_id is absent, so startNavi may receive an empty
                // id.
                final String orderId = params.optString("order_id");
                // Without navi_feature nothing happens. With it, the whole params object, not just
                // that key, is parsed as a BtsDetailModel, and its naviPts must be non-null.
                if (params.has("navi_feature")) {
                    JsonUtils.fromJson(params.toString(), BtsDetailModel.class, new JsonUtils.JsonCallback<BtsDetailModel>() {
                        @Override
                        public void onParsed(@Nullable BtsDetailModel model) {
                            if (model == null || model.naviPts == null) {
                                return;
                            }

                            if (naviHelper == null) {
                                naviHelper = new NaviLauncher((Activity) webView.getContext());
                            }
                            naviHelper.startNavi(orderId, model.naviPts);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
                break;

            case "syncOrderStatus":
                // 优先检查传值情况
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }

                String onlyId = params.optString("order_id");
                int status = params.optInt("order_status");
                String statusDesc = params.optString("status_desc");
                String statusColor = params.optString("status_desc_color");
                int isDeleteInt = params.optInt("iscan_delete");
                // 是否可删除，1可删除
                boolean isDelete = (isDeleteInt == 1);
                int roleInt = params.optInt("role");
                // Any role other than 1, including a missing key (optInt default 0), collapses to
                // 0. For example, role 2 becomes 0 before normalizeStatus combines it with the raw
                // status.
                int role = (roleInt == 1) ? 1 : 0;

                OrderBase orderBase = new OrderBase();
                // The order id travels in OrderBase's title field; below, the color goes into
                // extraDesc and the deletable flag into enabled. Receivers of dispatchStatus must
                // read the fields with this mapping.
                orderBase.title = onlyId;
                orderBase.status = OrderStatusUtils.normalizeStatus(status, role);
                orderBase.desc = statusDesc;
                if (!TextUtils.isEmpty(statusColor)) {
                    // A "#" anywhere in the value keeps it unchanged, so "#ff8800" stays as is
                    // while "ff8800" becomes "#ff8800". An empty or absent color leaves extraDesc
                    // unset.
                    if (statusColor.contains("#")) {
                        orderBase.extraDesc = statusColor;
                    } else {
                        orderBase.extraDesc = ReusableStringBuilder.getInstance().
                                append("#").append(statusColor).toString();
                    }
                }
                orderBase.enabled = isDelete;

                DetailStateManager.EventDispatcher.getInstance().dispatchStatus(orderBase);

                break;

            case "addPrice":
                // 优先检查传值情况
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }

                // The checks below run inside the parse callback, so a close that happens in
                // between is caught by the destroyed test.
                JsonUtils.fromJson(params.toString(), AddPriceModel.class, new JsonUtils.JsonCallback<AddPriceModel>() {
                    @Override
                    public void onParsed(@Nullable AddPriceModel model) {
                        if (model == null || TextUtils.isEmpty(model.orderId)
                                || model.addPriceConfig == null) {
                            ToastHelper.showShortInfo(webView.getContext(),
                                    ResourceStrings.getString2(R.string.bts_h5_js_fail));
                            return;
                        }

                        // && binds tighter than ||, so this returns when a previous dialog is
                        // still showing or when the bridge has been closed.
                        if (addPriceDialog != null && addPriceDialog.isShowing2() || destroyed) {
                            return;
                        }

                        // Requires the web view's context to be a FragmentActivity. The anchor,
                        // waiting flag, ISO code and listener are all set before show() is called
                        // at the end of the chain.
                        addPriceDialog = new AddPriceDialog((FragmentActivity) webView.getContext(),
                                model.orderId, model.addPriceConfig);
                        addPriceDialog.setAnchorView(view);
                        // The waiting flag is read from the raw params, not from AddPriceModel,
                        // and only the value 1 counts as true.
                        addPriceDialog.setWaiting(params.optInt("is_waiting") == 1);
                        addPriceDialog.setIsoCode(model.isoCode);
                        // Copied into a final local so the success listener keeps the id of the
                        // order this dialog was opened for.
                        final String orderId = model.orderId;
                        addPriceDialog.setOnAddPriceListener(new AddPriceDialog.OnAddPriceListener() {
                            @Override
                            public void onAddPriceFail(int price) {

                            }

                            @Override
                            public void onAddPriceSuccess(BtsOrderAddPriceResult result) {
                                // Checks destroyed again because the price change can finish after
                                // the page has closed.
                                if (result == null || destroyed) {
                                    return;
                                }

                                if (payDialog == null) {
                                    payDialog = new PayPopupView((Activity) webView.getContext());
                                }

                                // If the shared popup is already showing for another flow, this
                                // success result is dropped rather than queued.
                                if (payDialog.isShowing2()) {
                                    return;
                                }

                                if (TextUtils.isEmpty(orderId)) {
                                    return;
                                }

                                // The numeric second argument differs per flow: 2 here, 5 and 6 in
                                // the pay callbacks, which also pass an empty order id.
                                payDialog.prepareData(orderId, 2, result.priceDetail);
                            }
                        }).show();


                    }

                    @Override
                    public void onError() {

                    }
                });

                break;
            case "showCarpoolerInfo":
                // 优先检查传值情况
                if (params == null || params.optJSONObject("carpooler") == null) {
                    ToastHelper.showShortInfo(webView.getContext(),
                            ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }

                JsonUtils.fromJson(params.optJSONObject("carpooler").toString(), BtsDetailModel.Carpooler.class, new JsonUtils.JsonCallback<BtsDetailModel.Carpooler>() {
                    @Override
                    public void onParsed(@Nullable BtsDetailModel.Carpooler carpooler) {
                        if (carpooler == null || destroyed) {
                            return;
                        }

                        // Builds a new dialog on each call instead of reusing a field.
                        new CarpoolerInfoDialog().show(carpooler, webView.getContext());
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case "payMarginCallback":
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(), ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }
                // The whole params object is parsed as BtsPayInfo and handed to the popup
                // unchanged.
                JsonUtils.fromJson(params.toString(), BtsPayInfo.class, new JsonUtils.JsonCallback<BtsPayInfo>() {
                    @Override
                    public void onParsed(@Nullable BtsPayInfo payMargin) {
                        if (payMargin == null || destroyed) {
                            return;
                        }
                        LogUtils2.info("startPay BtsPayInfoView.PAY_MARGIN");
                        if (payDialog == null) {
                            payDialog = new PayPopupView((Activity) webView.getContext());
                        }
                        // The anchor is set to this call's view even when the showing check below
                        // then drops the request.
                        payDialog.setAnchorView(view);
                        if (payDialog.isShowing2()) {
                            return;
                        }
                        payDialog.prepareData("", 5, payMargin);
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case "payUniversalCallback":
                // 优先检查传值情况
                if (params == null) {
                    ToastHelper.showShortInfo(webView.getContext(), ResourceStrings.getString2(R.string.bts_h5_js_fail));
                    return;
                }
                // Follows the same path as payMarginCallback, differing only in the log tag and
                // the value 6 passed to prepareData.
                JsonUtils.fromJson(params.toString(), BtsPayInfo.class, new JsonUtils.JsonCallback<BtsPayInfo>() {
                    @Override
                    public void onParsed(@Nullable BtsPayInfo payUniversal) {
                        if (payUniversal == null || destroyed) {
                            return;
                        }
                        LogUtils2.info("startPay BtsPayInfoView.PAY_UNIVERSAL");
                        if (payDialog == null) {
                            payDialog = new PayPopupView((Activity) webView.getContext());
                        }
                        payDialog.setAnchorView(view);
                        if (payDialog.isShowing2()) {
                            return;
                        }
                        payDialog.prepareData("", 6, payUniversal);
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
        }
    }

    /**
     * Called when the web page closes; afterwards, pending parse callbacks and the add-price
     * success listener stop early. The payment popup is kept and only has setupDismissListener
     * called, and only if some flow already created it.
     */
    @Override
    public void onClose() {
        destroyed = true;

        if (payDialog != null) {
            payDialog.setupDismissListener();
        }
    }
}
