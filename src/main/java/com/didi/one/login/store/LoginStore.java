/*
 * Keeps the signed-in session in a BaseStore cache and runs the login requests that fill it. The
 * session is the ticket (token), uid, phone, pid, user info, KD token and related values, and one
 * singleton wraps five RPC services. Each request method builds a parameter object and calls one
 * service. On success its callback writes the returned ticket, uid, pid and refresh time into the
 * cache, then passes the response to the caller's listener and, on login paths, to the global
 * LoginListeners registry. Static getters read a static mirror field first and fall back to the
 * cache, so every write has to touch both the field and the cache key. appContext is read by every
 * cache call and by initServices, so setContext has to run before the cache is used.
 * recoverLoginInfo copies credentials from older Preferences and SharedPreferences stores into
 * this cache.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.didi.one.login.CoreController;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.api.listener.WanderListener;
import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.one.login.model.CaptchaGetParam;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKDTokenParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.GetOttParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GetServerCode4Test;
import com.didi.one.login.model.GetServerCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.LoadUserInfoParam;
import com.didi.one.login.model.NetConstant;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.PostChangePhoneNumber;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.PostLoginKDParam;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.model.TicketRefreshParam;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.model.WanderParam;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.net.LoginNet;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.one.login.utils.TraceUtil;
import com.didi.one.login.utils.io.BitmapDeserializer;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.util.ByteUtils;
import com.didi.sdk.store.util.ParcelableUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.config.Preferences;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence comes from BaseStore's putAndSave and getInner. Every private cache helper below
 * passes the static appContext to them, so instance and static methods share one backing store.
 */
public class LoginStore extends BaseStore {

    /**
     * Names a separate SharedPreferences file, not this store's cache. recoverLoginInfo only reads
     * the "bts_userinfo_tmp" entry from it.
     */
    public static final String sSharedPrefFileName = "bts_sharedPref_file";
    /**
     * Cache keys are read and written by the getters and setters below.
     * sendLoginSucessBroadcastifNeed reuses several of them as Bundle keys, so renaming one
     * changes both the stored lookup and the broadcast payload.
     */
    public static final String CACHE_KEY_TOKEN = "Token";
    /**
     * The value is epoch milliseconds written as a decimal string. getTokenRefreshTime parses it
     * back and falls back to 0 when it is empty or not a number.
     */
    public static final String CACHE_KEY_TOKEN_REFRESH_TIME = "token_refresh_time";
    public static final String CACHE_KEY_PHONE = "phone";
    public static final String CACHE_KEY_UID = "uid";
    public static final String CACHE_KEY_PID = "pid";
    public static final String CACHE_KEY_USER_INFO = "UserInfo";
    public static final String CACHE_KEY_POP = "pop";
    public static final String CACHE_KEY_SKIP = "skip";
    /**
     * The KD token, KD pid and KD uid are written by both fetchKDToken overloads, by refreshToken
     * and by recoverLoginInfo, and are removed by clearToken and clearUid.
     */
    public static final String CACHE_KEY_KD_TOKEN = "kd_token";
    public static final String CACHE_KEY_KD_PID = "kd_pid";
    public static final String CACHE_KEY_KD_UID = "kd_uid";
    public static final String CACHE_KEY_PUBKEY = "pubkey";
    public static final String CACHE_KEY_RSAKEY = "rsakey";
    public static final String CACHE_TMP_TOKEN = "tmp_token";
    /**
     * This key is written through putCacheLong as a long, unlike the other keys, which hold
     * strings. getTmpTime accepts either a Long or a byte array when reading it.
     */
    public static final String CACHE_TMP_TOKEN_LAST_TIME = "tmp_token_last_time";
    /**
     * Holds the law-phone list serialized by Gson as a JSON array of strings.
     */
    public static final String CACHE_KEY_LAW_PHONE = "law_phone";
    public static final String CACHE_KEY_PAY_FLAG = "pay_flag";
    /**
     * recoverLoginInfo sets this key to STATUS_RECOVER_SUCCESS only after it has copied every
     * credential.
     */
    public static final String CACHE_RECOVERY_STATUS = "recovery_key";
    public static final String TAG = "LoginStore";

    /**
     * The value is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days. Outside test mode,
     * isTokenExpired compares the time since the last stamped refresh against this value.
     */
    public static final long TOKEN_EXPIRE_TIME = 3 * 24 * 60 * 60 * 1000L;
    // 测试环境30s刷新一次
    private static final long TEST_TOKEN_REFRESH_INTERVAL = 30 * 1000L;

    /**
     * Created fresh by every initServices call, along with all five services below.
     */
    private RpcServiceFactory rpcServiceFactory;
    /**
     * Each service field stays null until initServices runs. Its getter rebuilds all five services
     * when the field it serves is null.
     */
    private LoginNet.PassportService passportService;
    private LoginNet.CaptchaService captchaService;
    private LoginNet.KDService kdService;
    private LoginNet.CommonService commonService;
    private LoginNet.XJService xjService;

    /**
     * Static so the static getters and setters can reach the cache without an instance. It holds
     * only the application context.
     */
    private static Context appContext = null;

    /**
     * In-memory mirrors of cached values, where null means the cache has not been read yet. If the
     * cache returns null, the getter reads the cache again on the next call.
     */
    private static String token = null;
    private static String phone = null;

    /**
     * Mirror of the cached user info. It is filled lazily by getUserInfo and directly by
     * setUserInfo.
     */
    private static UserInfo userInfo = null;

    private static String uid = null;

    /**
     * Sent as the role in the test-mode server-code request in fetchServerCode.
     */
    private int role = 1;
    private int source = 0;
    private String originId = "1";
    private String clientTag = "didi";

    /**
     * Names a SharedPreferences file whose "user" entry holds JSON with "token" and "pid".
     * recoverLoginInfo reads that entry and then clears the whole file.
     */
    private static final String DRIVE_PREFS_NAME = "drive";
    public static final String KEY_USER_INFO = "user";
    /**
     * Holds the app version name once recoverLoginInfo has started. Recovery runs only while this
     * key is empty.
     */
    public static final String KEY_RECOVER_VERSION = "recover_version";
    public static final String NEW_USER = "1";
    public static final String STATUS_RECOVER_SUCCESS = "SUCCESS";

    /**
     * Stays null until isLawPhone or addLawPhones first needs it, then loads from the cache.
     */
    private List<String> lawPhones = null;

    /**
     * Kept only in memory, so a new process starts at "1" again. fetchWay overwrites it with a
     * non-empty gkflag, and loginOutWithClear resets it to "1".
     */
    private String gwFlag = "1";
    /**
     * Also in memory only. fetchWay overwrites it, and setPassword picks one of two tracking
     * events depending on whether it equals "0".
     */
    private String userType = "0";

    /**
     * volatile is what makes the double-checked locking in getInstance work: other threads never
     * see a partly built instance.
     */
    private static volatile LoginStore sInstance;

