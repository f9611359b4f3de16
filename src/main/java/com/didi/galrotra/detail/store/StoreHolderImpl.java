/*
 * Coordinates a chain of DetailStateManager stores for one detail page, such as the two orders of
 * a package order or the orders of a carpooler list, and forwards most StoreHolder calls to the
 * current store. parse() creates the root store and, for a package order, a linked partner store.
 * onRequestDone() later builds a chain from the loaded carpooler list and splices the root in at
 * the chosen order. selectOrder, findOrder, isAllStatus and updateOrderState walk the chain
 * through its parentState and childState links. For driver controllers, requestPackageOrder loads
 * both package stores, and a CountdownHandler runs resolvePackage after both report back;
 * resolvePackage then decides which store stays current and how the two models are merged.
 */
package com.didi.galrotra.detail.store;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.carmate.detail.biz.BtsOrderDriverController;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.carmate.detail.net.model.OrderBase;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils;

import java.util.List;

/**
 * 管理打包单中多个store的StoreHolder.
 */
public class StoreHolderImpl implements StoreHolder {

    /**
     * 根store
     */
    private DetailStateManager rootStore;

    /**
     * 打包单当前holder
     */
    private DetailStateManager currentStore;

    /**
     * 是否已预处理打包单
     */
    private boolean carpoolersResolved = false;

    /**
     * 当前controller
     */
    @Nullable
    private BtsTopController controller;

    @Override
    public int parse(Context context, Intent args) {
        // Each call discards any previous chain: a fresh root is created and carpoolersResolved is
        // cleared, so onRequestDone will build the carpooler chain again.
        rootStore = new DetailStateManager();
        rootStore.loadCallback = this;
        carpoolersResolved = false;

        // The parse result is returned unchanged, and the package check below runs whatever that
        // result is.
        int err = rootStore.parse(context, args);

        // A package order gets a second store for pkgOrderId. It is linked as the root's child and
        // attached to the root as its upstream store, which gives requestPackageOrder and
        // resolvePackage a partner to find.
        if (rootStore.getState().hasPackageOrder) {
            LogUtils.info("BtsDetail", "StoreHolder parse(), package order case HIT");
            rootStore.childState = new DetailStateManager(rootStore.getState().orderId
                    , rootStore.getState().pkgOrderId);
            rootStore.childState.parentState = rootStore;
            rootStore.childState.attachStore(rootStore);
            rootStore.childState.loadCallback = this;
        }

        // The root is current right after parsing, so the forwarded getters read the first order
        // until selectOrder or resolvePackage changes it.
        currentStore = rootStore;

        return err;
    }

