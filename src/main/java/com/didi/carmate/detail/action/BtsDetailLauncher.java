/*
 * Collects every detail-page launch argument into one Bundle through the nested Builder, then
 * hands that Bundle to the router on the UI thread. Builder setters write keyed values into the
 * bundle. build() requires a nonzero target, fills in a default order source and passes the bundle
 * to the private constructor, which resolves a Context and may add the clear-top flag. That flag
 * is decided from a static stack of (detail activity, order ids) pairs that detail pages maintain
 * through pushTopOid and removeTopOid. launch() stores the bundle in
 * DetailStateManager.extraBundle and redirects to the detail open-url path, passing the clear-top,
 * new-task and switch-business values as parameters.
 */
package com.didi.carmate.detail.action;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.detail.store.DetailStateManager;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 承载详情页跳转所需所有入参项
 * 跳转入口
 */
public final class BtsDetailLauncher {
    /**
     * Bundle key names shared by the Builder setters, the constructor and launch(), which read
     * TARGET, ORDER_ID, CLEAR_TOP and NEW_TASK back out of the bundle; changing a string changes
     * the key that any reader of this bundle must use.
     */
    public static final String KEY_TARGET = "TARGET";//业务目标
    public static final String KEY_ORDER_ID = "ORDER_ID";
    public static final String KEY_ROUTE_ID = "ROUTE_ID";
    public static final String KEY_CARPOOL_ID = "CARPOOL_ID";
    public static final String KEY_MODE = "MODE";
    public static final String KEY_ISO_CODE = "ISO_CODE";
    public static final String KEY_PRE_ORDER_ID = "PRE_ORDER_ID";
    public static final String KEY_MATCH_TYPE = "MATCH_TYPE";
    public static final String KEY_ORDER_FROM = "ORDER_FROM";//订单来源
    public static final String KEY_ORDER_SORT = "ORDER_SORT";
    public static final String KEY_NEW_TASK = "NEW_TASK";
    public static final String KEY_CLEAR_TOP = "CLEAR_TOP";//清除栈顶
    public static final String KEY_AUTO_OPEN_SHARE_LOCATION_20 = "AUTO_OPEN_SHARE_LOCATION_20";
    public static final String KEY_NEED_PILOT = "NEED_PILOT";
    public static final String KEY_PSNGER_ROUTE_ID = "PSNGER_ROUTE_ID";
    public static final String KEY_DRIVER_ROUTE_ID = "DRIVER_ROUTE_ID";
    public static final String KEY_INVITE_ID = "INVITE_ID";
    public static final String KEY_PRE_INVITE_ID = "PRE_INVITE_ID";
    public static final String KEY_DIRECT_DEGREE = "DIRECT_DEGREE";
    public static final String KEY_IM_SCENE_MSG = "IM_SCENE_MSG";
    public static final String KEY_BACK_URL = "BACK_URL";
    public static final String KEY_PACKAGE_ORDER = "PACKAGE_ORDER";//是否是包裹单
    public static final String KEY_PACKAGE_OID = "PACKAGE_OID";//包裹服务单oid

    @Deprecated
    public static final String KEY_DATE_ID = "DATE_ID";
    public static final String KEY_EMPTY_1 = "";
    public static final String KEY_EMPTY_2 = "";
    public static final String KEY_EXTRA_PARAM = "EXTRA_PARAM";
    public static final String KEY_EMPTY_3 = "";

    public static final String KEY_FILTER_TYPE = "FILTER_TYPE";

    public static final String KEY_PACKAGE_SCENEMSG = "PACKAGE_SCENEMSG";
    public static final String KEY_ORIGIN_STATE = "ORIGIN_STATE";


    /**
     * The bundle filled by the Builder, possibly with CLEAR_TOP added by the constructor; launch()
     * publishes this same object to DetailStateManager, not a copy.
     */
    private Bundle bundle;
    /**
     * Context used for the redirect: the given Context, the Fragment's activity, or the
     * application context when that activity is null.
     */
    private Context context;

    /**
     * Holds one entry per detail activity, in the order each activity first registered an order
     * id; each entry keeps the distinct order ids that activity has shown. Entries are matched by
     * object identity, and the constructor inspects only the top entry. Because it is static, it
     * outlives any single launcher and is shared by every launch.
     */
    private static Stack<Pair<BtsDetailPageActivity, List<String>>> topOidStack = new Stack<>();