    /**
     * Passes a fixed identifier string to BaseStore and builds the services at once. If this runs
     * before setContext, the services are built with a null appContext until resetService rebuilds
     * them.
     */
    private LoginStore() {
        super("com.didi.sdk.login.c.j");
        initServices();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building a LoginStore.
     */
    public static LoginStore getInstance() {
        if (sInstance == null) {
            synchronized (LoginStore.class) {
                if (sInstance == null) {
                    sInstance = new LoginStore();
                }
            }
        }
        return sInstance;
    }

    /**
     * Writes "-1" under the country_id key of this same cache.
     */
    public void compatibleNewSDk() {
        putCache("country_id", "-1");
    }

    public String getClientTag() {
        return clientTag;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    /**
     * Keeps only the application context, so an Activity passed in is not held by the static
     * field.
     */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Reads the cache only while the mirror is null. Code that removes the phone key directly must
     * also null the field, as fetchTokenV2 does on failure; otherwise this getter keeps returning
     * the old number.
     */
    public static String getPhone() {
        if (phone == null) {
            phone = getInstance().getCacheString(CACHE_KEY_PHONE);
        }
        return phone;
    }

    /**
     * The field is assigned before the cache write, so if putCache throws, memory and cache
     * disagree. The exception is swallowed and the caller is not told.
     */
    public static void setPhone(String newPhone) {
        try {
            phone = newPhone;
            getInstance().putCache(CACHE_KEY_PHONE, newPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily loads the ticket from the cache. clearToken nulls the mirror, so the first call after
     * a logout reads the cache again.
     */
    public static String getToken() {
        if (token == null) {
            token = getInstance().getCacheString(CACHE_KEY_TOKEN);
        }
        return token;
    }

    /**
     * Returns false only when the cache write or the trace log throws, and by then the field
     * already holds the new value. The trace log writes "empty" or "******" instead of the ticket.
     */
    public static boolean setToken(String newToken) {
        boolean saved = true;
        try {
            token = newToken;
            getInstance().putCache(CACHE_KEY_TOKEN, newToken);
            TraceUtil.addLogWithTab("[setToken]:" + (TextUtils.isEmpty(token) ? "empty" : "******"));
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Same lazy pattern as getToken: once the mirror is non-null the cache is not read again until
     * clearUid nulls it.
     */
    public static String getUid() {
        if (uid == null) {
            uid = getInstance().getCacheString(CACHE_KEY_UID);
        }
        return uid;
    }

    /**
     * Returns false when the cache write or the trace log throws. The field has already changed by
     * then, the same as in setToken.
     */
    public static boolean setUid(String newUid) {
        boolean saved = true;
        try {
            uid = newUid;
            getInstance().putCache(CACHE_KEY_UID, newUid);
            TraceUtil.addLogWithTab("[setUid]:" + uid);
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    /**
     * Has no in-memory mirror, so every call reads the cache. refreshToken uses this value to
     * choose between fetching a KD token and copying the main token.
     */
    public static String getPid() {
        return getInstance().getCacheString(CACHE_KEY_PID);
    }

    public static String getTmpToken() {
        return getInstance().getCacheString(CACHE_TMP_TOKEN);
    }

    public static String getKDToken() {
        return getInstance().getCacheString(CACHE_KEY_KD_TOKEN);
    }

    /**
     * Static overload that runs the deprecated fetchKDToken with empty address and reverse strings
     * and the static appContext. It delivers to a KDTokenCallback, not to the global KD listeners.
     */
    public static void getKDToken(KDTokenCallback<ResponseInfo> callback) {
        getInstance().fetchKDToken(appContext, "", "", callback);
    }

    public static String getPop() {
        return getInstance().getCacheString(CACHE_KEY_POP);
    }

    public static String getSkip() {
        return getInstance().getCacheString(CACHE_KEY_SKIP);
    }

    /**
     * Returns the in-memory gwFlag, which is never persisted.
     */
    public static String getGW() {
        return getInstance().gwFlag;
    }

    public static String getUserType() {
        return getInstance().userType;
    }

    public static String getPayFlag() {
        return getInstance().getCacheString(CACHE_KEY_PAY_FLAG);
    }

    public static String getKDPid() {
        return getInstance().getCacheString(CACHE_KEY_KD_PID);
    }

    /**
     * The cache may return the Parcelable itself or its marshalled bytes, so bytes are rebuilt
     * with UserInfo.CREATOR. Any exception, such as a failed cast, leaves the mirror null, and the
     * next call tries again.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            try {
                Object object = getInstance().getCacheObject(CACHE_KEY_USER_INFO);
                // 缓存可能是字节数组，需要手动反序列化
                if (object instanceof byte[]) {
                    byte[] bytes = (byte[]) object;
                    userInfo = ParcelableUtil.unmarshall(bytes, UserInfo.CREATOR);
                } else {
                    userInfo = (UserInfo) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Returns 0 when the key is missing and converts a byte array with ByteUtils.bytesToLong. Any
     * other value is cast to Long, which is how putCacheLong stored it.
     */
    public static Long getTmpTime() {
        Object object = getInstance().getCacheObject(CACHE_TMP_TOKEN_LAST_TIME);
        if (object == null) {
            return 0l;
        }
        if (object instanceof byte[]) {
            return ByteUtils.bytesToLong((byte[]) object);
        }
        return (Long) object;
    }

    /**
     * Each service getter checks only its own field, but initServices replaces the factory and all
     * five service instances together.
     */
    public LoginNet.CaptchaService getCaptchaService() {
        if (captchaService == null) {
            initServices();
        }
        return captchaService;
    }

    public LoginNet.CommonService getCommonService() {
        if (commonService == null) {
            initServices();
        }
        return commonService;
    }

    public LoginNet.XJService getXjService() {
        if (xjService == null) {
            initServices();
        }
        return xjService;
    }

    public LoginNet.KDService getKdService() {
        if (kdService == null) {
            initServices();
        }
        return kdService;
    }

    public LoginNet.PassportService getPassportService() {
        if (passportService == null) {
            initServices();
        }
        return passportService;
    }

    /**
     * Returns STATUS_RECOVER_SUCCESS after a completed recoverLoginInfo, and whatever
     * getCacheString yields for a missing key otherwise.
     */
    public static String getRecoveryStatus() {
        return getInstance().getCacheString(CACHE_RECOVERY_STATUS);
    }

    /**
     * Removes only the recovery marker. The recovered credentials and the recover-version key
     * stay.
     */
    public static void clearRecoveryStatus() {
        getInstance().clearAll(CACHE_RECOVERY_STATUS);
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * Sends the server logout and, without waiting for the reply, clears the token, KD token and
     * id keys, resets the temporary country and broadcasts the logout. The listener here only
     * logs.
     */
    public void loginOut() {
        loginOut(new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((ResponseInfo) result);
            }

         public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "loginOut onNotify onSuccess: " + responseInfo);
            }

            @Override
            public void onFail(Throwable ex) {
                Log.d(TAG, "loginOut onNotify onFail: " + ex);
            }
        });

        // loginOut(listener) has already read getToken() into its request map, so the server
        // request still carries the old ticket even though the token is cleared right here.
        clearToken();
        clearUid();
        CountryManager.getInstance().setTemporaryCountry(null);
        LoginBroadcastSender.sendLoginOutBroadcast(appContext);
    }

    /**
     * 退出登录，并清理用户登录信息
     */
    public void loginOutWithClear() {
        // Differs from loginOut() in two ways: it resets gwFlag to "1", and it leaves
        // CountryManager's temporary country alone.
        gwFlag = "1";
        loginOut(new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((ResponseInfo) result);
            }

         public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "loginOut onNotify onSuccess: " + responseInfo);
            }

            @Override
            public void onFail(Throwable ex) {
                Log.d(TAG, "loginOut onNotify onFail: " + ex);
            }
        });

        clearToken();
        clearUid();
        LoginBroadcastSender.sendLoginOutBroadcast(appContext);
    }

    /**
     * 清除登录态和kd token
     */
    public void clearToken() {
        // Removes both the login token and the KD token. Nulling the mirror makes the next
        // getToken read the now-empty cache instead of returning the old ticket.
        clearAll(CACHE_KEY_TOKEN);
        clearAll(CACHE_KEY_KD_TOKEN);
        token = null;
        TraceUtil.addLogWithTab("[clearToken]");
    }

    /**
     * 清理 uid pid kd_pid kd_uid
     */
    public void clearUid() {
        // Removes uid, pid, KD pid and KD uid. Phone, user info and the tmp token are kept.
        uid = null;
        clearAll(CACHE_KEY_UID);
        clearAll(CACHE_KEY_PID);
        clearAll(CACHE_KEY_KD_PID);
        clearAll(CACHE_KEY_KD_UID);
        TraceUtil.addLogWithTab("[clearUid]");
    }

    /**
     * Decodes byte arrays with the platform default charset and casts anything else to String. A
     * missing key therefore yields null, not the initial "", because the cast of null replaces it.
     */
    private String getCacheString(String key) {
        Object object = getInstance().getCacheObject(key);
        String string = "";
        // 缓存可能是字节数组
        if (object instanceof byte[]) {
            byte[] bytes = (byte[]) object;
            string = new String(bytes);
        } else {
            string = (String) object;
        }
        return string;
    }

    /**
     * Every read goes through BaseStore.getInner with the static appContext, whatever instance is
     * calling.
     */
    private Object getCacheObject(String key) {
        return getInner(appContext, key);
    }

    /**
     * Stores the info as a Parcelable. getUserInfo also handles the byte-array form the cache may
     * hand back on a later read.
     */
    public static void setUserInfo(UserInfo info) {
        userInfo = info;
        getInstance().putCacheParcelable(CACHE_KEY_USER_INFO, info);
    }

    /**
     * Static entry point that runs the instance fetchUserInfo with the static appContext.
     */
    public static void fetchUserInfo(ResponseListener<UserInfo> listener) {
        getInstance().fetchUserInfo(appContext, listener);
    }

    public static void fetchServerCode(String phone, ResponseListener<ResponseInfo> listener) {
        getInstance().fetchServerCode(appContext, phone, listener);
    }

    /**
     * Builds a new RpcServiceFactory from appContext and creates all five services against the
     * base URLs LoginAPI returns at this moment. Only the common service URL depends on the
     * context.
     */
    private void initServices() {
        rpcServiceFactory = new RpcServiceFactory(appContext);
        passportService = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                LoginAPI.getPassportURL());
        captchaService = rpcServiceFactory
                .newRpcService(LoginNet.CaptchaService.class, LoginAPI.getCaptchaURL());
        kdService = rpcServiceFactory
                .newRpcService(LoginNet.KDService.class, LoginAPI.getKDURL());
        commonService = rpcServiceFactory.newRpcService(LoginNet.CommonService.class,
                LoginAPI.getCommonURL(appContext));
        xjService = rpcServiceFactory.newRpcService(LoginNet.XJService.class,
                LoginAPI.getXJURL());
    }

    /**
     * Uses exact string equality through List.contains. For example, "138 0000" and "1380000" are
     * different entries.
     */
    public boolean isLawPhone(String phone) {
        if (lawPhones == null) {
            lawPhones = loadLawPhones();
        }
        return lawPhones.contains(phone);
    }

    /**
     * Gson needs the TypeToken to produce an ArrayList<String> rather than a raw list. An empty
     * key or malformed JSON falls through to a new empty list that can be appended to.
     */
    private List<String> loadLawPhones() {
        try {
            String lawPhoneStr = getCacheString(CACHE_KEY_LAW_PHONE);
            if (!TextUtils.isEmpty(lawPhoneStr)) {
                return new Gson().fromJson(lawPhoneStr, new TypeToken<ArrayList<String>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates, so adding the same phone twice stores it twice. The
     * whole list is then rewritten to the cache as JSON. Empty phones are ignored.
     */
    public void addLawPhones(String phone) {
        if (lawPhones == null) {
            lawPhones = loadLawPhones();
        }
        try {
            if (!TextUtils.isEmpty(phone)) {
                lawPhones.add(phone);
                putCache(CACHE_KEY_LAW_PHONE, new Gson().toJson(lawPhones));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every service, picking up the current LoginAPI URLs and appContext.
     */
    public static void resetService() {
        getInstance().initServices();
    }

    /**
     * Writes and saves one string value through BaseStore with the static context.
     */
    private void putCache(String key, String value) {
        super.putAndSave(appContext, key, value);
    }

    /**
     * Stores the value as a primitive long, which is the form getTmpTime reads back.
     */
    private void putCacheLong(String key, Long value) {
        super.putAndSave(appContext, key, value.longValue());
    }

    private void putCacheParcelable(String key, Parcelable parcelable) {
        super.putAndSave(appContext, key, parcelable);
    }

    /**
     * 获取登录方式
     *
     * @param postParam
     * @param listener
     */
    public void fetchWay(GetKeeperParam postParam, ResponseListener<ResponseInfo> listener) {
        Log.d(TAG, "fetchWay param: " + postParam);
        getPassportService().fetchLoginWay(postParam, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchWay success " + responseInfo);
                // Flags are recorded only when both the response and the listener are non-null. An
                // empty field leaves the previous gwFlag, userType or cached pay flag unchanged.
                if (responseInfo != null && listener != null) {
                    if (!TextUtils.isEmpty(responseInfo.getGkflag())) {
                        gwFlag = responseInfo.getGkflag();
                    }
                    if (!TextUtils.isEmpty(responseInfo.getUsertype())) {
                        userType = responseInfo.getUsertype();
                    }
                    if (!TextUtils.isEmpty(responseInfo.getPayflag())) {
                        putCache(CACHE_KEY_PAY_FLAG, responseInfo.getPayflag());
                    }
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchWay onFailure: " + e.getMessage());
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }

            }
        });
    }

    /**
     * 请求公钥
     */
    public void fetchPublicKey(GetPublicKeyParam postParam, final ResponseListener<ResponseInfo> listener) {
        Log.d(TAG, "fetchPublicKey param: " + postParam);
        TraceUtil.addLogWithTab("fetchPublicKey Request\uff1a" + postParam);
        getPassportService().fetchPublicKey(postParam, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchPublicKey success: " + responseInfo);
                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchPublicKey onFailure " + e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }

    /**
     * 设置密码
     */
    public void setPassword(SetPasswordParam postParam, final ResponseListener<ResponseInfo> listener) {
        Log.d(TAG, "setPassword param: " + postParam);
        getPassportService().setPassword(postParam, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

           public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "setPassword success " + responseInfo);
                if ("0".equals(LoginStore.getUserType())) {
                    new OmegaUtil("tone_p_x_psptset_ok_ck").add("status", 1).send();
                } else {
                    new OmegaUtil("tone_p_x_reliefpsptset_ok_ck").add("status", 1).send();
                }
                if (responseInfo != null && listener != null) {
                    // Stamping the refresh time starts a new three-day window for isTokenExpired.
                    // The stamp is only written when a listener is present.
                    putCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "setPassword onFailure " + e);
                Map<String, Integer> params = new HashMap<String, Integer>();
                params.put("status", 0);
                if ("0".equals(LoginStore.getUserType())) {
                    new OmegaUtil("tone_p_x_psptset_ok_ck").add("status", 0).send();
                } else {
                    new OmegaUtil("tone_p_x_reliefpsptset_ok_ck").add("status", 0).send();
                }
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        });
    }

    /**
     * 密码登录
     */
    public void passwordLogin(PasswordParam postParam, final ResponseListener<ResponseInfo> listener) {
        Log.d(TAG, "passwordLogin param: " + postParam);
        TraceUtil.addLogWithTab("passwordLogin Request: " + postParam);
        getPassportService().loginByPassword(postParam, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "passwordLogin success " + responseInfo);
                TraceUtil.addLogWithTab("passwordLogin success " + responseInfo.writeToLog());
                // An empty errno is treated as "-1", so only an explicit "0" counts as success for
                // the country update below.
                int errno = Integer.parseInt(TextUtils.isEmpty(responseInfo.getErrno()) ? "-1" : responseInfo.getErrno());
                // Writes the currently selected country back through setSelectContry, so the
                // stored value matches what the user logged in with.
                if (errno == 0) {
                    // 登录成功 更新存储的区号为当前区号
                    CountryManager.getInstance().setSelectContry(appContext, CountryManager.getInstance().getSelectContry(appContext));
                }

                if (responseInfo != null && listener != null) {
                    // These writes are not gated on errno. A failed login with an empty ticket
                    // stores that empty ticket, and clears pop, before the listener sees the
                    // response.
                    setToken(responseInfo.getTicket());
                    putCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    setUid(responseInfo.getUid());
                    putCache(CACHE_KEY_PID, responseInfo.getPid());
                    clearAll(CACHE_KEY_POP);
                    listener.onSuccess(responseInfo);
                    // Each global LoginListener's onSucc fires only when the ticket is non-empty,
                    // after the caller's listener has run.
                    if (!TextUtil.isEmpty(responseInfo.getTicket())) {
                        for (LoginListeners.LoginListener listener : LoginListeners.getLoginListeners()) {
                            listener.onSucc();
                        }
                    }
                    OmegaUtil u = new OmegaUtil("tone_p_x_pswd_login_ck").add("imei", SystemUtil.getIMEI())
                            .add("response", responseInfo.toString());
                    // errno -414 sends status 0 plus a separate tracking event. Every other errno,
                    // including 0, sends status -1.
                    if (errno == -414){
                        u.add("status",0);
                        OmegaSDK.trackEvent("tone_p_x_pswd_false_sw");
                    }else{
                        u.add("status",-1);
                    }
                    u.send();
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "passwordLogin onFailure " + e);
                TraceUtil.addLogWithTab("passwordLogin onFailure " + e);
                new OmegaUtil("tone_p_x_pswd_login_ck").add("status",-1).send();

                // Only the in-memory mirrors are cleared, so the next getPhone or getToken reads
                // the cached values again.
                phone = null;
                token = null;
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
                // Global login listeners are told about the failure even when the caller passed no
                // listener.
                for (LoginListeners.LoginListener listener : LoginListeners.getLoginListeners()) {
                    listener.onFail();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    public void fetchSMSCode(GetCodeParam postParam, boolean encrypt,
                             final ResponseListener<ResponseInfo> listener) {
        Gson gson = new Gson();
        String paramJson = gson.toJson(postParam);
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchSMSCode: onResponse: " + responseInfo);
                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchSMSCode: onErrorResponse: " + e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        TraceUtil.addLogWithTab("fetchSMSCode Request: " + postParam);
		// The signature is computed from the JSON taken before the callback was built. postParam
		// must therefore not be modified between that serialization and this call, or the
		// signature would describe different data.
		getPassportService().fetchCode(postParam,
                SignatureHelper.getParamSig(paramJson), callback);
    }

    /**
     * 验证短信验证码
     */
    public void smsVerify(SmsVerifyParam postParam, final ResponseListener<ResponseInfo> listener) {
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "smsVerify: onResponse: " + responseInfo);
                TraceUtil.addLogWithTab("smsVerify: onSuccess: " + responseInfo.writeToLog());
                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "smsVerify: onErrorResponse: " + e);
                TraceUtil.addLogWithTab("smsVerify: onFailure: " + e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        TraceUtil.addLogWithTab("fetchSMSCode Request: "+ new Gson().toJson(postParam));
        getPassportService().smsVerify(postParam, callback);
    }

    /**
     * 获取token
     */
    public void fetchTokenV2(GetTokenParamV2 postParam, final ResponseListener<ResponseInfo> listener) {

        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

           public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchTokenV2: onResponse: " + responseInfo);
                TraceUtil.addLogWithTab("fetchTokenV2: onSuccess: " + responseInfo.writeToLog());
                // The stores happen before the errno check, so an error response overwrites the
                // cached ticket and ids with whatever it carries.
                if (responseInfo != null) {
                    setToken(responseInfo.getTicket());
                    putCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    putCache(CACHE_KEY_POP, responseInfo.getPop());
                    putCache(CACHE_KEY_SKIP, responseInfo.getSkip());
                    setUid(responseInfo.getUid());
                    putCache(CACHE_KEY_PID, responseInfo.getPid());
                    int errno = Integer.parseInt(TextUtils.isEmpty(responseInfo.getErrno()) ? "-1" : responseInfo.getErrno());
                    if (errno == 0) {
                        // 登录成功 更新存储的区号为当前区号
                        CountryManager.getInstance().setSelectContry(appContext, CountryManager.getInstance().getSelectContry(appContext));
                        new OmegaUtil("tone_p_x_code_autologin_ck").add("status", 0).add("imei", SystemUtil.getIMEI()).add("response", responseInfo.toString()).send();
                    }else {
                        new OmegaUtil("tong_p_x_vclogin_error")
                                .add("isFullScreenLogin", 0)
                                .add("errMsg", responseInfo.getErrno()).send();
                    }

                    // The caller's listener runs before the global listeners. Token listeners
                    // receive the ticket before login listeners get onSucc.
                    if (listener != null) {
                        listener.onSuccess(responseInfo);
                    }
                    if (!TextUtil.isEmpty(responseInfo.getTicket())) {
                        for (LoginListeners.TokenListener listener : LoginListeners.getTokenListeners()) {
                            listener.onSucc(responseInfo.getTicket());
                        }
                        for (LoginListeners.LoginListener listener : LoginListeners.getLoginListeners()) {
                            listener.onSucc();
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchTokenV2: onErrorResponse: " + e);
                TraceUtil.addLogWithTab("fetchTokenV2: onFailure: " + e);
                // Phone is removed from both the cache and the mirror so that getPhone does not
                // return the number used in the failed attempt.
                clearAll(CACHE_KEY_PHONE);
                phone = null;
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
                for (LoginListeners.TokenListener listener : LoginListeners.getTokenListeners()) {
                    listener.onFail();
                }
                for (LoginListeners.LoginListener listener : LoginListeners.getLoginListeners()) {
                    listener.onFail();
                }
            }
        };
        Log.d(TAG, "fetchTokenV2 param: " + postParam);
        TraceUtil.addLogWithTab("fetchTokenV2 Request: " + postParam);
        getPassportService().fetchTokenV2(postParam, callback);
    }

    /**
     * Sends the current ticket and a fixed source of 20004 to the passport logout. Unlike the
     * other requests, the listener call is posted to the UI thread through UiThreadHandler.
     */
    public void loginOut(final ResponseListener<ResponseInfo> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("ticket", getToken());
        params.put("source", 20004);

        getPassportService().loginOut(params, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(final ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(final ResponseInfo responseInfo) {
                Log.d(TAG, "loginOut onSuccess: " + responseInfo);
                if (listener != null) {
                    // The Runnable captures responseInfo, which is why the parameter is final. The
                    // listener runs later on the UI thread, not inside the RPC callback.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(responseInfo);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException e) {
                Log.d(TAG, "loginOut onFailure: " + e);
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * Older KD token fetch that reports through a KDTokenCallback. It does not read the response's
     * "code" field: any "data" object that parses is treated as success. The callback is called
     * with no null check, so callers must pass one.
     */
    @Deprecated
    public void fetchKDToken(@NonNull Context paramContext, String address, String reverse,
                             final KDTokenCallback<ResponseInfo> callback) {
        assert paramContext != null;

        GetKDTokenParam postParam;
        PostLoginKDParam postLoginKDParam;

        // ParamMaker supplies both request objects as one Pair, first for the token parameter and
        // second for the login parameter.
        Pair<GetKDTokenParam, PostLoginKDParam> pairParam = ParamMaker.buildLoginKDParam(paramContext,
                address, reverse);
        postParam = pairParam.first;
        postLoginKDParam = pairParam.second;


        getKdService().fetchKDToken(postParam, postLoginKDParam, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(final String responseStr) {

                Log.d(TAG, "fetchKDToken onResponse: " + responseStr);
                try {
                    // optJSONObject returns null when "data" is missing or is not an object, which
                    // goes to the onFail branch. A body that is not JSON at all throws
                    // JSONException and is caught below.
                    JSONObject dataObj = new JSONObject(responseStr).optJSONObject("data");
                    if (dataObj != null && !TextUtils.isEmpty(dataObj.toString())) {
                        Gson gson = new Gson();
                        ResponseInfo responseInfo = gson.fromJson(dataObj.toString(),
                                ResponseInfo.class);
                        if (responseInfo != null) {
                            putCache(CACHE_KEY_KD_PID, responseInfo.getPid());
                            putCache(CACHE_KEY_KD_UID, responseInfo.getUid());
                            putCache(CACHE_KEY_KD_TOKEN, responseInfo.getToken());
                            callback.onSuccess(responseInfo);
                        } else {
                            callback.onFail("ResponseInfo is null");
                        }
                    } else {
                        Log.d(TAG, "fetchKDToken dataObj is null or empty.");
                        callback.onFail("fetchKDToken dataObj is null or empty.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "fetchKDToken: " + e.getMessage());
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchKDToken: onErrorResponse: " + e);
                Log.d(TAG, e.getMessage(), e);
                callback.onFail(e.getMessage());
            }
        });

    }

    /**
     * Fetches the KD token and reports the outcome to the global KD listeners. The caller's
     * listener gets onSuccess with the raw body on the UI thread whenever the body parses, even
     * when the code marks a failure.
     */
    public void fetchKDToken(@NonNull Context paramContext, String address, String reverse,
                             final Bundle extras,
                             final ResponseListener<Object> listener) {
        assert paramContext != null;

        GetKDTokenParam postParam;
        PostLoginKDParam postLoginKDParam;

        Pair<GetKDTokenParam, PostLoginKDParam> pairParam = ParamMaker.buildLoginKDParam(paramContext,
                address, reverse);
        postParam = pairParam.first;
        postLoginKDParam = pairParam.second;
        getKdService().fetchKDToken(postParam, postLoginKDParam, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

           public void handleResponse(final String responseStr) {
                Log.d(TAG, "fetchKDToken onResponse: " + responseStr);
                // -1000 is the default errno when the body has no "code". The JSONException
                // handler also uses whatever value errno holds at the time of the throw.
                int errno = -1000;
                String errmsg = "";
                boolean successful = false;
                try {
                    JSONObject dataObj = new JSONObject(responseStr).optJSONObject("data");
                    String errnoStr  = new JSONObject(responseStr).optString("code");
                    if (!TextUtils.isEmpty(errnoStr)) {
                        errno = Integer.valueOf(errnoStr);
                    }else{
                        errno = -1000;
                    }

                    errmsg = new JSONObject(responseStr).optString("msg");


                    // Success needs both a "data" object and a code of exactly 200. For example,
                    // {"code":"500","data":{...}} sets successful to false, each errno listener
                    // gets onFail(500, msg), and the caller still gets onSuccess with the raw
                    // string.
                    if(dataObj != null && !TextUtils.isEmpty(dataObj.toString()) && errno == 200) {
                        successful = true;
                    }
                    TraceUtil.addLogWithTab("fetchKDToken onSuccess: errno:" + errnoStr + ", errmsg:" + errmsg);
                    if (successful) {
                        Gson gson = new Gson();
                        ResponseInfo responseInfo = gson.fromJson(dataObj.toString(),
                                ResponseInfo.class);
                        putCache(CACHE_KEY_KD_PID, responseInfo.getPid());
                        putCache(CACHE_KEY_KD_UID, responseInfo.getUid());
                        putCache(CACHE_KEY_KD_TOKEN, responseInfo.getToken());
                        // The bundle subtype is tested first, so a listener implementing both
                        // subtypes gets only the extras form. Plain listeners get just the token.
                        for (LoginListeners.KDTokenListener listener : LoginListeners.getKDTokenListeners()) {
                            if (listener instanceof LoginListeners.KDTokenWithBundleListener) {
                                ((LoginListeners.KDTokenWithBundleListener)listener).onSucc(responseInfo.getToken(), extras);
                            }else{
                                listener.onSucc(responseInfo.getToken());
                            }
                        }
                    } else {
                        for (LoginListeners.KDTokenListener listener : LoginListeners.getKDTokenListeners()) {
                            if (listener instanceof LoginListeners.KDTokenWithBundleListener) {
                                ((LoginListeners.KDTokenWithBundleListener)listener).onFail(extras);
                            }else if(listener instanceof LoginListeners.KDTokenListenerWithErrNo){
                                ((LoginListeners.KDTokenListenerWithErrNo)listener).onFail(errno, errmsg);
                            }else {
                                listener.onFail();
                            }
                        }
                    }

                    // This runs after both the success and the failure dispatch, so the caller's
                    // onSuccess only means that the body parsed.
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(responseStr);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // In this path only the global KD listeners hear about the error. The caller's
                    // listener is not called.
                    e.printStackTrace();
                    Log.d(TAG, "fetchKDToken: " + e.getMessage());
                    TraceUtil.addLogWithTab("fetchKDToken Exception: " + e.getMessage());
                    for (LoginListeners.KDTokenListener listener : LoginListeners.getKDTokenListeners()) {
                        if (listener instanceof LoginListeners.KDTokenWithBundleListener) {
                            ((LoginListeners.KDTokenWithBundleListener)listener).onFail(extras);
                        }else if(listener instanceof LoginListeners.KDTokenListenerWithErrNo){
                            ((LoginListeners.KDTokenListenerWithErrNo)listener).onFail(errno, "fetchKDToken: " + e.getMessage());
                        }else {
                            listener.onFail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "fetchKDToken: onErrorResponse: " + e);
                TraceUtil.addLogWithTab("fetchKDToken: onFailure: " + e);

                Log.d(TAG, e.getMessage(), e);

                // On a transport failure, errno listeners get -703 along with the exception text,
                // and the caller's listener gets onFail on the UI thread.
                for (LoginListeners.KDTokenListener listener : LoginListeners.getKDTokenListeners()) {
                    if (listener instanceof LoginListeners.KDTokenWithBundleListener) {
                        ((LoginListeners.KDTokenWithBundleListener)listener).onFail(extras);
                    }else if(listener instanceof LoginListeners.KDTokenListenerWithErrNo){
                        ((LoginListeners.KDTokenListenerWithErrNo)listener).onFail(-703, "fetchKDToken: onErrorResponse: " + e);
                    }else {
                        listener.onFail();
                    }
                }
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e);
                        }
                    });
                }
            }
        });
    }


    /**
     * 获取服务端验证码
     *
     * @param paramContext
     * @param phone
     */
    public void fetchServerCode(@NonNull final Context paramContext, String phone,
                          final ResponseListener<ResponseInfo> listener) {

        assert paramContext != null;

        if (LoginAPI.isTestNow()) {
            LoginNet.PassportService passportService = getPassportService();
            GetServerCode4Test postParam = new GetServerCode4Test();
            postParam.setPhone(phone);
            postParam.setRole(role);
            passportService.fetchServerCode(postParam, new RpcService.Callback<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo result) {
                    handleResponse(result);
                }

             public void handleResponse(ResponseInfo responseInfo) {
                    if (responseInfo != null && listener != null) {
                        listener.onSuccess(responseInfo);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            });
        } else {
            LoginNet.XJService xjService = getXjService();
        	GetServerCodeParam postParam = new GetServerCodeParam(paramContext)
                    .setPhone(phone).resetSig();
            TraceUtil.addLogWithTab("fetchServerCode Request: " + postParam);
        	xjService.fetchServerCode(postParam.getBaseMap(),
                    new RpcService.Callback<ResponseInfo>() {
                        @Override
                        public void onSuccess(ResponseInfo result) {
                            handleResponse(result);
                        }

                        public void handleResponse(ResponseInfo responseInfo) {
                            TraceUtil.addLogWithTab("fetchServerCode onSuccess:" + responseInfo.writeToLog());
                            if (responseInfo != null && listener != null) {
                                listener.onSuccess(responseInfo);
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            TraceUtil.addLogWithTab("fetchServerCode onFailure:" + e);
                            if (listener != null) {
                                listener.onFail(e);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing, and never calls the listener, when getCommonService still returns null after
     * initServices.
     */
    public void fetchUserInfo(@NonNull final Context paramContext, final ResponseListener<UserInfo> listener) {
        assert paramContext != null;

        LoginNet.CommonService commonService = getCommonService();
        if (commonService != null) {
            LoadUserInfoParam postParam = new LoadUserInfoParam(paramContext);
            TraceUtil.addLogWithTab("fetchUserInfo Request:" + postParam);
            commonService.fetchUserInfo(postParam.getBaseMap(), new RpcService.Callback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    handleResponse(result);
                }

                // The parameter shadows the static userInfo field. The caller's listener runs
                // before setUserInfo, so getUserInfo inside that listener still returns the
                // previous value, while the global UserInfoListeners run after the cache is
                // updated.
                public void handleResponse(UserInfo userInfo) {
                    Log.d(TAG, "[fetchUserInfo] onResponse: " + userInfo);
                    TraceUtil.addLogWithTab("fetchUserInfo onSuccess:" + userInfo.writeToLog());
                    if (userInfo != null){
                        if (listener != null) {
                            listener.onSuccess(userInfo);
                        }
                        setUserInfo(userInfo);
                        for(LoginListeners.UserInfoListener listener: LoginListeners.getUserInfoListeners()){
                            listener.onGetInfo();
                        }
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d(TAG, "[fetchUserInfo] onErrorResponse:" + e);
                    TraceUtil.addLogWithTab("fetchUserInfo onFailure:" + e);
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            });
        }

    }

    /**
     * Moves login data from the older Preferences store, the "drive" file and the bts_userinfo_tmp
     * entry into this cache. Nothing is written unless all of these are present: a token,
     * passenger id, phone, temp token, parseable user info, and a drive user JSON with token and
     * pid.
     */
    public void recoverLoginInfo(Context context) {
        Log.d(TAG, "[recoverLoginInfo]");
        // 仅在尚未恢复过时执行
        if(TextUtil.isEmpty(getCacheString(KEY_RECOVER_VERSION))) {
            // The version key is written before any check, so recovery runs at most once while the
            // key exists, even if every later check fails and nothing is copied.
            putCache(KEY_RECOVER_VERSION, SystemUtil.getVersionName());
            String token = Preferences.getInstance().getToken();
            String uid = Preferences.getInstance().getPsngrId();
            String phone = Preferences.getInstance().getPhone();
            Log.d(TAG, "[recoverLoginInfo] uid: " + uid + " phone: " + phone);
            if(!TextUtil.isEmpty(token) && !TextUtil.isEmpty(uid) && !TextUtil.isEmpty(phone)) {
                long tempTokenLastTime = Preferences.getInstance().getTTokenLastTime();
                String tempToken = Preferences.getInstance().getTToken();
                if (!TextUtil.isEmpty(tempToken)) {
                    SharedPreferences drivePreferences = context.getSharedPreferences(DRIVE_PREFS_NAME, Context.MODE_PRIVATE);
                    String user = drivePreferences.getString(KEY_USER_INFO, null);
                    SharedPreferences preferences = context.getSharedPreferences(sSharedPrefFileName, Context.MODE_PRIVATE);
                    String userInfoStr = preferences.getString("bts_userinfo_tmp", null);
                    Log.d(TAG, "[recoverLoginInfo] userInfo " + userInfoStr);
                    // parse returns null for an empty or malformed string, which skips recovery.
                    // The version key stays set, so recovery is not tried again.
                    UserInfo userInfo = parse(userInfoStr);
                    if (userInfo != null) {
                        try {
                            // A missing drive entry or a JSON without "token" or "pid" throws
                            // here. The catch below logs it, and no credential is written.
                            JSONObject jsonObject = new JSONObject(user);
                            String userToken = jsonObject.getString("token");
                            long pid = jsonObject.getLong("pid");
                            Log.d(TAG, "[recoverLoginInfo] user.pid: " + pid);
                            // Only the token test can fail here, because pid is a long and its
                            // text form is never empty.
                            if (!TextUtil.isEmpty(userToken) && !TextUtil.isEmpty(pid + "")) {
                                //校验完登录存储所需要的数据是否齐全之后再开始存储。
                                setPhone(phone);
                                setToken(token);
                                setUid(uid);
                                putCache(CACHE_KEY_PID, uid);
                                putCache(CACHE_TMP_TOKEN, tempToken);
                                putCacheLong(CACHE_TMP_TOKEN_LAST_TIME, tempTokenLastTime);
                                putCache(CACHE_KEY_KD_PID, String.valueOf(pid));
                                putCache(CACHE_KEY_KD_UID, String.valueOf(pid));
                                putCache(CACHE_KEY_KD_TOKEN, userToken);
                                setUserInfo(userInfo);
                                //存储登录信息结束之后，删除Preferences中的认证信息。
                                Preferences.getInstance().setToken("");
                                Preferences.getInstance().setPsngrId("");
                                Preferences.getInstance().setPhone("");
                                Preferences.getInstance().setTToken("");
                                Preferences.getInstance().setTTokenLastTime(-1);
                                //删除drive中的用户信息。
                                drivePreferences.edit().clear().commit();
                                putCache(CACHE_RECOVERY_STATUS, STATUS_RECOVER_SUCCESS);
                                Log.d(TAG, "[recoverLoginInfo] TEMP_TOKEN_LAST_TIME " + tempTokenLastTime + " KEY_KD_PID: " + pid);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "[recoverLoginInfo]" + e.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a UserInfo from the stored user JSON. It returns the populated object only when the
     * JSON parses. An empty string, or any exception while reading, gives null, and the errno -900
     * set in those paths is discarded.
     */
    public UserInfo parse(String jsonStr){
        UserInfo info = new UserInfo();
        if(TextUtil.isEmpty(jsonStr)){
            info.setErrno(-900);
        }else{
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                // errno and the message are copied only when their keys are present. The message
                // prefers ERROR_MSG and falls back to ERROR.
                if(jsonObject.has(NetConstant.ERROR_CODE)){
                    info.setErrno(jsonObject.optInt(NetConstant.ERROR_CODE));
                }

                if(jsonObject.has(NetConstant.ERROR_MSG)){
                    info.setErrmsg(jsonObject.optString(NetConstant.ERROR_MSG));
                }else if(jsonObject.has(NetConstant.ERROR)){
                    info.setErrmsg(jsonObject.optString(NetConstant.ERROR));
                }


                // avatar为空时使用head_url
                String avatar = jsonObject.optString("avatar");
                if(TextUtils.isEmpty(avatar)){
                    avatar = jsonObject.optString("head_url");
                }

                String nick = jsonObject.optString("nick");
                String nickName = jsonObject.optString("nickname");
                // optInt returns 0 for missing or non-numeric values, so a missing level becomes 0
                // and a missing gender falls into the "0" case below.
                int level = jsonObject.optInt("level");
                String levelName = jsonObject.optString("levelName");
                String levelIcon = jsonObject.optString("levelIcon");
                String pid = jsonObject.optString("pid");
                String userLevelURL = jsonObject.optString("userLevelURL");
                String userWalletURL = jsonObject.optString("userWalletURL");
                String phone = jsonObject.optString("phone");
                int gender = jsonObject.optInt("gender");
                String sign = jsonObject.optString("sign");
                String age = jsonObject.optString("age");
                String trade = jsonObject.optString("trade");
                String corp = jsonObject.optString("corp");
                String employ = jsonObject.optString("employ");

                String auth_state = jsonObject.optString("auth_state");
                String auth_desc = jsonObject.optString("auth_desc");
                String carinfo = jsonObject.optString("carinfo");

                info.setNick(nick);
                info.setNickname(nickName);
                info.setLevel(level);
                info.setLevelName(levelName);
                info.setLevelIcon(levelIcon);
                info.setPid(pid);
                info.setUserLevelURL(userLevelURL);
                info.setPhone(phone);

                info.setSign(sign);
                info.setTrade(trade);
                info.setCorp(corp);
                info.setEmploy(employ);

                info.setAuth_state(auth_state);
                info.setAuth_desc(auth_desc);
                info.setCarinfo(carinfo);

                info.setAvatar(avatar);

                // Only 1 and 2 are kept. Any other number, for example 5, is stored as "0".
                if(gender == 1)
                    info.setGender("1");
                else if(gender == 2)
                    info.setGender("2");
                else
                    info.setGender("0");

                info.setAge(age);

                return info;
            } catch (Exception e) {
                info.setErrno(-900);
			}
		}
        return null;
    }

    /**
     * Notifies, in order, user-info listeners, tmp-token listeners (with the cached tmp token),
     * token listeners (with getToken()) and login listeners, then attempts the success broadcast.
     * It issues no request, so listeners get the current cached values.
     */
    public void onLoginCallback() {
        Log.d(TAG, "[onLoginCallback]");
        for(LoginListeners.UserInfoListener userInfoListener : LoginListeners.getUserInfoListeners()){
            userInfoListener.onGetInfo();
        }
        for(LoginListeners.TmpTokenListener tmpTokenListener : LoginListeners.getTmpTokenListeners()){
            tmpTokenListener.onSucc(getTmpToken());
        }
        for (LoginListeners.TokenListener listener : LoginListeners.getTokenListeners()) {
            listener.onSucc(getToken());
        }
        for (LoginListeners.LoginListener listener : LoginListeners.getLoginListeners()) {
            listener.onSucc();
        }
        sendLoginSucessBroadcastifNeed();
    }

    /**
     * Sends nothing when getToken() is empty. Otherwise it packs the session values under the same
     * names as the cache keys, and receivers depend on those names.
     */
    public void sendLoginSucessBroadcastifNeed() {
        Log.d(TAG, "[sendLoginSucessBroadcastifNeed]");
        if (!TextUtils.isEmpty(getToken())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(CACHE_KEY_USER_INFO, getUserInfo());
            bundle.putString(CACHE_KEY_PHONE, getPhone());
            bundle.putString(CACHE_KEY_TOKEN, getToken());
            bundle.putString(CACHE_TMP_TOKEN, getTmpToken());
            bundle.putString(CACHE_KEY_KD_TOKEN, getKDToken());
            bundle.putString(CACHE_KEY_UID, getUid());
            bundle.putString(CACHE_KEY_PID, getPid());
            bundle.putString(CACHE_KEY_KD_PID, getKDPid());
            LoginBroadcastSender.sendLoginSuccessBroadcast(appContext, bundle);
        }
    }

    /**
     * 获取图形验证码
     */
    public void getCaptcha(@NonNull Context paramContext, String uid, String phone,
                           final ResponseListener<BitmapDeserializer.BitmapWapper> listener) {

        assert paramContext != null;
        CaptchaGetParam postParam = new CaptchaGetParam(paramContext).setKey(uid)
                .setBiz_type(phone);
    	RpcService.Callback<BitmapDeserializer.BitmapWapper> callback = new RpcService.Callback<BitmapDeserializer.BitmapWapper>() {
            @Override
            public void onSuccess(BitmapDeserializer.BitmapWapper result) {
                handleResponse(result);
            }

           public void handleResponse(BitmapDeserializer.BitmapWapper bw) {
                TraceUtil.addLogWithTab("getCaptcha onSuccess");
                if (bw != null && listener != null) {
                	listener.onSuccess(bw);
                }
            }

            @Override
            public void onFailure(IOException e) {
                TraceUtil.addLogWithTab("getCaptcha onFailure"+e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
    	Log.d(TAG, "getCaptcha param: " + postParam);
        getCaptchaService().getCaptcha(postParam.getBaseMap(), callback);
    }

    /**
     * 验证图形验证码
     *
     * @param postParam
     * @param listener
     */
    public void verifyCaptcha(CaptchaVerifyParam postParam, final ResponseListener<ResponseInfo> listener) {
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

          public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "verifyCaptcha: onResponse: " + responseInfo);
                TraceUtil.addLogWithTab("verifyCaptcha: onSuccess: " + responseInfo.writeToLog());
                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "verifyCaptcha: onErrorResponse: " + e);
                TraceUtil.addLogWithTab("verifyCaptcha: onFailure: " + e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        Log.d(TAG, "verifyCaptcha param: " + postParam);
        TraceUtil.addLogWithTab("verifyCaptcha Request: " + postParam);
        getPassportService().verifyCaptcha(postParam, callback);
    }

    /**
     * 检查是否允许修改绑定手机号
     *
     * @param postParam 请求参数
     * @param callback  回调
     */
    public void checkChangePhoneNumber(PostCheckChangePhoneNumber postParam,
                               RpcService.Callback<ResponseCheckChangePhoneNumber> callback) {
        getPassportService().checkChangePhoneNumber(postParam, callback);
    }

    /**
     * 修改手机号获取验证码
     *
     * @param cell       手机号，加密后提交
     * @param smstype    验证码类型
     * @param verifycode 非空时一并提交
     */
    public void changePhoneNumber(Context context, String cell, int smstype, String verifycode,
                                  RpcService.Callback<ResponseInfo> callback) {
        PostChangePhoneNumber postParam = new PostChangePhoneNumber(context);
        postParam.cell = SignatureHelper.encode(cell);
        postParam.smstype = smstype;
        // verifycode is set only when non-empty, so the first call, made without a code, leaves
        // the field at its default.
        if (!TextUtils.isEmpty(verifycode)) {
            postParam.verifycode = verifycode;
        }
        postParam.scene = "6";
        getPassportService().changePhoneNumber(postParam, callback);
    }

    /**
     * 提交验证码，验证手机号
     *
     * @param postParam 请求参数
     * @param callback  回调
     */
    public void changePhoneNumberVerify(PostChangePhoneNumberVerify postParam,
                                        RpcService.Callback<ResponseInfo> callback) {
        getPassportService().changePhoneNumberVerify(postParam, callback);
    }

    /**
     * 刷新token，距上次刷新超过有效期时才发起请求
     *
     * @param context
     * @param ticket
     * @param listener
     */
    public void refreshToken(final Context context, String ticket,
                             final ResponseListener<ResponseInfo> listener) {
        assert context != null;
        // 判断距离上次刷新时间是否已超过有效期
        if (isTokenExpired()) {
            TicketRefreshParam postParam = new TicketRefreshParam(context).setTicket(ticket);
            Log.d(TAG, "TicketRefreshParam param: " + postParam);
            RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    handleResponse(responseInfo);
                }

              public void handleResponse(ResponseInfo responseInfo) {
                    Log.d(TAG, "refreshToken onSuccess" + responseInfo);
                    TraceUtil.addLogWithTab("refreshToken onSuccess: " + responseInfo.writeToLog());
                    // The refresh time is stamped before errno is checked, so even a non-zero
                    // errno starts a new three-day window. The next call then skips the request.
                    putCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    if (responseInfo != null && Integer.parseInt(TextUtils.isEmpty(responseInfo.getErrno()) ? "-1" : responseInfo.getErrno()) == 0) {
                        setToken(responseInfo.getTicket());
                        new OmegaUtil("didi_refresh_token").send();
                        // pid为空时重新请求快递Token
                        if (TextUtils.isEmpty(getPid())){
                            fetchKDToken(context, null, null, CoreController.getBundle(), new ResponseListener<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    // 快递刷新Token成功
                                    new OmegaUtil("kd_refresh_token").send();
                                }

                                @Override
                                public void onFail(Throwable ex) {
                                    // 快递刷新Token失败
                                    new OmegaUtil("kd_refresh_token_Fail").send();
                                }
                            });
                        } else {
                            // 直接使用刷新后的Token作为快递Token
                            putCache(CACHE_KEY_KD_TOKEN, getToken());
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(responseInfo);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d(TAG, "refreshToken: onFailure: " + e);
                    TraceUtil.addLogWithTab("refreshToken: onFailure: " + e);
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            };
            getPassportService().ticketRefresh(postParam, callback);
        }
    }

    /**
     * A missing or unparsable refresh time counts as 0, so the elapsed time is the whole epoch
     * time and the first refresh always goes out. Test mode uses 30,000 ms instead of three days.
     */
    private boolean isTokenExpired() {
        long timeInterval = System.currentTimeMillis() - getTokenRefreshTime();
        return timeInterval > (LoginAPI.isTestNow() ? TEST_TOKEN_REFRESH_INTERVAL : TOKEN_EXPIRE_TIME);

    }

    /**
     * Any empty or non-numeric stored value comes back as 0, never null.
     */
    public static Long getTokenRefreshTime() {
        String timeStr = getInstance().getCacheString(CACHE_KEY_TOKEN_REFRESH_TIME);
        Long time = 0L;
        if (TextUtils.isEmpty(timeStr)) {
            time = 0L;
        } else {
            try {
                time = Long.parseLong(timeStr);
            } catch (NumberFormatException e) {
                time = 0L;
            }
        }
        return time;
    }

    /**
     * 注销用户
     */
    public void userWithdraw(UserWithdrawParam postParam, final ResponseListener<ResponseInfo> listener) {
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

         public void handleResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "userWithdraw: onResponse: " + responseInfo);
                TraceUtil.addLogWithTab("userWithdraw: onSuccess: " + responseInfo.writeToLog());
                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, "userWithdraw: onErrorResponse: " + e);
                TraceUtil.addLogWithTab("userWithdraw: onFailure: " + e);
                e.printStackTrace();
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        Log.d(TAG, "userWithdraw param: " + postParam);
        TraceUtil.addLogWithTab("userWithdraw Request: " + postParam);
        getPassportService().userWithdraw(postParam, callback);
    }

    /**
     * 获取ott，需处于登录态
     */
    public void getOtt(final OttListener<String> listener) {

        final GetOttParam param = new GetOttParam(appContext);

        if (!LoginFacade.isLoginNow()) {
            listener.onFail(new Exception("user is not logged"));
            return;
        }

        param.ticket = getToken();

        LoginNet.PassportService service = getPassportService();
        Log.d(TAG, "getOtt param: " + param);
        TraceUtil.addLogWithTab("getOtt Request: " + param);
        // The try covers exceptions thrown while the request is being issued. Failures after that
        // arrive through onFailure instead.
        try {
            service.getOtt(param, new RpcService.Callback<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    handleResponse(responseInfo);
                }

                public void handleResponse(ResponseInfo responseInfo) {
                    Log.d(TAG, "getOtt: onResponse: " + responseInfo);
                    TraceUtil.addLogWithTab("getOtt: onSuccess: " + responseInfo.writeToLog());

                    if (responseInfo != null) {
                        // Success needs errno to be exactly the string "0". Any other value,
                        // including null, turns the server's error text into the exception
                        // message.
                        if ("0".equals(responseInfo.getErrno())) {
                            listener.onSuccess(responseInfo.getOtt());
                        } else {
                            listener.onFail(new Exception(responseInfo.getError()));
                        }
                    } else {
                        listener.onFail(new Exception("response is null"));
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d(TAG, "getOtt: onErrorResponse: " + e);
                    TraceUtil.addLogWithTab("getOtt: onFailure: " + e);
                    listener.onFail(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFail(e);
        }
    }

    /**
     * Sends the current ticket to the wander endpoint once the user is logged in. Success needs
     * errno "0". Any other value gives onFail with the server's error text.
     */
    public void wander(final WanderListener listener) {
        if (!LoginFacade.isLoginNow()) {
            listener.onFail(new Exception("user is not logged"));
            TraceUtil.addLogWithTab("getOtt" + "user is not logged");
            return;
        }

        WanderParam postParam = new WanderParam().setTicket(getToken());
        TraceUtil.addLogWithTab("getOtt Request: "+postParam);
        getPassportService().wander(postParam, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                if (listener != null) {
                    if (responseInfo != null) {
                        if ("0".equals(responseInfo.getErrno())) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(new Exception(responseInfo.getError()));
                        }
                    } else {
                        listener.onFail(new Exception("response is null"));
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                listener.onFail(e);
            }
        });
    }

    /**
     * A null listener means no request is sent at all. errno "0" calls onSucc, a null response or
     * any other errno calls onFaill with a message, and a transport failure passes the exception's
     * toString.
     */
    public void validate(final LoginListeners.ValidateTicketListener listener) {
        if (listener == null) {
            return;
        }
        Map<String,String> params = new HashMap<String, String>();
        params.put("ticket",getToken());
        TraceUtil.addLogWithTab("validate Request ");
        getPassportService().validate(params, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                TraceUtil.addLogWithTab("validate Response ");
                if (responseInfo == null){
                    listener.onFaill("response is null");
                }else if ("0".equals(responseInfo.getErrno())) {
                    listener.onSucc();
                }else{
                    listener.onFaill(responseInfo.getError());
                }
            }

            @Override
            public void onFailure(IOException e) {
                listener.onFaill(e.toString());
            }
        });

    }

    /**
     * Registers on the same static LoginListeners list that fetchUserInfo and onLoginCallback
     * iterate.
     */
    public void addUserInfoListener(LoginListeners.UserInfoListener listener) {
        LoginListeners.addUserInfoListener(listener);
    }

    /**
     * Removes the listener from the shared static list, so later user-info notifications skip it.
     */
    public void removeUserInfoListener(LoginListeners.UserInfoListener listener) {
        LoginListeners.removeUserInfoListener(listener);
    }
}