    /**
     * 数据加载完成
     *
     * @param source 请求载体store
     */
    final void onRequestDone(StoreHolder source) {

        // 打包单首次加载完成, 按拼座单列表建立store链
        if (source == rootStore
                && !carpoolersResolved
                && rootStore.getDetailModel() != null
                && rootStore.getDetailModel().isAvailable()
                && rootStore.getDetailModel().carpoolers != null
                && rootStore.getDetailModel().carpoolers.orders != null
                && rootStore.getDetailModel().carpoolers.orders.size() > 0) {

            // This block runs only when the source is the rootStore field, the chain has not yet
            // been resolved, and the loaded model is available and lists at least one carpooler.
            // Loads of other stores skip it.
            DetailStateManager current = null;
            String defaultChoosenOID = null;
            // 1.建立链
            List<BtsDetailModel.Carpooler> cps = rootStore.getDetailModel().carpoolers.orders;
            for (int i = 0; i < cps.size(); i++) {
                BtsDetailModel.Carpooler surCpr = cps.get(i);
                // The last carpooler flagged isChoosen wins. If none is flagged, the id stays null
                // and the method returns below without setting carpoolersResolved, so the next
                // root load tries again.
                defaultChoosenOID = surCpr.isChoosen ? surCpr.orderId : defaultChoosenOID;

                // Builds fresh stores in list order, each attached to the root as its upstream
                // store and linked as the child of the previous one. After the loop, current is
                // the tail. Example: orders A, B, C give the chain A<->B<->C, with current at C.
                if (current == null) {
                    current = new DetailStateManager(surCpr.orderId);
                    current.attachStore(rootStore);
                } else {
                    current.childState = new DetailStateManager(surCpr.orderId);
                    current.childState.attachStore(rootStore);
                    current.childState.parentState = current;
                    current = current.childState;
                }
            }


            if (current == null) {
                LogUtils.e("BtsDetail", "StoreHolder onRequestDone(), point UNLIKELY BREAK.");
                return;
            }

            if (TextUtils.isEmpty(defaultChoosenOID)) {
                LogUtils.e("BtsDetail", "StoreHolder onRequestDone(), defaultChoosenOID UNLIKELY UNSET.");
                return;
            }

            // 2.设置监听
            DetailStateManager inspector = current;
            // current is non-null here, so the do-while runs at least once, and the walk from the
            // tail back to the head reaches every store built above.
            do {
                inspector.loadCallback = this;
                inspector = inspector.parentState;
            } while (inspector != null);

            // 3.找到默认选中的订单, 用rootStore替换它在链中的位置
            inspector = current;
            // The search starts at the tail, so if order ids repeat, the last matching entry is
            // the one replaced. The root takes over that entry's links, its neighbours are pointed
            // at the root, and the fresh store for that id is dropped from the chain. The root's
            // earlier partner link is overwritten as well. Example: A<->B<->C with B chosen
            // becomes A<->root<->C; with A chosen, the root's parentState becomes null and the
            // root is the head.
            do {
                if (TextUtils.equals(defaultChoosenOID, inspector.getOrderId())) {
                    rootStore.parentState = inspector.parentState;
                    rootStore.childState = inspector.childState;
                    if (inspector.parentState != null) {
                        inspector.parentState.childState = rootStore;
                    }
                    if (inspector.childState != null) {
                        inspector.childState.parentState = rootStore;
                    }
                    break;
                }
                inspector = inspector.parentState;
            } while (inspector != null);

            // After the splice, the root is current again, and the flag blocks any rebuild until
            // parse or reset.
            currentStore = rootStore;

            carpoolersResolved = true;
        }

    }

    /**
     * 选中指定订单
     *
     * @param oid oid
     */
    public final void selectOrder(String oid) {
        // Selecting the order that is already current does nothing.
        if (TextUtils.equals(currentStore.getOrderId(), oid)) {
            return;
        }

        // rootStore移到链头
        while (rootStore.parentState != null) {
            rootStore = rootStore.parentState;
        }

        DetailStateManager store = rootStore;
        // Walks from head to tail. The first store with a matching id becomes current; an unknown
        // id leaves the current store unchanged.
        do {
            if (TextUtils.equals(store.getOrderId(), oid)) {
                currentStore = store;
                return;
            }
            store = store.childState;
        } while (store != null);
    }

    @Nullable
    public final StoreHolder findOrder(String oid) {
        // An empty or null id returns null without walking the chain.
        if (TextUtils.isEmpty(oid)) {
            return null;
        }
        while (rootStore.parentState != null) {
            rootStore = rootStore.parentState;
        }

        // Returns the matching store itself rather than this holder, so calls made on the result
        // are not routed through currentStore.
        DetailStateManager store = rootStore;
        do {
            if (TextUtils.equals(store.getOrderId(), oid)) {
                return store;
            }
            store = store.childState;
        } while (store != null);

        return null;
    }

    /**
     * @param stat stat
     * @return 链上所有STATUS都等于传入值, 否则false
     */
    public final boolean isAllStatus(int stat) {
        // A stat of -1 is rejected at once and yields false without walking the chain.
        if (stat == -1) {
            return false;
        }

        while (rootStore.parentState != null) {
            rootStore = rootStore.parentState;
        }

        DetailStateManager store = rootStore;
        // Every store from head to tail must report the given status, and the first mismatch
        // returns false. Example: statuses 4, 4, 4 with stat 4 give true, while 4, 5 give false.
        do {
            if (store.getStatus() != (0 + stat)) {
                return false;
            }
            store = store.childState;
        } while (store != null);

        return true;
    }

