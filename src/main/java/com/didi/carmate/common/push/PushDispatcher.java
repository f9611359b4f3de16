/*
 * A static hub that receives push messages from several channels and fans each one out to the
 * listener set for its message type. Each fixed handler follows the same path. It decodes the
 * payload with BtsPushMsg, writes a channel tag, keeps the result only if it is the expected
 * subclass, and then loops over its listener set. registerPushHandlers registers the fixed
 * handlers once, behind a flag. The location-share handler is created when its first listener is
 * added and dropped when its last one leaves. The Tencent subscriber posts raw driver-location
 * bytes to the UI thread. The class also builds and sends coordinate-upload requests.
 */
package com.didi.carmate.common.push;

import android.text.TextUtils;

import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.location.CoordinateUtils;
import com.didi.galrotra.common.location.LocationHelper;
import com.didi.galrotra.common.push.model.BtsCarpoolOrderMsg;
import com.didi.galrotra.common.push.model.BtsLocationShareChangedMsg;
import com.didi.galrotra.common.push.model.BtsOrderListChangedMsg;
import com.didi.galrotra.common.push.model.BtsPushMsg;
import com.didi.carmate.common.push.model.BtsSimilarRouteMsg;
import com.didi.carmate.common.push.model.BtsTempRouteTimeoutMsg;
import com.didi.carmate.common.push20.handle.Push20Subscriber;
import com.didi.galrotra.common.push.protobuffer.BinaryMsg;
import com.didi.galrotra.common.push.protobuffer.CollectSvrCoordinateReq;
import com.didi.galrotra.common.push.protobuffer.CollectSvrMessageType;
import com.didi.galrotra.common.push.protobuffer.MsgType;
import com.didi.galrotra.common.push.protobuffer.PassengerState;
import com.didi.galrotra.common.push.protobuffer.PushMessageType;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.push.PushHelper;
import com.didi.galrotra.framework.api.push.manager.BtsDPushType;
import com.didi.galrotra.framework.api.push.manager.PushMessage;
import com.didi.galrotra.framework.api.push.manager.PushSubscriber;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.util.UiThreadHandler;

import java.util.HashSet;
import java.util.Set;

import okio.ByteString;

public class PushDispatcher {

    /**
     * Makes registerPushHandlers run its body once. Only unregisterPushHandlers sets it back to
     * false.
     */
    private static boolean registered = false;

    /**
     * HashSet storage means a listener added twice is held and called once. Listeners are called
     * in no fixed order.
     */
    private static Set<PushListener<BtsOrderListChangedMsg>> orderListListeners = new HashSet<>();
    private static Set<PushListener<BtsSimilarRouteMsg>> similarRouteListeners = new HashSet<>();
    private static Set<PushListener<BtsCarpoolOrderMsg>> carpoolOrderListeners = new HashSet<>();
    private static Set<PushListener<BtsTempRouteTimeoutMsg>> tempRouteTimeoutListeners = new HashSet<>();
    private static Set<PushListener<BtsPushMsg>> pushListeners = new HashSet<>();
    private static Set<PushListener<BtsLocationShareChangedMsg>> locationShareListeners = new HashSet<>();

    /**
     * Read at parse time by the location-share handler. When it is null or empty, parsing returns
     * null and nothing is dispatched. addLocationShareListener and setLocationShareParam write it,
     * and it is cleared when the last location-share listener is removed.
     */
    private static String locationShareParam;

    //临时路线超时通过信鸽推送
    private static BasePushHandler tempRouteHandler =
            new BasePushHandler<BtsTempRouteTimeoutMsg>(BtsPushMsg.PUSH_TYPE_ROUTE_STATUS) {

                @Override
                public void handleMsg(BtsTempRouteTimeoutMsg msg) {
                    dispatchTempRouteTimeout(msg);
                }

                @Override
                public BtsTempRouteTimeoutMsg parseMsg(PushMessage pushMessage) {
                    return parseTempRouteTimeoutMsg(pushMessage);
                }

                // Decodes the inbound protobuf with the message's activity id and this handler's
                // code, and tags the channel as "3". If the decoded object is not a
                // BtsTempRouteTimeoutMsg, null is returned, and BasePushHandler drops it. A decode
                // failure gives null, which also fails instanceof.
                public BtsTempRouteTimeoutMsg parseTempRouteTimeoutMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromInPushPb(pushMessage.getData(),
                            pushMessage.getActivityId(), getPushCode());
                    if (msg != null) {
                        msg.pushChannel = "3";
                    }
                    return msg instanceof BtsTempRouteTimeoutMsg ?
                            (BtsTempRouteTimeoutMsg) msg : null;
                }

