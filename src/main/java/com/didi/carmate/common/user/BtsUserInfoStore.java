/*
 * Holds the current user's profile in memory in a singleton, seeded from the JSON kept in
 * BtsSharedPrefs and refreshed through the getUserInfo RPC while logged in. A successful response
 * replaces the cache, posts the gender to a LiveData, and writes the cache back as JSON. The
 * getters fall back to defaults ("", 0, false or null) whenever the profile or its commonInfo is
 * missing. driverAuthOverride lets a caller force the Authed driver state without fetching.
 */
package com.didi.carmate.common.user;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.storage.BtsSharedPrefs;
import com.didi.galrotra.framework.utils.BtsLog;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;

/**
 * 用户信息缓存，内存中持有并保存到本地存储
 */
public class BtsUserInfoStore {

    private static BtsUserInfoStore instance = null;

    public static BtsUserInfoStore getInstance() {
        if (instance == null) {
            synchronized (BtsUserInfoStore.class) {
                if (instance == null) {
                    instance = new BtsUserInfoStore();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a second fetch from starting while one is running; each of the three callback outcomes
     * clears it.
     */
    private boolean requesting = false;

    private BtsUserInfo userInfo;

    /**
     * Only the value 1 has an effect, making getDriverAuthState report Authed; every other value
     * leaves the fetched state in charge.
     */
    private int driverAuthOverride = 0;

    private BtsUserInfoStore() {
        // 初始化时从本地读取
        String info = BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).getUserInfoJson();
        if (!TextUtils.isEmpty(info)) {
            try {
                BtsLog.info("BtsUserInfoStore read from local");
                JsonUtils.fromJson(info, BtsUserInfo.class, new JsonUtils.JsonCallback<BtsUserInfo>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e2) {}
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsUserInfo result) {
                        synchronized (BtsUserInfoStore.class) {
                            if (result != null) {
                                // Keeps a value already set by a network response rather than
                                // overwriting it with the older stored copy; both paths lock on
                                // the class.
                                if (userInfo == null) {
                                    userInfo = result;
                                }
                            }
                            BtsLog.info("BtsUserInfoStore read from local end");
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } catch (Exception e) {
                // ignore
            }
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * 获取用户昵称
     *
     * @return 登录用户昵称
     */
    public static String getLoginNickname() {
        // Gives "" when not logged in, when LoginFacade has no user, or when the nickname is null,
        // so callers never get null.
        if (!LoginFacade.isLoginNow()) {
            return "";
        }

        UserInfo userinfo = LoginFacade.getUserInfo();
        if (userinfo == null) {
            return "";
        }

        String nickname = userinfo.getNickname();
        return nickname == null ? "" : nickname;
    }

    /**
     * 是否时第一次运行顺路软件
     */
    public static boolean isFirstRun() {
        // True only while the stored run count is still 0.
        return BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).getRunCount() == 0;
    }


    ///////////////////////////////////////////////////
    //////////////// ----用户整体----- //////////////////
    ///////////////////////////////////////////////////

    private boolean hasUserInfo() {
        return userInfo != null && userInfo.commonInfo != null;
    }

    /**
     * 保存到本地存储
     */
    private void saveCommonInfoToLocal() {
        // Saving is skipped when the profile or its commonInfo is missing, so a bad response never
        // replaces the stored JSON; an empty JSON result is not written either.
        if (hasUserInfo()) {
            try {
                JsonUtils.toJson(userInfo,
                        new JsonUtils.ToggleListener() {
                            {
                                if (Boolean.FALSE) {
                                    try {
                                        System.out.println(Hack.class);
                                    } catch (Throwable e2) {}
                                }
                            }

                            @Override
                            public void onResult(@Nullable String result) {
                                if (!TextUtils.isEmpty(result)) {
                                    BtsSharedPrefs.getInstance(AppServiceProvider.getAppContext()).saveUserInfoJson(result);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } catch (Exception e) {
                BtsLog.logException(e);
            }
        }
    }

    // ----------------------- 去设置userInfo的接口 ------------------------- //

    private void requestUserInfo() {
        // Returns without fetching when logged out or when a fetch is already running, so a
        // refresh during a running request is dropped, not queued.
        if (!LoginFacade.isLoginNow() || requesting) {
            return;
        }
        requesting = true;
        BtsUserInfoRequest request = new BtsUserInfoRequest();
        ResponseCallback<BtsUserInfo> callback = new ResponseCallback<BtsUserInfo>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onSuccess(BtsUserInfo userInfo) {
                synchronized (BtsUserInfoStore.class) {
                    // A null response also replaces the cache, which leaves hasUserInfo false
                    // until the next fetch.
                    BtsUserInfoStore.this.userInfo = userInfo;
                    // postValue hands the gender to observers on the main thread; observers that
                    // are not active get only the latest value once they become active.
                    genderData.postValue(getGender());
                    // 本地存储信息
                    saveCommonInfoToLocal();
                    // Cleared last, under the same lock, so a new fetch cannot start until the
                    // cache and stored JSON are updated.
                    requesting = false;
                    BtsLog.info("BtsUserInfoStore getUserInfo uid->" + getUidString());
                    BtsLog.info("BtsUserInfoStore getUserInfo long ->" + LoginFacade.getUid());
                }
            }

            @Override
            public void onError(int errNo, String errorMsg) {
                BtsLog.warn("BtsUserInfoStore getUserInfo fail->" + errNo);
                requesting = false;
            }

            @Override
            public void onFailure(BtsUserInfo aorderInfo) {
                BtsLog.warn("BtsUserInfoStore getUserInfo onError->" + aorderInfo);
                requesting = false;
            }
        };
        BtsLog.info("BtsUserInfoStore getUserInfo performRequest");
        // The adapter wraps the callback for RpcManager, which sends the BtsUserInfoRequest spec.
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsUserInfo>(callback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e2) {}
                }
            }
        });
    }

    /**
     * Clears only the in-memory copy; the JSON in BtsSharedPrefs stays, and the override goes back
     * to 0.
     */
    public void resetUserInfo() {
        userInfo = null;
        driverAuthOverride = DriverAuthState.NoAuth.getValue();
    }

    /**
     * 当信息有变更时，可以去刷新
     */
    public void refreshUserInfo() {
        requestUserInfo();
    }

    /**
     * 确保有userInfo返回
     */
    public void ensureUserInfo() {
        // Fetches only when the profile is missing; an existing cache is not refreshed.
        if (!hasUserInfo()) {
            refreshUserInfo();
        }
    }

    /**
     * 检查用户信息，本地无用户信息时不发起请求
     */
    public void checkUserInfoSilently() {
        checkUserInfo(false);
    }

    /**
     * 检查用户信息，和当前登录信息进行名字比较，如果有不一致的，就去刷新本地信息
     *
     * @param showLoading 本地无用户信息时是否发起请求
     */
    public void checkUserInfo(boolean showLoading) {
        BtsLog.debug("BtsUserInfoStore checkUserInfo");
        // Without login info there is nothing to compare against, so nothing is fetched.
        UserInfo info = LoginFacade.getUserInfo();
        if (info == null) {
            return;
        }

        // With no cached profile, only a call with showLoading true fetches; checkUserInfoSilently
        // leaves the cache empty.
        if (!hasUserInfo()) {
            // 如果自己没有登录信息
            // 可以不去校验上面的信息，直接获取数据
            if (showLoading) {
                requestUserInfo();
            }
            return;
        }

        if (TextUtils.isEmpty(info.getNickname())) {
            // 没有拿到昵称
            return;
        }

        // 记录本身的baseState信息，用于状态比较
        boolean oldBase = userInfo.commonInfo.isBaseState();
        // 如果当前用户信息的头像不为空，把baseState改为“1”
        if (!TextUtils.isEmpty(info.getAvatar())) {
            // This change lives only in memory until the next successful fetch saves the profile.
            userInfo.commonInfo.baseState = "1";
        }

        // Example: the cache holds baseState "0" and nickname "A", and login has an avatar;
        // baseState turns "1", which differs from oldBase, so a fetch starts even though the names
        // match.
        if (oldBase != userInfo.commonInfo.isBaseState() ||
                !TextUtils.equals(info.getNickname(), userInfo.commonInfo.nickName)) {
            requestUserInfo();  // 总体刷新啊用户资料
        }
    }

    /**
     * 用户资料不完善：没有头像 或 没有昵称，或者性别没有更新
     */
    public boolean isProfileIncomplete() {
        // A missing profile counts as incomplete; otherwise an empty nickname, an empty avatar, or
        // a gender other than "1" or "2" makes it incomplete.
        if (!hasUserInfo()) {
            return true;
        }
        if (TextUtils.isEmpty(userInfo.commonInfo.nickName) || TextUtils.isEmpty(userInfo.commonInfo.headUrl)) {
            return true;
        }
        String gender = userInfo.commonInfo.gender;
        return gender == null || (!gender.equals("1") && !gender.equals("2"));
    }

    /**
     * 用户信息完全是空的
     */
    public boolean isProfileEmpty() {
        if (!hasUserInfo()) {
            return true;
        }
        // Any one filled field makes the profile non-empty: e.g. nickname "", headUrl "" and
        // gender "2" gives false, but gender "0" gives true.
        if (!TextUtils.isEmpty(userInfo.commonInfo.nickName)) {
            return false;
        }
        if (!TextUtils.isEmpty(userInfo.commonInfo.headUrl)) {
            return false;
        }
        String gender = userInfo.commonInfo.gender;
        return gender == null || !(gender.equals("1") || gender.equals("2"));
    }

    ///////////////////////////////////////////////////
    //////////////// ----数据出口----- //////////////////
    ///////////////////////////////////////////////////

    public boolean hasRoute() {
        return hasUserInfo() && userInfo.commonInfo.isHasRoute();
    }

    public boolean isBaseStateValid() {
        return hasUserInfo() && userInfo.commonInfo.isBaseState();
    }

    /**
     * Changes only the in-memory count; it is not saved, and it is ignored when there is no
     * profile.
     */
    public void setRouteCount(int count) {
        if (hasUserInfo()) {
            userInfo.commonInfo.routeCount = count;
        }
    }

    /**
     * 用户的报单数量
     */
    public int getRouteCount() {
        if (!hasUserInfo()) {
            return 0;
        }
        return userInfo.commonInfo.routeCount;
    }

    /**
     * 性别变化的回调
     */
    public interface Callback<T> {
        void onChanged(T value);
    }

    /**
     * 每次拉到用户信息后的性别
     */
    private final MutableLiveData<String> genderData = new MutableLiveData<>();

    /**
     * 性别，同 getSexType
     */
    public String getGender() {
        return getSexType();
    }

    /**
     * Tells the callback the gender each time the user info is fetched, while the owner is at
     * least started; removeGenderObserver(owner) stops it.
     */
    public void observeGender(LifecycleOwner owner, final Callback<String> callback) {
        // Each call adds a new observer for the owner; removeGenderObserver drops every observer
        // that owner added.
        genderData.observe(owner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String gender) {
                callback.onChanged(gender);
            }
        });
    }

    public void removeGenderObserver(LifecycleOwner owner) {
        genderData.removeObservers(owner);
    }

    /**
     * 性别（服务端的 gender，"2" 为女性），未加载时为 ""，不会为 null
     */
    public String getSexType() {
        // The fetched gender is returned as is; only null or a missing profile becomes "".
        if (!hasUserInfo() || userInfo.commonInfo.gender == null) {
            return "";
        }
        return userInfo.commonInfo.gender;
    }

    public String getHeadUrl() {
        if (!hasUserInfo()) {
            return "";
        }
        // The profile's headUrl is returned as is, so it can be null even though a missing profile
        // gives "".
        return userInfo.commonInfo.headUrl;
    }

    /**
     * Example: uid 5 becomes 5 | 281474976710656 = 281474976710661, returned as "281474976710661";
     * without a profile the result is "0", while getUidString gives "" and getUid gives 0.
     */
    public String getEncodedUid() {
        if (hasUserInfo()) {
            // uid置上第48位后转成字符串
            return "" + (userInfo.commonInfo.uid | 0x1000000000000L);
        } else {
            return "0";
        }
    }

    public String getUidString() {
        if (!hasUserInfo()) {
            return "";
        }
        return "" + userInfo.commonInfo.uid;
    }

    public long getUid() {
        if (!hasUserInfo()) {
            return 0;
        }
        return userInfo.commonInfo.uid;
    }

    // ----------------------- 司机是否认证 ------------------------- //

    public enum DriverAuthState {
        /**
         * The ints match the driverAuthState values the server sends, which isDriverAuth and
         * getDriverAuthState compare against.
         */
        NoAuth(0), Authing(1), Authed(2), AuthFail(3);
        private final int value;
        DriverAuthState(int val) {
            value = val;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }
        public int getValue() {
            return value;
        }
    }

    public boolean hasDriverAuth() {
        return hasUserInfo() && userInfo.commonInfo.isDriverAuth();
    }

    public int getDriverAuthState() {
        // The override wins even with no profile: with override 1 and a fetched state of 3, this
        // returns 2.
        if (driverAuthOverride == 1) {
            return DriverAuthState.Authed.getValue();
        }

        if (!hasUserInfo()) {
            return DriverAuthState.NoAuth.getValue();
        }
        return userInfo.commonInfo.driverAuthState;
    }

    /**
     * Uses the override, while hasDriverAuth reads only the fetched value and treats any non-zero
     * state as authenticated.
     */
    public boolean isDriverAuthed() {
        return getDriverAuthState() == DriverAuthState.Authed.getValue();
    }

    public void setDriverAuthOverride(int override) {
        driverAuthOverride = override;
    }

    // ----------------------- 微信注册 ------------------------- //

    public BtsUserInfo.BtsUserWeixinConnect getWxConfig() {
        // Null either when there is no profile or when the response had no "weixin_connect"
        // object.
        if (!hasUserInfo()) {
            return null;
        }
        return userInfo.wxConfig;
    }

    // ----------------------- 司机新认证 ------------------------- //

    public boolean isNewDriverAuth() {
        if (!hasUserInfo()) {
            return false;
        }
        return userInfo.commonInfo.newDriverAuth;
    }

    public boolean isDriverFirstOrder() {
        if (hasUserInfo()) {
            // Only the value 1 means a first order; 0, 2 or any other value gives false.
            return userInfo.commonInfo.isDriverFirstOrder == 1;
        }
        return false;
    }

}