    // ======================================== Interface ======================================>

    @Override
    public void bindController(BtsTopController controller, int level) {
        // Only the current store receives the controller; the other stores in the chain are
        // untouched.
        currentStore.bindController(controller, level);
    }

    @Override
    public void bindController(BtsTopController controller) {
        currentStore.bindController(controller);
    }

    @Override
    public void updateOrderState(@Nullable String oid, int status) {
        // 寻找根节点
        while (rootStore.parentState != null) {
            rootStore = rootStore.parentState;
        }

        // A null oid updates every store in the chain; otherwise only stores whose order id equals
        // oid are updated. Each store receives the same oid and status, and duplicate ids are all
        // updated.
        DetailStateManager store = rootStore;
        do {
            if (oid == null || oid.equals(store.getOrderId())) {
                store.updateOrderState(oid, status);
            }
            store = store.childState;
        } while (store != null);
    }

    @Override
    public boolean matchesOrder(String oid) {
        return currentStore.matchesOrder(oid);
    }

    @Override
    @Nullable
    public String getOrderId() {
        return currentStore.getOrderId();
    }

    @Override
    public int getCityId() {
        // Returns 0 when parse has not yet created a store. getCountryCode, isAbroad and
        // getLoadState fall back the same way, to CN, false and 0, while the other forwarders
        // require currentStore to be set.
        return currentStore != null ? currentStore.getCityId() : 0;
    }

    @Override
    public String getCountryCode() {
        return currentStore != null ? currentStore.getCountryCode() : "CN";
    }

    @Override
    public boolean isAbroad() {
        return currentStore != null ? currentStore.isAbroad() : false;
    }

    @Override
    @Nullable
    public String getOrderNo() {
        return currentStore.getOrderNo();
    }

    @Override
    @Nullable
    public String getDisplayId() {
        return currentStore.getDisplayId();
    }

    @Override
    public boolean isFinished() {
        return currentStore.isFinished();
    }

    @Override
    public int getType() {
        return currentStore.getType();
    }

    // ============================================= Other Info =====================================>

    @Override
    public int getStatus() {
        return currentStore.getStatus();
    }

    @Override
    public int getLevel() {
        return currentStore.getLevel();
    }

    // ============================================= Models =====================================>

    @Override
    @Nullable
    public String getRouteId() {
        return currentStore.getRouteId();
    }

    @Override
    @Nullable
    public BtsDetailModel getDetailModel() {
        return currentStore.getDetailModel();
    }

    @Override
    @NonNull
    public StoreInfo getState() {
        return currentStore.getState();
    }

    @Override
    public boolean isValid() {
        return currentStore.isValid();
    }

    @Override
    public void setSelected(boolean selected) {
        currentStore.setSelected(selected);
    }

    @Override
    @Nullable
    public StoreHolder getPrevious() {
        // Returns the current store's raw link, which is a DetailStateManager and not this
        // coordinating holder.
        return currentStore.parentState;
    }

    @Override
    @Nullable
    public StoreHolder getNext() {
        return currentStore.childState;
    }

    @Override
    public void setStatus(int status) {
        currentStore.setStatus(status);
    }

    @Override
    public void setLevel(int level) {
        currentStore.setLevel(level);
    }

    @Override
    @Nullable
    public String getPackageId() {
        return currentStore.getPackageId();
    }

    // ============================================= 一些零碎的Api =====================================>


    @Override
    public void setOrderNo(String orderNo) {
        currentStore.setOrderNo(orderNo);
    }

    @Override
    public long getTimestamp() {
        return currentStore.getTimestamp();
    }

    @Override
    public void setTimestamp(long timestamp) {
        currentStore.setTimestamp(timestamp);
    }

    @Override
    @Nullable
    public StoreHolderImpl getHolder() {
        return this;
    }

    @Override
    public void reset() {
        // The current store becomes the root and is reset. Clearing carpoolersResolved lets the
        // next root load rebuild the carpooler chain.
        rootStore = currentStore;
        currentStore.reset();
        carpoolersResolved = false;
    }

