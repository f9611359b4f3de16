/*
 * Opens a user's profile as an H5 page in BtsWebActivity and links events between that page and
 * native code. open builds the page URL from driver and route state, prefs and dynamic config,
 * then launches the activity with a Callback that lives as long as the page. The Callback
 * registers with EventBus in onCreate and unregisters in onDestroy. It forwards native events to
 * the page as "refresh" messages over the JS bridge and exposes named actions the page can invoke.
 * Blacklist state, seeded by the page's menu data and toggled from the more-menu, goes back to the
 * caller in the result intent built in onExit.
 */
package com.didi.theonebts.business.profile.user.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsMenuModel;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.MoreMenuPopup;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.galrotra.common.events.EventCenter;
import com.didi.carmate.profile.R;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.api.BtsOrderListService;
import com.didi.theonebts.business.profile.user.model.BtsCommonRouteInfo;
import com.didi.theonebts.business.profile.user.store.BtsUserCenterWebStore;
import com.didi.theonebts.business.social.api.BtsBlackOperationInfo;
import com.didi.theonebts.business.social.api.BtsSocialCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 新版个人中心
 */
public class BtsUserCenterWeb {

    /**
     * Holds the last count given to setUnreadNum. Because it is static, every open page shares it,
     * and it is read only when a page reports pageLoaded.
     */
    private static int unreadNum = 0;

    public static void setUnreadNum(int unreadNum) {
        BtsUserCenterWeb.unreadNum = unreadNum;
    }

    public static void open(Context context, String uid, int pageSource, int requestCode, String sceneMsg) {
        startWebActivity(context, uid, pageSource, requestCode, sceneMsg);
    }

    private static void startWebActivity(Context context, String uid, int pageSource, int requestCode, String sceneMsg) {
        // True only for a driver-authorized user with no saved route; buildUrl receives it as
        // disable_popup 1, otherwise 0.
        boolean enableRoute = BtsUserInfoStore.getInstance().hasDriverAuth() && !BtsUserInfoStore.getInstance().hasRoute();

        boolean isFirstFollow = AppPrefs.getInstance(context).isSocialFirstFollow();
        String url = BtsUserCenterWeb.buildUrl(uid, isFirstFollow, pageSource, enableRoute ? 1 : 0, sceneMsg);
        // The uid goes both into the URL and into the key_uid extra, which Callback.onCreate reads
        // back to decide whether unread and pause refreshes apply to this page.
        BtsWebActivity.LaunchBuilder launchBuilder = new BtsWebActivity.LaunchBuilder(context, url).
                setPostBaseParams(false).putExtra("key_uid", uid).setSpecialCallback(new Callback());
        // -1 means no result is wanted. A result launch also needs an Activity context, so any
        // other context falls back to a plain start and the onExit result is not delivered.
        if (requestCode == -1) {
            launchBuilder.start();
        } else if (context instanceof Activity) {
            launchBuilder.startForResult(requestCode);
        } else {
            launchBuilder.start();
        }
    }

    /**
     * Collects the query parameters and appends the base params. Example: uid "123", isFirstFollow
     * false, pageSource 2, disablePopup 1 yields uid=123, page_from=2, first_follow=0,
     * disable_popup=1 and beatles=1, plus pagetype from config (default 1); sceneMsg is added only
     * when sideMessage is non-empty.
     */
    public static String buildUrl(String uid, boolean isFirstFollow, int pageSource, int disablePopup, String sideMessage) {
        HashMap<String, Object> params = new HashMap<>(10);
        CommonParams.putParam(params, "uid", uid);
        CommonParams.putParam(params, "page_from", pageSource);
        CommonParams.putParam(params, "first_follow", isFirstFollow ? "1" : "0");
        CommonParams.putParam(params, "pagetype", BtsDynamicConfig.getInstance().getValue("bts_user_center_v5", "isNewProfile", 1));
        CommonParams.putParam(params, "disable_popup", disablePopup);
        CommonParams.putParam(params, "beatles", "1");
        if (!TextUtils.isEmpty(sideMessage)) {
            CommonParams.putParam(params, "sceneMsg", sideMessage);
        }

        String baseUrl = BtsDynamicConfig.getInstance().getValue("bts_user_center_v5",
                "userCenterUrl",
                "https://api.carpool.example/beatles/h5/user/user/homev2");
        // In debug builds, or when config yields an empty URL, the configured URL is replaced by
        // one built from FwEnvironment.h5BaseUrl.
        if (TextUtils.isEmpty(baseUrl) || FwEnvironment.debugEnabled) {
            baseUrl = FwEnvironment.h5BaseUrl + "user/user/homev2";
            // non-production hosts are served over http
            if (!FwEnvironment.h5BaseUrl.contains("carpool.example")) {
                baseUrl = baseUrl.replace("https", "http");
            }
        }

        return CommonParams.buildUrl(baseUrl, CommonParams.addBaseParams(params));
    }

