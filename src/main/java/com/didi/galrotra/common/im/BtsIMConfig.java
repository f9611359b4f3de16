/*
 * Builds and registers the IM business configuration at app start. onInitTrigger first begins an
 * async load of emoji settings. It then fills an IMBusinessConfig with remote toggles, locale,
 * scheme host, bottom bar and card provider, and attaches a ConfigLoadListener that the IM engine
 * calls for quick replies, emoji lists and the extra-action sheet, before registering it under id
 * 259. The three static fields hold parsed remote config shared between the startup load and the
 * listener callbacks. Each is filled lazily and may stay null when parsing fails. Sheet choices
 * are routed through handleLocationAction to a local location broadcast or an order-creation page.
 */
package com.didi.galrotra.common.im;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.utils.ConfigLoadListener;
import com.didi.beatles.im.access.utils.IMBusinessConfig;
import com.didi.beatles.im.module.IMEmojiModule;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.views.messageCard.IMActionSheetDialog;
import com.didi.carmate.common.CountryManager2;
import com.didi.galrotra.common.R;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.init.InitCallback;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM通用配置
 */
@ServiceProvider(alias = "app", value = InitCallback.class)
public class BtsIMConfig implements InitCallback{

    /**
     * Keys into emojiMap. loadEmojiList picks one of them from the business id.
     */
    private static final String driverEmojiKey = "driver_emoji";
    private static final String passengerEmojiKey = "passenger_emoji";
    private static final String defaultEmojiKey = "default_emoji";

    /**
     * Cache of quick replies per business id. It is only assigned from a non-empty remote string,
     * and a failed parse leaves it null, so the next call tries again.
     */
    static Map<String, ArrayList<String>> quickReplyMap = null;
    /**
     * Emoji lists per role key. The async parse in loadSessionEmoji or getEmojiList sets it, and a
     * parse exception sets it back to null.
     */
    static Map<String, ArrayList<IMEmojiModule>> emojiMap = null;
    /**
     * URL prefix copied into every emoji's host field by attachHost before the list is handed to
     * the IM callback.
     */
    static String emojiUrlPrefix = null;