    // ============================================= Attach =====================================>

    @Override
    public void attachStore(StoreHolder provider) {
        // Only the current store is attached; other stores keep their own upstream.
        currentStore.attachStore(provider);
    }

    // ============================================= Packages =====================================>

    /**
     * 请求打包单的两个订单, 都完成后处理; 仅对司机端controller生效
     *
     * @param controller BtsTopController
     */
    public final void requestPackageOrder(BtsTopController controller) {
        // Only driver controllers trigger the package load. For any other controller nothing is
        // requested and the stored controller stays as it was.
        if (controller instanceof BtsOrderDriverController) {
            this.controller = controller;
            // 请求
            final CountdownHandler destructor = new CountdownHandler(this);

            currentStore.requestDetail(controller, 6, new DetailStateManager.LoadCallback() {
                @Override
                public void onFinished() {
                    destructor.obtainMessage(CountdownHandler.WHAT_DEC).sendToTarget();
                }
            });

            // If the current store has no partner, a debug build throws, and a release build logs
            // and returns after only the first request has been sent.
            if (currentStore.childState == null && currentStore.parentState == null) {
                if (FwEnvironment.debugEnabled) {
                    throw new IllegalStateException("打包单的另一个Store没有正确设置");
                }
                LogUtils.e("BtsDetail", "requestPackageOrder: package store unset.");
                return;
            }

            DetailStateManager nextTask;
            // The partner is the child when present and otherwise the parent, which fits the
            // two-store chain that parse builds.
            nextTask = currentStore.childState == null ? currentStore.parentState : currentStore.childState;
            nextTask.requestDetail(controller, 6, new DetailStateManager.LoadCallback() {
                @Override
                public void onFinished() {
                    destructor.obtainMessage(CountdownHandler.WHAT_DEC).sendToTarget();
                }
            });
        }
    }

