/*
 * Holds the main entrance screen's network logic and some process-wide static state. It fetches
 * the global BtsConfiguration with a bounded retry count, then the logged-in user's unpaid pending
 * order. Its static state includes a configuration expiry time and a guessed-POI cache. On
 * success, requestConfiguration caches the configuration JSON on disk per user, installs it as the
 * global instance, shows the main popup, tells the BtsEntranceFragment whether child pages are
 * open, and finally calls requestTodoPayOrder. The static BtsEntranceFragment.sRefreshCount tracks
 * progress: 1 while a configuration request is in flight, 2 after a non-null success, and 0 after
 * a failure or error.
 */
package com.didi.theonebts.business.main.store;

import android.support.annotation.Nullable;

import com.didi.carmate.common.BtsActivityCallback;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.theonebts.business.main.MainPopupHelper;
import com.didi.theonebts.business.main.fragment.BtsEntranceFragment;
import com.didi.theonebts.business.main.hot.HotPresenter;
import com.didi.theonebts.business.main.model.BtsHomeGuessPoiModel;
import com.didi.theonebts.business.main.model.BtsTodoPayOrder;
import com.didi.theonebts.business.main.request.BtsConfigurationRequest;
import com.didi.theonebts.business.main.request.BtsGetUnsolvedOrderListRequest;

public class BtsMainFragmentStore extends BtsBaseStore {
    /**
     * This field is package-private and may be null; every use below checks it first.
     */
    BtsEntranceFragment entranceFragment;

