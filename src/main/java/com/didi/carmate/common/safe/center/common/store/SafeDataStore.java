/*
 * Holds the ball and panel data for one page as a ViewModel, so the data outlives a screen
 * rotation. Requester fills the two LiveData fields from the network: each fetch sets its loading
 * flag, sends the request and publishes the model on success. It then asks the owner's Callback to
 * refresh the danger title. The panel fetch can also be turned down by the Callback before it is
 * published. Pages observe ball() and panel() to draw, and setPanel lets a page push panel data
 * directly.
 */
package com.didi.carmate.common.safe.center.common.store;

import android.app.Activity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.carmate.common.safe.center.common.request.BtsSafeBallRequest;
import com.didi.carmate.common.safe.center.common.request.BtsSafePanelRequest;
import com.didi.carmate.common.safe.center.model.BtsSafeCenterBallModel;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.microsys.Logger;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;

/**
 * 一个页面（Activity 或 Fragment）的安全球、安全面板数据，页面重建时保留。
 */
public class SafeDataStore extends ViewModel {

    /**
     * The owner of the store: which panel data may be shown, and what to do once data is set.
     */
    public interface Callback {
        /**
         * Returning false drops the fetched panel data: it is not stored and no title refresh
         * follows.
         */
        boolean isFetchDetailResultValid(BtsSheroListModel panelData);

        /**
         * type 1: the ball's data changed; 2: the panel's.
         */
        void refreshDangerTitle(int type);
    }

    /**
     * Holds the latest ball model; the value is replaced only when a fetch succeeds.
     */
    private final MutableLiveData<BtsSafeCenterBallModel> ball = new MutableLiveData<>();
    private final MutableLiveData<BtsSheroListModel> panel = new MutableLiveData<>();
    /**
     * There is one Requester per store, so its saved extraData is shared by both the ball and
     * panel fetches.
     */
    private final Requester requester = new Requester();
    /**
     * Set to true when a fetch starts and back to false in onFinish, which runs whether the fetch
     * succeeds or fails.
     */
    private boolean ballLoading;
    private boolean panelLoading;

    /**
     * ViewModelProviders returns the same store for the same fragment or activity, including after
     * it is recreated.
     */
    public static SafeDataStore of(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(SafeDataStore.class);
    }

    public static SafeDataStore of(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SafeDataStore.class);
    }

    public MutableLiveData<BtsSafeCenterBallModel> ball() {
        return ball;
    }

    public MutableLiveData<BtsSheroListModel> panel() {
        return panel;
    }

    public void setPanel(BtsSheroListModel data) {
        // LiveData.setValue must run on the main thread.
        panel.setValue(data);
    }

    public boolean isBallLoading() {
        return ballLoading;
    }

    public boolean isPanelLoading() {
        return panelLoading;
    }

    public Requester requester() {
        return requester;
    }

    /**
     * Fetches the ball and the panel data into the store.
     */
    public final class Requester {

        /**
         * The extraData of the frame shown last; sent with a fetch that has none of its own.
         */
        private String extraData;

        /**
         * Saved for later fetches; it only takes effect when a fetch is given an empty extra.
         */
        public void setExtraData(String extraData) {
            this.extraData = extraData;
        }

        public void fetchBall(Activity activity, int role, int sexType, String orderId, String routeId,
                              int fromSource, String orderStatus, String extra, int shieldType,
                              final Callback callback) {
            BtsSafeBallRequest request = new BtsSafeBallRequest();
            request.role = role;
            request.sexType = sexType;
            request.orderId = orderId;
            request.routeId = routeId;
            request.fromSource = fromSource;
            request.orderStatus = orderStatus;
            // An empty or null extra falls back to the saved value. For example, with extra "" and
            // a saved value "a", "a" is sent.
            request.extraData = TextUtils.isEmpty(extra) ? extraData : extra;
            request.shieldType = shieldType;
            ballLoading = true;
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSafeCenterBallModel>(
                    new ResponseCallback<BtsSafeCenterBallModel>() {
                        @Override
                        public void onSuccess(BtsSafeCenterBallModel model) {
                            // The title is prepared before the model is published, so observers
                            // see it ready.
                            model.initTitle();
                            ball.setValue(model);
                            if (callback != null) {
                                // This runs after the new ball is stored, so the owner reads the
                                // new data when it refreshes the title.
                                callback.refreshDangerTitle(1);
                            }
                        }

                        @Override
                        public void onFinish(BtsSafeCenterBallModel response) {
                            // onFinish clears the flag whether or not the fetch succeeded.
                            ballLoading = false;
                        }
                    }) {
            });
        }

        /**
         * @param active true when the user opened the panel; false while a panel opened for a
         *               danger is refreshed
         */
        public void fetchDetail(Activity activity, int role, int sexType, String orderId, String orderStatus,
                                String routeId, String routeStatus, int fromSource, String extra,
                                boolean active, int shieldType, final Callback callback) {
            BtsSafePanelRequest request = new BtsSafePanelRequest();
            request.role = role;
            request.sexType = sexType;
            request.orderId = orderId;
            request.orderStatus = orderStatus;
            request.routeId = routeId;
            request.routeStatus = routeStatus;
            request.fromSource = fromSource;
            request.extraData = TextUtils.isEmpty(extra) ? extraData : extra;
            // The boolean is sent as 1 for true and 0 for false.
            request.active = active ? 1 : 0;
            request.shieldType = shieldType;
            panelLoading = true;
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSheroListModel>(
                    new ResponseCallback<BtsSheroListModel>() {
                        @Override
                        public void onSuccess(BtsSheroListModel model) {
                            model.initTitle();
                            // A rejected result is only logged; panelLoading is still cleared in
                            // onFinish.
                            if (callback != null && !callback.isFetchDetailResultValid(model)) {
                                Logger.get().i("SafeDataStore", "fetchDetail...result is not shown");
                                return;
                            }
                            panel.setValue(model);
                            if (callback != null) {
                                // Type 2 tells the owner that it was the panel's data that
                                // changed.
                                callback.refreshDangerTitle(2);
                            }
                        }

                        @Override
                        public void onFinish(BtsSheroListModel response) {
                            // Runs on success and on failure alike, so the flag can't stay set
                            // after a fetch ends.
                            panelLoading = false;
                        }
                    }) {
            });
        }
    }
}
