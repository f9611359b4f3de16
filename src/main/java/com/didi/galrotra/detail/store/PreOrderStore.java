/*
 * Sends invitation and pre-order requests for both the driver and passenger sides through
 * RpcManager, and turns each successful reply into an event. Every public request method builds
 * its request from the StoreHolder state read at call time plus its own arguments, sets the
 * state's city name as the ISO code, and wraps a ResponseCallback in a ResponseCallbackAdapter. On
 * success the callback stores the reply in the single shared data field and then posts an action
 * string tagged RESULT_ACTION on the default EventBus. Subscribers match on the action and call
 * getData to read the reply. Only the latest successful reply is kept, so overlapping requests
 * overwrite each other's result.
 */
package com.didi.galrotra.detail.store;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.location.LocationHelper;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.detail.net.model.BtsInviteCheck;
import com.didi.carmate.detail.net.model.BtsInviteResult;
import com.didi.carmate.detail.net.model.BtsPsgAddO2OPriceCheck;
import com.didi.galrotra.detail.net.request.BtsD2PCancelRequest;
import com.didi.galrotra.detail.net.request.BtsD2PInviteCreateCheckRequest;
import com.didi.galrotra.detail.net.request.BtsD2PInviteSendRequest;
import com.didi.galrotra.detail.net.request.BtsP2D4DInviteAcceptRequest;
import com.didi.galrotra.detail.net.request.BtsPsgAutoInvitedAcceptRequest;
import com.didi.galrotra.detail.net.request.BtsPsgBeInvitedAcceptRequest;
import com.didi.galrotra.detail.net.request.BtsPsgBeInvitedInfoRequest;
import com.didi.galrotra.detail.net.request.BtsPsgInviteCancelRequest;
import com.didi.galrotra.detail.net.request.BtsPsgInviteCheckRequest;
import com.didi.galrotra.detail.net.request.BtsPsgInviteCreateRequest;
import com.didi.galrotra.detail.net.request.BtsPsgStationBeInvitedAcceptRequest;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;

import org.simple.eventbus.EventBus;

/**
 * 合乘预下单Store
 */
public final class PreOrderStore {

    /**
     * Tag used for every result post. Subscribers filter on this tag and receive the action string
     * itself as the event, for example action.dri.invite.cancel.
     */
    public static final String RESULT_ACTION = "bts.pre.order.store.result";
    public static final String LOG_TAG = "BtsPreOrderStore";

    /**
     * Holds the last successful reply of any request from this store, or null if that reply was
     * null. It is written only in onSuccess callbacks, just before notifyResult, and read back
     * through getData. It is never cleared when a new request starts, so until the next result
     * event arrives it still holds the previous reply.
     */
    protected Object data;

    /**
     * 获取返回数据
     *
     * @param <T> 返回类型
     * @return 返回类型对象
     */
    @Nullable
    public <T> T getData() {
        T info;
        try {
            // The cast is unchecked because T is erased at run time. The caller must pick T to
            // match the action it received, such as BtsInviteCheck after
            // action.dri.invite.create.check or BtsPsgAddO2OPriceCheck after
            // action.psg.invite.add.price.check. A wrong choice fails where the caller assigns or
            // uses the value.
            info = (T) data;
        } catch (ClassCastException ex) {
            LogUtils2.debug(LOG_TAG, "getData: Class cast");
            info = null;
        }
        return info;
    }

    /**
     * 通知结果
     *
     * @param action 通知事件
     */
    private void notifyResult(String action) {
        LogUtils2.debug(LOG_TAG, ReusableStringBuilder.getInstance()
                .append("onResult: Action[").append(action).append("]").toString());
        // The action name is posted as the event and RESULT_ACTION as the tag, so a single
        // subscriber method on that tag can branch on the action string to tell the requests
        // apart.
        EventBus.getDefault().post(action, RESULT_ACTION);
    }

    /**
     * Supplies the shared request context (titles, driver name and phone, addresses, times, type,
     * city name and city id) through getState each time a request is built. It is set once in the
     * constructor and never replaced.
     */
    private StoreHolder provider;