    /**
     * Per-page bridge state; each launch creates its own instance, and the webView it keeps is the
     * one given to onCreate.
     */
    private static class Callback extends WebSpecialCallback {

        private String uid;
        private BtsUserCenterWebStore store;
        /**
         * Set only by the pageLoaded action; until then no unread or pause refresh is sent to the
         * page.
         */
        private boolean pageLoaded;
        private BridgeWebView webView;
        /**
         * Mirrors the blacklist state: seeded from the menu's black item, flipped after a
         * successful block request, and returned to the caller as IN_BLACK.
         */
        private boolean inBlack;
        private BtsMenuModel menu;
        BtsDialog loadingDialog;
        private boolean dataChanged = false;
        /**
         * Event key used for menu clicks and title event 4; empty until the page calls
         * initPushType with a callback.
         */
        private String callbackName = "";


        @Override
        public void onCreate(BridgeWebView webView, Intent intent) {
            this.webView = webView;
            // The store keeps the user info snapshot that handleActivityResult compares against
            // after the profile edit.
            store = new BtsUserCenterWebStore();
            if (intent != null) uid = intent.getStringExtra("key_uid");
            store.updateUserInfo(LoginFacade.getUserInfo());
            // Registration lets the @Subscriber methods receive events; it must stay paired with
            // the unregister in onDestroy.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy(BridgeWebView webView) {
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void onPause(BridgeWebView webView, boolean finishing) {
            super.onPause(webView, finishing);
            // Sends the pause refresh only when the activity stays alive, not when it is
            // finishing.
            if (!finishing) refreshOnPause();
        }

        @Override
        public void onExit(BridgeWebView webView, int statusCode, boolean workingOrFree) {
            Intent intent = new Intent();
            intent.putExtra("DATA_CHANGED", dataChanged);
            intent.putExtra("IN_BLACK", inBlack);
            intent.putExtra("key_uid", uid);
            // -1 is Activity.RESULT_OK; the caller learns whether blacklist data changed for this
            // uid.
            webView.setResult(-1, intent);
        }

        @Override
        public void handleActivityResult(BridgeWebView webView, int requestCode, int resultCode, Intent data) {
            // 1001 is the request code that the editUserinfo action uses to open the account
            // screen.
            if (requestCode == 1001) {
                UserInfo newUserInfo = LoginFacade.getUserInfo();
                UserInfo oldUserInfo = store.getUserInfo();
                boolean changed = true;
                // && binds tighter than ||, so changed becomes false when either snapshot is null
                // or all eight fields match. Example: only the nickname differs, so changed stays
                // true, refresh type "1" is sent and the snapshot is replaced.
                if (oldUserInfo == null || newUserInfo == null || TextUtils.equals(oldUserInfo.getAvatar(), newUserInfo.getAvatar())
                        && TextUtils.equals(oldUserInfo.getNickname(), newUserInfo.getNickname())
                        && TextUtils.equals(oldUserInfo.getGender(), newUserInfo.getGender())
                        && TextUtils.equals(oldUserInfo.getAge(), newUserInfo.getAge())
                        && TextUtils.equals(oldUserInfo.getPhone(), newUserInfo.getPhone())
                        && TextUtils.equals(oldUserInfo.getSign(), newUserInfo.getSign())
                        && TextUtils.equals(oldUserInfo.getTrade(), newUserInfo.getTrade())
                        && TextUtils.equals(oldUserInfo.getEmploy(), newUserInfo.getEmploy())) {
                    changed = false;
                }
                if (changed) {
                    refreshUserInfoState();
                }
            }

        }

        /**
         * The message goes as JSON to the page's bridge function; a null webView or message is
         * skipped without error.
         */
        void sendMessage(BridgeWebView webView, H5EventMessage message) {
            if (webView != null && message != null) {
                webView.callJavaScript("DidiBeatlesJSBridge._beatlesCommunicate", message.toJson());
            }
        }

        void sendRefreshType(BridgeWebView webView, String type) {
            H5EventMessage data = new H5EventMessage();
            data.eventKey = "refresh";
            data.putBody("type", type);
            sendMessage(webView, data);
        }

        /**
         * The count is sent as a string body field next to the refresh type.
         */
        public void sendUnreadRefresh(BridgeWebView webView, String type, int unredNum) {
            H5EventMessage data = new H5EventMessage();
            data.eventKey = "refresh";
            data.putBody("type", type);
            data.putBody("unread_num", unredNum + "");
            sendMessage(webView, data);
        }

        /**
         * 修改用户信息
         */
        @Subscriber(tag = "refresh_user_info")
        @Keep
        public void refreshUserInfo(String str) {
            refreshUserInfoState();
        }

        @Subscriber(tag = "delete_order")
        @Keep
        public void deleteNotyfy(String str) {
            sendRefreshType(webView, "2");
        }

        /* 设置消息数字 */
        @Subscriber(tag = "new_social_message")
        @Keep
        public void updateUnreadNum(int unreadNum) {
            LogUtils2.debug("updateUnreadNum->" + unreadNum);
            // Applies only to one's own profile (uid matches the logged-in uid or is "0") after
            // the page has loaded; counts that arrive earlier are dropped unless setUnreadNum also
            // recorded them.
            if ((TextUtils.equals(uid, BtsUserInfoStore.getInstance().getUidString()) ||
                    TextUtils.equals(uid, "0")) && pageLoaded) {
                sendUnreadRefresh(webView, "4", unreadNum);
            }
        }

        /**
         * The refresh is sent first, then the snapshot is replaced, so the next comparison in
         * handleActivityResult uses the latest info.
         */
        private void refreshUserInfoState() {
            sendRefreshType(webView, "1");
            store.updateUserInfo(LoginFacade.getUserInfo());
        }

        private void refreshOnPause() {
            if ((TextUtils.equals(uid, BtsUserInfoStore.getInstance().getUidString()) ||
                    TextUtils.equals(uid, "0")) && pageLoaded) {
                sendRefreshType(webView, "3");
            }
        }


        @Nullable
        @Override
        public ShareItem[] getShareItems(final BridgeWebView webView) {
            // Each ShareItem name is a bridge action the page can invoke; every handler here
            // returns null, so the page gets no JSON reply.
            List<ShareItem> list = new ArrayList<>();
            // 查看行程
            list.add(new ShareItem("showJourney", new ShareItem.Handler() {
                @Override
                public JSONObject handle(JSONObject jsonObject) {
                    // The service lookup may return null, in which case the action does nothing.
                    BtsOrderListService temp = BtsServiceProvider.getService(BtsOrderListService.class);
                    if(temp != null) {
                        temp.showOrderList(webView.getContext());
                    }
                    return null;
                }
            }));

            // 编辑个人信息
            list.add(new ShareItem("editUserinfo", new ShareItem.Handler() {
                @Override
                public JSONObject handle(JSONObject jsonObject) {
                    if (webView.getContext() instanceof Activity) {
                        // The edit result comes back through handleActivityResult under request
                        // code 1001, which drives the refresh.
                        Intent intent = new Intent(webView.getContext(), FrameworkServiceCache.loadImpl(SidebarApi.class).
                                getMyAccountActivity());
                        ((Activity) webView.getContext()).startActivityForResult(intent, 1001);
                        webView.setTransition(R.anim.bts_right_slide_in, R.anim.bts_slide_left_out);
                    }
                    return null;
                }
            }));
            // 查看常用路线绕行情况
            list.add(new ShareItem("bywayRoute", new ShareItem.Handler() {
                @Override
                public JSONObject handle(final JSONObject jsonObject) {
                    final JSONObject me = jsonObject.optJSONObject("me");
                    final JSONObject master = jsonObject.optJSONObject("master");

                    // Both route objects are required; if either is missing, nothing opens.
                    if (me == null || master == null) {
                        return null;
                    }

                    // The parses are nested: master is parsed only after me parses to a non-null
                    // value, and the map opens only when both succeed and the context is an
                    // Activity. Parse failures are ignored.
                    JsonUtils.parse(me.toString(), BtsCommonRouteInfo.class, new JsonUtils.JsonCallback<BtsCommonRouteInfo>() {
                        @Override
                        public void onSuccess(@Nullable final BtsCommonRouteInfo meInfo) {
                            if (meInfo != null) {
                                JsonUtils.parse(master.toString(), BtsCommonRouteInfo.class, new JsonUtils.JsonCallback<BtsCommonRouteInfo>() {
                                    @Override
                                    public void onSuccess(@Nullable BtsCommonRouteInfo masterInfo) {
                                        if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity && masterInfo != null) {
                                            BtsUserCommonRouteMapActivity.start((Activity) webView.getContext(), meInfo, masterInfo);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    return null;
                }
            }));
            // 关注or取关
            list.add(new ShareItem("follow", new ShareItem.Handler() {
                @Override
                public JSONObject handle(JSONObject jsonObject) {
                    // Missing fields fall back to follow_status 0 and an empty uid, which are
                    // passed to onError as they are.
                    int followStatus = jsonObject.optInt("follow_status");
                    String errUid = jsonObject.optString("uid");
                    BtsSocialCallback tempService = BtsServiceProvider.getService(BtsSocialCallback.class);
                    if (tempService != null) {
                        tempService.onError(webView.getContext(), followStatus, errUid);
                    }
                    return null;
                }
            }));

            list.add(new ShareItem("initPushType", new ShareItem.Handler() {
                @Override
                public JSONObject handle(JSONObject jsonObject) {
                    if (jsonObject.has("callback")) {
                        // The callback name is kept even when no init_data comes with it.
                        callbackName = jsonObject.optString("callback");
                    }
                    if (jsonObject.has("init_data")) {
                        // The whole payload, not just init_data, is parsed into BtsMenuModel, and
                        // each call replaces the previous menu.
                        JsonUtils.parse(jsonObject.toString(), BtsMenuModel.class, new JsonUtils.JsonCallback<BtsMenuModel>() {
                            @Override
                            public void onSuccess(@Nullable BtsMenuModel btsMenuModel) {
                                menu = btsMenuModel;
                                if (menu != null && menu.items != null && menu.items.size() > 0) {
                                    for (BtsMenuModel.Item item : menu.items) {
                                        // Only the first item with action "black" sets inBlack and
                                        // gets its label chosen from the blacklist state.
                                        if (TextUtils.equals(item.action, "black")) {
                                            inBlack = item.isBlack;
                                            item.msg = ResourceStrings.getString2(inBlack ? R.string.bts_black_remove_blacklist : R.string.bts_black_add_blacklist);
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });

                    }
                    return null;
                }
            }));

            list.add(new ShareItem("pageLoaded", new ShareItem.Handler() {
                @Override
                public JSONObject handle(JSONObject jsonObject) {
                    // The flag must be set first because updateUnreadNum checks it; the static
                    // unreadNum then supplies the count.
                    pageLoaded = true;
                    updateUnreadNum(unreadNum);
                    return null;
                }
            }));

            return list.toArray(new ShareItem[list.size()]);
        }

        @Override
        public boolean onTitleBarEvent(BridgeWebView webView, int type, @Nullable String info) {
            // Type 7 opens the more-menu only when it has items, but it reports the event as
            // handled either way.
            if (type == 7) {
                // 更多菜单
                if (menu != null && menu.items != null && menu.items.size() > 0) {
                    MoreMenuPopup moreMenuPopup = new MoreMenuPopup(webView.getContext(), menu, webView.getMoreView());
                    moreMenuPopup.setCompact(true);
                    moreMenuPopup.setListener(new MoreMenuPopup.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(BtsMenuModel.Item item) {
                            // The black item toggles the blacklist natively; any other item is
                            // sent to the page under callbackName with item.type as "id".
                            if (TextUtils.equals(item.action, "black")) {
                                toggleBlack(webView);
                            } else {

                                H5EventMessage data = new H5EventMessage();
                                data.eventKey = callbackName;
                                data.putBody("id", item.type);
                                sendMessage(webView, data);
                            }
                        }
                    });
                    moreMenuPopup.show();
                }
                return true;
            } else if (type == 4) {
                // Type 4 sends a message with no body under callbackName; every other type falls
                // through to the superclass.
                H5EventMessage data = new H5EventMessage();
                data.eventKey = callbackName;
                sendMessage(webView, data);
            } else {
                return super.onTitleBarEvent(webView, type, info);
            }
            return true;
        }

        private void toggleBlack(BridgeWebView webView) {
            // The uid must be non-empty, all digits and not "0"; for example, "abc" or "0" leaves
            // the menu click with no effect.
            if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid) && !uid.equals("0")) {
                confirmBlack(webView, !inBlack, uid);
            }
        }

        /**
         * The inBlack parameter shadows the field and holds the target state, the opposite of the
         * current one.
         */
        private void confirmBlack(final BridgeWebView webView, final boolean inBlack, final String uid) {
            // Adding to the blacklist goes through a two-button dialog, and the request is sent
            // only from its onNegative callback; removing sends the request at once.
            if (inBlack) {
                BtsDialogFactory.showTwoButtonDialog((Activity) webView.getContext(), ResourceStrings.getString2(R.string.bts_black_block_confirm),
                        ResourceStrings.getString2(R.string.cancel),
                        ResourceStrings.getString2(R.string.confirm), new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {
                                executeBlack(webView, inBlack, uid);
                            }
                        }).show("addToBlackList");
            } else {
                executeBlack(webView, inBlack, uid);
            }
        }

        private void executeBlack(final BridgeWebView webView, final boolean inBlack, final String uid) {
            // The progress dialog is shown only when a fragment manager exists, and loadingRes
            // keeps the dismiss paired with that show.
            final boolean res = webView.getFragmentMgr() != null;
            if (res) {
                loadingDialog = BtsDialogFactory.showProgressDialog((Activity) webView.getContext(), ResourceStrings.getString2(R.string.bts_black_process), false);
                loadingDialog.showWhenReady(webView.getController(), webView.getFragmentMgr(), "");
            }
            final boolean loadingRes = res;
            store.blockUser(inBlack, uid, new ResponseCallback<BtsBaseObject>() {
                @Override
                public void onFinish(@Nullable BtsBaseObject btsBaseObject) {
                    super.onFinish(btsBaseObject);
                    if (loadingDialog != null && loadingRes) {
                        loadingDialog.dismissWhenReady(webView.getController());
                    }
                    // A null response only dismisses the dialog; errNo 0 shows errMsg as info and
                    // applies the new state, while any other errNo shows it as an error.
                    if (btsBaseObject != null) {
                        if (btsBaseObject.errNo != 0) {
                            ToastHelper.showShortError(webView.getContext(), btsBaseObject.errMsg);
                        } else {
                            ToastHelper.showShortInfo(webView.getContext(), btsBaseObject.errMsg);
                            // The field changes only after the server accepts, so a failed request
                            // leaves the menu label and IN_BLACK as they were.
                            BtsUserCenterWeb.Callback.this.inBlack = inBlack;

                            if (menu != null && menu.items != null && menu.items.size() > 0) {
                                for (BtsMenuModel.Item item : menu.items) {
                                    if (TextUtils.equals(item.action, "black")) {
                                        item.isBlack = BtsUserCenterWeb.Callback.this.inBlack;
                                        item.msg = ResourceStrings.getString2(BtsUserCenterWeb.Callback.this.inBlack ? R.string.bts_black_remove_blacklist : R.string.bts_black_add_blacklist);
                                        break;
                                    }
                                }
                            }

                            // Toggled, not set: two successful changes (block, then unblock) leave
                            // it false, reporting no net change to the caller.
                            dataChanged = !dataChanged;

                            BtsBlackOperationInfo info = new BtsBlackOperationInfo(uid, BtsUserCenterWeb.Callback.this.inBlack);
                            // Posts the uid and its new state so other listeners can update their
                            // own blacklist views.
                            EventCenter.post2(info, "BTS_USER_BLACK_IN_OUT_EVENT");
                        }
                    }
                }
            });
        }
    }
}
