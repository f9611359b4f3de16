/*
 * Binds one route card of the passenger list: bindCard keeps the CardItem and its BtsListCardItem
 * in fields, then fills the new badge, driver header, route, price area and action button from
 * them. The detail and IM click handlers read those fields at click time, so they act on the card
 * bound last, while the IM response callback keeps the card it was started for. Row and button
 * clicks open a detail dialog through the DetailListener service, built in one of three ways from
 * auto-match, card type, invite info and click state. Avatar clicks open the user home page, and
 * the IM icon checks login, route state and a server query before starting a chat. Clicks and
 * auto-match binds also send tracking events through OmegaTracker.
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
import com.didi.theonebts.business.list.item.ListItem;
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

public class RouteItemViewHolder extends BaseViewHolder {

    private BtsListCardItem cardItem;
    private CardItem itemData;
    /**
     * Instance initializers run after the super constructor returns, so itemView is already set
     * here; the IM callbacks use this context for their toasts and to start the chat.
     */
    Context context = itemView.getContext();

    BtsListOrderDriverInfoView driverInfoView;

    private View selectorView;

    TextView actionButton;

    private BtsListOrderInfoView routeInfoView;

    private View dividerLine;

    ImageView newIcon;

    private BtsListOrderPriceView priceView;


    public View getActionButton() {
        return actionButton;
    }

    @Override
    protected void onBind(ListItem item) {
        // Casts without a check, so only CardItem instances may be bound to this holder; any other
        // ListItem throws ClassCastException.
        bindCard((CardItem)item);
    }

    public RouteItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.bts_psg_route_list_item_view);

        selectorView = itemView.findViewById(R.id.bts_social_list_item_selector);
        newIcon = (ImageView)itemView.findViewById(R.id.is_new_icon);
        driverInfoView = (BtsListOrderDriverInfoView)itemView
                .findViewById(R.id.friend_con);

        routeInfoView = (BtsListOrderInfoView)itemView
                .findViewById(R.id.psg_route_info_view);

        priceView = (BtsListOrderPriceView)itemView
                .findViewById(R.id.bts_order_list_price_view);
        actionButton = priceView.getBtnView();
        dividerLine = itemView.findViewById(R.id.line);

    }


    protected void bindCard(CardItem item) {
        itemData = item;
        BtsListCardItem cardItem = item.cardItem;
        if (cardItem == null) {
            return;
        }
        this.cardItem = cardItem;
        // bindDriverInfo reads item.carInfo.icon without a null check, so an empty CarInfo is
        // filled in whenever userInfo exists but has no car info.
        if (cardItem.userInfo != null && cardItem.userInfo.carInfo == null) {
            cardItem.userInfo.carInfo = new CarInfo();
        }
        // Only isNew == 1 shows the badge; DetailClickListener resets isNew to 0, so the badge
        // disappears on the next bind after the card is opened.
        if (cardItem.isNew == 1) {
            ViewUtils2.show(newIcon);
        } else {
            ViewUtils2.hide(newIcon);
        }
        bindDriverInfo(cardItem);


        ViewUtils2.show(dividerLine);
        bindRouteInfo(cardItem);
        bindActionButton();

        // The price area prefers the route status rich text and falls back to extraDesc only when
        // routeStatus is null; when tripInfo is null nothing here changes, so the price view keeps
        // what a previous bind set.
        if (cardItem.tripInfo != null) {
            BtsRichInfo btsRichInfo = cardItem.tripInfo.routeStatus;
            if (btsRichInfo == null) {
                priceView.setRichInfo(cardItem.tripInfo.extraDesc);
            } else {
                priceView.setRichInfo(btsRichInfo);
            }

            priceView.setOnClickUrl(cardItem.tripInfo.extraDescUrl);
        }

        // Auto-match cards send the non-click callback event on every bind, so a card scrolled
        // back into view is tracked again.
        if (this.cardItem.isAutoMatch()) {
            trackCallback(false);
        }
    }

    /**
     * Maps the item's click state to the from value used in tracking and in the dialog's
     * setMessageRes: 34 once the item has been clicked, 35 before.
     */
    private int getFromType() {
        return itemData.getHasClicked() ? 34 : 35;
    }

    private void bindActionButton() {
        if (cardItem == null) {
            return;
        }

        // The whole row and the action button open the same detail dialog; the number passed only
        // changes the tracked ck_point, 1 for the row and 2 for the button.
        selectorView.setOnClickListener(new DetailClickListener(1));

        actionButton.setOnClickListener(new DetailClickListener(2));

        // The price area shows when the item has been exposed in column mode 2, has not been
        // clicked yet, or is a type-1 card with invite info; for example a clicked card with
        // colIndex 1, cardType 0 and no exposure is hidden.
        if ((itemData.getHasExposed() && itemData.colIndex == 2)
                || !itemData.getHasClicked()
                ||
                (cardItem.cardType == 1 && cardItem.inviteInfo != null)) {
            ViewUtils2.show(priceView);
        } else {
            ViewUtils2.hide(priceView);
        }

        // Auto-match cards get the flash icon on an orange background, with the same string as
        // both text and fallback, so no server invite text is used here.
        if (cardItem.isAutoMatch()) {
            setActionButton(R.drawable.bts_cm_btn_flash, R.drawable.bts_orange_corner_round, ResourceStrings.getString2(R.string.bts_travel_together_txt_p), ResourceStrings.getString2(R.string.bts_travel_together_txt_p), R.color.bts_cm_fc9153);
        } else {
            // Without invite info the method ends here, also skipping the cardStyle check below,
            // so the button keeps its visibility and styling from the previous bind.
            if (cardItem.inviteInfo == null) {
                return;
            }
            // In column mode 2, status 0 gets the publish icon and purple background; every other
            // status gets plain text, with icon and background cleared by passing 0.
            if (itemData.colIndex == 2) {
                if (cardItem.inviteInfo.status == 0) {
                    setActionButton(R.drawable.bts_cm_publish_p, R.drawable.bts_purple_corner_round, cardItem.inviteInfo.btn, ResourceStrings.getString2(R.string.bts_psg_invite_together_txt), R.color.bts_cm_7a7c8b);
                } else {
                    // Fallback title for statuses 3, 2 and 1; any other non-zero status leaves it
                    // empty, so only the server's btn text can fill the button.
                    String title = "";
                    if (cardItem.inviteInfo.status == 3) {
                        title = ResourceStrings.getString2(R.string.bts_travel_has_invited);
                    } else if (cardItem.inviteInfo.status == 2) {
                        title = ResourceStrings.getString2(R.string.bts_travel_invited_invalid_s2s);
                    } else if (cardItem.inviteInfo.status == 1) {
                        title = ResourceStrings.getString2(R.string.bts_travel_has_invited_no_fee);
                    }
                    setActionButton(0, 0, cardItem.inviteInfo.btn, title, R.color.bts_cm_7a7c8b);
                }
            } else {
                // Outside column mode 2, statuses 1 and 3 render as plain text, and every other
                // status, including 0 and 2, gets the publish icon and purple background.
                if (cardItem.inviteInfo.status == 1 || cardItem.inviteInfo.status == 3) {
                    String title = cardItem.inviteInfo.status == 3 ? ResourceStrings.getString2(R.string.bts_travel_has_invited_old) : ResourceStrings.getString2(R.string.bts_travel_has_invited_old);
                    setActionButton(0, 0, cardItem.inviteInfo.btn, title, R.color.bts_cm_7a7c8b);
                } else {
                    setActionButton(R.drawable.bts_cm_publish_p, R.drawable.bts_purple_corner_round, cardItem.inviteInfo.btn, ResourceStrings.getString2(R.string.bts_psg_invite_driver_together_txt), R.color.bts_cm_7a7c8b);
                }
            }
        }
        // cardStyle 0 hides the button even after it has been styled above; any other value shows
        // it.
        if (itemData.cardStyle == 0) {
            ViewUtils2.hide(actionButton);
        } else {
            ViewUtils2.show(actionButton);
        }
    }

    /**
     * Passing 0 for iconId or bg clears the compound drawable or background. The server text wins
     * whenever it is non-empty, and firstVersionText is used only for null or empty text. The
     * color is resolved through the application context rather than the view's.
     */
    private void setActionButton(int iconId, int bg, String text, String firstVersionText, int color) {
        actionButton.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        actionButton.setBackgroundResource(bg);
        if (!TextUtils.isEmpty(text)) {
            actionButton.setText(text);
        } else {
            actionButton.setText(firstVersionText);
        }
        actionButton.setTextColor(AppServiceProvider.getAppContext().getResources().getColor(color));
    }


    /**
     * Click handler for the row and the action button; ckPoint records which one fired. It reads
     * the holder's cardItem and itemData at click time, so it acts on the card bound last.
     */
    public class DetailClickListener implements View.OnClickListener {
        public int ckPoint;

        public DetailClickListener(int ckPoint) {
            this.ckPoint = ckPoint;
        }

        @Override
        public void onClick(View v) {
            // from is computed once here and reused for the dialog's setMessageRes in the first
            // two branches.
            int from = getFromType();
            OmegaTracker.createEventBuilder("beat_p_x_detil_in_ck").
                    putParam("route_id", cardItem.getRouteId()).
                    putParam("order_id", itemData.titleText).
                    putParam("ck_point", ckPoint).
                    putParam("from", getFromType()).
                    putParam("mode", itemData.colIndex).
                    send();
            // Clears the new flag on the model only; the badge view stays until the next bind.
            cardItem.isNew = 0;

            // When no DetailListener service is registered, the click only sends tracking and
            // clears the flag.
            DetailListener listener = BtsServiceProvider.getService(DetailListener.class);
            if (listener != null) {
                DetailListener.DialogBuilder builder = listener.createBuilder(v.getContext());
                // Auto-match cards also send the detail and callback click events, and pass 8 to
                // setTitleRes in column mode 2 and 3 otherwise.
                if (cardItem.isAutoMatch()) {
                    trackDetailClick();
                    trackCallback(true);

                    if (itemData.colIndex == 2) {
                        builder.setTitleRes(8);
                    } else {
                        builder.setTitleRes(3);
                    }
                    // Reads cardItem.tripInfo without a check, so an auto-match card must carry
                    // trip info for the dialog to open.
                    builder.setButtonColor(cardItem.getInviteId()).
                            setTitle(itemData.titleText). // 用户订单标识
                            setSubtitle(itemData.subtitleText).
                            setHint(cardItem.getRouteId()). // 路线 id
                            setPlaceholder(cardItem.sceneMsg).
                            setIconRes(itemData.colIndex).
                            setTag(cardItem.tripInfo.bywayDegree).
                            setNote(itemData.tagText).
                            setMessageRes(from).
                            show();
                } else if ((cardItem.cardType == 1 && cardItem.inviteInfo != null) || (!itemData.getHasClicked() && itemData.colIndex != 2)) {
                    // Reached for a type-1 card with invite info, or for an item not yet clicked
                    // outside column mode 2; it passes 6 to setTitleRes and reads routeInfo and
                    // tripInfo without null checks.
                    builder.setTitleRes(6).
                            setPlaceholder(cardItem.sceneMsg).
                            setInputText(cardItem.extraParams).
                            setHint(cardItem.routeInfo.routeId).
                            setMessage(cardItem.routeInfo.routeId).
                            setSubtitle(itemData.subtitleText).
                            setTag(cardItem.tripInfo.bywayDegree).
                            setFooter(cardItem.tripInfo.dateId).
                            setNote(String.valueOf(itemData.tagText)).
                            setLink(String.valueOf(itemData.tagText)).
                            setIconRes(itemData.colIndex).
                            setMessageRes(from).
                            setTitle(itemData.titleText); // 用户订单标识
                    builder.show();
                } else {
                    // All remaining cases pass 5 to setTitleRes; unlike the branch above, no input
                    // text, footer, link or icon is set.
                    builder.setTitleRes(5).
                            setMessage(cardItem.routeInfo.routeId).
                            setHint(cardItem.routeInfo.routeId).
                            setSubtitle(itemData.subtitleText).
                            setTag(cardItem.tripInfo.bywayDegree).
                           setNote(String.valueOf(itemData.tagText)).
                            setPlaceholder(cardItem.sceneMsg).
                            setMessageRes(getFromType()).
                            setTitle(itemData.titleText); // 用户订单标识
                    builder.show();
                }
            }
        }
    }

    /**
     * The event id depends on whether the item has animated; rob_sts is always 0 and date_id
     * always empty, while odr_cnt and sort come from the item's position and row index.
     */
    private void trackDetailClick() {
        OmegaTracker.createEventBuilder(itemData.getHasAnimated() ? "beat_p_nova_odrwait_detil_ck" : "beat_p_ylw_odrwait_detil_ck").
                putParam("type", 2).
                putParam("odr_cnt", itemData.position).
                putParam("route_d_id", this.cardItem.getRouteId()).
                putParam("sort", itemData.rowIndex).
                putParam("rob_sts", 0).
                putParam("date_id", "").
                putParam("invite_id", this.cardItem.getInviteId()).
                putParam("order_id", this.itemData.titleText).
                putParam("status", this.cardItem.getInviteStatus()).
                send();
    }

    /**
     * isClk selects between two event ids; bindCard passes false on each bind of an auto-match
     * card and the detail click passes true.
     */
    private void trackCallback(boolean isClk) {
        OmegaTracker.createEventBuilder(isClk ? "beat_p_x_odrwait_callback_ck" : "beat_p_x_odrwait_callback_sw").
                putParam("order_id", itemData.titleText).
                putParam("route_id_d", cardItem.getRouteId()).
                send();
    }

    /**
     * With no trip info the route view is left untouched, keeping the previous bind's content and
     * visibility. Otherwise colIndex sets the station mode and the prefix image, which is on for
     * every mode except 2, and the view is made visible at the end.
     */
    private void bindRouteInfo(BtsListCardItem info) {
        if (info.tripInfo == null) {
            return;
        }
        routeInfoView.setStationMode(itemData.colIndex);
        routeInfoView.setPrefixImg(itemData.colIndex != 2);
        routeInfoView.setTripRichInfos(info.tripInfo.tripTag);
        routeInfoView.setPrice(info.tripInfo.price);
        routeInfoView.setStartText(info.tripInfo.fromName, info.tripInfo.fromAddress);
        routeInfoView.setEndText(info.tripInfo.toName, info.tripInfo.toAddress);
        routeInfoView.setStartDuplicateText(info.tripInfo.fromBusiness);
        routeInfoView.setEndDuplicateText(info.tripInfo.toBusiness);
        routeInfoView.setTimeText(info.tripInfo.textSetupTime);
        routeInfoView.setPriceText(info.tripInfo.tripDesc);
        routeInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定司机信息
     */
    private void bindDriverInfo(BtsListCardItem driver) {
        // Without user info the whole header, including the IM icon, keeps the previous bind's
        // state.
        BtsOrderItemUserInfo item = driver.userInfo;
        if (item == null) {
            return;
        }
        // Sends tracking and routes to the user home page with the user id, page_from 3 and the
        // card's sceneMsg; it captures this bind's card and user info, so it targets them even
        // after a later rebind.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaTracker.createEventBuilder("beat_p_x_lst_head_ck").
                        putParam("order_id", itemData.titleText).
                        putParam("route_id", driver.getRouteId()).
                        putParam("user_id", item.userId).
                        putParam("from", getFromType()).
                        putParam("mode", itemData.colIndex).send();
                Map<String, Object> params = new HashMap<>();
                params.put("userid", item.userId);
                params.put("page_from", 3);
                params.put("sceneMsg", driver.sceneMsg);
                DispatchRouter.getInstance().redirect(v.getContext(), "/beatles/profile/userhomepage", params);
            }
        };
        driverInfoView.loadAvatar(item.headImgUrl, listener);
        driverInfoView.setName(item.nickName);
        driverInfoView.setDriverIcons(item.iconList);
        // carInfo is non-null here because bindCard creates an empty one when missing.
        driverInfoView.setCarInfo(item.carInfo.icon, item.carInfo.desc);
        driverInfoView.setTags(item.userTag);
        driverInfoView.setFeatures(item.featureList);
        driverInfoView.setGender(item.gender);

        BtsListTripInfo tripInfo = driver.tripInfo;
        // Driver status is set only alongside the order status, so a trip with driverStatusDesc
        // but no orderStatusDesc updates neither.
        if (tripInfo != null && tripInfo.orderStatusDesc != null) {
            driverInfoView.setStatus(tripInfo.orderStatusDesc.message,
                    tripInfo.orderStatusDesc.msgColor, 1);
            driverInfoView.setDriverStatus1(tripInfo.driverStatusDesc);
        }
        boolean showIm = false;
        // isShowIm -1 defers to the click state, showing IM only after the item was clicked; 1
        // shows it and any other value hides it, so 0 hides it even for a clicked item.
        if (item.isShowIm != -1) {
            showIm = item.isShowIm == 1;
        } else {
            if (itemData.getHasClicked()) {
                showIm = true;
            } else {
                showIm = false;
            }
        }
        if (showIm) {
            bindImButton();
        } else {
            driverInfoView.setImOrPraiseIcon(-1);
        }
    }

    private void bindImButton() {
        // When canIm is true the icon gets a pressed state tinted with the ebebeb color and is
        // made visible directly; otherwise the plain icon goes through setImOrPraiseIcon. The
        // click handler below is attached in both cases.
        if (cardItem.userInfo.canIm) {
            SelectorBuilder builder = new SelectorBuilder(selectorView.getContext());
            StateListDrawable drawable = builder
                    .setPressed(BtsUtils.getTintedDrawable(selectorView.getContext(),
                            R.drawable.bts_cm_order_im_list_item, R.color.bts_color_ebebeb))
                    .setDefaultRes(R.drawable.bts_cm_order_im_list_item).getStateDrawable();
            driverInfoView.imOrPraiseView.setVisibility(View.VISIBLE);
            driverInfoView.imOrPraiseView.setImageDrawable(drawable);
        } else {
            driverInfoView.setImOrPraiseIcon(R.drawable.bts_cm_order_im_list_item);
        }
        driverInfoView.setImOrPraiseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An expired login redirects to login and sends no request.
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(v.getContext());
                } else {
                    RouteApiService routeService = BtsServiceProvider.getService(RouteApiService.class);
                    if (routeService != null) {
                        // A true result from checkRouteEnabled stops the click; when the service
                        // is missing the check is skipped.
                        if (routeService.checkRouteEnabled(v.getContext(), false, 3)) {
                            return;
                        }
                    }

                    // orderInfo is only checked for presence; the order id sent is the item's
                    // titleText.
                    if (cardItem.orderInfo == null) {
                        return;
                    }

                    BtsCanIMQueryRequest request = new BtsCanIMQueryRequest();
                    request.role = "passenger";
                    request.passengerId = CommonParams.getUid();
                    request.driverId = cardItem.userInfo.userId;
                    request.orderId = itemData.titleText;
                    request.inviteStatus = cardItem.getInviteStatus();
                    request.routeId = cardItem.getRouteId();
                    request.sceneMsg = cardItem.sceneMsg;
                    // The card and item are captured at click time so the response uses them even
                    // if the holder is rebound to another card before it arrives.
                    final BtsListCardItem clickedCard = cardItem;
                    final CardItem clickedItem = itemData;
                    ResponseCallback<BtsCanIMQueryResult> callback = new ResponseCallback<BtsCanIMQueryResult>() {
                        @Override
                        public void onSuccess(@Nullable BtsCanIMQueryResult error) {
                            // A null result is ignored; otherwise isCanIm decides between the
                            // result's own error toast and starting the chat with the IM string
                            // from the response.
                            if (error == null) {
                                return;
                            }
                            if (!error.isCanIm()) {
                                error.showErrorToast(context);
                            } else {
                                OmegaTracker.createEventBuilder("beat_p_ylw_odrwait_drvim_ck").
                                        putParam("order_id", clickedItem.titleText).
                                        putParam("mode", clickedItem.colIndex).send();

                                IMChatLauncher.startChat(context, clickedCard.userInfo.userId,
                                        clickedItem.titleText, clickedItem.subtitleText,
                                        clickedCard.sceneMsg, error.getIMSrt(), 1);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable BtsCanIMQueryResult failureResult) {
                            // A failure without a result shows nothing; a non-null one, and every
                            // onError, shows the generic network-error toast.
                            if (failureResult != null) {
                                ToastHelper.showShortInfo(context,
                                        ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastHelper.showShortInfo(context,
                                    ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                        }
                    };

                    // The adapter is subclassed anonymously with an empty body and wraps the
                    // callback built above.
                    RpcManager.getInstance().executeRequest(request,
                            new ResponseCallbackAdapter<BtsCanIMQueryResult>(callback) {
                            });
                }
            }
        });
    }
}
