/*
 * Base type for every push message. It supplies the default PushMessageView behaviour and the
 * static dispatchers that turn incoming data into the right subclass. Outside-channel JSON or
 * bytes go through parseFromOutPushByte and parseFormOutPushStr, in-app protobuf goes through
 * parseFromInPushPb, and IM JSON goes through parseFromImPush. Each dispatcher picks a subclass by
 * numeric type or action string and calls that subclass's parse method on a throwaway instance. It
 * then stamps shared fields such as activityID, payload and pushChannel onto the result.
 * Subclasses override parsing, redirect and tracking.
 */
package com.didi.galrotra.common.push.model;

import android.content.Context;
import android.view.View;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.push.PushMessageView;
import com.didi.galrotra.common.push.protobuffer.PushMessageType;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.didi.carmate.common.push.model.BtsOrderStatusChangedMsg;
import com.didi.carmate.common.push.model.BtsPkgOrderPushMsg;
import com.didi.carmate.common.push.model.BtsReportPosConfigMsg;
import com.didi.carmate.common.push.model.BtsSafeModeMsg;
import com.didi.carmate.common.push.model.BtsSctxEtaUpdateMsg;
import com.didi.carmate.common.push.model.BtsSimilarRouteMsg;
import com.didi.carmate.common.push.model.BtsSocialMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;

/**
 * Push消息
 */
public abstract class BtsPushMsg extends BtsBaseObject implements PushMessageView {

    /**
     * Log tag used by the dispatchers' error messages.
     */
    public static final String PUSH_TAG = BtsPushMsg.class.getSimpleName();

    /**
     * Numeric ty codes checked in outside-push payloads.
     */
    public static final int PUSH_TYPE_CHANGE_ROLE = 101;
    public static final int PUSH_TYPE_H5 = 100;
    /**
     * Compared against the payload's msgType string, and only when none of the numeric ty codes
     * matched.
     */
    public static final String PUSH_TYPE_COMMON_OPEN_URL = "OpenURL";

    /**
     * Allowed values for viewNotify.
     */
    public static final String PUSH_VIEW_NOTIFY = "1";
    public static final String PUSH_VIEW_OTHERS = "2";

    /***************************************推送action code ************************************/
    /**
     * 司机的订单状态推送
     * 乘客的订单状态推送
     */
    public static final String ACTION_ORDER_STATUS_CHANGED = "20001";
    /** 刷新 */
    public static final String ACTION_PUSH_REFRESH = "20002";
    @Deprecated
    public static final String ACTION_SHARE_LOCATION_20_PEER_OPEN = "20003";
    /**
     * 司机改版新用户接驾变老用户接驾推送
     */
    public static final String ACTION_PUSH_NEW_USER_BE_OLD = "20004";
    /**
     * 预计时间变化
     */
    public static final String ACTION_TYPE_SCTX_ETA_CHANGE = "20005";
    /**
     * 司机的行程列表刷新
     */
    public static final String ACTION_DRIVER_ROUTE_LIST_CHANGED = "20012";
    /**
     * 司机发送邀约
     */
    public final static String ACTION_ORDER_INVITE_EVENT = "20015";
    /**
     * 乘客的行程列表刷新
     */
    public final static String ACTION_PSNGER_ROUTE_LIST_CHANGED = "20014";
    /**
     * 司机自动邀约成功
     */
    public final static String ACTION_AUTO_TRIP = "20013";
    /**
     * 司机/乘客自动邀约失败
     */
    public final static String ACTION_AUTO_TRIP_FAILURE = "20016";
    /**
     * 灵活用工消息push跳转
     */
    private static final String ACTION_FLEXIBLE_OPERATE = "20017";
    /**
     * (乘客S2S)司机发送邀约
     */
    static final String ACTION_PSG_INVITE_EVENT = "20018";
    /**
     * (乘客S2S) 司机发布了一条新行程
     */
    public final static String ACTION_PSNGER_S2S_NEW_DRIVER = "20026";
    /**
     * 套包进线收单
     */
    static final String ACTION_PACKAGE_ORDER = "20021";
    /**
     * (站到站司机) 站到站行程列表 推的push
     */
    public static final String ACTION_DRIVER_ROUTE_S2S_STATUS = "20027";
    /**
     * B线列表刷新通知
     */
    public static final String ACTION_PSNGER_ROUTE_LIST_S2S_CHANGED = "20025";