    public BtsMainFragmentStore(BtsEntranceFragment entranceFragment) {
        super("BtsMainFragmentStore");
        this.entranceFragment = entranceFragment;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    public static final int MAX_RETRY_COUNT = 5;
    /**
     * Counts failed and errored configuration requests; nothing in this class resets it, so the
     * count builds up across calls.
     */
    private int retryCount = 0;

    @Nullable
    private static GuessPoiCache guessPoiCache;


    /**
     * Epoch milliseconds; 0 marks that no valid cache exists.
     */
    public static long expireTime = 0;
    public static boolean shown = false;
    /**
     * This flag is static, so once the pending order is fetched successfully, no instance requests
     * it again. Failures leave it false, so the next call retries.
     */
    private static boolean todoOrderFetched = false;

    public static void resetExpireTime() {
        expireTime = 0;
    }

    /**
     * Example: with expireTime set to now + 60000, this returns true for the next minute; after
     * resetExpireTime it returns false.
     */
    public static boolean isCacheValid() {
        return expireTime > 0 && System.currentTimeMillis() < expireTime;
    }

    public void requestConfiguration(boolean isFirstVisible) {
        // After five failures, further calls are skipped, except a first-visible call, which sends
        // the request regardless.
        if (retryCount >= MAX_RETRY_COUNT && !isFirstVisible) {
            return;
        }

        BtsEntranceFragment.sRefreshCount = 1;

        BtsConfigurationRequest request = new BtsConfigurationRequest();

        ResponseCallback<BtsConfiguration> callback = new ResponseCallback<BtsConfiguration>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsConfiguration btsConfiguration) {
                super.onSuccess(btsConfiguration);
                // Hot models are parsed first, before the configuration is installed.
                if (btsConfiguration != null) HotPresenter.tryParse(btsConfiguration.hotModels, false);
                LogUtils2.info("", "BtsConfiguration onSuccess");

                // The configuration is serialized through a listener and written to the disk cache
                // under "configuration". It is keyed by the user id, or by an empty string when no
                // one is logged in. A serialization failure is ignored.
                JsonUtils.toJson(btsConfiguration, new JsonUtils.ToggleListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResult(@Nullable String result) {
                        String userId = LoginFacade.getUid();
                        DiskCache.write("configuration", result, userId == null ? "" : userId);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                if (btsConfiguration != null) {
                    if (btsConfiguration.naviConfig != null && btsConfiguration.naviConfig.typeList != null) {
                        LogUtils2.info("", "BtsConfiguration response:" + btsConfiguration.naviConfig.typeList.size());
                    }

                    // Only a non-null configuration becomes the global instance, stamped with the
                    // current time; with a null body, sRefreshCount stays at 1.
                    BtsConfiguration.setInstance(btsConfiguration, System.currentTimeMillis());
                    BtsEntranceFragment.sRefreshCount = 2;

                }
                // The popup is attempted even when the response body is null.
                MainPopupHelper.showMainPopup(BtsActivityCallback.getCurrentActivity());

                if (btsConfiguration != null) btsConfiguration.afterParse();

                // open chooses between showing and hiding the fragment's children. When open is
                // false and isTryOpen() is also false, the fragment's presenter is refreshed as
                // well.
                if (entranceFragment != null && btsConfiguration != null) {
                    if (btsConfiguration.open) {
                        entranceFragment.notifyChildrenShown();
                    } else {
                        entranceFragment.notifyChildrenHidden();
                    }
                }

                if (btsConfiguration != null && !btsConfiguration.open && !btsConfiguration.isTryOpen()) {
                    if (entranceFragment != null) {
                        entranceFragment.refreshPresenter();
                    }

                }
                // The pending order is requested after every successful configuration call,
                // whatever the body contains.
                requestTodoPayOrder();
            }


            @Override
            public void onFailure(BtsConfiguration btsConfiguration) {
                // Both failure paths count toward MAX_RETRY_COUNT before delegating, then reset
                // sRefreshCount to 0.
                retryCount++;
                super.onFailure(btsConfiguration);
                BtsEntranceFragment.sRefreshCount = 0;
            }

            @Override
            public void onError(int i, String msg) {
                retryCount++;
                super.onError(i, msg);
                BtsEntranceFragment.sRefreshCount = 0;
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsConfiguration>(callback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    public void requestTodoPayOrder() {
        // Skipped when the user is logged out or when an earlier fetch has succeeded.
        if (LoginFacade.isLoginNow() && !todoOrderFetched) {
            BtsGetUnsolvedOrderListRequest request = new BtsGetUnsolvedOrderListRequest();

            ResponseCallback<BtsTodoPayOrder> callback = new ResponseCallback<BtsTodoPayOrder>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onSuccess(BtsTodoPayOrder order) {
                    // The flag is set before the fragment check, so a success with no live
                    // fragment still counts as fetched, and its result is discarded.
                    todoOrderFetched = true;
                    if (BtsEntranceFragment.sInstance == null) return;
                    if (order != null) {
                        BtsEntranceFragment.sInstance.handleTodoPayOrder(order.info, true);
                    }
                }

                @Override
                public void onFailure(BtsTodoPayOrder order) {
                    if (BtsEntranceFragment.sInstance == null) return;
                    // Failures hand the fragment a null order with false, so it can react without
                    // data.
                    BtsEntranceFragment.sInstance.handleTodoPayOrder(null, false);
                }

                @Override
                public void onError(int i, String msg) {
                    if (BtsEntranceFragment.sInstance == null) return;
                    BtsEntranceFragment.sInstance.handleTodoPayOrder(null, false);
                }
            };
            RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsTodoPayOrder>(callback) {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Plain holder for a guessed POI, along with the time, city id and user id it was stored with;
     * this class only stores those values and never checks them.
     */
    public static class GuessPoiCache {
        public BtsHomeGuessPoiModel poiModel;
        public long timestamp;
        public String cityId;
        public String uid;

        public GuessPoiCache() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Static and null until setGuessPoiCache is called; setting null clears it.
     */
    public static GuessPoiCache getGuessPoiCache() {
        return guessPoiCache;
    }

    public static void setGuessPoiCache(GuessPoiCache cache) {
        BtsMainFragmentStore.guessPoiCache = cache;
    }

}
