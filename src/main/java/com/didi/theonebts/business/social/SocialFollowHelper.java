/*
 * Static helpers for the follow flow: process-wide flags that mirror two AppPrefs preferences, an
 * EventBus post that updates one list entry's follow state, analytics events, dialogs shown after
 * a follow, and a web page launcher. The route flag only ever goes from true to false and the
 * contact flag only from false to true, so once each settles the preferences are no longer read.
 * showFollowDialog chooses between the add-route dialog and a one-time follow dialog, and the
 * add-route dialog reports its display and button clicks through trackAction.
 */
package com.didi.theonebts.business.social;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.framework.web.WebSpecialCallback;
import com.didi.carmate.social.R;
import com.didi.theonebts.business.social.widget.BtsSocialListItemView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SocialFollowHelper {
    // 首次关注弹窗标记（缓存）
    private static boolean routeFlagCached = true;
    private static boolean dialogFlagCached = true;
    // 是否进入过结识首页（缓存）
    private static boolean contactFlagCached = false;

    /**
     * The cached route flag starts true, so the first call reads isSocialFirstFollow. While the
     * flag stays true each call reads it again, so the flag can turn false from storage as well as
     * from markRouteGuideSeen. Once it is false, calls return false without touching preferences.
     */
    public static boolean readRouteFlag(Context context) {
        if (!routeFlagCached) {
            return false;
        }
        routeFlagCached = AppPrefs.getInstance(context).isSocialFirstFollow();
        return routeFlagCached;
    }

    /**
     * Clears the preference at most once per process; later calls see the cached false and do
     * nothing.
     */
    public static void markRouteGuideSeen(Context context) {
        if (routeFlagCached) {
            routeFlagCached = false;
            AppPrefs.getInstance(context).clearSocialFirstFollow();
        }
    }

    private static String getFollowTitle(Context context, int type) {
        // Type 1 picks the plain follow title; any other value picks the mutual one.
        int resId = type == 1 ? R.string.bts_social_followed_ok_title : R.string.bts_social_followed_each_title;
        return ResourceStrings.getStringFromContext(context, resId);
    }

    private static String getFollowDesc(Context context, int type) {
        boolean hasDriver = BtsUserInfoStore.getInstance().hasDriverAuth();
        int resId;
        // Four descriptions, chosen by driver auth and by whether type is 1.
        if (!hasDriver) {
            resId = type == 1 ? R.string.bts_social_followed_ok_desc_a : R.string.bts_social_followed_ok_desc_b;
        } else {
            resId = type == 1 ? R.string.bts_social_followed_ok_desc_c : R.string.bts_social_followed_ok_desc_d;
        }
        return ResourceStrings.getStringFromContext(context, resId);
    }

    private static String getFollowButtonText(Context context, int type) {
        return ResourceStrings.getStringFromContext(context, R.string.bts_social_followed_ok_btn);
    }

    public static void postItemStatus(String socialId, int followStatus) {
        // Empty ids and statuses outside 0 to 4 are dropped silently; valid ones reach subscribers
        // of the "social_update_list_item_status" tag as a FollowEvent.
        if (!TextUtils.isEmpty(socialId) && followStatus <= 4 && followStatus >= 0) {
            BtsSocialListItemView.FollowEvent followEvent = new BtsSocialListItemView.FollowEvent(followStatus, socialId);
            EventBus.getDefault().post(followEvent, "social_update_list_item_status");
        }
    }

    public static boolean readContactFlag(Context context) {
        // Mirrors readRouteFlag with the opposite polarity: once the flag is true it stays true
        // and preferences are not read again.
        if (contactFlagCached) {
            return true;
        }
        contactFlagCached = AppPrefs.getInstance(context).isSocialHomePageEntered();
        return contactFlagCached;
    }

    public static void markContactFlagSet(Context context) {
        // Writes markSocialHomePageEntered at most once per process.
        if (!contactFlagCached) {
            contactFlagCached = true;
            AppPrefs.getInstance(context).markSocialHomePageEntered();
        }
    }

    public static void trackStatus(String eventId) {
        // Profile state gives 1 when complete, 2 when empty and 3 when partly filled, and a
        // missing route adds 3. The six combinations therefore map to 1 through 6, so a partly
        // filled profile with no route reports 6.
        int status = 0;
        if (!BtsUserInfoStore.getInstance().isProfileIncomplete()) {
            status += 1;
        } else if (BtsUserInfoStore.getInstance().isProfileEmpty()) {
            status += 2;
        } else {
            status += 3;
        }
        if (!BtsUserInfoStore.getInstance().hasRoute()) {
            status += 3;
        }
        Map<String, Object> params = new HashMap<>(1);
        params.put("status", status);
        OmegaTracker.trackEventWithParams(eventId, params);
    }

    /**
     *
     * @param context Activity
     * @param type 关注结果
     * @param from 从哪个页面进入
     */
    public static void showAddRouteDialog(Context context, int type, final int from) {
        // The context must be an Activity; a null context does nothing. The show event is tracked
        // before the try, so it is recorded even if building the dialog throws, and any exception
        // there is printed rather than passed on.
        final Activity activity = (Activity) context;
        if (activity != null) {
            // A from value of 4 selects the mypage event ids; every other value selects the
            // contacts ones.
            if (from == 4) {
                trackAction(from, "beat_*_x_mypage_pop_sw");
            } else {
                trackAction(from, "beat_*_x_contacts_pop_sw");
            }
            try {
                final String title = getFollowTitle(activity, type);
                final String desc = ResourceStrings.getStringFromContext(activity,
                        R.string.bts_social_add_route_desc);
                final String okBtn = ResourceStrings.getStringFromContext(activity,
                        R.string.bts_social_add_route_ok);
                final String cancelBtn = ResourceStrings.getStringFromContext(activity,
                        R.string.bts_social_add_route_cancel);
                final int res = type == 1 ? R.drawable.bts_attention_dialog_icon : R.drawable.bts_attention_each_dialog_icon;
                BtsDialog dialog = BtsDialogFactory.showResIconTitledDialog(activity, res,
                        title, desc, okBtn, cancelBtn, new BtsDialog.DialogActionListener() {
                            @Override
                            public void onPositive() {
                                if (from == 4) {
                                    trackAction(from, "beat_*_x_mypage_add_ck");
                                } else {
                                    trackAction(from, "beat_*_x_contacts_add_ck");
                                }
                                BtsSocialGuideTwoActivity.start(activity, from, 1);
                            }

                            @Override
                            public void onNegative() {
                                if (from == 4) {
                                    trackAction(from, "beat_*_x_mypage_notadd_ck");
                                } else {
                                    trackAction(from, "beat_*_x_contacts_notadd_ck");
                                }
                            }
                        }
                );
                dialog.show("social_first_add_route_dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one analytics event whose only parameter is the from value.
     */
    private static void trackAction(int from, String id) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("from", from);
        OmegaTracker.trackEventWithParams(id, params);
    }

    /**
     * 展示关注结果弹窗
     * @param context Activity
     * @param type 关注结果
     */
    public static void showFollowDialog(final Context context, final int type, final int from) {
        // Only follow results 1 and 4 show anything. A driver without a route gets the add-route
        // dialog on every such follow, while everyone else gets the follow dialog only while
        // readRouteFlag still returns true.
        if (type == 1 || type == 4) {
            // 有车主认证但没有路线 -》添加路线弹窗
            if (BtsUserInfoStore.getInstance().hasDriverAuth() && !BtsUserInfoStore.getInstance().hasRoute()) {
                showAddRouteDialog(context, type, from);
            } else if (readRouteFlag(context)) { // 对方关注弹窗
                Activity activity = (Activity) context;
                if (activity != null) {
                    // The guide is marked seen before the dialog is built, so it appears at most
                    // once even if showing it throws.
                    markRouteGuideSeen(activity);
                    try {
                        final String title = getFollowTitle(activity, type);
                        final String okResult = getFollowButtonText(activity, type);
                        final String desc = getFollowDesc(activity, type);
                        final int res = type == 1 ? R.drawable.bts_attention_dialog_icon : R.drawable.bts_attention_each_dialog_icon;
                        BtsDialog dialog = BtsDialogFactory.showResTitledOneButtonDialog(activity, res,
                                title, desc, okResult, new BtsDialog.DialogActionListener() {
                                    @Override
                                    public void onPositive() {
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                }
                        );
                        dialog.show("social_first_follow_dialog");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens the url in BtsWebActivity with caching on and a single bridge call, updateUserInfo.
     * That call starts BtsMatchListActivity from the web view's context and answers the page with
     * RESULT_OK and no data.
     */
    public static void openWebPage(Context context, String url) {
        new BtsWebActivity.LaunchBuilder(context, url)
                .setSupportCache(true)
                .setSpecialCallback(new WebSpecialCallback() {
                    @Nullable
                    @Override
                    public ShareItem[] getBridgeItems(final BridgeWebView webView) {
                        return new ShareItem[]{
                                new ShareItem("updateUserInfo", new ShareItem.ActionHandler() {
                                    @Override
                                    public JSONObject handle(JSONObject data) {
                                        BtsMatchListActivity.start(webView.getContext());
                                        webView.sendResponse(Activity.RESULT_OK, null);
                                        return null;
                                    }
                                })
                        };
                    }

                }).start();
    }

}
