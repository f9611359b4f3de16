/*
 * Builds the vertical stack of cards shown on the driver's detail page once the trip is full, from
 * a BtsDetailDriverModel passed to bindDriverModel. Each bind rebuilds a bottom row of action
 * buttons and a card column in this order: destination, system notice, finish info, one block per
 * order, carpool, behavior, level reward, H5 card, banners and a bottom filler. Per-order blocks
 * with comment content start with their trip, user and action views hidden. onOrderCommentDone
 * reveals those views, hides the order-detail entry and remembers the order id so later binds
 * repeat the reveal. Clicks go to listener fields that are read at click time, so setters may be
 * called before or after binding.
 */
package com.didi.carmate.detail.drv.v.v;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.navi.NaviSelectDialog;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.base.v.v.BtsFinishCard;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.cm.BtsDetailActionBar;
import com.didi.carmate.detail.cm.BtsDetailH5Card;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsUserInfoBar;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.cm.UserActionRouter;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.view.widget.comment.BtsCommentFullScreenView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOrderDetailView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentTitleView;
import com.didi.carmate.microsys.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 车主详情·满载后态容器
 */
public class BtsDFullLayout extends LinearLayout {
    /**
     * Holds every card built by bindDriverModel; all its children are removed at the start of each
     * card rebuild.
     */
    private LinearLayout cardContainer;
    /**
     * Row of equal-width bottom action items, hidden when the model has no user actions.
     */
    private LinearLayout bottomActionContainer;

    /**
     * Receives tracking calls for comment title, option and order-detail taps, and for events of
     * the full-screen comment view; may be null.
     */
    private CommentCallback commentTraceListener;
    private BtsTaskRewardCardView.TaskRewardListener levelRewardClickListener;
    private AvatarClickListener avatarTraceListener;
    private BtsIMGOpBannerView.BannerClickListener bannerClickListener;

    /**
     * Called before avatarTraceListener on each avatar tap in a user info bar; either may be null
     * and is then skipped.
     */
    private AvatarClickListener commonListener;
    private View.OnClickListener destNaviClickListener;
    private NaviSelectDialog.NaviSelectListener destNaviMenuListener;
    /**
     * Navigation card of the current destination card, or null when the last bind had no
     * destination info, navigation or route data.
     */
    private BtsDestNaviCard destNaviCard;

    public BtsDFullLayout(Context context) {
        this(context, null);
    }

    public BtsDFullLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here. The inflated layout must contain card_container and
     * bottom_action_container, because both are looked up once and later used without null checks.
     */
    public BtsDFullLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(DetailResources.Layout.bts_drv_full_layout, this);
        setBackgroundColor(getResources().getColor(DetailResources.Color.bts_background_light_color));