    public PreOrderStore(StoreHolder provider) {
        this.provider = provider;
        // 热修复插桩占位，永不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 司机端创建邀约前，校验
     */
    public void checkD2PInviteCreate(int hopType, @Nullable String inviteId) {
        // State is read once here and reused for the request fields, while cityName below comes
        // from a separate getState call, so both reads must return the same state for the request
        // to be consistent.
        StoreHolder.StoreInfo state = this.provider.getState();
        BtsD2PInviteCreateCheckRequest request = new BtsD2PInviteCreateCheckRequest(
                state.title, state.subtitle, state.oldTitle, hopType, inviteId, state.driverPhone);
        // Each request in this class gets the state's cityName as its ISO code before it is
        // executed.
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteCheck> callback =
                new ResponseCallbackAdapter<BtsInviteCheck>(new ResponseCallback<BtsInviteCheck>() {
                    {
                        // Instance initializer of the anonymous callback. It repeats the
                        // constructor's never-taken Boolean.FALSE branch and adds no behaviour, so
                        // all the callback logic lives in onSuccess.
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    // Only onSuccess is overridden in these callbacks, so on a failed call this
                    // class neither changes data nor posts a result event.
                    @Override
                    public void onSuccess(@Nullable BtsInviteCheck response) {
                        super.onSuccess(response);
                        // The reply is stored before notifying, so a subscriber that calls getData
                        // on action.dri.invite.create.check sees this reply rather than an older
                        // one.
                        data = response;

                        notifyResult("action.dri.invite.create.check");
                    }
                }) {
                    {
                        // The adapter is an anonymous subclass only to carry this initializer. It
                        // overrides nothing, so it behaves as a plain ResponseCallbackAdapter
                        // around the inner callback.
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        // Returns as soon as the request is handed over. The result reaches callers only through
        // the callback and the posted event, never as a return value.
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 司机端，创建邀约
     */
    public void sendD2PInvite(final int num, int hopType,
                              @Nullable String departTime, @Nullable String refuseIds) {
        // The request mixes the caller's seat count, depart time, hop type and refused ids with
        // the titles, driver name and phone taken from the state.
        StoreHolder.StoreInfo state = this.provider.getState();
        BtsD2PInviteSendRequest request =
                new BtsD2PInviteSendRequest(num,
                        state.title, state.subtitle, state.driverName,
                        state.oldTitle, departTime, hopType,
                        refuseIds, state.driverPhone);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);
                        if(response != null) {
                            // Replaces the reply's num with the count passed in, which is captured
                            // as final for the callback. For example, sendD2PInvite(3, ...) leaves
                            // response.num == 3 whatever the server sent. A null reply skips this
                            // and is stored as null.
                            response.num = num;
                        }

                        data = response;
                        notifyResult("action.dri.invite.create");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 司机端，接受乘客邀请，工作流
     */
    public void fetchBeInvitedInfo(String routeId) {
        // Uses the state's arrivalTime with the given routeId and a fixed true flag. The reply is
        // typed BtsInviteCheck, the same type as the create checks, and is told apart from them
        // only by the action string.
        BtsPsgBeInvitedInfoRequest request =
                new BtsPsgBeInvitedInfoRequest(this.provider.getState().arrivalTime, routeId, true);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteCheck> callback =
                new ResponseCallbackAdapter<BtsInviteCheck>(new ResponseCallback<BtsInviteCheck>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteCheck response) {
                        super.onSuccess(response);

                        // Subscribers of action.dri.invite.psg.accept.check read this
                        // BtsInviteCheck through getData; the reply is stored unchanged.
                        data = response;

                        notifyResult("action.dri.invite.psg.accept.check");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 司机端，接受乘客邀请，加价
     * @param routeId 邀约id
     * @param riderCount 乘客数
     * @param showDetail 是否显示价格浮层
     * @param type 是否是同向补单
     */
    public void acceptBeInvited(String routeId, final int riderCount,
                                String arrivalTime, boolean showDetail, boolean type) {
        // Two time values go in: the state's arrivalTime first, and the caller's arrivalTime after
        // riderCount, followed by the showDetail and type flags.
        BtsPsgBeInvitedAcceptRequest request =
                new BtsPsgBeInvitedAcceptRequest(this.provider.getState().arrivalTime, routeId, riderCount, arrivalTime, showDetail, type);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);

                        if(response != null) {
                            // Forces the reply's num to the rider count of this call. For example,
                            // a request with riderCount 2 yields num 2 in the stored reply; a null
                            // reply is left as is.
                            response.num = riderCount;
                        }

                        data = response;
                        notifyResult("action.dri.invite.psg.accept");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 司机端，取消邀约
     */
    public void cancelD2PInvite() {
        // A null arrivalTime in the state is sent as an empty string, so this request never
        // receives null for that argument. getState is called twice on this line, once for the
        // check and once for the value.
        BtsD2PCancelRequest request = new BtsD2PCancelRequest(
                this.provider.getState().arrivalTime == null ? "" : this.provider.getState().arrivalTime);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsBaseObject> innerCallback =
                new ResponseCallbackAdapter<BtsBaseObject>(new ResponseCallback<BtsBaseObject>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsBaseObject response) {
                        super.onSuccess(response);

                        // A cancel reply is typed BtsBaseObject, so a subscriber reading getData
                        // after action.dri.invite.cancel must ask for that type or a supertype.
                        data = response;
                        notifyResult("action.dri.invite.cancel");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, innerCallback);
    }

    /**
     * 乘客端，自动接受司机邀约前，加价页拉取
     *
     * @param routeId    司机邀约id
     * @param riderCount 加价乘客数
     */
    public void checkAutoInvitedAccept(String routeId, final int riderCount, final String arrivalTime,
                                       final String startAddress, final String endAddress,
                                       final String hopTypeName) {
        // Uses the ten-argument BtsPsgAutoInvitedAcceptRequest constructor with addresses and
        // hopTypeName. acceptAutoInvited builds the same request class through a different
        // argument list that carries showDetail and type instead.
        BtsPsgAutoInvitedAcceptRequest request =
                new BtsPsgAutoInvitedAcceptRequest(this.provider.getState().title,
                        this.provider.getState().subtitle, this.provider.getState().oldTitle, routeId,
                        this.provider.getState().driverPhone, riderCount, arrivalTime, startAddress, endAddress, hopTypeName);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteCheck> callback =
                new ResponseCallbackAdapter<BtsInviteCheck>(new ResponseCallback<BtsInviteCheck>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteCheck response) {
                        super.onSuccess(response);
                        if (response != null) {
                            // Copies the caller's arrivalTime into the reply's numberDetail, so
                            // the stored reply carries the value passed to this call in that
                            // field, replacing whatever the server returned there.
                            response.numberDetail = arrivalTime;
                        }

                        data = response;
                        notifyResult("action.psg.auto.accept.check");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客端，自动接受司机邀约，加价页拉取
     *
     * @param routeId    司机邀约id
     * @param riderCount 加价乘客数
     * @param showDetail 是否显示价格浮层
     */
    public void acceptAutoInvited(String routeId, final int riderCount,
                                  String arrivalTime, boolean showDetail, boolean type,
                                  String startAddress, String endAddress) {
        // Same request class as checkAutoInvitedAccept, but with the showDetail and type flags and
        // no hopTypeName, and its reply is a BtsInviteResult rather than a BtsInviteCheck.
        BtsPsgAutoInvitedAcceptRequest request =
                new BtsPsgAutoInvitedAcceptRequest(this.provider.getState().title,
                        this.provider.getState().subtitle, this.provider.getState().oldTitle, routeId,
                        this.provider.getState().driverPhone, riderCount, arrivalTime,
                        showDetail, type, startAddress, endAddress);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);

                        if(response != null) {
                            // As in acceptBeInvited, num is set to the rider count of this call
                            // before the reply is stored.
                            response.num = riderCount;
                        }

                        data = response;
                        notifyResult("action.psg.auto.accept");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客接受大邀约
     *
     * @param routeId 邀约id
     */
    public void acceptP2D4DInvite(String routeId, String arrivalTime) {
        // Combines the state's arrivalTime, startAddress, endAddress and type with the caller's
        // routeId and arrivalTime. Unlike the other accept methods, it does not overwrite num in
        // the reply.
        BtsP2D4DInviteAcceptRequest request = new BtsP2D4DInviteAcceptRequest(
                this.provider.getState().arrivalTime, this.provider.getState().startAddress,
                this.provider.getState().endAddress, routeId, arrivalTime,
                this.provider.getState().type);
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);

                        // Stored unchanged and announced as action.psg.invite.dri.accept.
                        data = response;
                        notifyResult("action.psg.invite.dri.accept");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客端，创建邀约加价页拉取（检查）
     */
    public void checkPsgInviteAddPrice(String routeId) {
        // Uses the two-argument BtsPsgInviteCheckRequest constructor (subtitle, routeId).
        // checkPsgInviteCreate uses the seven-argument one of the same class, and the replies
        // differ in type: BtsPsgAddO2OPriceCheck here, BtsInviteCheck there.
        BtsPsgInviteCheckRequest request = new BtsPsgInviteCheckRequest(
                this.provider.getState().subtitle, routeId);
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsPsgAddO2OPriceCheck> callback =
                new ResponseCallbackAdapter<BtsPsgAddO2OPriceCheck>(new ResponseCallback<BtsPsgAddO2OPriceCheck>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsPsgAddO2OPriceCheck response) {
                        super.onSuccess(response);

                        data = response;
                        notifyResult("action.psg.invite.add.price.check");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客端，创建邀约前，校验
     */
    public void checkPsgInviteCreate(int riderCount, final String arrivalTime, String refuseIds, String type) {
        // The state's subtitle, title and oldTitle go first, then the caller's refused ids, type,
        // rider count and arrival time.
        BtsPsgInviteCheckRequest request = new BtsPsgInviteCheckRequest(this.provider.getState().subtitle,
                this.provider.getState().title, this.provider.getState().oldTitle,
                refuseIds, type, riderCount, arrivalTime);
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteCheck> callback =
                new ResponseCallbackAdapter<BtsInviteCheck>(new ResponseCallback<BtsInviteCheck>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteCheck response) {
                        super.onSuccess(response);

                        if (response != null) {
                            // Puts the caller's arrivalTime into numberDetail, as
                            // checkAutoInvitedAccept does, so subscribers find it on the stored
                            // reply without keeping their own copy.
                            response.numberDetail = arrivalTime;
                        }

                        data = response;
                        notifyResult("action.psg.invite.create.check");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客端，创建邀约
     */
    public void createPsgInvite(final String notifyAction, String time, int riderCount, String startName, String endName,
                                String title, boolean recyle, int seatPrice, String pTitle, String refuseIds, String type,
                                final String refId) {
        final String createTitle;
        // TextUtils.isEmpty treats both null and "" as empty, so either value falls back to the
        // state's oldTitle; a title such as "x" is sent as given.
        if (TextUtils.isEmpty(title)) {
            createTitle = this.provider.getState().oldTitle;
        } else {
            createTitle = title;
        }
        // Latitude and longitude are read from LocationHelper when the request is built, and the
        // city id comes from the provider itself rather than from its state object.
        BtsPsgInviteCreateRequest request = new BtsPsgInviteCreateRequest(this.provider.getState().subtitle,
                this.provider.getState().title, time, riderCount, startName,
                endName, createTitle, this.provider.getState().driverName, recyle, seatPrice, pTitle,
                LocationHelper.getLatitude(), LocationHelper.getLongitude(), refuseIds, type, this.provider.getCityId(), this.provider.getState().driverPhone);
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);

                        data = response;

                        // The action name comes from the caller, so this is the only result event
                        // whose name is not fixed in this class; a subscriber must listen for
                        // whatever notifyAction was passed.
                        notifyResult(notifyAction);

                        // After the event is posted, each successful create is also reported
                        // through the PlatformService implementation, with refId formatted as the
                        // routeId parameter. A failed create reports nothing.
                        PlatformService pltServ =
                                FrameworkServiceCache.loadImpl(PlatformService.class);
                        pltServ.reportAlways(String.valueOf(259),
                                2,
                                "bts_p_invite_colleagues",
                                ParamFormatter.format("routeId=", refId));
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 乘客端，取消邀约
     */
    public void cancelPsgInvite() {
        // The state's arrivalTime is passed as is. The reply is stored as a BtsBaseObject, like
        // the driver-side cancel, and announced as action.psg.invite.cancel.
        BtsPsgInviteCancelRequest request = new BtsPsgInviteCancelRequest(this.provider.getState().arrivalTime);
        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsBaseObject> callback =
                new ResponseCallbackAdapter<BtsBaseObject>(new ResponseCallback<BtsBaseObject>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsBaseObject response) {
                        super.onSuccess(response);
                        data = response;
                        notifyResult("action.psg.invite.cancel");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };
        RpcManager.getInstance().executeRequest(request, callback);
    }

    /**
     * 车站司机端，应答车站乘客邀约
     *
     * @param routeId   邀约id
     * @param suggestId 建议索引
     */
    public void acceptStationBeInvited(String routeId, boolean accept, String suggestId) {
        // The accept flag is sent with the request, and the same action,
        // action.dri.invite.psg.s.accept, is posted on success whether accept was true or false.
        // Subscribers therefore read the outcome from the stored BtsInviteResult, not from the
        // event name.
        BtsPsgStationBeInvitedAcceptRequest request =
                new BtsPsgStationBeInvitedAcceptRequest(this.provider.getState().subtitle, routeId, accept, this.provider.getState().driverPhone, suggestId);

        request.setIsoCode(this.provider.getState().cityName);
        ResponseCallbackAdapter<BtsInviteResult> callback =
                new ResponseCallbackAdapter<BtsInviteResult>(new ResponseCallback<BtsInviteResult>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable BtsInviteResult response) {
                        super.onSuccess(response);

                        // Stored without changing num, unlike the other driver-side accept,
                        // acceptBeInvited.
                        data = response;
                        notifyResult("action.dri.invite.psg.s.accept");
                    }
                }) {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                };

        RpcManager.getInstance().executeRequest(request, callback);
    }

}