    @Override
    public void onInitTrigger(Context context) {

        // Starts the emoji parse early so that getEmojiList can usually answer from the cache. The
        // result may not have arrived yet when the listener is first asked.
        loadSessionEmoji();

        IMBusinessConfig businessConfig = new IMBusinessConfig(3959);
        //是否显示快捷键，true为显示，false为不显示
        boolean pushQuickReply = getApolloInt("pushQuickReply", 0) != 0;
        // getApolloInt returns 0 when the toggle is off, so the float quick button only shows when
        // the remote param is non-zero.
        businessConfig.setIsFloatShowQuickButton(pushQuickReply);

        //增加自定义消息card view provider
        businessConfig.registCradViewProvider("com.didi.galrotra.common.im.custom.BtsIMCustomCardProvider");

        //是否显示表情，true为显示，false为不显示
        boolean isChineseLocale = isChineseLocale();
        // Emoji are shown only when the device's primary locale country contains "CN".
        if (isChineseLocale) {
            businessConfig.setShowEmoji(true);
        } else {
            businessConfig.setShowEmoji(false);
        }

        //带host的scheme
        int schemeRes = FwEnvironment.getFlavor() == 2 ?
                R.string.bts_h5_scheme_b : R.string.bts_h5_scheme;
        // Flavor 2 selects the alternate scheme string, and every other flavor uses the default
        // one.
        String host = ResourceStrings.getStringFromContext(context, schemeRes);
        businessConfig.setSchemeHost(host);

        //司乘身份信息底部栏
        businessConfig.setBottomBarClass("com.didi.carmate.common.im.BtsIMBottomBar");

        // The IM engine calls these methods back later, after registration. They read and write
        // the static caches above.
        businessConfig.setConfigListener(new ConfigLoadListener() {

            /**
             * 司乘快捷语
             *
             * @param bizId
             *            业务线ID
             * @return 快捷语内容
             */
            @Override
            public ArrayList<String> onQuickMessageLoaded(String bizId) {
                // The remote value is read on every call, but it is only parsed while no map is
                // cached yet.
                String sessionReplyMap = getApolloString("sessionReplyMap", "");
                if (quickReplyMap == null && !TextUtils.isEmpty(sessionReplyMap)) {
                    quickReplyMap = parseQuickReplyMap(sessionReplyMap);
                }
                // With no usable map, the built-in quick replies for business 259 are used.
                if (quickReplyMap == null || quickReplyMap.isEmpty()) {
                    return IMContextInfoHelper.getQuickReplyList(259);
                }
                // An id missing from the map also falls back to the built-in list, so the returned
                // list is never taken from a different id's entry.
                if (quickReplyMap.containsKey(bizId)) {
                    return quickReplyMap.get(bizId);
                } else {
                    return IMContextInfoHelper.getQuickReplyList(259);
                }
            }

            /**
             * 获取表情包
             *
             * @param bizId
             *            业务线ID
             * @param callback
             *            结果回调
             */
            @Override
            public void getEmojiList(final String bizId, final IMGetEmojiListCallback callback) {
                // On a cache hit the callback runs synchronously. Otherwise it runs only after the
                // async parse delivers a result. If parsing throws or finds nothing it receives
                // null.
                if (emojiMap != null) {
                    // The cache is already filled, so the callback runs at once on the calling
                    // thread.
                    loadEmojiList(bizId, callback);
                } else {
                    try {
                        // The remote string must be a JSON object with both "url_prefix" and
                        // "emojis". A missing key or a non-JSON value throws and lands in the
                        // catch below.
                        String emojiStr = getApolloString("sessionEmoji", "");
                        JSONObject emojiJSON = new JSONObject(emojiStr);
                        emojiUrlPrefix = emojiJSON.getString("url_prefix");

                        // The "emojis" value is itself a JSON string that is parsed off the
                        // calling thread into a map of role key to emoji list.
                        JsonUtils.fromJsonAsync(emojiJSON.getString("emojis"), new TypeToken<Map<String, ArrayList<IMEmojiModule>>>() {
                        }.getType(), new JsonUtils.JsonCallback<Map<String, ArrayList<IMEmojiModule>>>() {
                            @Override
                            public void onResult(@Nullable Map<String, ArrayList<IMEmojiModule>> emojiMap) {
                                // Stores the new result, which may be null, before answering, so
                                // later calls take the cache path.
                                BtsIMConfig.emojiMap = emojiMap;
                                loadEmojiList(bizId, callback);
                            }

                            @Override
                            public void onError() {
                                // On a parse error the existing cache, possibly null, is used to
                                // answer.
                                loadEmojiList(bizId, callback);
                            }

                            @Override
                            public void onEmpty() {
                            }
                        });
                    } catch (Exception e) {
                        // Clears the cache and answers null so that the IM view is not left
                        // waiting.
                        emojiMap = null;
                        if (callback != null) {
                            callback.finishLoad(null);
                        }
                    }
                }
            }

            // Resolves the role key from bizId and answers the callback with hosts attached.
            // Nothing happens when the callback is null.
            final void loadEmojiList(String bizId, IMGetEmojiListCallback callback) {
                if (callback != null) {
                    ArrayList<IMEmojiModule> emojiModules;
                    // Key choice examples: an empty or null bizId gives "default_emoji", "2591"
                    // ends with 1 and gives "passenger_emoji", and "2592" gives "driver_emoji".
                    if (emojiMap == null) {
                        emojiModules = null;
                    } else if (TextUtils.isEmpty(bizId)) {
                        emojiModules = emojiMap.get(defaultEmojiKey);
                    } else if (bizId.endsWith("1")) {
                        emojiModules = emojiMap.get(passengerEmojiKey);
                    } else {
                        emojiModules = emojiMap.get(driverEmojiKey);
                    }
                    // attachHost turns an empty list into null, so the callback gets either null
                    // or a non-empty list.
                    emojiModules = attachHost(emojiUrlPrefix, emojiModules);

                    callback.finishLoad(emojiModules);
                }
            }

            /**
             * 显示底部扩展操作菜单
             *
             * @param context
             *              上下文
             * @param session
             *              会话实体
             * @return 始终返回true
             */
            @Override
            public boolean showBottomExtendView(final Context context, final IMSession session) {
                // Builds the action sheet for the chat's extend button, and each tap goes to
                // handleLocationAction with the item index.
                IMActionSheetDialog dialog = new IMActionSheetDialog(context).builder();
                dialog.setCanceledOnTouchOutside(true);

                // When the private-publish toggle is on or the country is Taiwan, only the
                // send-location item is offered, so only index 0 can be tapped. Otherwise the item
                // order in the string array must match the indexes 0 to 2 in handleLocationAction.
                String[] items = BtsDynamicConfig.getInstance().isToggleOn("bts_im_private_publish") || CountryManager2.getInstance().isTaiwan() ?
                        new String[] {ResourceStrings.getString2(R.string.bts_im_send_location)} : ResourceStrings.getStringArray2(R.array.bts_im_sheet_items);
                dialog.addSheetItem(items, IMActionSheetDialog.SheetItemColor.Blue, new IMActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        handleLocationAction(context, session, which);
                    }
                });
                dialog.show();
                // Reports to the IM engine that the tap was handled here.
                return true;
            }

        });

        // Registration comes last so that the engine receives the config with every setter and the
        // listener already applied.
        IMEngine.registerBusinessConfig(context, 259, businessConfig);
    }

    /**
     * Maps a sheet index to an action: 0 asks for the current location, 1 opens cross-city order
     * creation, and 2 opens same-city order creation. Any other index does nothing.
     */
    public static void handleLocationAction(Context context, IMSession session, int which) {
        switch (which) {
            case 0:
                sendLocationRequest(context);
                break;
            case 1:
                createOrder(true, context, session);
                break;
            case 2:
                createOrder(false, context, session);
                break;
        }
    }

    private static void createOrder(boolean isCity, Context context, IMSession session) {
        // The peer user must be non-null here, otherwise this line throws.
        long imId = session.getPeerUser().getUid();
        long uid = imId & ~0x1000000000000L; //去掉IM uid中的0x1000000000000标志位
        Map<String, Object> params = new HashMap<>(5);
        // Example: an IM id of 0x1000000000000 + 12345 gives peer_uid 12345, and an id without the
        // flag bit passes through unchanged.
        params.put("peer_uid", uid);
        params.put("peer_name", session.getPeerUser().getNickName());
        params.put("peer_icon", session.getPeerUser().getAvatarUrl());
        // isCity true sends iscrosscity 1 and page_source 22, and false sends 0 and 21.
        params.put("iscrosscity", isCity ? 1 : 0);
        params.put("page_source", isCity ? 22 : 21);
        DispatchRouter.getInstance().redirect(context, "/beatles/passenger_createorder", params);
    }

    private static void sendLocationRequest(Context context) {
        // 发送广播请求位置
        Intent gpsRequest = new Intent();
        // Sent only within this process through LocalBroadcastManager, so only receivers
        // registered for this action there get it.
        gpsRequest.setAction("im_action_location_request");
        LocalBroadcastManager.getInstance(context).sendBroadcast(gpsRequest);
    }

    /**
     * 从Apollo配置中心获取表情配置
     */

    private static void loadSessionEmoji() {
        // Reads the same remote key as getEmojiList, which repeats this parse when the cache is
        // still null.
        String emojiStr = getApolloString("sessionEmoji", "");
        try {
            JSONObject emojiJSON = new JSONObject(emojiStr);
            emojiUrlPrefix = emojiJSON.getString("url_prefix");

            // The async result may arrive after the IM engine has already asked for emoji, and in
            // that case the getEmojiList fallback covers the request.
            JsonUtils.fromJsonAsync(emojiJSON.getString("emojis"), new TypeToken<Map<String, ArrayList<IMEmojiModule>>>() {
            }.getType(), new JsonUtils.JsonCallback<Map<String, ArrayList<IMEmojiModule>>>() {
                @Override
                public void onResult(@Nullable Map<String, ArrayList<IMEmojiModule>> emojiMap) {
                    BtsIMConfig.emojiMap = emojiMap;
                }

                @Override
                public void onEmpty() {
                }
            });
        } catch (Exception e) {
            // Any JSON error, such as a missing key or a non-object string, leaves the emoji cache
            // empty.
            emojiMap = null;
        }
    }

    /**
     * 添加每个表情的host地址
     */
    public static ArrayList<IMEmojiModule> attachHost(String url, ArrayList<IMEmojiModule> emojiModules) {
        // Returns null for both a null list and an empty one.
        if (emojiModules == null || emojiModules.size() == 0) {
            return null;
        } else {
            for (int i = 0; i < emojiModules.size(); i++) {
                IMEmojiModule model = emojiModules.get(i);
                if (model != null) {
                    // Changes the cached module objects in place, so each later lookup re-applies
                    // the current prefix to the same objects.
                    model.host = url;
                }
            }
        }
        return emojiModules;
    }

    private static int getApolloInt(String key, int defaultValue) {
        IToggle toggle = Apollo.getToggle(getConfigName());
        // Only an allowed toggle exposes experiment params, and otherwise the caller's default is
        // returned.
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            return experiment.getParam(key, Integer.valueOf(defaultValue)).intValue();
        }
        return defaultValue;
    }

    static String getApolloString(String key, String defaultValue) {
        IToggle toggle = Apollo.getToggle(getConfigName());
        if (toggle.allow()) {
            IExperiment experiment = toggle.getExperiment();
            // Both Apollo readers look in the same toggle named by getConfigName.
            return experiment.getParam(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The single remote config name shared by both Apollo readers.
     */
    private static String getConfigName() {
        return "Beatles_IM_Config_v5";
    }

    static Map<String, ArrayList<String>> parseQuickReplyMap(String input) {
        String jsonStr = input;
        Map<String, ArrayList<String>> map = null;
        try {
            // Expects an object whose every value is a JSON array, for example {"2591":["On my
            // way","Arrived"]}, which maps "2591" to those two strings.
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> iterator = object.keys();
            map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getJSONArray throws on any non-array value, so one bad entry makes the whole
                // result null.
                JSONArray array = object.getJSONArray(key);
                ArrayList<String> list = new ArrayList<>();
                // An empty array still stores an empty list for that key, and onQuickMessageLoaded
                // then returns that empty list instead of the built-in one.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(i, array.optString(i));
                    }
                }
                map.put(key, list);
            }
        } catch (Exception e) {
            LogUtils2.error("BtsIMConfig", e);
            // Returning null rather than a partial map makes onQuickMessageLoaded try again on its
            // next call.
            return null;
        }

        return map;
    }

    // 判断当前地区是否为中国
    private boolean isChineseLocale() {
        Locale locale;
        // Below API 24 only the single configuration locale exists, and from 24 on the first entry
        // of the locale list is the primary one.
        if (Build.VERSION.SDK_INT < 24) {
            locale = IMContextInfoHelper.getContext().getResources().getConfiguration().locale;
        } else {
            locale = IMContextInfoHelper.getContext().getResources().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            return false;
        }

        // A null locale gives false, and any country code containing "CN" gives true.
        if ("CN".equals(locale.getCountry())) {
            return true;
        } else if (locale.getCountry() != null && locale.getCountry().contains("CN")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewDestroy() {

    }
}
