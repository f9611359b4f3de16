/*
 * Shared store base for list pages: it keeps the page type that keys the list cache, fetches a
 * popup model over RPC, and then shows that popup as a web dialog or an ad window. A successful
 * fetch stores popupModel, sets the loaded flag for its role, and, when the model carries an icon
 * model, shows a floating icon through BtsIconStore. showPopupWithDismiss needs popupModel to be
 * set. It builds a BtsWebPopupStore once to decide canShow, then records the show through that
 * store. release() drops the web popup store and dismisses the icon. Subclasses also get helpers
 * that join card ids into a comma list and look up a card by id.
 */
package com.didi.theonebts.business.list;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.cache.BtsListCacheManager;
import com.didi.carmate.common.model.BtsCommonPopupModel;
import com.didi.carmate.common.model.BtsDriverRegisterModel;
import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.service.BtsMisReportRequest;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.widget.BtsWebDialog;
import com.didi.carmate.framework.BtsFramework;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.carmate.list.R;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.store.FetchCallback;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.request.BtsGetPopUpWindowInfoRequest;
import com.didi.theonebts.business.list.store.BtsIconStore;
import com.didi.theonebts.business.list.store.BtsWebPopupStore;
import com.didi.theonebts.business.list.widget.BtsAdPopWindow;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @通用Store：页面请求、弹窗请求共用
 */

public class BtsListBaseStore extends BtsBaseStore {
    /**
     * String forms of the values 11 and 12, for callers that compare against text.
     */
    public static final String PAGE_TYPE_11_STR = "11";
    public static final String PAGE_TYPE_12_STR = "12";
    public static final int PAGE_TYPE_26 = 26;

    public static final int PAGE_TYPE_11 = 11;
    public static final int PAGE_TYPE_12 = 12;
    public static final int PAGE_TYPE_13 = 13;
    public static final int PAGE_TYPE_14 = 14;
    public static final int PAGE_TYPE_15 = 15;
    public static final int PAGE_TYPE_17 = 17;
    public static final int PAGE_TYPE_21 = 21;
    public static final int PAGE_TYPE_22 = 22;
    public static final int PAGE_TYPE_23 = 23;
    public static final int PAGE_TYPE_24 = 24;
    public static final int PAGE_TYPE_25 = 25;
    public static final int PAGE_TYPE_27 = 27;

    protected static final int ACTION_TYPE_3 = 3;
    protected static final int ACTION_TYPE_4 = 4;
    protected static final int ACTION_TYPE_5 = 5;
    protected static final int ACTION_TYPE_6 = 6;
    protected static final int ACTION_TYPE_7 = 7;
    protected static final int ACTION_TYPE_9 = 9;
    protected static final int ACTION_TYPE_13 = 13;
    protected static final int ACTION_TYPE_14 = 14;
    protected static final int ACTION_TYPE_15 = 15;
    protected static final int ACTION_TYPE_16 = 16;
    protected static final int ACTION_TYPE_17 = 17;
    /**
     * Keys saveCache/loadCache and is passed to BtsIconStore; it stays 0 until setPageType is
     * called.
     */
    protected int pageType = 0;
    protected BtsListCacheManager listCache;
    protected boolean refreshEnabled = true;
    /**
     * Set back to 0 by reset().
     */
    protected int currentPage = 0;

    protected BtsOrderOperationInfo orderOperationInfo;
    public BtsRichInfo topRichInfo;
    public BtsRichInfo bottomRichInfo;
    public BtsAlertInfo alertInfo;

    public List<BtsHomeTagModel> homeTagList;

    protected BtsDriverRegisterModel driverRegisterModel;
    /**
     * Set to true by showPopupWithDismiss once canShow passes, and left true afterwards in this
     * class.
     */
    private boolean popupShown;

    /**
     * These flags are set only in a fetch's onSuccess, so a failed request leaves them false and a
     * later call sends again. fetchPopupByPageType reads and sets the passenger flag too.
     */
    protected boolean passengerPopupLoaded = false;
    protected boolean driverPopupLoaded = false;