    /**
     * If activity already has an entry anywhere in the stack, oid is appended to that entry's list
     * unless already present, and the entry is not moved; otherwise a new entry is pushed on top.
     * For example, push(A,"x"), push(A,"y"), push(B,"x") leaves (A,[x,y]) at the bottom and
     * (B,[x]) on top; a later push(A,"z") extends A's list while B stays on top.
     */
    public static void pushTopOid(@NonNull BtsDetailPageActivity activity, @NonNull String oid) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("putTopOID(), ")
                .append(activity.toString()).append("")
                .append(oid).toString());

        if (topOidStack.isEmpty()) {
            // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list, and
            // later calls append to it.
            topOidStack.add(new Pair<>(activity, new ArrayList<>(Arrays.asList(oid))));
        } else {
            boolean sameActivityExist = false;
            // Scans every entry without breaking; reference equality means two activity instances
            // never share an entry.
            for (Pair<BtsDetailPageActivity, List<String>> pair : topOidStack) {
                if (pair.first == activity) {
                    sameActivityExist = true;
                    if (!pair.second.contains(oid)) {
                        pair.second.add(oid);
                    }
                }
            }
            if (!sameActivityExist) {
                topOidStack.add(new Pair<>(activity, new ArrayList<>(Arrays.asList(oid))));
            }
        }
    }

    /**
     * Drops the first entry whose activity is this exact instance, wherever it sits in the stack,
     * so its ids no longer trigger clear-top; does nothing when the activity has no entry.
     */
    public static void removeTopOid(@NonNull BtsDetailPageActivity activity) {
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("removeTopOID(), ").append(activity.toString()).toString());

        if (!topOidStack.isEmpty()) {
            Pair<BtsDetailPageActivity, List<String>> targetPair = null;
            for (Pair<BtsDetailPageActivity, List<String>> pair : topOidStack) {
                if (pair.first == activity) {
                    targetPair = pair;
                    break;
                }
            }
            if (targetPair != null) {
                topOidStack.remove(targetPair);
            }
        }
    }

    /**
     * Called from Builder.build(). Any source other than a Context or a Fragment is rejected with
     * IllegalArgumentException.
     */
    private BtsDetailLauncher(Object source, Bundle bundle) {
        if (!(source instanceof Context) && !(source instanceof Fragment)) {
            throw new IllegalArgumentException(
                    ReusableStringBuilder.getInstance()
                            .append("Source must be Context or Fragment(v4), now is ")
                            .append(source.getClass().getSimpleName()).toString());
        }

        if (source instanceof Context) {
            this.context = (Context) source;
        } else {
            this.context = ((Fragment) source).getActivity();
        }

        // A Fragment that is not attached returns null from getActivity(); falling back to the
        // application context keeps the redirect from receiving a null context.
        if (this.context == null) {
            this.context = AppContext.getAppContext();
        }

        boolean isNewTask = bundle.getBoolean(KEY_NEW_TASK, false);
        final String orderId = bundle.getString(KEY_ORDER_ID);
        // getInt returns 0 for a missing key, but build() only creates a launcher after setTarget
        // has stored a nonzero target.
        final int targetBiz = bundle.getInt(KEY_TARGET);
        LogUtils2.info(ReusableStringBuilder.getInstance()
                .append("Launch oid:").append(orderId)
                .append(", target:").append(targetBiz).toString());
        //如果要启动的orderId已经作为顶部OID存在Stack中，传递清除栈顶参数
        if (!topOidStack.isEmpty() && (targetBiz == 2 || targetBiz == 1)) {
            Pair<BtsDetailPageActivity, List<String>> pair = topOidStack.peek();
            if (pair.first != null && pair.second != null && pair.second.size() > 0 && pair.second.contains(orderId)) {
                // Full refresh Logic, only for same topest Activity.
                LogUtils2.info("Hit refresh top one logic.");
                bundle.putBoolean(KEY_CLEAR_TOP, true);
            }
        }

        if (isNewTask) {
            bundle.putBoolean(KEY_NEW_TASK, true);
        }

        this.bundle = bundle;
    }

    /**
     * Reads the routing flags back from the bundle into a raw map, where a missing boolean becomes
     * false and a missing is_switch_business becomes null, then posts the work to the UI thread.
     * The bundle itself reaches the detail page through the static DetailStateManager.extraBundle
     * rather than through params, so the assignment and the redirect run together in one UI-thread
     * task.
     */
    public void launch() {
        final Map params = new HashMap();
        params.put(KEY_CLEAR_TOP, bundle.getBoolean(KEY_CLEAR_TOP, false));
        params.put(KEY_NEW_TASK, bundle.getBoolean(KEY_NEW_TASK, false));
        params.put("is_switch_business", bundle.getString("is_switch_business"));
        LogUtils2.info("BtsDetail", ReusableStringBuilder.getInstance().append("launch, biz = ").append(bundle.getInt(KEY_TARGET)).toString());

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                DetailStateManager.extraBundle = bundle;
                DispatchRouter.getInstance().redirect(context, "/detail_page_custom_openurl", params);
            }
        });
    }

    /**
     * Passes 1 through 8 through unchanged and maps every other value to 0; for example, 5 gives
     * 5, while 9 or -1 gives 0. 0 is also the value build() rejects as no target.
     */
    public static int sanitizeTarget(int tempTarget) {
        switch (tempTarget) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            default:
        }
        return 0;
    }

    /**
     * Every setter writes into one Bundle and returns this, so calls chain in any order and a
     * later call with the same key overwrites an earlier one. Setters guarded by TextUtils.isEmpty
     * leave the key untouched for null or empty input.
     */
    public static class Builder {
        private Object source;
        /**
         * Kept apart from the bundle so build() can tell whether a nonzero target was set; it
         * stays 0 otherwise, and setTarget(0) also counts as unset.
         */
        private int target = 0;
        private Bundle bundle = new Bundle();

        public Builder(Context source) {
            this.source = source;
        }

        public Builder(Fragment source) {
            this.source = source;
        }

        public Builder setTarget(int target) {
            this.target = target;
            bundle.putInt(KEY_TARGET, target);
            return this;
        }

        public Builder setOrderId(String oid) {
            bundle.putString(KEY_ORDER_ID, oid);
            return this;
        }

        public Builder setRouteId(String routeId) {
            bundle.putString(KEY_ROUTE_ID, routeId);
            return this;
        }

        public Builder setCarpoolId(String carpoolId) {
            bundle.putString(KEY_CARPOOL_ID, carpoolId);
            LogUtils2.debug(ReusableStringBuilder.getInstance().append("carpoolId->").append(carpoolId).toString());
            return this;
        }

        public Builder setPreOrderId(String preOid) {
            bundle.putString(KEY_PRE_ORDER_ID, preOid);
            return this;
        }

        public Builder setMatchType(String matchType) {
            bundle.putString(KEY_MATCH_TYPE, matchType);
            return this;
        }

        public Builder setOrderFrom(int from) {
            bundle.putInt(KEY_ORDER_FROM, from);
            return this;
        }

        public Builder setOrderSort(int sort) {
            bundle.putInt(KEY_ORDER_SORT, sort);
            return this;
        }

        public Builder setNewTask() {
            bundle.putBoolean(KEY_NEW_TASK, true);
            return this;
        }

        public Builder setAutoOpenShareLocation() {
            bundle.putBoolean(KEY_AUTO_OPEN_SHARE_LOCATION_20, true);
            return this;
        }

        public Builder setPsngerRouteId(String id) {
            bundle.putString(KEY_PSNGER_ROUTE_ID, id);
            return this;
        }

        public Builder setDriverRouteId(String id) {
            // A null or empty id is skipped, so the bundle keeps whatever an earlier call stored,
            // if anything.
            if (!TextUtils.isEmpty(id)) {
                bundle.putString(KEY_DRIVER_ROUTE_ID, id);
            }
            return this;
        }

        public Builder setDirectDegree(String directDegree) {
            bundle.putString(KEY_DIRECT_DEGREE, directDegree);
            return this;
        }

        @Deprecated
        public Builder setDateId(String dateId) {
            bundle.putString( KEY_DATE_ID, dateId);
            return this;
        }

        public Builder setEmptyValue1(String value) {
            bundle.putString(KEY_EMPTY_1, value);
            return this;
        }

        public Builder setEmptyValue2(String value) {
            bundle.putString(KEY_EMPTY_2, value);
            return this;
        }

        public Builder setInviteId(String inviteId) {
            bundle.putString(KEY_INVITE_ID, inviteId);
            return this;
        }

        public Builder setPreInviteId(String preInviteId) {
            bundle.putString(KEY_PRE_INVITE_ID, preInviteId);
            return this;
        }

        public Builder setExtraParam(String extraParam) {
            if (!TextUtils.isEmpty(extraParam)) {
                bundle.putString(KEY_EXTRA_PARAM, extraParam);
            }
            return this;
        }

        public Builder setNeedPilot() {
            bundle.putBoolean(KEY_NEED_PILOT, true);
            return this;
        }

        public Builder setImSceneMsg(String sceneMsg) {
            if (!TextUtils.isEmpty(sceneMsg)) {
                bundle.putString(KEY_IM_SCENE_MSG, sceneMsg);
            }
            return this;
        }

        public Builder setEmptyFlag(boolean flag) {
            bundle.putBoolean(KEY_EMPTY_3, flag);
            return this;
        }

        public Builder setBackUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(KEY_BACK_URL, url);
            }
            return this;
        }

        /**
         * Only true stores anything, as the string "1"; false leaves the key absent, which
         * launch() reads back as null.
         */
        public Builder setSwitchBusiness(boolean isBusiness) {
            if (isBusiness) {
                bundle.putString("is_switch_business", "1");
            }
            return this;
        }

        public Builder setPackageOrder() {
            bundle.putBoolean(KEY_PACKAGE_ORDER, true);
            return this;
        }

        public Builder setPackageOid(String oid) {
            bundle.putString(KEY_PACKAGE_OID, oid);
            return this;
        }

        public Builder setPackageSceneMsg(String oid) {
            bundle.putString(KEY_PACKAGE_SCENEMSG, oid);
            return this;
        }

        public Builder setOriginState(int originState) {
            bundle.putInt(KEY_ORIGIN_STATE, originState);
            return this;
        }

        public Builder setMode(int mode) {
            bundle.putInt(KEY_MODE, mode);
            return this;
        }

        public Builder setIsoCode(String isoCode) {
            if (!TextUtils.isEmpty(isoCode)) {
                bundle.putString(KEY_ISO_CODE, isoCode);
            }
            return this;
        }

        // 路由(DetailRouter)与服务(DetailServiceImpl)使用的写法, 同上面的set方法

        public Builder target(int target) {
            return setTarget(target);
        }

        public Builder orderId(String oid) {
            return setOrderId(oid);
        }

        public Builder routeId(String routeId) {
            return setRouteId(routeId);
        }

        public Builder carpoolId(String carpoolId) {
            return setCarpoolId(carpoolId);
        }

        /**
         * sourceId writes the order-from key, not an id field.
         */
        public Builder sourceId(int from) {
            return setOrderFrom(from);
        }

        public Builder sceneMsg(String sceneMsg) {
            return setImSceneMsg(sceneMsg);
        }

        public Builder modelType(int mode) {
            return setMode(mode);
        }

        public Builder backUrl(String url) {
            return setBackUrl(url);
        }

        public Builder countryIsoCode(String isoCode) {
            return setIsoCode(isoCode);
        }

        public Builder extraParams(String extraParam) {
            return setExtraParam(extraParam);
        }

        public Builder packOrderId(String oid) {
            return setPackageOid(oid);
        }

        public Builder packSceneMsg(String sceneMsg) {
            return setPackageSceneMsg(sceneMsg);
        }

        public Builder asPackOrder() {
            return setPackageOrder();
        }

        public Builder inviteId(String inviteId) {
            return setInviteId(inviteId);
        }

        public Builder passengerRouteId(String id) {
            return setPsngerRouteId(id);
        }

        public Builder driverRouteId(String id) {
            return setDriverRouteId(id);
        }

        public Builder dateId(String dateId) {
            return setDateId(dateId);
        }

        public Builder directDegree(String directDegree) {
            return setDirectDegree(directDegree);
        }

        /**
         * 路由可能由非Activity的context(如推送)打开, 以新任务启动
         */
        public Builder fromRouter() {
            return setNewTask();
        }

        /**
         * 分享位置的链接: 打开后自动打开位置共享
         */
        public Builder fromShare() {
            return setAutoOpenShareLocation();
        }

        /**
         * 乘客尚未下单时邀请车主(详情页读AIM_PSG_INVITE)
         */
        public Builder notOrdered(boolean notOrdered) {
            // Stored under a literal key rather than a KEY_ constant, and false is stored too,
            // unlike the empty-guarded setters.
            bundle.putBoolean("AIM_PSG_INVITE", notOrdered);
            return this;
        }

        /**
         * Fails fast when no nonzero target was set; for example, new
         * Builder(ctx).setOrderId("x").build() throws. When no order source was set, -1 is stored,
         * so ORDER_FROM is always present in the bundle.
         */
        public BtsDetailLauncher build() {
            if (target == 0) {
                throw new IllegalArgumentException("No target defined, must be one of PASSENGER or DRIVER");
            }

            if (!bundle.containsKey(KEY_ORDER_FROM)) {//默认未知来源
                setOrderFrom(-1);
            }
            return new BtsDetailLauncher(source, bundle);
        }
    }
}
