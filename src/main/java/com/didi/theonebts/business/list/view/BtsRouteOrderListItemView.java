/*
 * Renders one card in a driver's route order list and turns taps on it into tracking events,
 * detail dialogs and IM chats. setData copies a CardDetailItem into this view's fields. It then
 * shows either a package layout or a single-passenger layout with trip details, and calls
 * bindActions to attach two DetailClickListener instances. The listeners, the IM click handler and
 * getSource all read the shared fields (cardItem, routeId, mode and the four flags) when a tap
 * happens, so each tap reflects the last setData call. releaseListeners detaches the handlers set
 * on the price view, the row and the passenger view.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.im.IMChatLauncher;
import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.SelectorBuilder;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.login.LoginUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.detail.callback.DetailListener;
import com.didi.galrotra.framework.service.BtsServiceProvider;
import com.didi.carmate.list.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.list.item.CardDetailItem;
import com.didi.theonebts.business.list.model.BtsCanIMQueryResult;
import com.didi.theonebts.business.list.model.BtsListCardItem;
import com.didi.theonebts.business.list.request.BtsCanIMQueryRequest;
import com.didi.theonebts.business.profile.api.RouteApiService;

public class BtsRouteOrderListItemView extends LinearLayout {
    /**
     * These public fields are overwritten on every setData call. mode also drives the IM fallback
     * and the dialog match mode, and the four flags feed getSource.
     */
    public int mode;
    public String dateId;
    public boolean isRoute;
    public boolean isTmp;
    public boolean isSubRoute;
    public boolean isSpecial;
    public String fromCity;
    public String toCity;
    public String pageName;
    /**
     * Whole-row click target; bindActions gives it checkpoint 1.
     */
    private RelativeLayout itemSelector;
    BtsListOrderPassengerInfoView passengerInfoView;

    /**
     * Found lazily after the package ViewStub is inflated, so it stays null until the first
     * package card is bound in this row.
     */
    BtsListPackageOrderPassengerInfoView packagePassengerInfoView;
    BtsListOrderInfoView orderInfoView;
    private BtsListOrderPriceView priceView;
    private View firstDivider;
    private View secondDivider;
    ImageView newIcon;
    Context context;
    /**
     * The card being shown. Every bind helper and click handler reads it, so setData must run
     * before any click.
     */
    private BtsListCardItem cardItem;
    private String routeId;
    ImageView upperRightCorner;
    public BtsRouteOrderListItemView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public BtsRouteOrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }


    public BtsRouteOrderListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }
    /**
     * Inflates with this view as root, so each lookup below resolves inside this row. The package
     * passenger view is not looked up here because it sits behind a ViewStub.
     */
    private void initViews() {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.bts_auto_match_driver_item_view, this);
        itemSelector = (RelativeLayout) v.findViewById(R.id.bts_social_list_item_selector);
        passengerInfoView = (BtsListOrderPassengerInfoView) v.findViewById(R.id.bts_order_list_passenger_view);
        orderInfoView = (BtsListOrderInfoView) v.findViewById(R.id.bts_order_list_info_view);
        priceView = (BtsListOrderPriceView) v.findViewById(R.id.bts_order_list_price_view);
        firstDivider = v.findViewById(R.id.line2);
        secondDivider = v.findViewById(R.id.line3);
        newIcon = (ImageView) v.findViewById(R.id.is_new_icon);
        upperRightCorner = (ImageView) v.findViewById(R.id.upper_right_corner);
    }

    /**
     * Maps the flag combination to the numeric "from" value sent with every tracking event and
     * detail dialog. Route cards check only isSubRoute; otherwise isSpecial wins over isTmp.
     * Example: isRoute=false, isSpecial=false, isTmp=true, isSubRoute=true gives 44, and the same
     * flags with isTmp=false give 47.
     */
    private int getSource(){
        int source;
        if (isRoute){
            if (isSubRoute){
                source = 42;
            } else {
                source = 43;
            }
        }else {
            if (isSpecial){
                source = 8;
            } else if (isTmp){
                if (isSubRoute){
                    source = 44;
                }else {
                    source = 45;
                }
            } else {
                if (isSubRoute){
                    source = 47;
                }else {
                    source = 46;
                }
            }
        }
        return source;
    }

    /**
     * detailItem and its cardItem must be non-null, because cardItem.isNew is read without a
     * check. Both branches set the visibility of every child view, so whatever a previous binding
     * of this row showed is undone.
     */
    public void setData(final CardDetailItem detailItem) {
        routeId = detailItem.title;
        pageName = detailItem.linkUrl;
        toCity = detailItem.actionText;
        fromCity = detailItem.tipText;
        dateId = detailItem.subtitle;
        isRoute = detailItem.isTop;
        isTmp = detailItem.isHighlight;
        isSubRoute = detailItem.isEnabled;
        isSpecial = detailItem.isBold;
        mode = detailItem.count;
        cardItem = detailItem.cardItem;
        // Only the value 1 shows the badge; any other value hides it.
        if(cardItem.isNew==1){
            newIcon.setVisibility(VISIBLE);
        }else{
            newIcon.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(cardItem.upperRightCorner)){
            upperRightCorner.setVisibility(VISIBLE);

            ImageLoaderFactory.getLoader(context)
                    .load(cardItem.upperRightCorner,upperRightCorner);
        }else{

            upperRightCorner.setVisibility(GONE);
        }
        // Package cards hide the single-passenger view and the trip view and keep only the first
        // divider; bindPackageInfo shows the package passenger view instead. The show event is
        // sent on every bind.
        if (cardItem.isPackageOrder()) {
            OmegaTracker.createEventBuilder("beat_d_x_pack_card_sw").putParam("route_id", routeId).putParam("package_id", cardItem.pkgId).putParam("from", getSource()).send();
            passengerInfoView.setVisibility(GONE);
            firstDivider.setVisibility(VISIBLE);
            orderInfoView.setVisibility(GONE);
            secondDivider.setVisibility(GONE);
            bindPackageInfo();
            priceView.setRichInfo(cardItem.extraDesc);
        } else {
            passengerInfoView.setVisibility(VISIBLE);
            // A row that earlier showed a package card keeps its inflated package view, so that
            // view must be hidden here.
            if (packagePassengerInfoView != null) {
                packagePassengerInfoView.setVisibility(GONE);
            }
            firstDivider.setVisibility(VISIBLE);
            secondDivider.setVisibility(VISIBLE);
            bindPassengerInfo();
            // Hidden first; bindTripInfo makes it visible again only when tripInfo is present, so
            // a card without trip data leaves it gone.
            orderInfoView.setVisibility(GONE);
            bindTripInfo();
            // Without tripInfo, the price text and its click link are both cleared.
            if (cardItem.tripInfo != null) {
                priceView.setRichInfo(cardItem.tripInfo.extraDesc);
                priceView.setOnClickUrl(cardItem.tripInfo.extraDescUrl);
            } else {
                priceView.setRichInfoOneLine(null);
                priceView.setOnClickUrl(null);
            }
            // The fixed 75dp height is reapplied on each non-package bind.
            ViewGroup.LayoutParams lp=passengerInfoView.getLayoutParams();
            lp.height= ViewUtils2.dp2px(getContext(),75.0F);
            passengerInfoView.setLayoutParams(lp);
        }

        // Runs for both card kinds, so each bind attaches fresh listeners that read the current
        // state.
        bindActions();

    }

    private void bindActions() {
        priceView.setButtonStyle(0, R.drawable.bts_purple_corner_round, ResourceStrings.getString2(R.string.bts_travel_together_txt_d), ResourceStrings.getString2(R.string.bts_travel_together_txt_d), R.color.bts_cm_7a7c8b);
        // Checkpoint 2 marks a tap on the price-view button, as opposed to 1 for the whole row.
        priceView.setSureTripOnClickListener(new DetailClickListener(2));
        itemSelector.setOnClickListener(new DetailClickListener(1));
    }
    /**
     * Does nothing when the card has no user list. The stub is found only on the first call: after
     * inflate it is replaced in the hierarchy, so later lookups return null and inflate runs once
     * per row.
     */
    private void bindPackageInfo() {
        if (cardItem != null && cardItem.userInfoList != null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.bts_package_order_list_passenger_viewstub);
            if (viewStub != null) {
                viewStub.inflate();
            }
            if (packagePassengerInfoView == null) {
                packagePassengerInfoView = (BtsListPackageOrderPassengerInfoView) findViewById(R.id.bts_package_order_list_passenger_view);
            }
            if (packagePassengerInfoView != null) {
                packagePassengerInfoView.setVisibility(VISIBLE);
                packagePassengerInfoView.showBottomView();
                packagePassengerInfoView.bindCardItem(cardItem);
            }
        }
    }
    private void bindPassengerInfo() {
        if (cardItem != null && cardItem.userInfo != null) {
            // 头部的乘客信息
            passengerInfoView.showTopView();
            passengerInfoView.showBottomView();
            // Built with the current card's ids but not sent here; it is handed to the passenger
            // view together with the avatar.
            OmegaTracker.EventBuilder builder = OmegaTracker.createEventBuilder("beat_d_x_lst_head_ck").putParam("order_id", cardItem.getOrderId()).putParam("route_id", routeId).putParam("user_id", cardItem.userInfo.userId).putParam("from", getSource());
            passengerInfoView.setAvatarWithClick(cardItem.userInfo.userId, cardItem.userInfo.headImgUrl, cardItem.userInfo.headMaskUrl, builder, cardItem.sceneMsg);
            passengerInfoView.setGender(cardItem.userInfo.gender);
            passengerInfoView.setName(cardItem.userInfo.nickName);
            passengerInfoView.setIconList(cardItem.userInfo.iconList);
            passengerInfoView.setTagsAndFeatures(cardItem.userInfo.userTag, cardItem.userInfo.featureList);
            passengerInfoView.setTime(null);
            passengerInfoView.setStatus(null, "", 0);
            boolean isImEnable;
            // isShowIm 为 -1 时按模式决定是否显示 IM 按钮
            isImEnable = cardItem.userInfo.isShowIm != -1 ? cardItem.userInfo.isShowIm == 1 : mode == 2;
            if (isImEnable) {
                bindImButton();
            } else {
                // -1 is passed here in place of a drawable resource.
                passengerInfoView.setImIcon(-1);
            }
        }
    }
    private void bindTripInfo() {
        // Without tripInfo nothing is set, and the view stays hidden as setData left it.
        if (cardItem.tripInfo != null) {
            orderInfoView.setStationMode(mode);
            orderInfoView.setPrefixImg(true);
            orderInfoView.setTripRichInfos(cardItem.tripInfo.tripTag);
            orderInfoView.setStartText(cardItem.tripInfo.fromName, cardItem.tripInfo.fromAddress);
            orderInfoView.setEndText(cardItem.tripInfo.toName, cardItem.tripInfo.toAddress);
            orderInfoView.setStartDuplicateText(cardItem.tripInfo.fromBusiness);
            orderInfoView.setEndDuplicateText(cardItem.tripInfo.toBusiness);

            orderInfoView.setTimeText(cardItem.tripInfo.textSetupTime);
            orderInfoView.setPriceText(cardItem.tripInfo.price);
            orderInfoView.setEndDuplicateText(cardItem.tripInfo.pricePrefix);
            orderInfoView.setDynamicPriceTag(cardItem.dynamicPriceDesc);
            if (cardItem.tripInfo.amount != null) {
                orderInfoView.setRightRichInfo(cardItem.tripInfo.amount);
            }
            orderInfoView.setPriceText(cardItem.tripInfo.tripDesc);
            orderInfoView.setVisibility(VISIBLE);
        }
    }

    private void bindImButton() {
        // canIm picks the button look: a selector with a tinted pressed state, or the plain icon
        // through setImIcon. The click handler below is attached in both cases and checks canIm
        // again.
        if (cardItem.userInfo.canIm) {
            StateListDrawable stateListDrawable = new SelectorBuilder(context)
                    .setPressed(BtsUtils.getTintedDrawable(context, R.drawable.bts_cm_order_im_list_item, R.color.bts_color_ebebeb))
                    .setDefaultRes(R.drawable.bts_cm_order_im_list_item)
                    .getStateDrawable();
            passengerInfoView.imButton.setVisibility(View.VISIBLE);
            passengerInfoView.imButton.setImageDrawable(stateListDrawable);
        } else {
            passengerInfoView.setImIcon(R.drawable.bts_cm_order_im_list_item);
        }
        passengerInfoView.setImOrPraiseClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each check can end the tap, in this order: an expired login opens the login
                // page; the route service returning true from checkRouteEnabled stops here; a
                // missing orderInfo does nothing; canIm false shows imDisabledMsg.
                if (LoginUtils.isLoginExpired()) {
                    LoginUtils.goToLogin(view.getContext());
                    return;
                }
                final RouteApiService service = BtsServiceProvider.getService(RouteApiService.class);
                if (service != null && service.checkRouteEnabled(view.getContext(), false, 3)) {
                    return;
                }
                if (cardItem.orderInfo != null) {
                    if (!cardItem.userInfo.canIm) {
                        ToastHelper.showShortInfo(context, cardItem.userInfo.imDisabledMsg);
                        return;
                    }

                    //start chat
                    BtsCanIMQueryRequest btsCanIMQueryRequest = new BtsCanIMQueryRequest();
                    // The server decides whether chat is allowed. The request sends the current
                    // user as driver, plus the card's passenger, order, invite status, route and
                    // scene message.
                    btsCanIMQueryRequest.role = "driver";
                    btsCanIMQueryRequest.driverId = CommonParams.getUid();
                    btsCanIMQueryRequest.passengerId = cardItem.userInfo.userId;
                    btsCanIMQueryRequest.orderId = cardItem.getOrderId();
                    btsCanIMQueryRequest.inviteStatus = cardItem.getInviteStatus();
                    btsCanIMQueryRequest.routeId = routeId;
                    btsCanIMQueryRequest.sceneMsg = cardItem.sceneMsg;
                    // The response may arrive after the view has been rebound, so chat and event
                    // use the card, route and source captured at click time.
                    final BtsListCardItem checkedItem = cardItem;
                    final String checkedRouteId = routeId;
                    final int checkedSource = getSource();
                    ResponseCallback<BtsCanIMQueryResult> callback = new ResponseCallback<BtsCanIMQueryResult>() {
                        @Override
                        public void onSuccess(@Nullable BtsCanIMQueryResult btsCanIMQueryResult) {
                            // A null result ends silently. A result that forbids chat shows its
                            // own error toast. Only an allowed result sends the click event and
                            // starts the chat, passing the value returned by getIMSrt.
                            if (btsCanIMQueryResult != null) {
                                if (!btsCanIMQueryResult.isCanIm()) {
                                    btsCanIMQueryResult.showErrorToast(context);
                                    return;
                                }

                                OmegaTracker.createEventBuilder("beat_d_nova_tmp_card_im_ck").putParam("order_id", checkedItem.getOrderId()).putParam("sort", checkedItem.indexInGroup).putParam("from", checkedSource).send();
                                IMChatLauncher.startChat(context, checkedItem.userInfo.userId, checkedItem.getOrderId(), checkedRouteId, checkedItem.sceneMsg, btsCanIMQueryResult.getIMSrt(), 1);


                            }
                        }

                        @Override
                        public void onFailure(@Nullable BtsCanIMQueryResult btsCanIMQueryResult) {
                            // A failure with a null result shows nothing, while onError always
                            // shows the network-error toast.
                            if (btsCanIMQueryResult != null) {
                                ToastHelper.showShortInfo(context,
                                        ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            ToastHelper.showShortInfo(context,
                                    ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                        }
                    };
                    RpcManager.getInstance().executeRequest(btsCanIMQueryRequest, new ResponseCallbackAdapter<BtsCanIMQueryResult>(callback) {
                    });

                }
            }
        });
    }

    /**
     * Clears the row and price-button listeners set by bindActions, along with the passenger
     * view's listeners; a later setData attaches new ones.
     */
    public void releaseListeners() {
        priceView.setSureTripOnClickListener(null);
        itemSelector.setOnClickListener(null);
        passengerInfoView.clearClickListeners();
    }


    /**
     * Opens the detail dialog for the bound card. checkPoint records where the tap came from (1
     * for the row, 2 for the price-view button) and is sent with the events.
     */
    public class DetailClickListener extends SafeClickListener {

        public int checkPoint;

        public DetailClickListener(int v) {
            checkPoint = v;
        }

        @Override
        public void onSafeClick(View v) {
            // Sent on every tap before any check, with the current card and source.
            OmegaTracker.createEventBuilder("beat_d_x_detil_in_ck").putParam("route_id", routeId).putParam("order_id", cardItem.getOrderId()).putParam("ck_point", checkPoint).putParam("from", getSource()).send();
            // Clears the flag on the shared card only; the badge icon keeps its visibility until
            // the next setData.
            cardItem.isNew = 0;
            OmegaTracker.EventBuilder eventBuilder;
            if (isRoute) {
                eventBuilder = OmegaTracker.createEventBuilder("beat_d_ylw_route_detil_ck");
            } else {
                eventBuilder = OmegaTracker.createEventBuilder("beat_d_ylw_tmp_detil_ck");
            }

            DetailListener service = BtsServiceProvider.getService(DetailListener.class);
            // Without the detail service or tripInfo, the tap ends after the event above.
            if (service != null && cardItem.tripInfo != null) {
                // Model type 2 opens dialog type 7, which also carries the passenger route and
                // invite ids, and always sends the route or temporary event. Other cards need
                // orderInfo and open dialog type 2.
                if (cardItem.getModelType() == 2) {
                    // Position is one-based: indexInGroup 0 becomes position 1.
                    DetailListener.DialogBuilder dialogBuilder = service.createBuilder(context).setType(7).setSource(getSource()).setDriverRouteId(routeId).setRouteId(routeId).setExtraParams(cardItem.extraParams).setPosition(cardItem.indexInGroup + 1).setBywayDegree(cardItem.tripInfo.bywayDegree).setSceneMsg(cardItem.sceneMsg).setMatchMode(mode).setDateId(dateId);
                    dialogBuilder.setPassengerRouteId(cardItem.getRouteId());

                    dialogBuilder.setTitle(cardItem.getOrderId());
                    if (cardItem.tripInfo != null) {
                        dialogBuilder.setMatchMode(cardItem.tripInfo.matchType);
                    }
                    if (cardItem.inviteInfo != null) {
                        dialogBuilder.setInviteId(cardItem.inviteInfo.inviteId);
                    }
                    dialogBuilder.setPageName(pageName)
                            .setToCity(toCity)
                            .setFromCity(fromCity)
                            .setIsoCode(cardItem.getIsoCode())
                            .show();
                    eventBuilder.putParam("date_id", dateId).putParam("type", checkPoint)
                            .putParam("sort", cardItem.indexInGroup)
                            .putParam("route_d_id", routeId)
                            .putParam("route_p_id", cardItem.getRouteId())
                            .putParam("order_id", cardItem.getOrderId())
                            .putParam("invite_id", cardItem.getInviteId())
                            .putParam("rob_sts", cardItem.getInviteStatus())
                            .putParam("from", getSource())
                            .putParam("mode", mode)
                            .send();
                } else {
                    if (cardItem.orderInfo == null) {
                        return;
                    }
                    // Only auto-match cards send the route or temporary event here. Package cards
                    // send the package click event instead, and other cards send neither before
                    // the dialog opens.
                    if (cardItem.isAutoMatch()) {
                        eventBuilder.putParam("date_id", dateId)
                                .putParam("from", getSource())
                                .putParam("order_id", cardItem.getOrderId())
                                .putParam("type", checkPoint)
                                .putParam("sort", cardItem.indexInGroup)
                                .putParam("rob_sts", 0)
                                .putParam("route_d_id", routeId)
                                .putParam("route_p_id", cardItem.getRouteId())
                                .putParam("tab", mode).
                                send();
                    }else if (cardItem.isPackageOrder()) {
                        OmegaTracker.createEventBuilder("beat_d_x_pack_card_ck").putParam("route_id", routeId).putParam("package_id", cardItem.pkgId).putParam("from", getSource()).send();
                    }

                    DetailListener.DialogBuilder dialogBuilder = service.createBuilder(context).setType(2)
                            .setTitle(cardItem.getOrderId())
                            .setSource(getSource())
                            .setMatchMode(cardItem.tripInfo.matchType)
                            .setPosition(cardItem.indexInGroup + 1)
                            .setDriverRouteId(routeId)
                            .setExtraParams(cardItem.extraParams)
                            .setMatchMode(mode)
                            .setSceneMsg(cardItem.sceneMsg)
                            .setDateId(dateId)
                            .setBywayDegree(cardItem.tripInfo.bywayDegree)
                            .setRouteId(routeId)
                            .setPageName(pageName)
                            .setToCity(toCity)
                            .setFromCity(fromCity)
                            .setIsoCode(cardItem.getIsoCode());
                    // Example: pkgId "A_B" sets the title to "A" and the suffix to "B" and marks
                    // the dialog as a package. A value that splits into any other number of parts
                    // keeps the order id as the title.
                    if (!TextUtils.isEmpty(cardItem.pkgId)) {
                        // pkgId 由两段组成，以 "_" 分隔
                        String[] tmps = cardItem.pkgId.split("_");
                        if (tmps.length == 2) {
                            dialogBuilder.setTitle(tmps[0]).setPackageSuffix(tmps[1]).markAsPackage();
                        }
                    }
                    dialogBuilder.show();
                }
            }
        }
    }
}
