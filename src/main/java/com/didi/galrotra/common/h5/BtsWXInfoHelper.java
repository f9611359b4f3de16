/*
 * Runs a WeChat login that ends in registering the user's nickname, gender and optional avatar.
 * onClickWeixinLogin registers a result listener with PlatformService and sends an auth request. A
 * returned code flows through requestAccessToken, then requestUserInfo, then onUserInfoReceived,
 * which either registers at once or first downloads the avatar to a cached JPEG with
 * ImageDownloadTask before registerPassenger uploads it. The activity, loading dialog and listener
 * are shared by every step; most async callbacks stop once release() has cleared the activity.
 * Every failure path ends in showToast with ERROR, which dismisses the dialog and reports
 * onRegisterResult(true), while a successful registration reports false.
 */
package com.didi.galrotra.common.h5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.h5.model.BtsWeixinToken;
import com.didi.carmate.common.h5.request.BtsUserSetRequest;
import com.didi.carmate.common.h5.request.BtsWxAccessRequest;
import com.didi.carmate.common.h5.request.BtsWxGetInfoRequest;
import com.didi.carmate.common.h5.request.BtsWxInfoSetRequest;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsWeixinUserInfo;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.FileUtils2;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.DeviceUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.lifecycle.BtsLifecycleHandler;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.ToastHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BtsWXInfoHelper {
    /**
     * Cleared by release(); async callbacks check for null or finishing here and stop, so it also
     * serves as the cancel signal for in-flight requests.
     */
    private FragmentActivity activity;
    /**
     * Set by showLoginDialog when the token request starts and set back to null by
     * dismissLoginDialog.
     */
    private BtsDialog loadingDialog;
    /**
     * Passed to showWhenReady and dismissWhenReady so dialog operations are tied to this
     * activity's lifecycle.
     */
    private BtsLifecycleHandler.ResumeGate lifecycleCallback;
    private IWXAPI wxApi;
    /**
     * Receives onRegisterResult from showToast on errors and from the registration success path;
     * nulled by release().
     */
    private LoginResultListener callback;


    public BtsWXInfoHelper(FragmentActivity activity, LoginResultListener resultListener) {
        this.activity = activity;
        this.callback = resultListener;


        lifecycleCallback = AppContext.getLifecycleController(this.activity);

        String wxId = DeviceUtils.getMetaDataString(AppContext.getAppContext(),
                "Wechat.ApplicationId");
        DeviceUtils.getMetaDataString(AppContext.getAppContext(),
                "Wechat.ApplicationSecret");

        // 注册应用到微信
        wxApi = WXAPIFactory.createWXAPI(this.activity, wxId);
        // The app must be registered before sendWXRequest calls sendReq on this instance.
        wxApi.registerApp(wxId);
    }

    /**
     * After this, wxApi is null, and callbacks still in flight see a null activity and return
     * without touching UI.
     */
    public void release() {
        wxApi.unregisterApp();
        wxApi = null;
        activity = null;
        callback = null;
    }


    /**
     * 微信登录结果
     */
    private void onWeixinLoginResult(boolean isSuccess, String code) {
        LogUtils2.debug("onWeixinLoginEvent->" + isSuccess);
        // An auth result arriving after release() is dropped here.
        if (activity == null) {
            return;
        }
        if (isSuccess) {
            // 获取access token信息
            requestAccessToken(code);
        } else {
            onAuthFailed();
        }
    }

    /**
     * 展示登录等待框
     */
    private void showLoginDialog() {
        // The dialog stays up across the token, user-info, avatar and registration steps until
        // showToast dismisses it.
        loadingDialog = BtsDialogFactory.showProgressDialog(activity,
                ResourceStrings.getString2(R.string.bts_weixin_login_toast_title), false);
        loadingDialog.showWhenReady(lifecycleCallback, activity.getSupportFragmentManager(), "wx_login_dialog");
    }

    /**
     * 取消登录等待框
     */
    private void dismissLoginDialog() {
        // When the activity is gone or finishing, this returns early and leaves loadingDialog as
        // it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (loadingDialog != null) {
            try {
                // Exceptions from dismissing are caught and only logged, so a failed dismissal
                // never breaks the failure or success flow that called it.
                loadingDialog.dismissWhenReady(lifecycleCallback);
            } catch (Exception ex) {
                LogUtils2.debug("error->" + ex);
            }
        }

        loadingDialog = null;
    }

    /**
     * 请求微信Token数据
     */
    private void requestAccessToken(final String code) {
        // The app id and secret are read from manifest meta-data on every call rather than being
        // cached in fields.
        String wxAppId = DeviceUtils.getMetaDataString(AppContext.getAppContext(),
                "Wechat.ApplicationId");
        String wxAppSecret = DeviceUtils.getMetaDataString(AppContext.getAppContext(),
                "Wechat.ApplicationSecret");
        // The logged URL shows the secret as "***"; only the app id and auth code appear in plain
        // text.
        LogUtils2.info("BtsWeixinLoginHelper", "getToken url: " + String.format(
                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                wxAppId, "***", code));

        // Shown before the request, so every later outcome has to pass through showToast or
        // onAuthFailed to close it.
        showLoginDialog();


        BtsWxAccessRequest btsRequest = new BtsWxAccessRequest(wxAppId, wxAppSecret, code);
        ResponseCallback<BtsWeixinToken> wxTokenCallback = new ResponseCallback<BtsWeixinToken>() {
            @Override
            public void onSuccess(BtsWeixinToken btsWeixinToken) {
                LogUtils2.info("getToken onSuccess btsWeixinToken->" + btsWeixinToken);

                // A missing token object or an empty access token counts as a failed login, just
                // like a network error.
                if (btsWeixinToken == null || TextUtils.isEmpty
                        (btsWeixinToken.getAccessToken())) {
                    onAuthFailed();
                    return;
                }

                // Checked after the token check, so a finishing activity silently drops a valid
                // token.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                requestUserInfo(btsWeixinToken);
            }

            @Override
            public void onFailure(@Nullable BtsWeixinToken btsWeixinToken) {
                LogUtils2.info("getToken onError btsWeixinToken->" + btsWeixinToken);
                // A failure with a body is forwarded to this callback's onError, which ends in
                // onAuthFailed; both branches therefore show the same toast.
                if (btsWeixinToken != null) {
                    onError(btsWeixinToken.errNo, btsWeixinToken.getFullErrorMsg());
                } else {
                    onAuthFailed();
                }
            }

            @Override
            public void onError(int errNo, String errMsg) {
                LogUtils2.info("getToken onFail->" + errNo + "," + errMsg);
                onAuthFailed();
            }
        };

        // Runs asynchronously; only the callbacks above continue the chain.
        RpcManager.getInstance().executeRequest(btsRequest, new ResponseCallbackAdapter<BtsWeixinToken>(
                wxTokenCallback) {
        });
    }

    /**
     * 使用Token获取用户信息
     */
    private void requestUserInfo(final BtsWeixinToken token) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
                token.getAccessToken(), token.getOpenid());

        // The token's access token and openid are both needed to fetch the profile.
        BtsWxGetInfoRequest btsRequest = new BtsWxGetInfoRequest(token.getAccessToken(),
                token.getOpenid());
        ResponseCallback<BtsWeixinUserInfo> wxUserCallback = new ResponseCallback<BtsWeixinUserInfo>() {
            @Override
            public void onSuccess(BtsWeixinUserInfo btsWeixinUserInfo) {
                LogUtils2.info("getWeixinUserInfo onSuccess btsWeixinUserInfo->" + btsWeixinUserInfo);
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A profile with an empty nickname is treated as a failed login, because the
                // nickname is required for registration.
                if (btsWeixinUserInfo == null || TextUtils.isEmpty(btsWeixinUserInfo.nickName)) {
                    onAuthFailed();
                    return;
                }
                onUserInfoReceived(btsWeixinUserInfo);
            }

            @Override
            public void onFailure(@Nullable BtsWeixinUserInfo btsWeixinUserInfo) {
                LogUtils2.info("getWeixinUserInfo onError btsWeixinUserInfo->" + btsWeixinUserInfo);
                if (btsWeixinUserInfo != null) {
                    onError(btsWeixinUserInfo.errNo, btsWeixinUserInfo.getFullErrorMsg());
                } else {
                    onAuthFailed();
                }

            }

            @Override
            public void onError(int errNo, String errMsg) {
                LogUtils2.info("getWeixinUserInfo onFail errNo->" + errNo);
                onAuthFailed();
            }
        };

        RpcManager.getInstance().executeRequest(btsRequest, new ResponseCallbackAdapter<BtsWeixinUserInfo>(
                wxUserCallback) {
        });
    }

    /**
     * 登陆失败
     */
    private void onAuthFailed() {
        // Once released or finishing, no dialog or toast is touched and the listener is not
        // notified.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LogUtils2.info("onWeixinAuthFailed");

        // showToast dismisses the dialog as well, so calling dismissLoginDialog here as well is
        // harmless; it just sets loadingDialog to null.
        dismissLoginDialog();
        showToast(ToastType.ERROR, ResourceStrings.getString2(R.string.bts_weixin_login_failed_desc));
    }


    /**
     * 下载用户头像
     */
    private void onUserInfoReceived(BtsWeixinUserInfo userInfo) {
        // With no avatar URL, registration goes ahead at once with an empty path, and
        // registerPassenger then attaches no file.
        if (TextUtils.isEmpty(userInfo.headUrl)) {
            registerPassenger(userInfo.openId, userInfo.nickName, userInfo.gender, "");
        } else {
            // The download runs on a background thread, and HeadImageCallback is invoked later on
            // the main thread from onPostExecute.
            new ImageDownloadTask(userInfo.headUrl, new HeadImageCallback(userInfo.openId, userInfo
                    .nickName, userInfo.gender, userInfo.headUrl)).execute();
        }
        LogUtils2.info("onGotWeixinUserInfo->" + userInfo.headUrl + ", " + userInfo.nickName);
    }

    /**
     * Public entry point; the constructor must already have created and registered wxApi, which
     * release() sets to null.
     */
    public void onClickWeixinLogin() {
        LogUtils2.info("weixin clickWeixinLogin");
        sendWXRequest(wxApi);
    }

    public void refreshUserInfo() {
        BtsUserInfoStore.getInstance().refreshUserInfo();

        // A null callback means the result of this fetch is not observed here.
        LoginFacade.fetchUserInfo(null);

    }

    private void sendWXRequest(IWXAPI api) {
        String wxAppId = DeviceUtils.getMetaDataString(AppContext.getAppContext(),
                "Wechat.ApplicationId");

        // A listener is registered, keyed by app id, before each request, so the result of this
        // request reaches onWeixinLoginResult.
        FrameworkServiceCache.loadImpl(PlatformService.class).registerWxResultListener(wxAppId, new PlatformService.WxResultCallback() {
            @Override
            public void onWxResult(BaseResp resp) {
                // A null response is ignored entirely: no failure toast and no listener call.
                if (resp != null) {
                    LogUtils2.info("weixin sendWXRequest onComplete->" + resp.errCode + "," + resp.errStr);
                    // Only errCode 0 with a SendAuth.Resp counts as success; a cancelled or denied
                    // login, or any other response type, goes down the failure path.
                    if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        onWeixinLoginResult(true, authResp.code);
                    } else {
                        onWeixinLoginResult(false, null);
                    }
                }
            }
        });


        SendAuth.Req req = new SendAuth.Req();
        // This scope asks for permission to read the user profile, which requestUserInfo needs
        // later.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        // If the SDK refuses to send, failure is reported at once, so the user sees the error
        // toast without waiting for a callback.
        if (!api.sendReq(req)) {
            LogUtils2.info("weixin sendWXRequest api.sendReq fail");
            onWeixinLoginResult(false, null);
        } else {
            LogUtils2.info("weixin sendWXRequest success!");
        }
    }


    private void registerPassenger(final String openId, String nickName, String gender, String
            filePath) {
        BtsWxInfoSetRequest btsRequest = new BtsWxInfoSetRequest(nickName, gender);
        // The image is attached only for a non-empty path; "jpeg" matches the format
        // ImageDownloadTask compresses to.
        if (!TextUtils.isEmpty(filePath)) {
            btsRequest.ext = "jpeg";
            btsRequest.headFile = new File(filePath);
            LogUtils2.info("passengerRegister path->" + filePath + ", " + FileUtils2.getFileLength
                    (filePath));
        }

        ResponseCallback<BtsBaseObject> callback = new ResponseCallback<BtsBaseObject>() {
            @Override
            public void onSuccess(@Nullable BtsBaseObject btsBaseObject) {
                LogUtils2.info("passengerRegister onSuccess->" + btsBaseObject);
                // A registration that finishes after release() or finish shows no toast and starts
                // no follow-up requests.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                showToast(ToastType.COMPLETE, ResourceStrings.getString2(R.string
                        .bts_weixin_login_register_success));

                // Saves the role for this openId as a separate request; its result is only logged
                // by saveRoleListener and does not affect what the listener is told.
                BtsUserSetRequest request = new BtsUserSetRequest(openId);
                RpcManager.getInstance().executeRequest(request, new
                        ResponseCallbackAdapter<BtsBaseObject>(saveRoleListener) {});

                refreshUserInfo();

                // Success is reported as false; the error path in showToast reports true.
                if (BtsWXInfoHelper.this.callback != null) {
                    BtsWXInfoHelper.this.callback.onRegisterResult(false);
                }
            }

            @Override
            public void onFailure(@Nullable BtsBaseObject btsBaseObject) {
                // The failure toast goes through showToast, which also notifies the listener with
                // true.
                showToast(ToastType.ERROR, ResourceStrings.getString2(R.string
                        .bts_setvice_wander_tip));
                LogUtils2.info("passengerRegister onError->" + btsBaseObject);
            }

            @Override
            public void onError(int errNo, String errMsg) {
                showToast(ToastType.ERROR, ResourceStrings.getString2(R.string
                        .bts_setvice_wander_tip));
                LogUtils2.info("passengerRegister onFail->" + errNo + "," + errMsg);
            }
        };

        RpcManager.getInstance().executeRequest(btsRequest, new ResponseCallbackAdapter<BtsBaseObject>(
                callback) {});
    }


    /**
     * 关闭等待框并弹出提示
     */
    private void showToast(ToastType type, String msg) {
        // Every toast dismisses the loading dialog first, so callers don't have to.
        dismissLoginDialog();
        switch (type) {
            case COMPLETE:
                ToastHelper.showLongCompleteMessage(AppServiceProvider.getAppContext(), msg);
                break;
            case ERROR:
                ToastHelper.showLongError(AppServiceProvider.getAppContext(), msg);
                // Every error toast, including auth, avatar and registration failures, notifies
                // the listener with true.
                if (callback != null) {
                    callback.onRegisterResult(true);
                }
                break;
        }
    }

    public enum ToastType {
        COMPLETE,
        ERROR
    }

    public interface LoginResultListener {
        /**
         * 注册结果
         */
        void onRegisterResult(boolean isInfoCompletion);
    }

    /**
     * 保存微信角色请求的回调
     */
    private ResponseCallback<BtsBaseObject> saveRoleListener =
            new ResponseCallback<BtsBaseObject>() {

                // Both overrides only log; nothing in the login flow waits on this request.
                @Override
                public void onFinish(BtsBaseObject btsBaseObject) {
                    LogUtils2.info("saveWeixinRoleListener onFinish->" + btsBaseObject);
                }

                @Override
                public void onError(int errNo, String errMsg) {
                    LogUtils2.info("saveWeixinRoleListener onFail->" + errNo + "," + errMsg);
                }
            };

    /**
     * Carries the profile fields across the asynchronous avatar download so registration can
     * resume once the file is ready.
     */
    class HeadImageCallback implements DownloadCallback {
        public String openId;
        public String nickName;
        public String gender;
        public String headUrl;


        HeadImageCallback(String openId, String nickName, String gender, String headUrl) {
            this.openId = openId;
            this.nickName = nickName;
            this.gender = gender;
            this.headUrl = headUrl;
        }

        @Override
        public void onImageDownloaded(String filePath) {
            // An empty message means the file is usable; any non-empty message blocks registration
            // below.
            String errMessage = "";

            // A finishing activity blocks registration but shows no toast unless the path check
            // below fails too.
            if (activity == null || activity.isFinishing()) {
                errMessage = "Activity Finish Exception";
            }

            // A null or empty path means the download or save failed; savedPath is never set in
            // that case.
            if (TextUtils.isEmpty(filePath)) {
                showToast(ToastType.ERROR, ResourceStrings.getString2(R.string
                        .bts_weixin_login_head_down_failed));
                errMessage = "File Download Error,Empty FilePath";
            } else {
                // A path can be set while the file is missing on disk, so its existence is checked
                // before it is uploaded.
                if (!(new File(filePath)).exists()) {
                    errMessage = "File Download Error,File not exist";
                    showToast(ToastType.ERROR, ResourceStrings.getString2(R.string
                            .bts_weixin_login_head_down_failed));
                }
            }

            if (!TextUtils.isEmpty(errMessage)) {
                LogUtils2.error("weixin onImageDownloaded->" + errMessage);
            } else {
                LogUtils2.info("weixin onImageDownloaded filePath->" + filePath);
                registerPassenger(openId, nickName, gender, filePath);
            }
        }
    }


    interface DownloadCallback {
        void onImageDownloaded(String filePath);
    }

    /**
     * Downloads the avatar, saves it as a JPEG in the cache, and then hands savedPath to the
     * callback; savedPath stays null on any failure.
     */
    class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
        private Bitmap bitmap;
        private String imageUrl;
        private String savedPath;

        private DownloadCallback callback;

        public ImageDownloadTask(String imageUrl, DownloadCallback callback) {
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            FileOutputStream out = null;
            try {
                // Returns null on any network or decode error, including out-of-memory.
                bitmap = getBitmapFromUrl(imageUrl);

                if (null == bitmap) {
                    return null;
                }
                LogUtils2.info("weixin ImageDownloader bitmap ->" + bitmap.getWidth() + ":" +
                        bitmap.getHeight());

                // The cache directory named "image" is created if it does not exist yet.
                File file = FileUtils2.getCacheFile(AppServiceProvider.getAppContext(), "image");
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Always the same file name, so each download replaces the previous avatar; the
                // old file is deleted first.
                File imgFile = new File(file, "save.jpg");
                if (imgFile.exists()) {
                    imgFile.delete();
                }

                String photoName = imgFile.getAbsolutePath();
                out = new FileOutputStream(photoName);
                // Quality 60 out of 100; the bitmap is recycled right after writing to release its
                // pixel memory early.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                bitmap.recycle();
                bitmap = null;

                savedPath = photoName;

                LogUtils2.info("weixin ImageDownloader->" + photoName + "->" + imgFile.length());
            } catch (Exception e) {
                LogUtils2.error("weixin ImageDownloader", e);
            } finally {
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (Throwable e1) {
                    LogUtils2.debug("error->" + e1);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the callback may touch UI and start the registration
            // request.
            notifyCallback(aVoid);
        }

        /**
         * The callback is told even after a failure, with a null path, so the flow always ends
         * with a toast or a registration.
         */
        protected void notifyCallback(Void aVoid) {
            if (callback != null) {
                callback.onImageDownloaded(savedPath);
            }
            super.onPostExecute(aVoid);
        }

        /**
         * Blocking HTTP fetch, called only from doInBackground; BitmapFactory returns null for
         * data it cannot decode.
         */
        public Bitmap getBitmapFromUrl(String url) {
            Bitmap bm = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            try {
                URL aURL = new URL(url);
                conn = (HttpURLConnection) aURL.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                bm = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                LogUtils2.error("weixin getBitmapFromURL", e);
            } catch (OutOfMemoryError error) {
                LogUtils2.error("weixin getBitmapFromURL", error);
            } finally {
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (Throwable e1) {
                    LogUtils2.debug("error->" + e1);
                }
                // The connection is disconnected after the stream is closed, on success and on
                // failure alike.
                if (null != conn) {
                    conn.disconnect();
                }
            }
            return bm;
        }
    }
}
