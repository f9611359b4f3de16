/*
 * Routes pre-order invite actions from the view layer to a PreOrderStore. handle takes an
 * ActionPayload and drops it if it has no type or if no store has been set through setStore. It
 * then runs two switches on the type. The first rejects actions that read arguments when their
 * extras Bundle is null. The second reads typed values from that Bundle under the key constants
 * below and calls one store method, or none for an unknown type. The class itself holds only the
 * store reference, so each dispatch decision comes from the payload alone.
 */
package com.didi.carmate.detail.action;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.galrotra.detail.base.action.ActionPayload;
import com.didi.galrotra.detail.base2.ActionHandler;
import com.didi.galrotra.detail.store.PreOrderStore;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

/**
 * Flux.Dispatcher
 * 1. 注册acitons，对外提供action. invite distribute
 * 2. 调用作为视图层和store的桥梁,分发Action到需要相应的store
 */
public final class PreOrderActionDispatcher extends ActionHandler {

    // check/request be invited
    public static final String ACTION_DRI_INVITE_PSG_ACCEPT_CHECK = "action.dri.invite.psg.accept.check";
    /**
     * Action type strings are compared by exact value in handle's switches, so a payload whose
     * type differs from these constants in any character falls through to default and is ignored.
     */
    public static final String ACTION_DRI_INVITE_PSG_ACCEPT = "action.dri.invite.psg.accept";
    public static final String ACTION_DRI_INVITE_PSG_S_ACCEPT = "action.dri.invite.psg.s.accept";
    public static final String ACTION_PSG_INVITE_DRI_ACCEPT = "action.psg.invite.dri.accept";
    // check/accept auto accept invited
    public static final String ACTION_PSG_AUTO_ACCEPT_CHECK = "action.psg.auto.accept.check";
    public static final String ACTION_PSG_AUTO_ACCEPT = "action.psg.auto.accept";
    // check/create invite
    public static final String ACTION_PSG_INVITE_ADD_PRICE_CHECK = "action.psg.invite.add.price.check";
    public static final String ACTION_PSG_INVITE_ADD_PRICE = "action.psg.invite.add.price";
    public static final String ACTION_PSG_INVITE_CREATE_CHECK = "action.psg.invite.create.check"; // 乘客邀约司机检测/请求
    public static final String ACTION_PSG_INVITE_CREATE = "action.psg.invite.create";
    public static final String ACTION_PSG_INVITE_CANCEL = "action.psg.invite.cancel";
    // d2p invite
    public static final String ACTION_DRI_INVITE_CREATE_CHECK = "action.dri.invite.create.check";
    public static final String ACTION_DRI_INVITE_CREATE = "action.dri.invite.create";
    public static final String ACTION_DRI_INVITE_CANCEL = "action.dri.invite.cancel";

    // Param Keys
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PSG_NUM = "PSG_NUM";
    public static final String PSG_DATE_ID = "PSG_DATE_ID";
    public static final String DRI_DATE_ID = "DRI_DATE_ID";
    public static final String IS_CARPOOL = "IS_CARPOOL";
    public static final String CANCEL_CONFLICT = "CANCEL_CONFLICT";
    public static final String INCREASE_PRICE = "INCREASE_PRICE";
    public static final String SETUP_TIME = "SETUP_TIME";
    public static final String FROM_NAME = "FROM_NAME";
    public static final String FROM_LAT = "FROM_LAT";
    public static final String FROM_LNG = "FROM_LNG";
    public static final String FROM_ADDR = "FROM_ADDR";
    public static final String CONFIRM_PARAMS = "CONFIRM_PARAMS";
    public static final String SEAT_NUM = "SEAT_NUM";
    public static final String CAR_ID = "CAR_ID";
    public static final String FACE_SSID = "FACE_SSID";
    public static final String IS_NEW_FACE = "IS_NEW_FACE";
    public static final String SEAT_NUM_DETAIL = "SEAT_NUM_DETAIL";
    public static final String KEY_ROUTE_ID = "KEY_ROUTE_ID";

    /**
     * Must be set before handle is called; while it is null every action is logged and dropped.
     * Calling setStore again sends all later actions to the new store.
     */
    private PreOrderStore store;