        cardContainer = findViewById(DetailResources.Id.card_container);
        bottomActionContainer = findViewById(DetailResources.Id.bottom_action_container);
    }

    /**
     * A null model leaves both the bottom bar and the cards untouched. Otherwise the bottom bar is
     * rebuilt first, then the card column is cleared and refilled, so the on-screen order of cards
     * follows the order of the blocks below.
     */
    public void bindDriverModel(BtsDetailDriverModel model) {
        if (model == null) {
            return;
        }
        // 底部Bar
        {
            bindBottomActions(model);
        }

        // Card列表
        {
            cardContainer.removeAllViews();
            // 目的地卡片
            bindDestCard(model);
            // 系统消息卡片
            {
                BtsDetailMsgView msgView = createMsgView(model.getMsgShowInFull());
                if (msgView != null) {
                    cardContainer.addView(createSpacerView());
                    cardContainer.addView(msgView);

                    // applyCardStyle gave the notice LinearLayout params, which are margin params,
                    // so this branch runs and the -3dp bottom margin pulls the next card up by
                    // 3dp.
                    ViewGroup.LayoutParams clp = msgView.getLayoutParams();
                    if (clp != null && clp instanceof ViewGroup.MarginLayoutParams) {
                        // 下边距设为-3dp
                        ((ViewGroup.MarginLayoutParams) clp).bottomMargin = ViewUtils.dpToPx(getContext(), -3f);
                        msgView.setLayoutParams(clp);
                    }
                }
            }

            // 完单信息
            {
                BtsFinishCard finishCard = createFinishCard(model);
                // A model without finish data yields null here, and then neither a spacer nor a
                // card is added.
                if (finishCard != null) {
                    cardContainer.addView(createSpacerView());
                    cardContainer.addView(finishCard);
                }
            }

            // 日程卡
            if (model.cards != null) {
                // Both order-id maps are created lazily and cleared on every bind, so they only
                // index views of the current model. addHiddenOrderView relies on
                // cardViewsByOrderId being non-null, which holds because it is only called inside
                // this loop.
                if (cardViewsByOrderId == null) {
                    cardViewsByOrderId = new HashMap<>(2);
                }
                cardViewsByOrderId.clear();

                if (orderDetailViewsByOrderId == null) {
                    orderDetailViewsByOrderId = new HashMap<>(2);
                }
                orderDetailViewsByOrderId.clear();
                // One rounded card per order. It holds, in order, the comment title, options,
                // order-detail entry, trip info, user bar, divider and action bar, each only when
                // its data exists.
                for (final BtsDetailDriverModel.P4dCard p4dCard : model.cards) {
                    cardContainer.addView(createSpacerView());
                    LinearLayout layout = new LinearLayout(getContext());
                    applyCardStyle(layout);

                    layout.setOrientation(VERTICAL);
                    cardContainer.addView(layout);

                    // Becomes true once a comment title is shown. From then on the trip, user,
                    // divider and action views of this order are added hidden until the comment is
                    // done.
                    boolean hasCommentContent = false;
                    // 评价
                    if (p4dCard.commentCard != null) {
                        BtsCommentTitleView titleView = new BtsCommentTitleView(getContext());
                        titleView.setLayoutParams(getWrapLinearParams());
                        titleView.bindCard(p4dCard.commentCard);
                        titleView.setOnRightClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A new full-screen comment view is built on each tap, started for
                                // this order's id.
                                getCommentFullScreenView().startComment(p4dCard.getOrderId());
                                if (commentTraceListener != null) {
                                    commentTraceListener.traceTitleRightClick(p4dCard.getOrderId());
                                }
                            }
                        });
                        layout.addView(titleView);
                        hasCommentContent = true;

                        // Options are only offered when the comment card status is 0; with any
                        // other status the title is shown without them.
                        if (p4dCard.commentCard.commentOption != null && p4dCard.commentCard.status == 0) {
                            BtsCommentOptionLayout optionLayout =
                                    new BtsCommentOptionLayout(getContext());
                            optionLayout.setLayoutParams(getWrapLinearParams());
                            optionLayout.bindOptions(p4dCard.commentCard.commentOption, 0);
                            optionLayout.setOnSelectListener(
                                    new BtsCommentOptionLayout.OptionSelectListener() {
                                        @Override
                                        public void onSelect(int index) {
                                            if (commentTraceListener != null) {
                                                commentTraceListener.traceOptionSelect(p4dCard.getOrderId(), index);
                                            }
                                            // The picked option index goes into the comment
                                            // arguments, together with the whole model and this
                                            // order card.
                                            showCommentFullScreen(index, model, p4dCard);
                                        }
                                    });
                            layout.addView(optionLayout);
                        }

                        if (p4dCard.commentCard.orderDetail != null) {
                            BtsCommentOrderDetailView orderDetailView
                                    = new BtsCommentOrderDetailView(getContext());
                            orderDetailView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the order-detail entry acts like a finished comment:
                                    // it hides this entry and shows the hidden trip, user and
                                    // action views of the order.
                                    onOrderCommentDone(p4dCard.getOrderId());
                                    if (commentTraceListener != null) {
                                        commentTraceListener.traceOrderDetailClick(p4dCard.getOrderId());
                                    }
                                }
                            });
                            orderDetailView.setText(p4dCard.commentCard.orderDetail);
                            layout.addView(createDividerView());
                            layout.addView(orderDetailView);
                            // Entries of orders without an id are not indexed, so
                            // onOrderCommentDone cannot reach them.
                            if (p4dCard.getOrderId() != null) {
                                orderDetailViewsByOrderId.put(p4dCard.getOrderId(), orderDetailView);
                            }

                            hasCommentContent = true;
                        }
                    }

                    // 行程
                    if (p4dCard.cardInfo != null) {
                        BtsOrderInfoBar infoBar = new BtsOrderInfoBar(getContext());
                        infoBar.showCarpoolInfo(0, p4dCard.cardInfo, null);
                        infoBar.setPadding(ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(20.0F), 0);
                        infoBar.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Example: for an order with a comment title and trip info, the info bar
                        // is set GONE and listed under the order id. Without comment content the
                        // bar is visible at once.
                        if (hasCommentContent) {
                            addHiddenOrderView(p4dCard.getOrderId(), infoBar);
                        }
                        layout.addView(infoBar);
                    }

                    // 用户信息
                    if (p4dCard.userInfo != null) {
                        BtsUserInfoBar userBar = new BtsUserInfoBar(getContext());
                        userBar.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ScreenUtils.dpToPx(56.0F)));
                        userBar.setPadding(ScreenUtils.dpToPx(20.0F), 0, ScreenUtils.dpToPx(20.0F), 0);
                        if (hasCommentContent) {
                            addHiddenOrderView(p4dCard.getOrderId(), userBar);
                        }
                        layout.addView(userBar);
                        userBar.bindUserInfo(2, p4dCard.userInfo, new ActionListener() {
                            @Override
                            public void onActionBtnClick(BtsUserAction act) {
                                // The cast needs the context to be a FragmentActivity; any other
                                // context throws ClassCastException on the first tap.
                                UserActionRouter.handleAction((FragmentActivity) getContext(),
                                        act, p4dCard);
                            }
                        }, new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                if (commonListener != null) {
                                    commonListener.onAvatarClick(p4dCard);
                                }
                                if (avatarTraceListener != null) {
                                    avatarTraceListener.onAvatarClick(p4dCard);
                                }
                            }
                        });
                    }

                    // Actions
                    if (p4dCard.cardInfo != null && p4dCard.cardInfo.userActions != null) {
                        View dividerView = createDividerView();
                        layout.addView(dividerView);
                        if (hasCommentContent) {
                            addHiddenOrderView(p4dCard.getOrderId(), dividerView);
                        }
                        BtsDetailActionBar actionBar = new BtsDetailActionBar(getContext());
                        actionBar.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ScreenUtils.dpToPx(50.0F)));
                        actionBar.setActions(p4dCard.cardInfo.userActions, new ActionListener() {
                            @Override
                            public void onActionBtnClick(BtsUserAction act) {
                                UserActionRouter.handleAction((FragmentActivity) getContext(),
                                        act, p4dCard);
                            }
                        });
                        if (hasCommentContent) {
                            addHiddenOrderView(p4dCard.getOrderId(), actionBar);
                        }
                        layout.addView(actionBar);
                    }

                    // 如果已评价，隐藏评价信息
                    if (p4dCard.getOrderId() != null && expandedOrderIds != null && expandedOrderIds.contains(p4dCard.getOrderId())) {
                        onOrderCommentDone(p4dCard.getOrderId());
                    }
                }

                // 拼车信息卡片
                if (model.carpoolCard != null) {
                    cardContainer.addView(createSpacerView());
                    BtsDetailDrvCarpoolCard carpoolCard = new BtsDetailDrvCarpoolCard(getContext());
                    applyCardStyle(carpoolCard);
                    // Adds 16dp on the left and right, on top of the padding the card has after
                    // the rounded background is applied.
                    carpoolCard.setPadding(carpoolCard.getPaddingLeft() + ScreenUtils.dpToPx(16.0F), carpoolCard.getPaddingTop(),
                            carpoolCard.getPaddingRight() + ScreenUtils.dpToPx(16.0F), carpoolCard.getPaddingBottom());
                    carpoolCard.setCardMode(0, model.carpoolCard);
                    carpoolCard.setToCarpoolListListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener field is read at tap time, so setToCarpoolListListener
                            // may be called after binding.
                            if (toCarpoolListListener != null) {
                                toCarpoolListListener.onClick(v);
                            }
                        }
                    });
                    cardContainer.addView(carpoolCard);
                }
            }

            // 司机行为分卡片
            if (model.driverReport != null) {
                // The behavior card gets no spacer and no card style, so it keeps its own layout
                // params and background.
                BtsDriverBehaviorCard behaviorCard = new BtsDriverBehaviorCard(getContext());
                behaviorCard.bindCard(model.driverReport);
                cardContainer.addView(behaviorCard);
            }

            // 车主等级任务卡
            if (model.levelReward != null) {
                cardContainer.addView(createSpacerView());
                BtsLevelRewardView rewardView = new BtsLevelRewardView(getContext());
                rewardView.bindReward(model.levelReward, new BtsTaskRewardCardView.TaskRewardListener() {
                    @Override
                    public void onClick(BtsDetailDriverModel.TaskRewardCard rewardCard) {
                        if (levelRewardClickListener != null) {
                            levelRewardClickListener.onClick(rewardCard);
                        }
                    }
                });
                // Added with plain wrap params, so unlike cards passed through applyCardStyle it
                // has no 9dp side margins.
                cardContainer.addView(rewardView, getWrapLinearParams());
            }

            // H5直接挂载的卡片
            if (model.h5Card != null) {
                BtsDetailH5Card h5CardView = new BtsDetailH5Card(getContext());
                applyCardStyle(h5CardView);
                h5CardView.bind(model.h5Card, 2);
                cardContainer.addView(h5CardView);
            }

            // 运营位Banner
            {
                // Each banner gets a spacer and its own styled view, and taps on every banner go
                // to the single bannerClickListener.
                if (model.banners != null && model.banners.size() > 0) {
                    List<BtsIMGOpBanner> banners = model.banners;
                    for (int i = 0; i < banners.size(); i++) {
                        cardContainer.addView(createSpacerView());
                        BtsIMGOpBannerView bannerView = new BtsIMGOpBannerView(getContext());
                        applyCardStyle(bannerView);
                        bannerView.bind(banners.get(i), 9);
                        cardContainer.addView(bannerView);
                        bannerView.setBannerClicklistener(new BtsIMGOpBannerView.BannerClickListener() {
                            @Override
                            public void onBannerClick(BtsIMGOpBanner banner) {
                                if (bannerClickListener != null) {
                                    bannerClickListener.onBannerClick(banner);
                                }
                            }
                        });
                    }
                }
            }

            // 底部填充
            {
                // Always added last, even when no other card was built.
                cardContainer.addView(createBottomSpacerView());
            }
        }
    }

    /**
     * The card is built when destination info, navigation or route data exists; routeInfo alone is
     * not enough. Otherwise destNaviCard is cleared, so getDestNaviBtnView and getDestNaviCard
     * return null.
     */
    private void bindDestCard(BtsDetailDriverModel model) {
        if (model.destInfo != null || model.destNavi != null || model.destRoute != null) {
            BtsDestCard destCard = new BtsDestCard(getContext(), null, 0);
            applyCardStyle(destCard);
            destCard.bindDestCards(model.destInfo, model.destNavi, model.destRoute, model.routeInfo);
            cardContainer.addView(createSpacerView());
            cardContainer.addView(destCard);

            destNaviCard = destCard.getMNaviCard();
            // Taps on the navigation button go through dispatchDestNaviClick, which reads
            // destNaviClickListener at tap time.
            destNaviCard.setMNaviClickListener(this::dispatchDestNaviClick);
            destNaviCard.setMNaviMenuClick(new NaviSelectDialog.NaviSelectListener() {
                @Override
                public boolean onNaviTypeSelected(BtsNaviTypeModel model, int type) {
                    if (destNaviMenuListener != null) {
                        destNaviMenuListener.onNaviTypeSelected(model, type);
                    }
                    // The forwarded listener's return value is ignored; the base implementation
                    // decides what is returned.
                    return super.onNaviTypeSelected(model, type);
                }

                @Override
                public void onMenuAction(int type) {
                    if (destNaviMenuListener != null) {
                        destNaviMenuListener.onMenuAction(type);
                    }
                    // The forwarded listener runs before the base implementation of onMenuAction.
                    super.onMenuAction(type);
                }
            });
        } else {
            destNaviCard = null;
        }
    }

    private void dispatchDestNaviClick(View v) {
        if (destNaviClickListener != null) {
            destNaviClickListener.onClick(v);
        }
    }

    // 评论弹层视图
    private BtsCommentFullScreenView getCommentFullScreenView() {
        // The cast needs an Activity context. Each call builds a new view whose callbacks read
        // commentEvent and commentTraceListener when they fire.
        BtsCommentFullScreenView view = new BtsCommentFullScreenView((Activity) getContext());
        view.setSubmitSuccessListener(new BtsCommentFullScreenView.SubmitSuccessListener() {
            @Override
            public void onSubmitSuccess() {
                if (commentEvent != null) {
                    commentEvent.onSubmitSuccess();
                }
            }
        });
        view.setCommentTraceListener(new BtsCommentFullScreenView.CommentTraceListener() {
            @Override
            public void onCommentShown(String phone) {
                if (commentTraceListener != null) {
                    commentTraceListener.traceCommentShown(phone);
                }
            }

            @Override
            public void onResultShown(String phone) {
                if (commentTraceListener != null) {
                    commentTraceListener.traceResultShown(phone);
                }
            }

            @Override
            public void onCancel(String phone, int comIndex) {
                if (commentTraceListener != null) {
                    commentTraceListener.traceCancel(phone, comIndex);
                }
            }

            @Override
            public void onAction(String phone, int comIndex, String label) {
                if (commentTraceListener != null) {
                    commentTraceListener.traceAction(phone, comIndex, label);
                }
            }
        });
        return view;
    }

    // 按订单id记录评价完成前隐藏的视图
    private Map<String, List<View>> cardViewsByOrderId = null;
    /**
     * Order-detail entry per order id, filled during the last bind and hidden by
     * onOrderCommentDone.
     */
    private Map<String, View> orderDetailViewsByOrderId = null;
    /**
     * Ids already passed to onOrderCommentDone. The set is created lazily and is not cleared by
     * binding, so a done order stays revealed after every later bind.
     */
    private Set<String> expandedOrderIds;

    private void showCommentFullScreen(int commentIndex, BtsDetailDriverModel model,
                                       final BtsDetailDriverModel.P4dCard p4dCard) {
        // Nothing is shown when the order has no comment card.
        if (p4dCard == null || p4dCard.commentCard == null) {
            return;
        }
        BtsCommentFullScreenView view = getCommentFullScreenView();
        // The wait info comes from the whole model, while the order id, index and title come from
        // the order card.
        view.restoreFromArgs(new BtsCommentFullScreenView.CommentArgs(model.commentWait,
                p4dCard.getOrderId(), commentIndex, p4dCard.commentCard.title));
    }

    private void addHiddenOrderView(String orderId, View view) {
        // A null or empty id leaves the view visible and untracked, so such an order shows its
        // trip views from the start.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        List<View> views = cardViewsByOrderId.get(orderId);
        if (views == null) {
            views = new ArrayList<>(4);
            cardViewsByOrderId.put(orderId, views);
        }
        // One order can collect several views. For example, info bar, user bar, divider and action
        // bar give a list of four.
        view.setVisibility(GONE);
        views.add(view);
    }

    /**
     * Public so the host can call it after a comment is submitted. Missing maps or entries are
     * skipped, for example before any bind, yet the id is still recorded and replayed by later
     * binds.
     */
    public void onOrderCommentDone(String orderId) {
        if (orderDetailViewsByOrderId != null) {
            View receiptView = orderDetailViewsByOrderId.get(orderId);
            if (receiptView != null) {
                receiptView.setVisibility(GONE);
            }
        }
        if (cardViewsByOrderId != null) {
            List<View> views = cardViewsByOrderId.get(orderId);
            if (views != null) {
                for (View view : views) {
                    view.setVisibility(VISIBLE);
                }
            }
        }

        if (expandedOrderIds == null) {
            expandedOrderIds = new HashSet<>();
        }
        expandedOrderIds.add(orderId);
    }

    private void bindBottomActions(BtsDetailDriverModel model) {
        // A null or empty action list hides the whole row and stops here.
        if (model.userActions == null || model.userActions.isEmpty()) {
            bottomActionContainer.setVisibility(GONE);
            return;
        }
        bottomActionContainer.removeAllViews();
        bottomActionContainer.setVisibility(VISIBLE);

        for (final BtsUserAction action : model.userActions) {
            View itemView = LayoutInflater.from(getContext()).inflate(
                    DetailResources.Layout.bts_detail_list_bottom_act_item,
                    bottomActionContainer,
                    false);
            TextView textView = itemView.findViewById(DetailResources.Id.item_text);
            // The rich title wins whenever it exists and has a non-empty message; otherwise the
            // plain text is shown.
            if (action.title == null || TextUtils.isEmpty(action.title.message)) {
                textView.setText(action.text);
            } else {
                action.title.bindView(textView);
            }
            final ImageView iconView = itemView.findViewById(DetailResources.Id.item_icon);
            int resId = -1;
            // An empty type skips this item only. Later actions are still added.
            if (TextUtils.isEmpty(action.type)) {
                Logger.get().e("action type is null");
                continue;
            }
            // Example: "help" gives the police icon and "more" the menu icon. Any other type with
            // an empty icon URL gets the service icon, and with a URL it gets no local drawable.
            switch (action.type) {
                case "help":
                    resId = DetailResources.Drawable.bts_detail_ic_police;
                    break;
                case "more":
                    resId = DetailResources.Drawable.bts_detail_ic_more_menu;
                    break;
                default:
                    break;
            }
            if (resId == -1) {
                if (TextUtils.isEmpty(action.icon)) {
                    resId = DetailResources.Drawable.bts_detail_ic_service;
                }
            }
            if (resId != -1) {
                iconView.setImageDrawable(getContext().getResources().getDrawable(resId));
            }
            // A non-empty URL is loaded into the icon view even after a local drawable was set, as
            // for "help" with an icon URL.
            if (!TextUtils.isEmpty(action.icon)) {
                ImageLoader2.from(getContext())
                        .load(action.icon, iconView);
            }

            // Stamps the current order id onto the action object itself, so the click hands it on
            // with the action.
            action.orderId = model.getCurrOrderId();
            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // On tap the action is passed to b of the action event held by the
                    // ActionClickEvent view model of the hosting FragmentActivity.
                    ViewModelProviders.of((FragmentActivity) getContext())
                            .get(ActionClickEvent.class).getActionEvent().b(action);
                }
            });

            // Width 0 with weight 1 gives each item an equal share; three actions each get a third
            // of the row.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            bottomActionContainer.addView(itemView, lp);
        }
    }

    /**
     * Returns null and logs an error when the model has no finish data.
     */
    private BtsFinishCard createFinishCard(BtsDetailDriverModel model) {
        if (model.finishCard == null) {
            Logger.get().e("BtsDFullLayout", "FinishCard is null");
            return null;
        }
        BtsFinishCard finishCard = new BtsFinishCard(getContext());
        applyCardStyle(finishCard);
        finishCard.setBackgroundResource(DetailResources.Drawable.bts_finish_bg);
        // Adds 20dp on all four sides, on top of the padding left by the finish background that
        // replaces the card style's background.
        finishCard.setPadding(finishCard.getPaddingLeft() + ScreenUtils.dpToPx(20.0F), finishCard.getPaddingTop() + ScreenUtils.dpToPx(20.0F),
                finishCard.getPaddingRight() + ScreenUtils.dpToPx(20.0F), finishCard.getPaddingBottom() + ScreenUtils.dpToPx(20.0F));
        finishCard.bindCard(model.finishCard);
        return finishCard;
    }

    /**
     * A null notice yields null and no card. Otherwise the single notice is wrapped in a one-item
     * list for bindList.
     */
    private BtsDetailMsgView createMsgView(OrderNotice notice) {
        if (notice == null) {
            return null;
        }
        BtsDetailMsgView view = new BtsDetailMsgView(getContext());
        applyCardStyle(view);
        List<OrderNotice> noticeList = new ArrayList<>();
        noticeList.add(notice);
        view.setStyle(2);
        view.bindList(noticeList, 1);
        return view;
    }

    /**
     * Full-width line, one pixel high, in the line color.
     */
    private View createDividerView() {
        View dividerView = new View(getContext());
        dividerView.setLayoutParams(createLayoutParams(1));
        dividerView.setBackgroundColor(getResources().getColor(DetailResources.Color.bts_line_color));
        return dividerView;
    }

    /**
     * Full-width view with height dpToPx(0), in the page background color, placed before most
     * cards.
     */
    private View createSpacerView() {
        View spacerView = new View(getContext());
        spacerView.setLayoutParams(createLayoutParams(ScreenUtils.dpToPx(0.0F)));
        spacerView.setBackgroundColor(getResources().getColor(DetailResources.Color.bts_background_light_color));
        return spacerView;
    }

    /**
     * Asks for the full height of its parent, with a minimum of 32dp.
     */
    private View createBottomSpacerView() {
        View spacerView = new View(getContext());
        spacerView.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT));
        spacerView.setBackgroundColor(getResources().getColor(DetailResources.Color.bts_background_light_color));
        spacerView.setMinimumHeight(ScreenUtils.dpToPx(32.0F));
        return spacerView;
    }

    private LinearLayout.LayoutParams createLayoutParams(int height) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
    }

    private LinearLayout.LayoutParams getWrapLinearParams() {
        return createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Wrap-content params with 9dp left and right margins, used for every rounded card.
     */
    private LinearLayout.LayoutParams getWrapLinearParamsWithCommonMargin() {
        LinearLayout.LayoutParams lp = getWrapLinearParams();
        lp.leftMargin = ScreenUtils.dpToPx(9.0F);
        lp.rightMargin = ScreenUtils.dpToPx(9.0F);
        return lp;
    }

    // 卡片边框样式，有圆角的
    private void applyCardStyle(View v) {
        // Replaces the view's layout params and background. createFinishCard sets another
        // background afterwards, and the level reward card gets other params when added.
        v.setLayoutParams(getWrapLinearParamsWithCommonMargin());
        v.setBackgroundResource(DetailResources.Drawable.bts_cm_round_card_bg);
    }

    private OnClickListener toCarpoolListListener;

    /**
     * Read when the carpool card's list link is tapped, so it may be set before or after binding.
     */
    public void setToCarpoolListListener(OnClickListener toCarpoolListListener) {
        this.toCarpoolListListener = toCarpoolListListener;
    }

    private BtsCommentFullScreenView.SubmitSuccessListener commentEvent;

    /**
     * Called by every full-screen comment view after a successful submit.
     */
    public void setCommentEvent(BtsCommentFullScreenView.SubmitSuccessListener commentEvent) {
        this.commentEvent = commentEvent;
    }

    public interface AvatarClickListener {
        void onAvatarClick(BtsDetailDriverModel.P4dCard card);
    }

    public void setCommentTraceListener(CommentCallback commentTraceListener) {
        this.commentTraceListener = commentTraceListener;
    }

    public void setLevelRewardClickListener(BtsTaskRewardCardView.TaskRewardListener levelRewardClickListener) {
        this.levelRewardClickListener = levelRewardClickListener;
    }

    public void setBannerClickListener(BtsIMGOpBannerView.BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setOnAvatarTraceClickListener(AvatarClickListener traceClickListener) {
        this.avatarTraceListener = traceClickListener;
    }

    public void setOnCommonListener(AvatarClickListener listener) {
        this.commonListener = listener;
    }

    /**
     * Returns the navigation icon of the current destination card, or null when the last bind
     * built no destination card.
     */
    public View getDestNaviBtnView() {
        if (destNaviCard != null) {
            return destNaviCard.getMNaviIcon();
        }
        return null;
    }

    public BtsDestNaviCard getDestNaviCard() {
        return destNaviCard;
    }

    public void setOnDestNaviClick(View.OnClickListener listener) {
        this.destNaviClickListener = listener;
    }

    public void setOnDestNaviMenuClick(NaviSelectDialog.NaviSelectListener listener) {
        this.destNaviMenuListener = listener;
    }
}