    /** 本地化配置上传 */
    public static final String ACTION_REPORT_POS_CONFIG = "20028";

    /**
     * 乘客异步路线算价失败
     */
    public static final String ACTION_ERROR_ROUTE = "20031";

    /******************************************************************************************/

    /**
     * MQTT 外发消息类型
     */
    public static final int PUSH_TYPE_ORDER_LIST_STATUS = PushMessageType.kPushMessageTypeBeatlesDriverNewOrderTipReq
        .getValue();
    /**
     * These codes are compared both with ty in outside JSON and with the pushType argument of
     * parseFromInPushPb.
     */
    public static final int PUSH_TYPE_ROUTE_STATUS = PushMessageType.kPushMessageTypeBeatlesRoutePushReq.getValue();
    public static final int PUSH_TYPE_ORDER_NEW_STATUS = PushMessageType
        .kPushMessageTypeBeatlesOrderDataChangedTipReq.getValue();
    public static final int PUSH_TYPE_NEW_SIMILAR_ROUTE = PushMessageType
        .kPushMessageTypeBeatlesNewOrderPushReq.getValue();
    public static final int PUSH_TYPE_NEW_CARPOOL_ORDER = PushMessageType
        .kPushMessageTypeBeatlesCarpoolOrderPushNewReq.getValue();
    public static final int PUSH_TYPE_POSITION_CHANGED = PushMessageType.kMsgTypeCdntSvrDownReq.getValue();
    /**
     * 社区推送
     */
    public static final int PUSH_TYPE_SOCIAL_PUSH = PushMessageType.kPushMessageTypeSocial.getValue();

    /**
     * Push渠道 : 1,小米，2,个推，3,长轮训
     */
    public static final String PUSH_CHANNEL_XIAOMI = "1";
    public static final String PUSH_CHANNEL_GETUI = "2";
    public static final String PUSH_CHANNEL_LONG_POLLING = "3";
    /**
     * parseFromImPush sets this explicitly, but the outside and protobuf dispatchers shown here
     * leave it at this default.
     */
    public String pushChannel = PUSH_CHANNEL_LONG_POLLING; //默认渠道
    /**
     * push上报 状态 ：新行程1，司机接单2，推3，邀约司机4
     */
    public static final int PUSH_STATUS_NEW = 1;
    public static final int PUSH_STATUS_ORDER = 2;
    public static final int PUSH_STATUS_OTHER = 3;
    public static final int PUSH_STATUS_INVITE = 4;

    /**
     * Outside payloads whose lt differs from this value are ignored, and parseFormOutPushStr
     * returns null for them.
     */
    public static final int BEATLES_PRODUCT_ID = 259;
    /**
     * 活动的id
     */
    @SerializedName("aid") public long activityID;
    /**
     * 消息的id
     */
    @SerializedName("msg_id") public String msgId;
    /**
     * 展示类型
     * 1：通知栏，2:其他
     */
    public String viewNotify = PUSH_VIEW_NOTIFY;

    /**
     * 保存原始的Payload
     * 在每次定制推送处理时赋值
     */
    public String payload;

    /**
     * Copied into redirect parameters by getCommonParams when non-empty.
     */
    @SerializedName("country_iso_code")
    public String isoCode;

    public BtsPushMsg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTitle() {
        // Flavor 2 gets one title string, and every other flavor gets the other.
        return FwEnvironment.getFlavor() == 2
            ? "快捷拼车"
            : "快捷交通";
    }

    public String getContent() {
        return null;
    }

    @Override
    public boolean startRedirectActivity(Context context) {
        // By default a tap is not handled; subclasses that navigate override this.
        return false;
    }

    @Override
    public boolean showNotification() {
        return true;
    }

    @Override
    public View getView(Context context) {
        return null;
    }

    @Override
    public boolean showFloatWindow() {
        return true;
    }

    /**
     * Work a message does on receipt besides its view (refresh events, sounds...). Nothing by default.
     */
    public void executeExtraAction(Context context) {
    }

    /**
     * Work a message does when it arrives through an outside channel (GeTui, Xiaomi). Nothing by default.
     */
    public void executeExtraAction4OutPush() {
    }