    public void setStore(PreOrderStore store) {
        this.store = store;
    }

    public PreOrderStore getStore() {
        return store;
    }

    @Override
    public void handle(ActionPayload action) {
        // A null payload or an empty type returns silently, before the store check, so these cases
        // produce no log entry.
        if (action == null || TextUtils.isEmpty(action.type)) {
            return;
        }
        // This check runs before any argument checking, so with no store even well-formed payloads
        // are discarded.
        if (store == null) {
            LogUtils2.error("BtsPreOrderActionDispatcher",
                    "dispatch: no store has been set. Abort any actions");
            return;
        }

        String type = action.type;
        Bundle args = action.extras;

        // arg verify
        switch (type) {
            // Only the types listed here read from the Bundle. The two cancel actions take no
            // arguments, so they fall to default and still run when extras is null.
            case ACTION_PSG_AUTO_ACCEPT_CHECK:
            case ACTION_PSG_AUTO_ACCEPT:
            case ACTION_PSG_INVITE_ADD_PRICE_CHECK:
            case ACTION_PSG_INVITE_ADD_PRICE:
            case ACTION_PSG_INVITE_CREATE_CHECK:
            case ACTION_PSG_INVITE_CREATE:
            case ACTION_DRI_INVITE_CREATE:
            case ACTION_DRI_INVITE_CREATE_CHECK:
            case ACTION_DRI_INVITE_PSG_ACCEPT:
            case ACTION_DRI_INVITE_PSG_ACCEPT_CHECK:
            case ACTION_DRI_INVITE_PSG_S_ACCEPT:
            case ACTION_PSG_INVITE_DRI_ACCEPT:
                // Returning here is what lets the second switch call args.getXxx without its own
                // null checks for every listed type.
                if (args == null) {
                    LogUtils2.error("BtsPreOrderActionDispatcher",
                            ReusableStringBuilder.getInstance()
                                    .append("dispatch: args NULL, abort this action[")
                                    .append(type).append("]").toString()
                    );
                    return;
                }
                break;
            default:
                break;
        }

        // Each case reads only the keys its store method needs; other keys in the Bundle are
        // ignored.
        switch (type) {
            case ACTION_DRI_INVITE_PSG_ACCEPT_CHECK:
                String orderId = args.getString(ORDER_ID);
                store.fetchBeInvitedInfo(orderId);
                break;
            case ACTION_DRI_INVITE_PSG_ACCEPT:
                String orderId1 = args.getString(ORDER_ID);
                int psgNum = args.getInt(PSG_NUM);
                String seatNumDetail = args.getString(SEAT_NUM_DETAIL);
                boolean isCarpool = args.getBoolean(IS_CARPOOL);
                boolean cancelOtherOrder = args.getBoolean(CANCEL_CONFLICT);
                store.acceptBeInvited(orderId1, psgNum, seatNumDetail, isCarpool, cancelOtherOrder);
                break;
            // The store's third argument is read from the SETUP_TIME key, and the value is held in
            // a local named confirmParam.
            case ACTION_DRI_INVITE_PSG_S_ACCEPT:
                String orderIdInvite = args.getString(ORDER_ID);
                boolean cancelConflict = args.getBoolean(CANCEL_CONFLICT);
                String confirmParam = args.getString(SETUP_TIME);
                store.acceptStationBeInvited(orderIdInvite, cancelConflict, confirmParam);
                break;
            // The check step passes SETUP_TIME but neither IS_CARPOOL nor CANCEL_CONFLICT; the
            // accept step below reads those two flags and omits SETUP_TIME.
            case ACTION_PSG_AUTO_ACCEPT_CHECK:
                String orderId2 = args.getString(ORDER_ID);
                int psgNum1 = args.getInt(PSG_NUM);
                String seatDetail1 = args.getString(SEAT_NUM_DETAIL);
                String fromName = args.getString(FROM_NAME);
                String fromAddr = args.getString(FROM_ADDR);
                String setupTime = args.getString(SETUP_TIME);
                store.checkAutoInvitedAccept(orderId2, psgNum1, seatDetail1, fromName, fromAddr, setupTime);
                break;
            case ACTION_PSG_AUTO_ACCEPT:
                String orderId3 = args.getString(ORDER_ID);
                int psgNum2 = args.getInt(PSG_NUM);
                String seatDetail2 = args.getString(SEAT_NUM_DETAIL);
                boolean isCarpool2 = args.getBoolean(IS_CARPOOL);
                boolean cancelConflict1 = args.getBoolean(CANCEL_CONFLICT);
                String fromName1 = args.getString(FROM_NAME);
                String fromAddr1 = args.getString(FROM_ADDR);
                store.acceptAutoInvited(orderId3, psgNum2, seatDetail2, isCarpool2, cancelConflict1, fromName1, fromAddr1);
                break;
            // Creating a passenger invite is checked without an order id; only seat count, seat
            // detail and the start name and address are sent.
            case ACTION_PSG_INVITE_CREATE_CHECK:
                int psgNum3 = args.getInt(PSG_NUM);
                String seatDetail3 = args.getString(SEAT_NUM_DETAIL);
                String fromName2 = args.getString(FROM_NAME);
                String fromAddr2 = args.getString(FROM_ADDR);
                store.checkPsgInviteCreate(psgNum3, seatDetail3, fromName2, fromAddr2);
                break;
            // Add-price and create share the same argument set; the type string is passed first so
            // the store can tell the two apart. An absent INCREASE_PRICE reaches the store as 0.
            case ACTION_PSG_INVITE_ADD_PRICE:
            case ACTION_PSG_INVITE_CREATE:
                String driDateId = args.getString(DRI_DATE_ID);
                String psgDateId = args.getString(PSG_DATE_ID);
                String orderId4 = args.getString(ORDER_ID);
                int increasePrice = args.getInt(INCREASE_PRICE);
                int psgNum4 = args.getInt(PSG_NUM);
                String seatDetail4 = args.getString(SEAT_NUM_DETAIL);
                boolean isCarpool3 = args.getBoolean(IS_CARPOOL);
                String setupTime1 = args.getString(SETUP_TIME);
                String fromName3 = args.getString(FROM_NAME);
                String fromAddr3 = args.getString(FROM_ADDR);
                String routeId = args.getString(KEY_ROUTE_ID);
                store.createPsgInvite(type, orderId4, psgNum4, seatDetail4, driDateId, psgDateId, isCarpool3,
                        increasePrice, setupTime1, fromName3, fromAddr3, routeId);
                break;
            // Takes no arguments, which is why this type is absent from the null-extras check.
            case ACTION_PSG_INVITE_CANCEL:
                store.cancelPsgInvite();
                break;
            case ACTION_PSG_INVITE_ADD_PRICE_CHECK:
                String orderIdAddPrice = args.getString(ORDER_ID);
                store.checkPsgInviteAddPrice(orderIdAddPrice);
                break;
            case ACTION_DRI_INVITE_CREATE:
                // IS_NEW_FACE is read as an int rather than a boolean, so the sender must store it
                // with putInt; a boolean stored under this key would not be returned by getInt.
                int seatNum = args.getInt(SEAT_NUM);
                int isNewFace = args.getInt(IS_NEW_FACE);
                String faceId = args.getString(FACE_SSID);
                String carId = args.getString(CAR_ID);
                store.sendD2PInvite(seatNum, isNewFace, faceId, carId);
                break;
            case ACTION_DRI_INVITE_CANCEL:
                store.cancelD2PInvite();
                break;
            // Sends only the face fields; seat count and car id are read only when the invite is
            // actually created.
            case ACTION_DRI_INVITE_CREATE_CHECK:
                int isNewFace1 = args.getInt(IS_NEW_FACE);
                String faceId1 = args.getString(FACE_SSID);
                store.checkD2PInviteCreate(isNewFace1, faceId1);
                break;
            case ACTION_PSG_INVITE_DRI_ACCEPT:
                // The value stored under CAR_ID is passed as the first argument, together with the
                // string under CONFIRM_PARAMS.
                String rideSsid = args.getString(CAR_ID);
                String confirmParam1 = args.getString(CONFIRM_PARAMS);
                store.acceptP2D4DInvite(rideSsid, confirmParam1);
                break;
            default:
                break;
        }
    }

}
