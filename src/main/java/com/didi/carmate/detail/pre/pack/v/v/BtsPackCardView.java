/*
 * Card view for the pack detail page, built in three parts. A status card shows status and price.
 * A summary user-info view covers all cards. A full container holds one rounded card per PackCard.
 * bind clears the collected CardRefreshListeners and rebinds all three parts, which refill the
 * list. When packingInfo.status is "2" it shows an overlay and marks every callback invalid.
 * Button clicks from any part go through handleAction, which stamps order and user ids and posts
 * the action to an activity-scoped ActionClickEvent model. Price changes reach the caller through
 * PriceListener.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.base.vm.BtsTraceVm;
import com.didi.carmate.detail.base.m.m.BtsTracer;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.cm.BtsDetailActionBar;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsUserInfoBar;
import com.didi.carmate.detail.cm.CardRefreshListener;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.List;

public class BtsPackCardView extends FrameLayout {
    /**
     * An overlay shown only for an invalid pack; its empty click listener consumes taps so the
     * cards underneath get none.
     */
    private View unvalidView;
    private BtsPackStatusCard statusCard;
    private BtsPackUserInfoView userInfoView;
    private LinearLayout fullContainer;
    private View anchorView;

    /**
     * Summary-view callbacks come first, then one entry per user bar in the full container. The
     * list is rebuilt on every non-null bind.
     */
    private List<CardRefreshListener> imCallbacks = new ArrayList<>();

    /**
     * Stays false until the first bind, so refreshCallbacks does nothing before then.
     */
    private boolean packValid;

    public BtsPackCardView(Context context) {
        this(context, null);
    }

    public BtsPackCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPackCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), DetailResources.Layout.bts_pack_card_view, this);
        unvalidView = findViewById(DetailResources.Id.bts_pack_unvalid_view);
        anchorView = findViewById(DetailResources.Id.bts_pack_anchor_view);
        statusCard = findViewById(DetailResources.Id.bts_pack_status_card);
        userInfoView = findViewById(DetailResources.Id.bts_pack_user_info_view);
        fullContainer = findViewById(DetailResources.Id.bts_pack_full_container);
    }

    public void bind(BtsPackDetailModel packDetailModel,
                     BtsPackUserInfoView.ItemClickListener itemClickListener,
                     PriceListener priceListener,
                     OnClickListener anchorClickListener) {
        // A null model returns early, keeping the previous content, callbacks and validity.
        if (packDetailModel == null) {
            return;
        }

        anchorView.setOnClickListener(anchorClickListener);
        // This must run before the sub-binds, because bindUserInfo and bindCards append to the
        // list.
        imCallbacks.clear();

        bindStatusCard(packDetailModel, priceListener);
        bindUserInfo(packDetailModel, itemClickListener);
        bindCards(packDetailModel, itemClickListener, priceListener);

        // Only status "2" marks the pack invalid; a missing packingInfo counts as valid.
        if (packDetailModel.packingInfo != null && TextUtils.equals("2", packDetailModel.packingInfo.status)) {
            packValid = false;
            // Validity is applied after the sub-binds so that every newly collected callback
            // receives it.
            setCallbacksEnabled(packValid);
            ViewUtils.show(unvalidView);
            unvalidView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //阻断事件传递
                }
            });
        } else {
            packValid = true;
            ViewUtils.hide(unvalidView);
            setCallbacksEnabled(packValid);
        }
    }

    private void bindStatusCard(BtsPackDetailModel packDetailModel, PriceListener priceListener) {
        BtsDisplayPrice displayPrice = null;
        BtsRichInfo autoStriveText = null;
        if (packDetailModel.packingInfo != null) {
            displayPrice = packDetailModel.packingInfo.price;
            autoStriveText = packDetailModel.packingInfo.bywayDegreeText;
        }
        // The card hides only when both the status area and the price are missing, so a price
        // alone still shows it.
        if (packDetailModel.statusArea == null && displayPrice == null) {
            ViewUtils.hide(statusCard);
            return;
        }
        ViewUtils.show(statusCard);
        // The lambda goes through notifyPrice, so a null priceListener is tolerated.
        statusCard.bindStatus(packDetailModel.statusArea, autoStriveText, displayPrice, price -> notifyPrice(priceListener, price));
    }

    private static void notifyPrice(PriceListener priceListener, BtsDisplayPrice price) {
        if (priceListener != null) {
            priceListener.onPriceChanged(price);
        }
    }

    private void bindUserInfo(BtsPackDetailModel packDetailModel,
                              BtsPackUserInfoView.ItemClickListener itemClickListener) {
        List<BtsPackDetailModel.PackCard> cardList = packDetailModel.cardList;
        if (ListUtils.isEmpty(cardList)) {
            ViewUtils.hide(userInfoView);
            return;
        }
        ViewUtils.show(userInfoView);
        // Summary actions are credited to the last card's order and user; with three cards, index
        // 2 is used.
        BtsPackDetailModel.PackCard lastCard = cardList.get(cardList.size() - 1);

        int bottomPadding = 0;
        // The bottom padding is 0 when a bottom bar follows or the last card shows a passenger
        // check, and 12dp otherwise.
        if (packDetailModel.bottomTips != null || (lastCard.cardInfo != null && lastCard.cardInfo.psgCheckStatus != null)) {
            bottomPadding = 0;
        } else {
            bottomPadding = ViewUtils.dp2px(getContext(), 12.0F);
        }
        userInfoView.setPadding(userInfoView.getPaddingLeft(),
                userInfoView.getPaddingTop(),
                userInfoView.getPaddingRight(),
                bottomPadding);

        userInfoView.bindCards(packDetailModel.packingInfo,
                cardList,
                new ActionListener() {
                    @Override
                    public void onActionBtnClick(BtsUserAction btsUserAction) {
                        handleAction(btsUserAction, lastCard);
                    }
                }, itemClickListener);
        //添加聊天list
        imCallbacks.addAll(userInfoView.getIMCallbackList());
    }

    private void bindCards(BtsPackDetailModel packDetailModel,
                           BtsPackUserInfoView.ItemClickListener itemClickListener,
                           PriceListener priceListener) {
        // Views are cleared first so that rebinding does not stack duplicate cards.
        fullContainer.removeAllViews();
        if (ListUtils.isEmpty(packDetailModel.cardList)) {
            ViewUtils.hide(fullContainer);
            return;
        }
        ViewUtils.show(fullContainer);
        int count = 0;
        LinearLayout cardContainer;
        for (BtsPackDetailModel.PackCard card : packDetailModel.cardList) {
            if (card == null) {
                // Null cards are skipped and do not advance count, so the first real card still
                // gets the first-card margin.
                continue;
            }
            cardContainer = new LinearLayout(getContext());
            cardContainer.setOrientation(LinearLayout.VERTICAL);
            cardContainer.setBackgroundResource(DetailResources.Drawable.bts_cm_round_card_bg);
            // The background drawable's padding is subtracted so the card's drawn edge lands 16dp
            // from the side. For example, a 48px target with 4px padding gives a 44px margin.
            int marginH = ViewUtils.dp2px(getContext(), 16.0F) - cardContainer.getPaddingLeft();
            int marginW = ViewUtils.dp2px(getContext(), 16.0F) - cardContainer.getPaddingRight();
            int insetSpace = ViewUtils.dp2px(getContext(), 20.0F);

            if (card.cardInfo != null) {
                BtsOrderInfoBar orderInfoBar = new BtsOrderInfoBar(getContext());
                // The auto-strive text takes precedence over inviteTag, and the boolean tells the
                // bar which of the two it received.
                BtsRichInfo autoStriveText = card.autoStrive != null ? card.autoStrive : card.cardInfo.inviteTag;
                // Width for that text is the screen width minus two 16dp card margins and two 20dp
                // insets, which is 72dp less in total.
                orderInfoBar.setMeasureAutoStriveWidth(ScreenUtils.getScreenWidth() -
                        ViewUtils.dp2px(getContext(), 16.0F) * 2 -
                        insetSpace * 2);
                orderInfoBar.showCard(card.cardInfo,
                        autoStriveText,
                        card.autoStrive != null,
                        price -> notifyCardPrice(priceListener, card, price));
                orderInfoBar.setPadding(insetSpace,
                        insetSpace,
                        insetSpace,
                        0);

                cardContainer.addView(orderInfoBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (card.userInfo != null) {
                BtsUserInfoBar userInfoBar = new BtsUserInfoBar(getContext());
                userInfoBar.setClipChildren(false);
                userInfoBar.setClipToPadding(false);
                userInfoBar.bindUserInfo(2,
                        card.userInfo,
                        new ActionListener() {
                            @Override
                            public void onActionBtnClick(BtsUserAction btsUserAction) {
                                handleAction(btsUserAction, card);
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    // This reports the tapped card's user id, orderInfo and
                                    // inviteInfo.
                                    itemClickListener.onClick(card.userInfo.id, card.orderInfo, card.inviteInfo);
                                }
                            }
                        });
                userInfoBar.setPadding(insetSpace,
                        0,
                        insetSpace,
                        0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ViewUtils.dp2px(getContext(), 40.0F));
                // The user row is a fixed 40dp high with 8dp above and below.
                params.topMargin = ViewUtils.dp2px(getContext(), 8.0F);
                params.bottomMargin = ViewUtils.dp2px(getContext(), 8.0F);
                cardContainer.addView(userInfoBar, params);
                // Each user bar is registered so that validity and refreshCallbacks reach it.
                imCallbacks.add(userInfoBar);
                cardContainer.setClipChildren(false);
            }
            if (card.cardInfo != null && card.cardInfo.psgCheckStatus != null) {
                BtsPackPsgCheckCard checkCard = new BtsPackPsgCheckCard(getContext());
                checkCard.bindInfo(card.cardInfo.psgCheckStatus);
                checkCard.setPadding(insetSpace, 0, insetSpace, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = ViewUtils.dp2px(getContext(), 16.0F);
                cardContainer.addView(checkCard, params);
            }
            if (!ListUtils.isEmpty(card.userActions)) {
                BtsDetailActionBar actionBar = new BtsDetailActionBar(getContext());
                actionBar.setActions(card.userActions, new ActionListener() {
                    @Override
                    public void onActionBtnClick(BtsUserAction btsUserAction) {
                        handleAction(btsUserAction, card);
                    }
                });
                // A 1px divider separates the content above from the 50dp action bar.
                cardContainer.addView(createDivider(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                cardContainer.addView(actionBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(getContext(), 50.0F)));
            }

            // A card with no order info, user info or actions is dropped and does not advance
            // count.
            if (cardContainer.getChildCount() > 0) {
                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cardParams.leftMargin = marginH;
                cardParams.rightMargin = marginW;
                if (count == 0) {
                    // The first card's drawn top edge sits 8dp below the container.
                    cardParams.topMargin = ViewUtils.dp2px(getContext(), 8.0F) - cardContainer.getPaddingTop();
                } else {
                    // Subtracting both paddings makes the gap between the drawn edges of adjacent
                    // cards exactly 12dp.
                    cardParams.topMargin = ViewUtils.dp2px(getContext(), 12.0F) - cardContainer.getPaddingTop() - cardContainer.getPaddingBottom();
                }
                fullContainer.addView(cardContainer, cardParams);
                count++;
            }
        }
    }

    private static void notifyCardPrice(PriceListener priceListener, BtsPackDetailModel.PackCard packCard, BtsDisplayPrice price) {
        if (priceListener != null) {
            priceListener.onCardPriceChanged(packCard, price);
        }
    }

    private void handleAction(BtsUserAction userAction, BtsPackDetailModel.PackCard packCard) {
        // The ids are written onto the action object itself before it is posted, and are null when
        // the card lacks orderInfo or userInfo.
        String orderId = (packCard.orderInfo != null) ? packCard.orderInfo.id : null;
        userAction.orderId = orderId;
        String userId = (packCard.userInfo != null) ? packCard.userInfo.id : null;
        userAction.userId = userId;

        // This requires the view's context to be a FragmentActivity and throws ClassCastException
        // otherwise.
        ViewModelProviders.of((FragmentActivity) getContext()).get(ActionClickEvent.class).getClickAction().b(userAction);

        // Tracking is sent after the click is posted, and is_ck records whether the action was
        // enabled.
        if ("invite_revoke".equals(userAction.type)) {
            //撤销邀约的埋点
            BtsTracer tracer = new BtsTracer().setEventId("beat_d_invite_recall_ck").addParam("is_ck", userAction.enable);
            tracer.addParam("order_id", orderId);
            ViewModelProviders.of((FragmentActivity) getContext()).get(BtsTraceVm.class).getLiveData().b(tracer);
        }
    }

    private View createDivider() {
        View res = new View(getContext());
        res.setBackgroundResource(DetailResources.Color.bts_palette_line);
        return res;
    }

    public View getHalfView() {
        return userInfoView;
    }

    public View getFullView() {
        return fullContainer;
    }

    public View getAnchor() {
        return anchorView;
    }

    public int getHalfHeight() {
        // This reads measured heights, so it reflects only the most recent measure pass and is 0
        // before one has run.
        return userInfoView.getMeasuredHeight() + statusCard.getMeasuredHeight() + anchorView.getMeasuredHeight();
    }

    public int getTopHeight(){
        int measuredHeight = 0;
        if(anchorView!=null){
            // This reads declared layout params rather than measured size, so it works before
            // layout, but it requires MarginLayoutParams.
            MarginLayoutParams params = (MarginLayoutParams) anchorView.getLayoutParams();
            measuredHeight += params.height + params.topMargin +params.bottomMargin;
            Logger.get().debug("BtsDetailPsgInfoCard", "getTopHeight height = " + measuredHeight);
        }
        return  measuredHeight;
    }

    /**
     * 刷新IM回调
     */
    public void refreshCallbacks() {
        // An invalid pack skips both passes. Every callback is marked valid before any refresh
        // runs, so each refresh sees the final state.
        if (packValid) {
            for (CardRefreshListener imCallback : imCallbacks) {
                imCallback.setValid(packValid);
            }
            for (CardRefreshListener imCallback : imCallbacks) {
                imCallback.refresh();
            }
        }
    }

    private void setCallbacksEnabled(boolean packValid) {
        // Called from bind after the callback list has been rebuilt.
        for (CardRefreshListener imCallback : imCallbacks) {
            imCallback.setValid(packValid);
        }
    }

    public BtsPackStatusCard getStatusCard() {
        return statusCard;
    }

    /**
     * onPriceChanged comes from the status card, and onCardPriceChanged comes from an individual
     * card's order bar together with that card.
     */
    public interface PriceListener {
        void onPriceChanged(BtsDisplayPrice displayPrice);

        void onCardPriceChanged(BtsPackDetailModel.PackCard packCard, BtsDisplayPrice displayPrice);
    }
}