    @Override
    public int getViewHeightInDp() {
        return 50;
    }

    @Override
    public int getShowTime() {
        return 3000;
    }

    @Override
    public void onMessageShow(int pushType) {
    }

    @Override
    public void onMessageClick(int pushType) {
        // Default click event with the channel and raw payload. Subclasses that override it send
        // their own event instead.
        OmegaTracker.createEventBuilder("beat_*_x_push_to_ck").addParam("channel", pushChannel)
                .addParam("payload", payload).report();
    }

    @Override
    public String toString() {
        return "BtsPushMsg{" + "activityID=" + activityID + ", msgId='" + msgId + '\'' + ", pushChannel='"
            + pushChannel + '\'' + ", viewNotify='" + viewNotify + '\'' + '}';
    }

    public boolean isRelatedWithAccount() {
        // Defaults to false; BtsRefreshMsg returns true.
        return false;
    }

    public Map<String, Object> getCommonParams() {
        // A new mutable map on each call lets callers add their own keys without affecting other
        // messages. When isoCode is null or empty the map comes back empty.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtil.isEmpty(isoCode)) {
            map.put("country_iso_code", isoCode);
        }
        return map;
    }

    /**
     * IM 推送解析
     */
    public BtsPushMsg parseFromImJsonString(String jsonString) {
        // Base parsers return null. Subclasses override them to return a freshly deserialized
        // instance.
        return null;
    }

    /**
     * 外推消息json格式转换 - Common
     */
    public BtsPushMsg parseFromOutJsonString(String jsonString) {
        return null;
    }

    /**
     * 外推消息ProtocolBuffer转换
     */
    public BtsPushMsg parseFromPb(byte[] data) {
        return null;
    }

    /**
     * 外推 二进制推送解析
     *
     * @param data 外推 二进制Data推送
     */
    public static BtsPushMsg parseFromOutPushByte(byte[] data) {
        if (data == null) {
            LogUtils2.error(PUSH_TAG, "param data is null ");
            return null;
        }
        // Decodes with the platform default charset.
        String jsonString = new String(data);
        return parseFormOutPushStr(jsonString);
    }

    /**
     * 从外推的载荷转换成Push对象
     *
     * @param jsonString 外推push json格式转化对象
     * @return 将负荷转换成Push对象
     */
    public static BtsPushMsg parseFormOutPushStr(String jsonString) {
        // Parses the root object, requires lt to equal 259, and takes the payload from the "c"
        // object. aid is read from the root and ty from the payload.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            //从json对象里提取lt
            int lt = jsonObject.optInt("lt");

            //是顺风车产品线的消息
            if (BEATLES_PRODUCT_ID == lt) {
                LogUtils2.info("BtsPushMsg", "parseFormOutPushStr : " + jsonString);
                //获取payload
                JSONObject payloadJsonObject = jsonObject.optJSONObject("c");

                // When there is no "c" object, the root object doubles as the payload.
                if (payloadJsonObject == null) {
                    payloadJsonObject = jsonObject;
                }

                //从payload中取出 ty 字段的int值
                long activityId = jsonObject.optLong("aid");
                // Subclasses receive only the payload re-serialized, not the root wrapper.
                String dataString = payloadJsonObject.toString();
                int pushType = payloadJsonObject.optInt("ty");

                BtsPushMsg msg = null;

                //首先对于通用数据类型 进行数据转换
                if (pushType == PUSH_TYPE_H5) {
                    msg = new BtsH5Msg().parseFromOutJsonString(dataString);
                } else if (pushType == PUSH_TYPE_CHANGE_ROLE) {
                    msg = new BtsChangeRoleMsg().parseFromOutJsonString(dataString);
                } else if (pushType == PUSH_TYPE_ORDER_NEW_STATUS) {
                    msg = new BtsOrderStatusChangedMsg().parseFromOutJsonString(dataString);
                } else if (pushType == PUSH_TYPE_NEW_SIMILAR_ROUTE) {
                    msg = new BtsSimilarRouteMsg().parseFromOutJsonString(dataString);
                } else if (pushType == PUSH_TYPE_NEW_CARPOOL_ORDER) {
                    msg = new BtsCarpoolOrderMsg().parseFromOutJsonString(dataString);
                } else if (PUSH_TYPE_SOCIAL_PUSH == pushType) {
                    msg = new BtsSocialMsg().parseFromOutJsonString(dataString);
                } else if (PUSH_TYPE_COMMON_OPEN_URL.equals(payloadJsonObject.optString("msgType"))) {
                    msg = new BtsOpenUrlMsg().parseFromOutJsonString(dataString);
                }
                //根据.action来进行细分
                String action = payloadJsonObject.optString("action");
                // This action chain runs after the ty chain and replaces its result on a match.
                // Example: a payload with ty 100 and action 20015 ends up as a
                // BtsInviteTripInfoMsg, not a BtsH5Msg.
                if (ACTION_ORDER_INVITE_EVENT.equals(action)) {
                    msg = new BtsInviteTripInfoMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_AUTO_TRIP_FAILURE.equals(action)) {
                    msg = new BtsAutoTripFailureMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_AUTO_TRIP.equals(action)) {
                    msg = new BtsAutoTripInfoMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_PACKAGE_ORDER.equals(action)) {
                    msg = new BtsPkgOrderPushMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_PSNGER_S2S_NEW_DRIVER.equals(action)) {
                    msg = new BtsPsgNewInviteEventMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_PSG_INVITE_EVENT.equals(action)) {
                    msg = new BtsPsgInviteEventMsg().parseFromOutJsonString(dataString);
                } else if (ACTION_ERROR_ROUTE.equals(action)) {
                    msg = new BtsSafeModeMsg().parseFromOutJsonString(dataString);
                }

                if (msg != null) {
                    // activityID comes from the root, and payload keeps the full original string
                    // rather than dataString.
                    msg.activityID = activityId; //映射到对应的activityID
                    msg.payload = jsonString;
                } else {
                    LogUtils2.error(PUSH_TAG, "data's type is wrong");
                }
                return msg;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and yields null, the same result as a non-matching lt. A
            // non-matching lt, however, returns without logging.
            LogUtils2.error(PUSH_TAG, "param data is wrong json string", e);
        }
        return null;
    }

    /**
     * 拉取ProtoBuffer生成Push对象
     *
     * @param activityID 外推消息ProtoBuffer 活动ID
     * @param pushType   外推消息ProtoBuffer 消息类型
     * @return 将ProtoBuffer转换成Push对象
     */
    public static BtsPushMsg parseFromInPushPb(byte[] data, long activityID, int pushType) {
        // Dispatches on the pushType argument alone, with no action check. payload stays unset and
        // pushChannel keeps its default.
        if (data == null) {
            LogUtils2.error(PUSH_TAG, "param body value is null");
            return null;
        }
        BtsPushMsg msg = null;
        if (pushType == PUSH_TYPE_ORDER_NEW_STATUS) {
            msg = new BtsOrderStatusChangedMsg().parseFromPb(data);
        } else if (pushType == PUSH_TYPE_ORDER_LIST_STATUS) {
            msg = new BtsOrderListChangedMsg().parseFromPb(data);
        } else if (pushType == PUSH_TYPE_NEW_SIMILAR_ROUTE) {
            msg = new BtsSimilarRouteMsg().parseFromPb(data);
        } else if (pushType == PUSH_TYPE_ROUTE_STATUS) {
            msg = new BtsTempRouteTimeoutMsg().parseFromPb(data);
        } else if (pushType == PUSH_TYPE_NEW_CARPOOL_ORDER) {
            msg = new BtsCarpoolOrderMsg().parseFromPb(data);
        } else if (PUSH_TYPE_POSITION_CHANGED == pushType) {
            //位置共享
            msg = new BtsLocationShareChangedMsg().parseFromPb(data);
        }
        if (msg != null) {
            msg.activityID = activityID; //映射到对应的activityID
        } else {
            LogUtils2.error(PUSH_TAG, "param type value is wrong : " + pushType);
        }
        return msg;
    }

    /**
     * 解析IM 消息 String 转换为BtsPushMsg
     *
     * @param data IM 消息
     * @return 转换后的Push对象
     */
    public static BtsPushMsg parseFromImPush(String data) {
        // Dispatches purely on the action string, and the first matching branch wins. Unknown
        // actions return null without logging.
        LogUtils2.debug("push msg  = " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            //获取action标识
            String action = jsonObject.optString("action");
            BtsPushMsg msg = null;
            // 20001 司机/乘客的订单状态推送
            if (ACTION_ORDER_STATUS_CHANGED.equals(action)) {
                msg = new BtsOrderStatusChangedMsg().parseFromImJsonString(data);
            } else if (ACTION_PUSH_NEW_USER_BE_OLD.equals(action) // 20004 新用户接驾变老用户的提醒推送
                || ACTION_PUSH_REFRESH.equals(action)) {

                // BtsRefreshMsg.parseFromImJsonString returns itself without reading the JSON. The
                // instance is kept directly, and action is the only field filled in; tx and ty
                // stay unset.
                BtsRefreshMsg m = new BtsRefreshMsg();
                msg = m;
                m.parseFromImJsonString(data);
                m.action = action;
            } else if (ACTION_ORDER_INVITE_EVENT.equals(action)) {
                msg = new BtsInviteTripInfoMsg().parseFromImJsonString(data);
            } else if (ACTION_DRIVER_ROUTE_LIST_CHANGED.equals(action)) {
                //司机的行程列表刷新
                msg = new BtsDriverRouteListChangeMsg().parseFromImJsonString(data);
            } else if (ACTION_PSNGER_ROUTE_LIST_CHANGED.equals(action)) {
                //乘客的行程列表刷新
                msg = new BtsPsngerRouteListChangeMsg().parseFromImJsonString(data);
            } else if (ACTION_AUTO_TRIP_FAILURE.equals(action)) {
                //自动拼出失败
                msg = new BtsAutoTripFailureMsg().parseFromImJsonString(data);
            } else if (ACTION_AUTO_TRIP.equals(action)) {
                //自动拼出
                msg = new BtsAutoTripInfoMsg().parseFromImJsonString(data);
            } else if (ACTION_FLEXIBLE_OPERATE.equals(action)) {
                // 灵活用工面板
                msg = new BtsFlexibleOperateMsg().parseFromImJsonString(data);
            } else if (ACTION_PSG_INVITE_EVENT.equals(action)) {
                // 司机发送邀约
                msg = new BtsPsgInviteEventMsg().parseFromImJsonString(data);
            } else if (ACTION_PACKAGE_ORDER.equals(action)) {
                // 套包进线收单
                msg = new BtsPkgOrderPushMsg().parseFromImJsonString(data);
            } else if (ACTION_TYPE_SCTX_ETA_CHANGE.equals(action)) {
                // ETA 改变
                msg = new BtsSctxEtaUpdateMsg().parseFromImJsonString(data);
            } else if (ACTION_PSNGER_ROUTE_LIST_S2S_CHANGED.equals(action)) {
                // S2S的乘客行程刷新
                msg = BtsPsngerRouteListChangeMsg.parseFromImJsonString(data, 2);
            } else if (ACTION_PSNGER_S2S_NEW_DRIVER.equals(action)) {
                // 乘客发布新行程，司机刚好发布一行程 弹窗
                msg = new BtsPsgNewInviteEventMsg().parseFromImJsonString(data);
            } else if (ACTION_DRIVER_ROUTE_S2S_STATUS.equals(action)) {
                //站到站司机行程状态刷新
                msg = new BtsDriverS2SListStatusChangeEventMsg().parseFromImJsonString(data);
            } else if (ACTION_REPORT_POS_CONFIG.equals(action)) {
                // This message type exposes its own static parser rather than an instance one.
                msg = BtsReportPosConfigMsg.parseFromImJson(data);
            } else if (ACTION_ERROR_ROUTE.equals(action)) {
                //线路异常
                msg = new BtsSafeModeMsg().parseFromImJsonString(data);
            }

            if (msg != null) {
                // Every message returned from this path is marked as long-polling and keeps the
                // raw IM string as payload.
                msg.pushChannel = PUSH_CHANNEL_LONG_POLLING;
                msg.payload = data;
            }
            return msg;
        } catch (JSONException e) {
            // Malformed IM JSON is logged and treated as no message.
            LogUtils2.error(e);
            return null;
        }
    }
}