    protected BtsCommonPopupModel popupModel;
    protected BtsWebPopupStore webPopupStore;
    protected BtsIconStore iconStore;

    /**
     * isSingleMode() is true only when this is 1.
     */
    protected int mode = 0;


    public boolean isSingleMode() {
        return mode == 1;
    }

    public BtsListBaseStore(String pageFlag) {
        super(pageFlag);
        // The cache manager comes from a process-wide getInstance, so stores share it and keep
        // their data apart by pageType.
        listCache = BtsListCacheManager.getInstance(BtsFramework.getContext());
    }

    public BtsOrderOperationInfo getOperationInfo() {
        // A missing value and an empty one both come back as null, so callers need only one check.
        return (orderOperationInfo == null || orderOperationInfo.isEmpty()) ? null : orderOperationInfo;
    }

    public void saveCache(String data) {
        // Data is stored under the current pageType, so call setPageType first or it lands under
        // 0.
        listCache.saveData(data, pageType);
    }

    public String loadCache() {
        return listCache.getData(pageType);
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /**
     * The pageType parameter hides the field: it goes into the request, while the icon shown on
     * success uses the store's own pageType field.
     */
    public void fetchPopupByDate(final Activity activity, final boolean isDriver, int pageType, String oid, String routeId,
                                 String dateId, boolean isCommon, final FetchCallback fetchCallback) {
        // Once a popup has been fetched for this role, the call does no request and reports
        // onFail(0) right away.
        if ((isDriver && driverPopupLoaded) || (passengerPopupLoaded && !isDriver)
                ) {
            if (fetchCallback != null) {
                fetchCallback.onFail(0);
            }
            return;
        }

        BtsGetPopUpWindowInfoRequest request = new BtsGetPopUpWindowInfoRequest();
        request.dateId = dateId;
        request.orderId = oid;
        request.pageType = String.valueOf(pageType);
        request.routeId = routeId;
        // isCommon becomes "1" or an empty string, and isCross/isRound are left null here, unlike
        // in fetchPopupByPageType.
        request.isCommon = isCommon ? "1" : "";
        request.isCross = null;
        request.isRound = null;

        ResponseCallback<BtsCommonPopupModel> rpcCallback = new ResponseCallback<BtsCommonPopupModel>() {
            @Override
            public void onSuccess(@Nullable BtsCommonPopupModel model) {
                if (isDriver) {
                    driverPopupLoaded = true;
                } else {
                    passengerPopupLoaded = true;
                }

                // The model is @Nullable and is stored as is, so a null response clears any
                // earlier model and later showPopup calls return false.
                popupModel = model;
                if (fetchCallback != null) {
                    fetchCallback.onSuccess(model);
                }

                // The icon is shown only when the response carries an iconModel, and it is passed
                // the first-run flag from BtsUserInfoStore.
                if (popupModel != null && popupModel.iconModel != null) {
                    iconStore = new BtsIconStore(popupModel.iconModel);
                    iconStore.show(activity, refreshEnabled, BtsListBaseStore.this.pageType,
                            R.id.bts_list_root_layout, null, BtsUserInfoStore.isFirstRun());
                }
            }
        };

        RpcManager.getInstance().executeRequest(
                request,
                new ResponseCallbackAdapter<BtsCommonPopupModel>(rpcCallback) {
                }
        );
    }

    public void fetchPopupByPageType(final Activity activity, boolean isRound, boolean isCross, String pageType,
                                     final FetchCallback<BtsCommonPopupModel> fetchCallback) {
        // Only the passenger flag is checked, so this call and a passenger fetchPopupByDate block
        // each other.
        if (passengerPopupLoaded) {
            if (fetchCallback != null) {
                fetchCallback.onFail(0);
            }
            return;
        }

        BtsGetPopUpWindowInfoRequest request = new BtsGetPopUpWindowInfoRequest();
        request.dateId = null;
        request.orderId = null;
        request.pageType = pageType;
        request.routeId = null;
        request.isCommon = "";
        // Each boolean maps to "2" when true and "1" when false, and isCommon is always sent
        // empty.
        request.isCross = isCross ? "2" : "1";
        request.isRound = isRound ? "2" : "1";

        ResponseCallback<BtsCommonPopupModel> rpcCallback = new ResponseCallback<BtsCommonPopupModel>() {
            @Override
            public void onSuccess(@Nullable BtsCommonPopupModel model) {
                passengerPopupLoaded = true;
                popupModel = model;

                if (fetchCallback != null) {
                    fetchCallback.onSuccess(model);
                }

                if (popupModel != null && popupModel.iconModel != null) {
                    iconStore = new BtsIconStore(popupModel.iconModel);
                    iconStore.show(activity, refreshEnabled, BtsListBaseStore.this.pageType, 
                            R.id.bts_list_root_layout, null, BtsUserInfoStore.isFirstRun());
                }
            }
        };

        RpcManager.getInstance().executeRequest(
                request,
                new ResponseCallbackAdapter<BtsCommonPopupModel>(rpcCallback) {
                }
        );
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * Records a show on the web popup store, if one exists.
     */
    public void releaseWebPopup() {
        if (webPopupStore != null) {
            webPopupStore.recordShow();
        }
    }

    /**
     * Precondition: popupModel is not null. The store is built from popupModel.webModel on the
     * first call and then reused until release() clears it, and its canShow decides the result.
     */
    public boolean prepareWebPopup() {
        if (webPopupStore == null) {
            webPopupStore = new BtsWebPopupStore(popupModel.webModel);
        }
        return webPopupStore.canShow();
    }

    public boolean showPopup(Activity activity) {
        return showPopupWithDismiss(activity, null);
    }

    public boolean showPopupWithDismiss(Activity activity, final PopupWindow.OnDismissListener dismissListener) {
        // The result and popupShown only say that canShow passed. The type check below decides
        // what, if anything, is displayed.
        boolean isPopupShown = false;

        if (popupModel != null && prepareWebPopup()) {
            isPopupShown = true;
            popupShown = true;

            // Type "0" opens an HTML dialog for htmlUrl, type "1" opens the ad pop window, and any
            // other type shows nothing but still records the show.
            if ("0".equals(popupModel.webModel.type)) {
                BtsWebDialog htmlDialog = new BtsWebDialog(activity, popupModel.webModel.htmlUrl);
                htmlDialog.setPopupModel(popupModel);
                // For page types 17 and 27 the dialog opens without its loading indicator.
                if (pageType == BtsListBaseStore.PAGE_TYPE_17 || BtsListBaseStore.PAGE_TYPE_27 == pageType) {
                    htmlDialog.setShowLoading(false);
                }
                htmlDialog.setOnDismissListener(new BtsWebDialog.DismissListener() {
                    @Override
                    public void onDismiss3() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
                // The dialog is shown only if the URL is non-empty and it is not already showing.
                if (!TextUtils.isEmpty(popupModel.webModel.htmlUrl) && !htmlDialog.isShowing()) {
                    htmlDialog.show();
                }
            } else if ("1".equals(popupModel.webModel.type)) {
                BtsAdPopWindow adPopWindow = new BtsAdPopWindow(activity);
                // The ad window reports its action through dismissListener, just as the dialog's
                // onDismiss3 does.
                adPopWindow.setCallback(new BtsAdPopWindow.AdActionCallback() {
                    @Override
                    public void onAction() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                });
                adPopWindow.bindModel(popupModel.webModel);
            }

            // Records the show after either branch, so later canShow checks see it.
            releaseWebPopup();
        }

        return isPopupShown;
    }

    /**
     * Precondition: popupModel and its webModel are set, because there are no null checks here.
     */
    public void reportPopupShow(boolean isDriver) {
        // Reported URL: htmlUrl for type "0", picUrl for type "1", and an empty string for any
        // other type.
        String picUrl = "";
        if ("0".equals(popupModel.webModel.type)) {
            picUrl = popupModel.webModel.htmlUrl;
        } else if ("1".equals(popupModel.webModel.type)) {
            picUrl = popupModel.webModel.picUrl;
        }

        BtsMisReportRequest.tryReportMisData(popupModel.webModel, 2);
        // The initial capacity of 5 matches the five entries put below.
        Map<String, Object> params = new HashMap<String, Object>(5);
        params.put("uid", LoginFacade.getUid());
        params.put("udid", DeviceUtils.getDeviceId(AppServiceProvider.getAppContext()));
        params.put("mk_id", popupModel.webModel.getMkId());
        params.put("SHOW_URL", picUrl);
        // Drivers send type 22 under the driver event name, and passengers send type 21 under the
        // passenger event name.
        if (isDriver) {
            params.put("type", 22);
            OmegaTracker.trackEventWithParams("beat_d_x_yung_page_sw", params);
        } else {
            params.put("type", 21);
            OmegaTracker.trackEventWithParams("beat_p_x_yung_page_sw", params);
        }
    }

    public boolean isPopupShown() {
        return popupShown;
    }

    /**
     * Clearing the web popup store makes the next prepareWebPopup rebuild it from the current
     * model. The icon is dismissed, but iconStore keeps its reference.
     */
    public void release() {
        if (webPopupStore != null) {
            webPopupStore = null;
        }
        if (iconStore != null) {
            iconStore.dismiss();
        }
    }

    /**
     * 切换线路或页面时清掉已加载的列表数据; 弹窗与缓存保留. 子类清掉各自的数据.
     */
    public void reset() {
        currentPage = 0;
    }

    /**
     * 列表是否没有卡片; 基类不持有列表, 子类按自己的数据判断.
     */
    public boolean isListEmpty() {
        return true;
    }

    /**
     * Default is true.
     */
    public boolean isAutoLoad() {
        return true;
    }

    protected boolean shouldNoIncrementRequest(int type) {
        // Type 1 reads the driver toggle, and any other value reads the passenger toggle.
        return type == 1 ?
                BtsDynamicConfig.getInstance().isToggleOn("bts_list_driver_no_increment_request") :
                BtsDynamicConfig.getInstance().isToggleOn("bts_list_psg_no_increment_request");
    }

    /**
     * Joins the non-empty ids of the cards in list order with commas: getId() for type 1,
     * getRouteId() otherwise. For example, ids "a", "", "b" give "a,b", and a null list gives "".
     */
    protected String buildRouteIds(List<BtsListCardItem> data, int type) {
        StringBuilder routeIdsBuilder = new StringBuilder();

        if (data != null) {
            for (BtsListCardItem cardItem : data) {
                String routeId = type == 1 ? cardItem.getId() : cardItem.getRouteId();
                if (!TextUtils.isEmpty(routeId)) {
                    if (routeIdsBuilder.length() > 0) {
                        routeIdsBuilder.append(",");
                    }
                    routeIdsBuilder.append(routeId);
                }
            }
        }

        String uniqueRouteIds = routeIdsBuilder.toString();
        if (TextUtils.isEmpty(uniqueRouteIds)) {
            uniqueRouteIds = "";
        }
        return uniqueRouteIds;
    }

    /**
     * @找到对应的卡片数据
     */
    protected BtsListCardItem findCardItem(List<BtsListCardItem> sourceData, String target,int type) {
        // Preconditions: sourceData and target are non-null. It returns the first card whose id
        // matches (id chosen by type as in buildRouteIds), skips cards of cardType 4, and returns
        // null when nothing matches.
        for (BtsListCardItem cardItem : sourceData) {
            if ((cardItem.cardType == 4) || !target.equals(type == 1 ?  cardItem.getId() :cardItem.getRouteId())) {
                continue;
            }
            return cardItem;
        }
        return null;
    }
}
