/*
 * Binds one order card of a list to its views: a driver info header, the trip route info and a
 * price view that holds the action button. bindView stores the CardItem and its inner
 * BtsListCardItem in fields, and every later step and click handler reads them. It then fills the
 * user section, the trip section and the button, in that order. Clicks on the card area or the
 * button open a detail dialog through the DetailListener service, set up one of three ways from
 * the auto-match, invite and clicked state. The message icon checks login and route state, then
 * asks the server whether chat is allowed before starting it.
 */
package com.didi.theonebts.business.list.holder;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotra.foundation.components.list.OriginHolder;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.carmate.common.model.CarInfo;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.common.widget.list.order.BtsListOrderDriverInfoView;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.item.CardItem;
import com.didi.theonebts.business.list.model.BtsCanIMQueryResult;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.model.BtsListTripInfo;
import com.didi.theonebts.business.list.model.order.BtsOrderItemUserInfo;
import com.didi.theonebts.business.list.request.BtsCanIMQueryRequest;
import com.didi.theonebts.business.list.view.BtsListOrderInfoView;
import com.didi.theonebts.business.list.view.BtsListOrderPriceView;
import com.didi.theonebts.business.profile.api.RouteApiService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for one order card; cardItem and cardData are replaced on each bind, so listeners created
 * here read whichever item is bound when they run.
 */
public class OrderCardHolder extends OriginHolder<CardItem, Void> {
    Context context;

    ImageView newIcon;// 顶部新订单
    private BtsListCardItem cardItem;
    private CardItem cardData;

    private BtsListOrderInfoView infoView;
    private BtsListOrderPriceView priceView;
    BtsListOrderDriverInfoView driverInfoView;

    TextView btnView;
    private View selectorView;// 行程信息view的按钮涟漪层
    private View lineView;

    /**
     * Returns early with nothing changed if the CardItem or its cardItem is null, so the views
     * keep whatever the previous bind put there.
     */
    @Override
    public void bindView(@Nullable CardItem data, View view) {
        if (data == null) {
            return;
        }

        cardData = data;
        BtsListCardItem itemData = data.cardItem;
        if (itemData == null) {
            return;
        }
        cardItem = itemData;

        // bindUserInfo reads userInfo.carInfo.icon and desc without a null check, so an empty
        // CarInfo is filled in here first.
        if (cardItem.userInfo != null && cardItem.userInfo.carInfo == null) {
            cardItem.userInfo.carInfo = new CarInfo();
        }

        if (cardItem.isNew == 1) {
            ViewUtils2.show(newIcon);
        } else {
            ViewUtils2.hide(newIcon);
        }

        //页面填充内容
        bindUserInfo(itemData);
        // Separator line is always shown once the card has data, whatever the user and trip
        // sections contain.
        ViewUtils2.show(lineView);
        bindTripInfo(itemData);
        updateInviteButton();

        // routeStatus takes priority over extraDesc; the click URL is set from extraDescUrl in
        // both cases.
        if (itemData.tripInfo != null) {
            BtsRichInfo routeStatus = itemData.tripInfo.routeStatus;
            if (routeStatus == null) {
                priceView.setRichInfo(itemData.tripInfo.extraDesc);
            } else {
                priceView.setRichInfo(routeStatus);
            }
            priceView.setOnClickUrl(itemData.tripInfo.extraDescUrl);
        }

        // Auto-matched cards send the non-click callback event on every bind, not only the first.
        if (cardItem.isAutoMatch()) {
            reportCallbackClick(false);
        }
    }

    /**
     * Gives 34 once the card has been clicked and 35 before; it is sent as the "from" and
     * message-res value in tracking and dialogs.
     */
    private int getListType() {
        return cardData.getHasClicked() ? 34 : 35;
    }

    public View getButtonView() {
        return btnView;
    }