                // Runs from handleMsg with a non-null message and calls every registered timeout
                // listener.
                public void dispatchTempRouteTimeout(BtsTempRouteTimeoutMsg msg) {
                    for (PushListener<BtsTempRouteTimeoutMsg> listener : tempRouteTimeoutListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    private static BasePushHandler orderListHandler =
            new BasePushHandler<BtsOrderListChangedMsg>(BtsPushMsg.PUSH_TYPE_ORDER_LIST_STATUS) {

                @Override
                public void handleMsg(BtsOrderListChangedMsg msg) {
                    dispatchOrderListChanged(msg);
                }

                @Override
                public BtsOrderListChangedMsg parseMsg(PushMessage pushMessage) {
                    return parseOrderListMsg(pushMessage);
                }

                // Same decode and channel tag as the route-timeout handler, but only a
                // BtsOrderListChangedMsg gets through to orderListListeners.
                public BtsOrderListChangedMsg parseOrderListMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromInPushPb(pushMessage.getData(),
                            pushMessage.getActivityId(), getPushCode());
                    if (msg != null) {
                        msg.pushChannel = "3";
                    }
                    return msg instanceof BtsOrderListChangedMsg ?
                            (BtsOrderListChangedMsg) msg : null;
                }

                public void dispatchOrderListChanged(BtsOrderListChangedMsg msg) {
                    for (PushListener<BtsOrderListChangedMsg> listener : orderListListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    //新的职程
    private static BasePushHandler similarRouteHandler =
            new BasePushHandler<BtsSimilarRouteMsg>(BtsPushMsg.PUSH_TYPE_NEW_SIMILAR_ROUTE) {

                @Override
                public void handleMsg(BtsSimilarRouteMsg msg) {
                    dispatchSimilarRoute(msg);
                }

                @Override
                public BtsSimilarRouteMsg parseMsg(PushMessage pushMessage) {
                    return parseSimilarRouteMsg(pushMessage);
                }

                // Only a BtsSimilarRouteMsg decoded under this handler's code reaches
                // similarRouteListeners. Any other subclass comes back as null.
                public BtsSimilarRouteMsg parseSimilarRouteMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromInPushPb(pushMessage.getData(),
                            pushMessage.getActivityId(), getPushCode());
                    if (msg != null) {
                        msg.pushChannel = "3";
                    }
                    return msg instanceof BtsSimilarRouteMsg ?
                            (BtsSimilarRouteMsg) msg : null;
                }

                public void dispatchSimilarRoute(BtsSimilarRouteMsg msg) {
                    for (PushListener<BtsSimilarRouteMsg> listener : similarRouteListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    private static BasePushHandler carpoolOrderHandler =
            new BasePushHandler<BtsCarpoolOrderMsg>(BtsPushMsg.PUSH_TYPE_NEW_CARPOOL_ORDER) {

                @Override
                public void handleMsg(BtsCarpoolOrderMsg msg) {
                    dispatchCarpoolOrder(msg);
                }

                @Override
                public BtsCarpoolOrderMsg parseMsg(PushMessage pushMessage) {
                    return parseCarpoolOrderMsg(pushMessage);
                }

                // Only a BtsCarpoolOrderMsg gets through, and it is delivered to
                // carpoolOrderListeners.
                public BtsCarpoolOrderMsg parseCarpoolOrderMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromInPushPb(pushMessage.getData(),
                            pushMessage.getActivityId(), getPushCode());
                    if (msg != null) {
                        msg.pushChannel = "3";
                    }
                    return msg instanceof BtsCarpoolOrderMsg ?
                            (BtsCarpoolOrderMsg) msg : null;
                }

                public void dispatchCarpoolOrder(BtsCarpoolOrderMsg msg) {
                    for (PushListener<BtsCarpoolOrderMsg> listener : carpoolOrderListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    //行程中位置同步，有监听者时才创建并注册
    private static BasePushHandler locationShareHandler = null;

    // 个推 push
    private static BasePushHandler geTuiHandler =
            new BasePushHandler<BtsPushMsg>(BtsDPushType.GEITUI_PUSH, 259) {

                // This and xiaomiHandler both deliver to pushListeners. They differ only in push
                // type and in the channel tag they write.
                @Override
                public void handleMsg(BtsPushMsg msg) {
                    dispatchPushMsg(msg);
                }

                @Override
                public BtsPushMsg parseMsg(PushMessage pushMessage) {
                    return parsePushMsg(pushMessage);
                }

                // Uses the outer byte decoder and does no subclass check, so any message that
                // decodes is passed on with channel tag "2".
                public BtsPushMsg parsePushMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromOutPushByte(pushMessage.getData());
                    if (msg != null) {
                        msg.pushChannel = "2";
                    }
                    return msg;
                }

                public void dispatchPushMsg(BtsPushMsg msg) {
                    for (PushListener<BtsPushMsg> listener : pushListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    // xiaomi push
    private static BasePushHandler xiaomiHandler =
            new BasePushHandler<BtsPushMsg>(BtsDPushType.XIAOMI_PUSH, 259) {

                @Override
                public void handleMsg(BtsPushMsg msg) {
                    dispatchPushMsg(msg);
                }

                @Override
                public BtsPushMsg parseMsg(PushMessage pushMessage) {
                    return parsePushMsg(pushMessage);
                }

                // Same as the GeTui parse, except that the channel tag is "1".
                public BtsPushMsg parsePushMsg(PushMessage pushMessage) {
                    BtsPushMsg msg = BtsPushMsg.parseFromOutPushByte(pushMessage.getData());
                    if (msg != null) {
                        msg.pushChannel = "1";
                    }
                    return msg;
                }

                public void dispatchPushMsg(BtsPushMsg msg) {
                    for (PushListener<BtsPushMsg> listener : pushListeners) {
                        listener.onPushEvent(msg);
                    }
                }

            };

    // 2.0 推送（个推、小米通道），交给 push20 的 PushManager
    private static PushSubscriber geTui20Handler = new Push20Subscriber(BtsDPushType.GEITUI_PUSH);
    private static PushSubscriber xiaomi20Handler = new Push20Subscriber(BtsDPushType.XIAOMI_PUSH);

    //乘客端地图显示司机
    private static PushSubscriber tencentHandler = null;

    /**
     * Null listeners are skipped here. HashSet.remove on a null or absent listener in the matching
     * remove method changes nothing.
     */
    public static void addTempRouteTimeoutListener(PushListener<BtsTempRouteTimeoutMsg> listener) {
        if (listener != null) {
            tempRouteTimeoutListeners.add(listener);
        }
    }

    public static void removeTempRouteTimeoutListener(PushListener<BtsTempRouteTimeoutMsg> listener) {
        tempRouteTimeoutListeners.remove(listener);
    }

    public static void addOrderListListener(PushListener<BtsOrderListChangedMsg> listener) {
        if (listener != null) {
            orderListListeners.add(listener);
        }
    }

    public static void removeOrderListListener(PushListener<BtsOrderListChangedMsg> listener) {
        orderListListeners.remove(listener);
    }

    public static void addSimilarRouteListener(PushListener<BtsSimilarRouteMsg> listener) {
        if (listener != null) {
            similarRouteListeners.add(listener);
        }
    }

    public static void removeSimilarRouteListener(PushListener<BtsSimilarRouteMsg> listener) {
        similarRouteListeners.remove(listener);
    }

    public static void addCarpoolOrderListener(PushListener<BtsCarpoolOrderMsg> listener) {
        if (listener != null) {
            carpoolOrderListeners.add(listener);
        }
    }

    public static void removeCarpoolOrderListener(PushListener<BtsCarpoolOrderMsg> listener) {
        carpoolOrderListeners.remove(listener);
    }

    /**
     * Changes only the value used by the next parse. It does not register or unregister the
     * location-share handler.
     */
    public static void setLocationShareParam(String param) {
        locationShareParam = param;
    }

    /**
     * The param is overwritten on every call with a non-null listener, so the last caller's value
     * applies to all location-share listeners. The handler is built and registered only when none
     * exists. The listener is added after that, so the first add registers before the set becomes
     * non-empty.
     */
    public static void addLocationShareListener(String param, PushListener<BtsLocationShareChangedMsg> listener) {
        if (listener != null) {
            locationShareParam = param;
            if (locationShareHandler == null) {
                locationShareHandler =
                        new BasePushHandler<BtsLocationShareChangedMsg>(BtsPushMsg.PUSH_TYPE_POSITION_CHANGED) {

                            @Override
                            public void handleMsg(BtsLocationShareChangedMsg msg) {
                                dispatchLocationShare(msg);
                            }

                            @Override
                            public BtsLocationShareChangedMsg parseMsg(PushMessage pushMessage) {
                                return parseLocationShareMsg(pushMessage);
                            }

                            public BtsLocationShareChangedMsg parseLocationShareMsg(PushMessage pushMessage) {
                                BtsPushMsg msg = BtsPushMsg.parseFromInPushPb(pushMessage.getData(),
                                        pushMessage.getActivityId(), getPushCode());
                                if (msg != null) {
                                    msg.pushChannel = "3";
                                }
                                // Both a BtsLocationShareChangedMsg and a non-empty param are
                                // needed. Listeners then receive whatever parsePosData returns for
                                // that param.
                                return msg instanceof BtsLocationShareChangedMsg
                                        && !TextUtils.isEmpty(locationShareParam) ?
                                        ((BtsLocationShareChangedMsg) msg).parsePosData(locationShareParam)
                                        : null;
                            }

                            public void dispatchLocationShare(BtsLocationShareChangedMsg msg) {
                                for (PushListener<BtsLocationShareChangedMsg> listener : locationShareListeners) {
                                    listener.onPushEvent(msg);
                                }
                            }

                        };
                PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
                pushHelper.registerPush2(locationShareHandler);
            }
            locationShareListeners.add(listener);
        }
    }

    /**
     * When the set becomes empty, the handler is unregistered and both the handler and the param
     * are set to null, so a later add builds a fresh handler. For example, with listeners A and B,
     * removing A keeps the handler, and removing B then tears it down.
     */
    public static void removeLocationShareListener(
            PushListener<BtsLocationShareChangedMsg> listener) {
        locationShareListeners.remove(listener);
        if (locationShareListeners.size() == 0) {
            if (locationShareHandler != null) {
                PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
                pushHelper.unregisterPush2(locationShareHandler);
                locationShareHandler = null;
                locationShareParam = null;
            }
        }
    }

    /**
     * Listeners added here receive messages from both the GeTui and the Xiaomi handlers.
     */
    public static void addPushListener(PushListener<BtsPushMsg> listener) {
        if (listener != null) {
            pushListeners.add(listener);
        }
    }

    public static void removePushListener(PushListener<BtsPushMsg> listener) {
        pushListeners.remove(listener);
    }

    // 上传经纬度请求 - 乘客端
    public static CollectSvrCoordinateReq getCollectPositionReq() {
        // Sends the current position without asking for the peer's position, using the normal
        // passenger state.
        return buildCollectPositionReq(false, PassengerState.PassengerStateNormal.getValue());
    }

    // 上传经纬度并请求对方位置 - 乘客端
    public static CollectSvrCoordinateReq getPullPeerPositionReq() {
        // Same upload as getCollectPositionReq, but with pull_peer set to true.
        return buildCollectPositionReq(true, PassengerState.PassengerStateNormal.getValue());
    }


    /**
     * Returns null and sends nothing when LocationHelper has no location. Otherwise it fills the
     * coordinate request, wraps its bytes in a BinaryMsg of the coordinate-request type, sends
     * that through PushHelper and returns the built request.
     */
    public static CollectSvrCoordinateReq buildCollectPositionReq(boolean pullPeer, int state) {
        DIDILocation location = LocationHelper.getLocation();
        if (location == null) {
            return null;
        }
        CollectSvrCoordinateReq.Builder builder = new CollectSvrCoordinateReq.Builder();
        builder.biztype(259);
        builder.phone(LoginFacade.getPhone());
        builder.lat(location.getLatitude());
        builder.lng(location.getLongitude());
        builder.direction((double) location.getBearing());
        // Converts milliseconds to whole seconds by integer division. For example, 5_000_500 ms
        // becomes 5000.
        builder.locate_time((int) (location.getTime() / 1000));
        builder.type(CoordinateUtils.toCoordinateType(location));
        builder.accuracy((double) location.getAccuracy());
        builder.gps_source(LocationHelper.getProviderType());
        builder.pull_peer(pullPeer);
        builder.state(state);
        CollectSvrCoordinateReq collectReq = builder.build();
        byte[] payload = collectReq.toByteArray();

        int type = CollectSvrMessageType.kCollectSvrMessageTypeCollectSvrCoordinateReq.getValue();
        BinaryMsg.Builder msgBuilder = new BinaryMsg.Builder();
        msgBuilder.type(type);
        // Uses the whole payload array, from offset 0 for its full length.
        msgBuilder.payload(ByteString.of(payload, 0, payload.length));

        final int MSG_TYPE = MsgType.kMsgTypeCollectSvrNoRspReq.getValue();//无响应类型
        LogUtils2.debug("Push Self Position -->" + MSG_TYPE + ";" + collectReq);
        PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
        pushHelper.sendPushMessage(
                MSG_TYPE, msgBuilder.build().toByteArray(), AppServiceProvider.getAppContext());
        return collectReq;
    }


    // 乘客端注册腾讯推送以接收司机位置信息通知
    public static void registerTencentPush(final DriversLocationCallback callback) {
        // The topic is this enum value as a decimal string, computed on each call.
        final int type = PushMessageType.kPushMessageTypeMapPassengerOrderRouteRes.getValue();
        // Only the first call while no subscriber exists creates and registers one. Later calls
        // keep the callback captured by that first subscriber and do nothing else.
        if (tencentHandler == null) {
            tencentHandler = new PushSubscriber() {

                @Override
                public BtsDPushType getPushType() {
                    return BtsDPushType.TENCENT_PUSH;
                }

                @Override
                public void onPush(PushMessage pushMessage) {
                    // The payload is not decoded here. The callback receives the raw bytes.
                    final byte[] data = pushMessage.getData();
                    dispatchDriversLocation(callback, data);
                }

                @Override
                public String getTopic() {
                    return type + "";
                }

            };
            PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
            pushHelper.registerPush2(tencentHandler);
        }
    }

    // 乘客端取消注册腾讯推送
    public static void unregisterTencentPush() {
        if (tencentHandler != null) {
            PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
            pushHelper.unregisterPush2(tencentHandler);
        }
        // Reset even when nothing was registered, so the next registerTencentPush builds a
        // subscriber with its new callback.
        tencentHandler = null;
    }

    /**
     * Runs the callback on the UI thread through UiThreadHandler. The catch covers only exceptions
     * from posting. An exception the callback throws later on the UI thread is not caught here.
     */
    protected static void dispatchDriversLocation(final DriversLocationCallback callback, final byte[] data) {

        LogUtils2.debug("BtsPushHelper", "passenger onDriversLocationReceived");

        try {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDriversLocation(data);
                }
            });
        } catch (Exception e) {
            LogUtils2.error(e);
        }
    }

    /**
     * Registers the six fixed handlers and the two 2.0 subscribers. The location share and Tencent
     * subscribers are registered separately, on demand.
     */
    public static void registerPushHandlers() {
        if (!registered) {
            PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
            pushHelper.registerPush2(tempRouteHandler);
            pushHelper.registerPush2(orderListHandler);
            pushHelper.registerPush2(similarRouteHandler);
            pushHelper.registerPush2(carpoolOrderHandler);
            pushHelper.registerPush2(geTuiHandler);
            pushHelper.registerPush2(xiaomiHandler);
            pushHelper.registerPush2(geTui20Handler);
            pushHelper.registerPush2(xiaomi20Handler);
            // Set only after all eight registrations, so calls made later skip the whole block.
            registered = true;
        }
    }

    /**
     * Runs whether or not registration happened. It clears five listener sets but leaves
     * locationShareListeners, the location-share handler and the Tencent subscriber in place.
     * Resetting the flag lets registerPushHandlers register again.
     */
    public static void unregisterPushHandlers() {
        PushHelper pushHelper = FrameworkServiceCache.loadImpl(PushHelper.class);
        pushHelper.unregisterPush2(tempRouteHandler);
        pushHelper.unregisterPush2(orderListHandler);
        pushHelper.unregisterPush2(similarRouteHandler);
        pushHelper.unregisterPush2(carpoolOrderHandler);
        pushHelper.unregisterPush2(geTuiHandler);
        pushHelper.unregisterPush2(xiaomiHandler);
        pushHelper.unregisterPush2(geTui20Handler);
        pushHelper.unregisterPush2(xiaomi20Handler);
        orderListListeners.clear();
        tempRouteTimeoutListeners.clear();
        similarRouteListeners.clear();
        carpoolOrderListeners.clear();
        pushListeners.clear();
        registered = false;
    }


    /**
     * The dispatchers here pass only the model, so tags arrive as an empty array.
     */
    public interface PushListener<T> {
        void onPushEvent(T model, Object... tags);
    }

    /**
     * Receives raw driver-location bytes on the UI thread, posted by dispatchDriversLocation.
     */
    public interface DriversLocationCallback {
        void onDriversLocation(byte[] data);
    }
}