    /**
     * 处理打包单数据
     */
    private void resolvePackage() {
        // Without a partner store, the controller receives onFinished(true, -1, null) and nothing
        // is merged.
        if (currentStore == null
                || (currentStore.childState == null && currentStore.parentState == null)) {
            if (controller != null) {
                controller.onFinished(true, -1, null);
            }
            return;
        }

        DetailStateManager store = currentStore.childState == null ? currentStore.parentState : currentStore.childState;

        // An order counts as valid only with an available model whose orderInfo exists with status
        // 0, as checked in isOrderValid.
        boolean filterCurrent = isOrderValid(currentStore.getDetailModel());
        boolean filterNext = isOrderValid(store.getDetailModel());
        // pkgType stays 2 only when exactly one order is valid; both valid gives 1 and both
        // invalid gives 3.
        int pkgType = 2;

        List<BtsDetailModel.Carpooler> mServerData = null;
        // Both stores are kept and share one carpooler list taken from the current model's
        // packageUsers. Selection uses indexOf, so the entry found at index 0 is marked chosen.
        if (filterCurrent && filterNext || !filterCurrent && !filterNext) {
            if (currentStore.getDetailModel() != null) {
                mServerData = currentStore.getDetailModel().packageUsers;
                if (mServerData != null) {
                    for (BtsDetailModel.Carpooler carpooler : mServerData) {
                        carpooler.isChoosen = mServerData.indexOf(carpooler) == 0;
                    }
                }
            }

            // 1.设置拼座单列表, 默认选中第一个
            if (currentStore.getDetailModel() != null) {
                // Each store gets its own Carpoolers wrapper around the same list object, has its
                // bottom button replaced by the package button, and has cpTitle cleared.
                currentStore.getDetailModel().carpoolers = new BtsDetailModel.Carpoolers();
                currentStore.getDetailModel().carpoolers.orders = mServerData;

                if (currentStore.getDetailModel().bottomTips != null) {
                    currentStore.getDetailModel().bottomTips.button = currentStore.getDetailModel().bottomTips.pkgButton;
                }

                currentStore.getDetailModel().cpTitle = null;

                // 两单都无效时
                if (!filterCurrent && !filterNext) {
                    if (currentStore.getDetailModel().invalidAlert == null) {
                        currentStore.getDetailModel().invalidAlert = new BtsAlertInfo();
                    }
                    currentStore.getDetailModel().invalidAlert.message = ResourceStrings.getString(R.string.bts_order_detail_package_fail_both);
                    if (TextUtils.isEmpty(currentStore.getDetailModel().invalidAlert.confirmBtn)) {
                        currentStore.getDetailModel().invalidAlert.confirmBtn = ResourceStrings.getString(R.string.bts_common_dlg_i_got_it);
                    }
                }
            }

            if (store.getDetailModel() != null) {
                store.getDetailModel().carpoolers = new BtsDetailModel.Carpoolers();
                store.getDetailModel().carpoolers.orders = mServerData;

                if (store.getDetailModel().bottomTips != null) {
                    store.getDetailModel().bottomTips.button = store.getDetailModel().bottomTips.pkgButton;
                }

                store.getDetailModel().cpTitle = null;

                if (!filterCurrent && !filterNext) {
                    store.getDetailModel().invalidAlert = null;
                }
            }

            // 2.设置类型
            if (filterCurrent && filterNext) {
                pkgType = 1;
            } else {
                pkgType = 3;
            }
        } else {
            // 1.只有一单有效时切换到有效的store
            if (filterNext) {
                if (currentStore.getDetailModel() != null) {
                    store.getDetailModel().invalidAlert = currentStore.getDetailModel().invalidAlert;
                }
                currentStore = store;
            } else {
                if (store.getDetailModel() != null) {
                    currentStore.getDetailModel().invalidAlert = store.getDetailModel().invalidAlert;
                }
            }

            // 2.不再作为打包单处理
            currentStore.getState().hasPackageOrder = false;
        }

        // Even after merging, an unavailable current model ends the flow with onFinished(false,
        // -1, null), with no event dispatch and no data callback.
        if (currentStore.getDetailModel() == null || !currentStore.getDetailModel().isAvailable()) {
            // 数据不可用
            if (controller != null) {
                controller.onFinished(false, -1, null);
            }
            return;
        }

        // The OrderBase fields title, time and hasTip carry the current order id, the model's
        // pkgId, and whether both orders were valid.
        OrderBase orderBase = new OrderBase();
        orderBase.title = currentStore.getOrderId();
        orderBase.time = currentStore.getDetailModel().pkgId;
        orderBase.hasTip = filterCurrent && filterNext;
        DetailStateManager.EventDispatcher.getInstance().dispatchStatus(orderBase);

        // 3.设置类型标志
        currentStore.setFilterType(pkgType);
        store.setFilterType(pkgType);

        // 4.回调
        if (controller != null) {
            // The controller receives the model of whichever store ended up current.
            controller.handleDataReceived(currentStore.getDetailModel(), true);
        }
    }

    private boolean isOrderValid(BtsDetailModel model) {
        return model != null
                && model.isAvailable()
                && model.orderInfo != null
                && model.orderInfo.status == 0;
    }

    @Override
    public int getLoadState() {
        // Returns 0 before parse has created a store.
        return currentStore != null ? currentStore.getLoadState() : 0;
    }

    /**
     * 两个请求都完成后处理打包单
     */
    private static class CountdownHandler extends Handler {

        public static final int WHAT_DEC = 1;

        private final StoreHolderImpl holder;

        /**
         * Starts at 2, one count per requested store. Example: the first WHAT_DEC takes it from 2
         * to 1, the second from 1 to 0 and runs resolvePackage, a third drops it to -1, and any
         * later message is ignored by the guard.
         */
        int remaining = 2;

        private CountdownHandler(StoreHolderImpl holder) {
            this.holder = holder;
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored, and once the count is below zero no further
            // decrements happen.
            if (msg.what != WHAT_DEC || remaining < 0) {
                return;
            }

            remaining--;

            if (remaining == 0) {
                holder.resolvePackage();
            }
        }
    }

}