    /**
     * Looks up all child views once; btnView belongs to priceView, so hiding priceView also takes
     * the button off screen.
     */
    public OrderCardHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        context = itemView.getContext();
        selectorView = itemView.findViewById(R.id.bts_social_list_item_selector);
        newIcon = (ImageView) itemView.findViewById(R.id.is_new_icon);
        driverInfoView = (BtsListOrderDriverInfoView) itemView.findViewById(R.id.friend_con);
        infoView = (BtsListOrderInfoView) itemView.findViewById(R.id.psg_route_info_view);
        priceView = (BtsListOrderPriceView) itemView.findViewById(R.id.bts_order_list_price_view);
        btnView = priceView.getBtnView();
        lineView = itemView.findViewById(R.id.line);
    }

    /**
     * 邀请按钮
     */
    private void updateInviteButton() {
        // Does nothing unless bindView has already set cardItem.
        if (cardItem != null) {
            // The clickPoint value (1 for the card area, 2 for the button) is reported as ck_point
            // when the detail opens.
            selectorView.setOnClickListener(new DetailClickListener(1));// 卡片点击进入详情
            btnView.setOnClickListener(new DetailClickListener(2));// 邀请按钮点击事件

            // && binds tighter than ||, so the price view shows if the card is exposed in column
            // mode 2, or has not been clicked, or is an active invite (cardType 1 with
            // inviteInfo).
            if (cardData.getHasExposed() && cardData.colIndex == 2
                    || !cardData.getHasClicked()
                    // 主动邀请状态
                    || (cardItem.cardType == 1 && cardItem.inviteInfo != null)
                            ) {
                ViewUtils2.show(priceView);
            } else {
                ViewUtils2.hide(priceView);
            }

            if (cardItem.isAutoMatch()) {
                setButtonStyle(R.drawable.bts_cm_btn_flash,
                        R.drawable.bts_orange_corner_round,
                        ResourceStrings.getString2(R.string.bts_travel_together_txt_p),
                        ResourceStrings.getString2(R.string.bts_travel_together_txt_p),
                        R.color.bts_cm_fc9153);
            } else {
                // With no inviteInfo on a non-auto-match card this returns before the cardStyle
                // check at the end, so btnView's visibility is not set on this path.
                if (cardItem.inviteInfo == null) {
                    return;
                }

                // Mode 2 has four labelled states: status 0 gets the active purple style, and
                // statuses 3, 2 and 1 get a plain button with their own fallback text. Any other
                // status gets a plain button with an empty fallback.
                if (cardData.colIndex == 2) {

                    if (cardItem.inviteInfo.status == 0) {
                        setButtonStyle(R.drawable.bts_cm_publish_p,
                                R.drawable.bts_purple_corner_round,
                                cardItem.inviteInfo.btn,
                                ResourceStrings.getString2(R.string.bts_psg_invite_together_txt),
                                R.color.bts_cm_7a7c8b);

                    } else {

                        String invalidReason = "";
                        if (cardItem.inviteInfo.status == 3) {// 已邀请
                            invalidReason = ResourceStrings.getString2(R.string.bts_travel_has_invited);
                        } else if (cardItem.inviteInfo.status == 2) {// 无效
                            invalidReason = ResourceStrings.getString2(R.string.bts_travel_invited_invalid_s2s);
                        } else if (cardItem.inviteInfo.status == 1) {// 不需要发券
                            invalidReason = ResourceStrings.getString2(R.string.bts_travel_has_invited_no_fee);
                        }
                        setButtonStyle(0,
                                0,
                                cardItem.inviteInfo.btn,
                                invalidReason,
                                R.color.bts_cm_7a7c8b);
                    }
                } else {
                    // In other modes, statuses 1 and 3 get a plain button; any other status,
                    // including 0 and 2, gets the active purple style.
                    if (cardItem.inviteInfo.status == 1 || cardItem.inviteInfo.status == 3) {
                        String invalidReason = cardItem.inviteInfo.status == 3
                                ? ResourceStrings.getString2(R.string.bts_travel_has_invited_old)
                                : ResourceStrings.getString2(R.string.bts_travel_has_invited_old);

                        setButtonStyle(0,
                                0,
                                cardItem.inviteInfo.btn,
                                invalidReason,
                                R.color.bts_cm_7a7c8b);
                    } else {
                        setButtonStyle(R.drawable.bts_cm_publish_p,
                                R.drawable.bts_purple_corner_round,
                                cardItem.inviteInfo.btn,
                                ResourceStrings.getString2(R.string.bts_psg_invite_driver_together_txt),
                                R.color.bts_cm_7a7c8b);
                    }
                }
            }

            // 按钮样式为0时隐藏按钮
            if (cardData.cardStyle == 0) {
                ViewUtils2.hide(btnView);
            } else {
                ViewUtils2.show(btnView);
            }
        }
    }

    /**
     * Passing 0 for leftDrawable or bgDrawable clears the icon or background. The server text
     * btntxt wins unless empty; for example null or "" falls back to defaultBtnTxt. txtColor is a
     * color resource id resolved through the application context.
     */
    private void setButtonStyle(int leftDrawable, int bgDrawable, String btntxt, String defaultBtnTxt, int txtColor) {
        btnView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);// 图片
        btnView.setBackgroundResource(bgDrawable);// 背景
        if (!TextUtils.isEmpty(btntxt)) {// 文本内容
            btnView.setText(btntxt);
        } else {
            btnView.setText(defaultBtnTxt);
        }
        btnView.setTextColor(AppServiceProvider.getAppContext().getResources().getColor(txtColor));// 文本颜色
    }

    /**
     * Leaves the header untouched if userInfo is null; otherwise fills avatar, name, icons, car,
     * tags, features, gender, status and the message icon.
     */
    private void bindUserInfo(final BtsListCardItem itemData) {
        final BtsOrderItemUserInfo userInfo = itemData.userInfo;
        if (userInfo == null) {
            return;
        }

        // Avatar tap reports a tracking event, then routes to the user home page with the user id,
        // page_from 3 and the card's sceneMsg.
        View.OnClickListener avatarOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.createEventBuilder("beat_p_x_lst_head_ck").addParam("order_id", cardData.titleText).addParam("route_id", itemData.getRouteId()).addParam("user_id", userInfo.userId).addParam("from",
                        getListType()).addParam("mode", cardData.colIndex).report();
                Map<String, Object> params = new HashMap<>();
                params.put("userid", userInfo.userId);
                params.put("page_from", 3);
                params.put("sceneMsg", itemData.sceneMsg);
                DispatchRouter.getInstance().redirect(v.getContext(),
                        "/beatles/profile/userhomepage",
                        params);
            }
        };
        driverInfoView.loadAvatar(userInfo.headImgUrl, avatarOnClick);
        driverInfoView.setName(userInfo.nickName);
        driverInfoView.setDriverIcons(userInfo.iconList);
        driverInfoView.setCarInfo(userInfo.carInfo.icon, userInfo.carInfo.desc);
        driverInfoView.setTags(userInfo.userTag);
        driverInfoView.setFeatures(userInfo.featureList);
        driverInfoView.setGender(userInfo.gender);

        BtsListTripInfo tripInfo = itemData.tripInfo;
        if (tripInfo != null) {
            if (tripInfo.orderStatusDesc != null) {
                // driverStatusDesc is only set when orderStatusDesc is present.
                driverInfoView.setStatus(tripInfo.orderStatusDesc.message, tripInfo.orderStatusDesc.msgColor, 1);
                driverInfoView.setDriverStatus1(tripInfo.driverStatusDesc);
            }
        }

        // 是否显示IM按钮
        boolean showMsg;
        // isShowIm -1 defers to the card's clicked state; otherwise only 1 shows the icon. For
        // example isShowIm 0 hides it even on a clicked card, via setImOrPraiseIcon(-1).
        if (userInfo.isShowIm == -1) {
            showMsg = (cardData.getHasClicked() ? true : false);
        } else {
            showMsg = (userInfo.isShowIm == 1) ? true : false;
        }

        if (showMsg) {
            bindImButton();
        } else {
            driverInfoView.setImOrPraiseIcon(-1);
        }
    }

    /**
     * Fills the route view only when tripInfo exists; without it infoView's content and visibility
     * stay as before.
     */
    private void bindTripInfo(final BtsListCardItem itemData) {
        if (itemData.tripInfo != null) {
            infoView.setStationMode(cardData.colIndex);
            // Column mode 2 turns the prefix image off; every other mode keeps it.
            infoView.setPrefixImg(cardData.colIndex == 2 ? false : true);
            infoView.setTripRichInfos(itemData.tripInfo.tripTag);
            infoView.setPrice(itemData.tripInfo.price);
            infoView.setStartText(itemData.tripInfo.fromName, itemData.tripInfo.fromAddress);
            infoView.setEndText(itemData.tripInfo.toName, itemData.tripInfo.toAddress);
            infoView.setStartDuplicateText(itemData.tripInfo.fromBusiness);
            infoView.setEndDuplicateText(itemData.tripInfo.toBusiness);
            infoView.setTimeText(itemData.tripInfo.textSetupTime);
            infoView.setPriceText(itemData.tripInfo.tripDesc);
            infoView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called only when the icon should show; canIm picks between a pressed-state selector and the
     * plain icon, but both get the same click handler.
     */
    private void bindImButton() {
        if (cardItem.userInfo.canIm) {
            // Pressed state uses the icon tinted with the grey color and the default state uses it
            // untinted, so the icon darkens on touch.
            StateListDrawable drawable = new SelectorBuilder(selectorView.getContext())
                    .setPressed(BtsUtils.getTintedDrawable(selectorView.getContext(), R.drawable.bts_cm_order_im_list_item, R.color.bts_color_ebebeb))
                    .setDefaultRes(R.drawable.bts_cm_order_im_list_item)
                    .getStateDrawable();
            driverInfoView.imOrPraiseView.setVisibility(View.VISIBLE);
            driverInfoView.imOrPraiseView.setImageDrawable(drawable);
        } else {
            driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_order_im_list_item);
        }

        driverInfoView.setImOrPraiseClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An expired login sends the user to log in and skips the chat query entirely.
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(v.getContext());
                } else {
                    // If the route service is present and checkRouteEnabled returns true, the
                    // click stops here with no request.
                    RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                    if (service != null && service.checkRouteEnabled(v.getContext(), false, 3)) {
                        return;
                    }
                    // Without orderInfo the click does nothing; the request itself uses titleText
                    // as the order id, not orderInfo.
                    if (cardItem.orderInfo != null) {
                        // bindView reassigns cardItem and cardData, and the holder may be bound to
                        // another card before the response arrives, so the values used by the
                        // callback are captured now.
                        final BtsListCardItem queriedItem = cardItem;
                        final CardItem queriedCard = cardData;
                        BtsCanIMQueryRequest request = new BtsCanIMQueryRequest();
                        request.role = "passenger";
                        request.passengerId = CommonParams.getUid();
                        request.driverId = cardItem.userInfo.userId;
                        request.orderId = cardData.titleText;
                        request.inviteStatus = cardItem.getInviteStatus();
                        request.routeId = cardItem.getRouteId();
                        request.sceneMsg = cardItem.sceneMsg;
                        // On success chat starts only if the server allows it; otherwise the
                        // result shows its own error toast. A null result is ignored silently.
                        ResponseCallback<BtsCanIMQueryResult> callback = new ResponseCallback<BtsCanIMQueryResult>() {
                            @Override
                            public void onSuccess(@Nullable BtsCanIMQueryResult data) {
                                if (data != null) {
                                    if (!data.isCanIm()) {
                                        data.showErrorToast(context);
                                    } else {
                                        // The chat is opened with the captured card's ids,
                                        // subtitle, sceneMsg and the IM string from the response,
                                        // not with the holder's current card.
                                        OmegaTracker.createEventBuilder("beat_p_ylw_odrwait_drvim_ck").addParam("order_id", queriedCard.titleText).addParam("mode", queriedCard.colIndex).report();
                                        IMChatLauncher.startChat(context,
                                                queriedItem.userInfo.userId,
                                                queriedCard.titleText,
                                                queriedCard.subtitleText,
                                                queriedItem.sceneMsg,
                                                data.getIMSrt(),
                                                1);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@Nullable BtsCanIMQueryResult errData) {
                                if (errData != null) {
                                    ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                                }
                            }

                            @Override
                            public void onError(int errNo, String errMsg) {
                                ToastHelper.showShortInfo(context, ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                            }
                        };

                        // The callbacks use the cardItem and cardData that were bound when the
                        // query was made.
                        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsCanIMQueryResult>(callback) {
                        });
                    }
                }
            }

        });
    }

    /**
     * Shared by the card area and the button; both take the same dialog decision path and differ
     * only in the reported clickPoint.
     */
    public class DetailClickListener implements View.OnClickListener {
        public int clickPoint;

        public DetailClickListener(int clickPoint) {
            this.clickPoint = clickPoint;
        }

        @Override
        public void onClick(View v) {

            // listType is read once here for the dialog; the tracking event below calls
            // getListType again, which returns the same value.
            int listType = getListType();
            OmegaTracker.createEventBuilder("beat_p_x_detil_in_ck").addParam("route_id", cardItem.getRouteId()).addParam("order_id", cardData.titleText).addParam("ck_point", clickPoint).addParam("from", getListType()).addParam("mode",
                    cardData.colIndex).report();
            // Clearing isNew makes the next bindView hide the new-order icon; this happens even
            // when no DetailListener service exists.
            cardItem.isNew = 0;
            // Without the DetailListener service no dialog opens, but the click has already been
            // tracked.
            DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
            if (listener == null) {
                return;
            }

            DetailListener.DialogBuilder builder = listener.createBuilder(v.getContext());

            // 自动匹配的行程
            if (cardItem.isAutoMatch()) {
                // Auto-match cards send the detail and click callback events, then use title res 8
                // in mode 2 and 3 otherwise.
                reportDetailClick();
                reportCallbackClick(true);
                if (cardData.colIndex == 2) {
                    builder.setTitleRes(8);
                } else {
                    builder.setTitleRes(3);
                }

                // This path takes the invite id, title, subtitle, route id, sceneMsg, mode, byway
                // degree, tag text and listType, then returns so no other setup runs.
                builder.setButtonColor(cardItem.getInviteId())
                        .setTitle(cardData.titleText)
                        .setSubtitle(cardData.subtitleText)
                        .setHint(cardItem.getRouteId())
                        .setPlaceholder(cardItem.sceneMsg)
                        .setIconRes(cardData.colIndex)
                        .setTag(cardItem.tripInfo.bywayDegree)
                        .setNote(cardData.tagText)
                        .setMessageRes(listType)
                        .show();
                return;
            }

            // Active invites, or unclicked cards outside mode 2, use title res 6 with extra
            // params, date id and link. For example an unclicked card in mode 1 comes here, but
            // the same card in mode 2 goes to title res 5.
            if ((cardItem.cardType == 1 && cardItem.inviteInfo != null) || (!cardData.getHasClicked() && cardData.colIndex != 2)) {
                builder.setTitleRes(6)
                    .setPlaceholder(cardItem.sceneMsg)
                    .setInputText(cardItem.extraParams)
                    .setHint(cardItem.routeInfo.routeId)
                    .setMessage(cardItem.routeInfo.routeId)
                    .setSubtitle(cardData.subtitleText)
                    .setTag(cardItem.tripInfo.bywayDegree)
                    .setFooter(cardItem.tripInfo.dateId)
                    .setNote(String.valueOf(cardData.tagText))
                    .setLink(String.valueOf(cardData.tagText))
                    .setIconRes(cardData.colIndex)
                    .setMessageRes(listType)
                    .setTitle(cardData.titleText);
                builder.show();
                return;
            }

            // Remaining cards use title res 5 with a shorter field set and no input text, footer
            // or link.
            builder.setTitleRes(5)
                    .setMessage(cardItem.routeInfo.routeId)
                    .setHint(cardItem.routeInfo.routeId)
                    .setSubtitle(cardData.subtitleText)
                    .setTag(cardItem.tripInfo.bywayDegree)
                    .setNote(String.valueOf(cardData.tagText))
                    .setPlaceholder(cardItem.sceneMsg)
                    .setMessageRes(getListType())
                    .setTitle(cardData.titleText);
            builder.show();
        }
    }

    /**
     * The event name depends on whether the card has animated; rob status is fixed at 0 and date
     * id is sent empty.
     */
    private void reportDetailClick() {
        String name = cardData.getHasAnimated() ? "beat_p_nova_odrwait_detil_ck" : "beat_p_ylw_odrwait_detil_ck";
        OmegaTracker.createEventBuilder(name).addParam("type", 2)
                .addParam("odr_cnt", cardData.position)// 位置
                .addParam("route_d_id", cardItem.getRouteId())
                .addParam("sort", cardData.rowIndex)
                .addParam("rob_sts", 0)// 抢单状态
                .addParam("date_id", "")// 天ID
                .addParam("invite_id", cardItem.getInviteId())// 邀请ID
                .addParam("order_id", cardData.titleText)// 订单号
                .addParam("status", cardItem.getInviteStatus()).report();
    }

    /**
     * true sends the click event from the detail path; false sends the other event, which bindView
     * calls for auto-matched cards.
     */
    private void reportCallbackClick(boolean isClick) {
        if (isClick) {
            OmegaTracker.createEventBuilder("beat_p_x_odrwait_callback_ck").addParam("order_id", cardData.titleText).addParam("route_id_d", cardItem.getRouteId()).report();
        } else {
            OmegaTracker.createEventBuilder("beat_p_x_odrwait_callback_sw").addParam("order_id", cardData.titleText).addParam("route_id_d", cardItem.getRouteId()).report();
        }
    }
}
