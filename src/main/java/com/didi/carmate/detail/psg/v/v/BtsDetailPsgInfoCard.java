/*
 * Builds a passenger trip-detail card whose top, content and bottom areas are refilled from a
 * passenger model on each bindModel call. bindModel chooses a set of cards by the model's
 * viewStyle. It reuses cached card views after detaching them from their old parents, and creates
 * spacers, dividers and wrapper containers anew each time. For finished trips a comment section
 * can hide the order info bar until the order-detail row is tapped, which calls expandOrder
 * through two maps keyed by order id that bindModel resets. measureHeight reports the height the
 * caller needs, and the setters store callbacks that are read only when the related event fires or
 * when the comment screen is next opened.
 */
package com.didi.carmate.detail.psg.v.v;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView;
import com.didi.carmate.common.dreambox.container.BtsDreamBoxView;
import com.didi.carmate.common.utils.LottieUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.base.v.v.BtsDetailBottomBar;
import com.didi.carmate.detail.base.v.v.BtsEscortCard;
import com.didi.carmate.detail.base.v.v.BtsFinishCard;
import com.didi.carmate.detail.cm.BtsDetailH5Card;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsOrderPriceView;
import com.didi.carmate.detail.cm.BtsStatusCard;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.view.widget.comment.BtsCommentFullScreenView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOrderDetailView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentTitleView;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most child cards are held in fields and reused across binds, so every build method detaches its
 * cached view before the caller adds it again.
 */
public class BtsDetailPsgInfoCard extends RelativeLayout {

    // 上部分区域
    private View topArea;
    // 内容部分区域
    private LinearLayout contentArea;
    // 下部分区域
    private LinearLayout bottomArea;

    /**
     * Views from the inflated layout are exposed through getters so the host can place and animate
     * them.
     */
    private View clickPositionLayout;
    private View clickView;
    private LottieAnimationView toFullGuideView;

    // 评论卡片
    private BtsCommentTitleView commentTitleView;
    // 评论选项
    private BtsCommentOptionLayout commentOptionLayout;
    // 评论View
    private BtsCommentFullScreenView commentFullScreenView;
    // 订单卡片
    private BtsOrderInfoBar orderInfoBar;
    // carpool
    private BtsDetailPsgCarpoolView carpoolView;
    // 司机卡片
    private BtsCarInfoCard carCard;
    // 行程安心卡片
    private BtsEscortCard escortCard;
    // 乘客状态卡片
    private BtsStatusCard statusCard;
    // 分割线
    private View statusCardDivider;
    // 行程结束卡片
    private BtsFinishCard finishCard;
    // 操作卡片
    private BtsActionCard actionCard;
    // 引导重新预约卡片
    private BtsDreamBoxView dreamBoxView;
    /**
     * Comment callbacks are stored here and handed to the full-screen comment view each time
     * showCommentScreen runs.
     */
    private BtsCommentFullScreenView.CommentTraceListener commentTraceListener;
    private BtsCommentFullScreenView.SubmitSuccessListener commentFinishListener;
    private OnExpandListener expandListener;
    /**
     * Maps an order id to its tappable order-detail row, which expandOrder hides; it is created
     * lazily and cleared on every bindModel.
     */
    private Map<String, View> viewsByOrderId;
    /**
     * Maps an order id to views kept GONE until expandOrder shows them; it is created lazily and
     * cleared on every bindModel.
     */
    private Map<String, List<View>> hiddenViewsByKey;

    /**
     * Called at the end of expandOrder, after the hidden views for an order have been shown.
     */
    public static interface OnExpandListener {
        void onExpand();
    }

    /**
     * Receives the guide animation's start, end and cancel events, forwarded by the adapter set up
     * in initViews.
     */
    private Animator.AnimatorListener animatorListener;
    private BtsIMGOpBannerView.BannerClickListener bannerClickListener;

    /**
     * Set once, the first time a comment card with a tag is bound, and kept across later binds.
     */
    private View guideTitleView;
    private NestedScrollView scrollView;

    public BtsDetailPsgInfoCard(Context context) {
        this(context, null);
    }

    public BtsDetailPsgInfoCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailPsgInfoCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from the constructors, so every view field found here is non-null for the rest of the
     * object's life, as long as the layout contains these ids.
     */
    private void initViews() {
        inflate(getContext(), R.layout.bts_detail_psg_info_card, this);
        scrollView = findViewById(R.id.psg_scroll);
        statusCard = findViewById(R.id.psg_status_card);
        contentArea = findViewById(R.id.psg_content_area);
        bottomArea = findViewById(R.id.psg_bottom_area);
        statusCardDivider = findViewById(R.id.psg_status_card_divider);
        topArea = findViewById(R.id.psg_top_area);
        clickPositionLayout = findViewById(R.id.psg_click_position_layout);
        clickView = findViewById(R.id.psg_click_view);
        toFullGuideView = findViewById(R.id.psg_click_top_guide);
        LottieUtils.loadAnimation(toFullGuideView, "bts_click_to_full_guide.json", -1);
        // The field is read inside each callback rather than captured here, so a listener set
        // later with setAnimatorListener still receives events.
        toFullGuideView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (animatorListener != null) {
                    animatorListener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (animatorListener != null) {
                    animatorListener.onAnimationStart(animation);
                }
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param model 数据
     */
    public void bindModel(final int orderIndex, BtsDetailPsngerModel model,
                          BtsOrderPriceView.PriceDetailListener priceListener, BtsDetailBottomBar.VerifyActionListener actionListener,
                          final CommentCallback callback) {
        // A null model leaves whatever was bound before untouched.
        if (model == null) {
            return;
        }

        // The status card and its divider are shown or hidden together; the finish-card flag is
        // passed so the status card knows a finish card is present.
        if (model.statusCard != null) {
            ViewUtils.show(statusCard, statusCardDivider);
            statusCard.bindStatusCard(model.statusCard, model.finishCard != null);
        } else {
            ViewUtils.hide(statusCard, statusCardDivider);
        }

        // Both areas are emptied before rebuilding, so a second bind never stacks cards on top of
        // the first set.
        contentArea.removeAllViews();
        bottomArea.removeAllViews();

        if (viewsByOrderId == null) {
            viewsByOrderId = new HashMap<>();
        }
        viewsByOrderId.clear();

        if (hiddenViewsByKey == null) {
            hiddenViewsByKey = new HashMap<>();
        }
        hiddenViewsByKey.clear();

        // Style routing: 1–3 put the car card in the content area and the action, order and
        // carpool cards below; 4 puts the escort card first and moves the car card to the bottom
        // area; 5–6 build the finish, comment and reorder cards. Any other value adds nothing
        // here, and only the h5 card and banners follow.
        switch (model.viewStyle) {
            // 常规
            case 1:
            case 2:
            case 3:
                contentArea.addView(buildCarInfoCard(model, actionListener));
                addActionCard(model);
                addOrderAndCarpool(model, priceListener);
                break;
            // 安心行程需显示顺风车安心行程模式
            case 4: {
                BtsEscortCard escortCard = buildEscortCard(orderIndex, model);
                contentArea.addView(escortCard);
                addActionCard(model);
                BtsCarInfoCard carInfoCard = buildCarInfoCard(model, actionListener);
                View itemSpacer = createSpacer(ScreenUtils.dp2px(8.0F));
                // The spacer copies the car card's visibility at this moment, so a hidden car card
                // leaves no 8dp gap.
                syncVisibility(carInfoCard, itemSpacer);
                bottomArea.addView(carInfoCard);
                bottomArea.addView(itemSpacer);
                addOrderAndCarpool(model, priceListener);
                break;
            }

            // 行程结束状态
            case 5:
            case 6: {
                BtsFinishCard finishCard = buildFinishCard(model);
                // The finish card is only wrapped and added when model.finishCard made it visible,
                // so no empty rounded container appears.
                if (finishCard.getVisibility() == View.VISIBLE) {
                    LinearLayout root = createCardContainer();
                    root.setBackgroundResource(R.drawable.bts_finish_bg);
                    root.addView(finishCard);
                    ViewGroup.LayoutParams layoutParams = finishCard.getLayoutParams();
                    // addView gives the child LinearLayout params, which are margin params. The
                    // top margin subtracts the card's own top padding so its content sits 20dp
                    // below the container's top. For example, 60px for 20dp minus 12px of padding
                    // gives a 48px margin.
                    if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = ViewUtils.dp2px(getContext(), 20.0F)
                                - finishCard.getPaddingTop();
                    }
                    contentArea.addView(root);
                }
                addCommentSection(model, callback);

                bindReorderCard(model);

                addActionCard(model);

                break;
            }
            default:
                break;
        }

        // The h5 card and banners are appended after the style-specific cards for every viewStyle,
        // so they always end the bottom area.
        if (model.h5Card != null) {
            BtsDetailH5Card h5Card = new BtsDetailH5Card(getContext());
            applyDefaultCardLayout(h5Card);
            h5Card.bind(model.h5Card, 1);
            bottomArea.addView(h5Card);
        }


        if (model.banners != null && model.banners.size() > 0) {
            for (int i = 0; i < model.banners.size(); i++) {
                BtsIMGOpBannerView bannerView = new BtsIMGOpBannerView(getContext());
                bannerView.bind(model.banners.get(i), 9);
                applyDefaultCardLayout(bannerView);
                bottomArea.addView(bannerView);
                // Each banner gets its own wrapper that reads bannerClickListener at click time,
                // so the listener can be set before or after binding.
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

    /**
     * With an empty order id nothing is hidden or recorded, so those views stay visible and
     * expandOrder has nothing to reveal for them. Otherwise each view is set GONE and appended to
     * that id's list.
     */
    private void registerHiddenViews(String orderId, View... views) {
        final Map<String, List<View>> hiddenViewsByKey = this.hiddenViewsByKey;
        for (View view : views) {
            if (!TextUtils.isEmpty(orderId)) {
                List<View> hiddenViews = hiddenViewsByKey.get(orderId);
                if (hiddenViews == null) {
                    hiddenViews = new ArrayList<>(4);
                    hiddenViewsByKey.put(orderId, hiddenViews);
                }
                view.setVisibility(View.GONE);
                hiddenViews.add(view);
            }
        }
    }

    /**
     * Can run before any bind; the null checks then skip the maps and only the expand listener
     * fires. Unknown ids find no entries and just notify the listener.
     */
    public void expandOrder(String orderId) {
        final Map<String, View> viewsMap = viewsByOrderId;
        if (viewsMap != null) {
            final View clickView = viewsMap.get(orderId);
            ViewUtils.hide(clickView);
        }

        final Map<String, List<View>> hiddenViewsByKey = this.hiddenViewsByKey;
        if (hiddenViewsByKey != null) {
            final List<View> hiddenViews = hiddenViewsByKey.get(orderId);
            if (hiddenViews != null) {
                for (View hiddenView : hiddenViews) {
                    ViewUtils.show(hiddenView);
                }
            }
        }

        if (expandListener != null) {
            expandListener.onExpand();
        }
    }

    /**
     * -3 matches neither MATCH_PARENT (-1) nor WRAP_CONTENT (-2), so it serves as the "keep the
     * default" marker in applyCardLayout.
     */
    private void applyDefaultCardLayout(View view) {
        applyCardLayout(view, -3, -3);
    }

    /**
     * Width and height default to MATCH_PARENT and WRAP_CONTENT with 9dp side margins. A positive
     * size is a content size, and the view's padding is added to it. For example, 147dp for the
     * reorder card plus 10px top and 10px bottom padding gives the layout height; negative layout
     * constants pass through unchanged.
     */
    private void applyCardLayout(View view, int width, int height) {
        view.setBackgroundResource(R.drawable.bts_cm_round_card_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.dp2px(9.0F);
        layoutParams.rightMargin = ScreenUtils.dp2px(9.0F);
        if (width != -3) {
            layoutParams.width = width > 0 ? width + view.getPaddingLeft() + view.getPaddingRight() : width;
        }
        if (height != -3) {
            layoutParams.height = height > 0 ? height + view.getPaddingTop() + view.getPaddingBottom() : height;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Returns a vertical rounded card with 16dp side margins less its own padding, so the content
     * inside lines up 16dp from the parent's edges.
     */
    public LinearLayout createCardContainer() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.drawable.bts_cm_round_card_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding is read after setBackgroundResource because setting a background can change a
        // view's padding.
        layoutParams.leftMargin = ViewUtils.dp2px(getContext(), 16.0F) - content.getPaddingLeft();
        layoutParams.rightMargin = ViewUtils.dp2px(getContext(), 16.0F) - content.getPaddingRight();
        content.setLayoutParams(layoutParams);
        return content;
    }

    /**
     * 构造底部按钮行卡片
     *
     * @param model 数据
     * @return 底部按钮行卡片
     */
    private BtsActionCard buildActionCard(BtsDetailPsngerModel model) {
        if (actionCard == null) {
            actionCard = new BtsActionCard(getContext());
        }
        // A view can have only one parent. detachFromParent empties the whole former parent, not
        // just this card, before the card is added again.
        detachFromParent(actionCard);
        if (!ListUtils.isEmpty(model.actionCards)) {
            ViewUtils.show(actionCard);
            actionCard.setActions(0, model.actionCards);
        } else {
            ViewUtils.hide(actionCard);
        }

        return actionCard;
    }

    /**
     * Unlike the other cards, the dream box view is recreated on every bind that has a reorder
     * card. Any previous instance is first detached from its parent.
     */
    private void bindReorderCard(BtsDetailPsngerModel model) {
        if (model.reorderCard == null) {
            return;
        }

        if (dreamBoxView != null) {
            detachFromParent(dreamBoxView);
        }

        final BtsDetailPsngerModel.ReorderCard card = model.reorderCard;
        dreamBoxView = new BtsDreamBoxView(getContext());
        applyCardLayout(dreamBoxView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(147.0F));
        // The appended URL and the trace id are written back into the model's own card object
        // before the template parameters are derived from that URL.
        card.targetUrl = StringUtils2.appendParam(card.targetUrl, "&from_source=", 263);
        card.traceId = model.traceId == null ? "" : model.traceId;

        // The lambda passed to loadTemplate hides the current dream box field when the loader
        // invokes it.
        dreamBoxView.loadTemplate("beatles_ab_client_db_template_reorder_card", fillReorderParams(card), () -> hideDreamBox());
        dreamBoxView.setExtraParams("1000", null);
        bottomArea.addView(dreamBoxView);
        bottomArea.addView(createSpacer(ScreenUtils.dp2px(8.0F)));
    }

    private void hideDreamBox() {
        ViewUtils.hide(dreamBoxView);
    }

    /**
     * Copies each query parameter of targetUrl into a JSON object stored in card.dbd, using the
     * first value for repeated names. For example, "...?a=1&b=2" becomes {"a":"1","b":"2"}. The
     * same card object is returned.
     */
    private BtsDetailPsngerModel.ReorderCard fillReorderParams(BtsDetailPsngerModel.ReorderCard card) {
        Uri uri = Uri.parse(card.targetUrl);
        JsonObject paramNative = new JsonObject();
        for (String name : uri.getQueryParameterNames()) {
            paramNative.addProperty(name, uri.getQueryParameter(name));
        }
        card.dbd = paramNative;
        return card;
    }

    /**
     * The 8dp spacer takes the action card's visibility, so an action card with no actions leaves
     * no gap in the bottom area.
     */
    private void addActionCard(BtsDetailPsngerModel model) {
        BtsActionCard actionCard = buildActionCard(model);
        View itemSpacer = createSpacer(ScreenUtils.dp2px(8.0F));
        syncVisibility(actionCard, itemSpacer);
        bottomArea.addView(actionCard);
        bottomArea.addView(itemSpacer);
    }

    /**
     * Divider lines use the palette line color, while createSpacer views are white; both fill the
     * parent's width.
     */
    private View createDividerLine(int height) {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.bts_palette_line);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return divider;
    }

    private View createSpacer(int height) {
        View spacer = new View(getContext());
        spacer.setBackgroundResource(R.color.bts_white_color);
        spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return spacer;
    }

    /**
     * Copies visibility once; later changes to the leading view are not mirrored to the follower.
     */
    private void syncVisibility(View view, View follower) {
        follower.setVisibility(view.getVisibility());
    }

    /**
     * 构建司机卡片
     *
     * @param model     {@link BtsDetailPsngerModel}
     * @param listener  {@link BtsDetailBottomBar.VerifyActionListener}
     * @return 司机卡片
     */
    private BtsCarInfoCard buildCarInfoCard(BtsDetailPsngerModel model, BtsDetailBottomBar.VerifyActionListener listener) {
        // The car card is shown only when model.carCard is present, but it is bound with the whole
        // model.
        if (carCard == null) {
            carCard = new BtsCarInfoCard(getContext());
        }
        detachFromParent(carCard);
        if (model.carCard != null) {
            ViewUtils.show(carCard);
            carCard.bind(model, listener);
        } else {
            ViewUtils.hide(carCard);
        }

        return carCard;
    }

    /**
     * The 16dp padding is set only when the bar is first created; later calls reuse it. The price
     * listener may be null, as addCommentSection passes.
     */
    private BtsOrderInfoBar buildOrderInfoBar(BtsDetailPsngerModel model, BtsOrderPriceView.PriceDetailListener listener) {
        if (orderInfoBar == null) {
            orderInfoBar = new BtsOrderInfoBar(getContext());
            orderInfoBar.setPadding(ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(16.0F));
        }
        detachFromParent(orderInfoBar);

        if (model.cardInfo != null) {
            ViewUtils.show(orderInfoBar);
            orderInfoBar.showCarpoolCard(0, model.cardInfo, model.carpoolCard, listener);
        } else {
            ViewUtils.hide(orderInfoBar);
        }

        return orderInfoBar;
    }

    /**
     * Returns null when there is no order detail text; callers must check for null. A new row is
     * made per call and registered by order id so expandOrder can hide it after it is tapped.
     */
    private BtsCommentOrderDetailView buildCommentOrderDetail(final BtsDetailPsngerModel model) {
        // 如果订单详情为空
        if (model.commentCard == null || model.commentCard.orderDetail == null) {
            return null;
        }

        BtsCommentOrderDetailView commentOrderDetailView = new BtsCommentOrderDetailView(getContext());
        commentOrderDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrder(model.getOrderId());
            }
        });


        commentOrderDetailView.setText(model.commentCard.orderDetail);
        if (!TextUtils.isEmpty(model.getOrderId())) {
            viewsByOrderId.put(model.getOrderId(), commentOrderDetailView);
        }
        return commentOrderDetailView;
    }

    /**
     * The fixed 50dp height is set only on first creation; the view is shown only when the model
     * has a carpool card.
     */
    private BtsDetailPsgCarpoolView buildCarpoolView(BtsDetailPsngerModel model) {
        if (carpoolView == null) {
            carpoolView = new BtsDetailPsgCarpoolView(getContext());
            carpoolView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dp2px(50.0F)));
        }
        detachFromParent(carpoolView);
        if (model.carpoolCard != null) {
            ViewUtils.show(carpoolView);
            carpoolView.bind(model.carpoolCard, model.routePlanDetail);
        } else {
            ViewUtils.hide(carpoolView);
        }
        return carpoolView;
    }

    private void detachFromParent(View view) {
        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
    }

    /**
     * The divider follows the carpool view, so an order bar with no carpool row has no trailing
     * line. The shared container is added only if at least one of the two is visible.
     */
    private void addOrderAndCarpool(BtsDetailPsngerModel model, BtsOrderPriceView.PriceDetailListener listener) {
        BtsOrderInfoBar orderInfoBar = buildOrderInfoBar(model, listener);
        View divider2 = createDividerLine(1);
        BtsDetailPsgCarpoolView carpoolView = buildCarpoolView(model);
        syncVisibility(carpoolView, divider2);
        if (orderInfoBar.getVisibility() == View.VISIBLE || carpoolView.getVisibility() == View.VISIBLE) {
            LinearLayout content = createCardContainer();
            content.addView(orderInfoBar);
            content.addView(divider2);
            content.addView(carpoolView);
            bottomArea.addView(content);
        }
    }

    /**
     * 构建完单卡片
     *
     * @param model 数据
     * @return 完单卡片
     */
    private BtsFinishCard buildFinishCard(BtsDetailPsngerModel model) {
        if (finishCard == null) {
            finishCard = new BtsFinishCard(getContext());
        }
        detachFromParent(finishCard);
        if (model.finishCard != null) {
            ViewUtils.show(finishCard);
            finishCard.bindCard(model.finishCard);
        } else {
            ViewUtils.hide(finishCard);
        }

        return finishCard;
    }

    /**
     * The right-click handler captures this model and callback, so each bind replaces them with
     * the current ones.
     */
    private BtsCommentTitleView buildCommentTitle(final BtsDetailPsngerModel model, final CommentCallback callback) {
        if (commentTitleView == null) {
            commentTitleView = new BtsCommentTitleView(getContext());
        }
        detachFromParent(commentTitleView);
        if (model.commentCard != null) {
            ViewUtils.show(commentTitleView);
            commentTitleView.bindCard(model.commentCard, true);
            if (guideTitleView == null && model.commentCard.tag != null){
                this.guideTitleView = commentTitleView.getTagView();
            }
            commentTitleView.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The full-screen view must exist before isShowing is checked. If it is
                    // already open, the tap neither restarts the comment nor notifies the
                    // callback.
                    showCommentScreen();
                    if (commentFullScreenView.isShowing()) {
                        return;
                    }
                    commentFullScreenView.startComment(model.getOrderId());
                    if (callback != null) {
                        callback.onTitleClick(model.getOrderId());
                    }
                }
            });
        } else {
            ViewUtils.hide(commentTitleView);
        }

        return commentTitleView;
    }

    /**
     * The context is cast to Activity, so this card must be inflated with an Activity context.
     * Listeners are reapplied each time so the latest setter values take effect.
     */
    private void showCommentScreen() {
        if (commentFullScreenView == null) {
            commentFullScreenView = new BtsCommentFullScreenView((Activity) getContext());
        }
        commentFullScreenView.setCommentTraceListener(commentTraceListener);
        commentFullScreenView.setSubmitSuccessListener(commentFinishListener);
    }

    private BtsCommentOptionLayout buildCommentOptions(final BtsDetailPsngerModel model, final CommentCallback callback) {
        if (commentOptionLayout == null) {
            commentOptionLayout = new BtsCommentOptionLayout(getContext());
        }
        detachFromParent(commentOptionLayout);

        // Options are shown only for a comment card with status 0 that has options to display.
        if (model.commentCard != null
                && model.commentCard.status == 0
                && model.commentCard.commentOption != null) {
            ViewUtils.show(commentOptionLayout);
            commentOptionLayout.bindOptions(model.commentCard.commentOption, 0);

            commentOptionLayout.setOnSelectListener(new BtsCommentOptionLayout.OptionSelectListener() {
                @Override
                public void onSelect(int starValue) {
                    showCommentScreen();
                    // A selection is ignored when there is no pending comment data, no order id,
                    // or the comment screen is already open.
                    if (model.commentWait == null
                            || TextUtils.isEmpty(model.getOrderId())
                            || commentFullScreenView.isShowing()) {
                        return;
                    }
                    final BtsCommentFullScreenView.CommentArgs args = new BtsCommentFullScreenView.CommentArgs(model.commentWait,
                            model.getOrderId(), starValue, model.commentCard.title);
                    commentFullScreenView.restoreFromArgs(args);
                    // callback is used here without a null check, so bindModel must receive a
                    // non-null callback whenever these options can be selected.
                    callback.onOptionSelect(model.getOrderId(), starValue);
                }
            });
        } else {
            ViewUtils.hide(commentOptionLayout);
        }


        return commentOptionLayout;
    }

    /**
     * The order info bar is built here with no price listener, and the order-detail row may be
     * null. Both are used only when the comment title or options are visible.
     */
    private void addCommentSection(final BtsDetailPsngerModel model, final CommentCallback callback) {
        LinearLayout content = createCardContainer();

        BtsCommentOptionLayout commentOptionLayout = buildCommentOptions(model, callback);
        BtsCommentTitleView commentTitle = buildCommentTitle(model, callback);
        BtsOrderInfoBar orderInfoBar = buildOrderInfoBar(model, null);
        BtsCommentOrderDetailView commentOrderDetailView = buildCommentOrderDetail(model);

        if (commentOptionLayout.getVisibility() == View.VISIBLE ||
                commentTitle.getVisibility() == View.VISIBLE) {
            View commentSpacer = createDividerLine(1);
            syncVisibility(commentOptionLayout, commentSpacer);
            content.addView(commentTitle);
            content.addView(commentOptionLayout);
            content.addView(commentSpacer);
            // The bar and detail row are added only together. The bar and its divider are then
            // hidden under the order id until the detail row is tapped and expandOrder shows them.
            if (orderInfoBar.getVisibility() == View.VISIBLE
                    && commentOrderDetailView != null) {
                View spacer4 = createDividerLine(1);
                syncVisibility(commentOptionLayout, commentSpacer);
                syncVisibility(commentOrderDetailView, spacer4);
                content.addView(orderInfoBar);
                content.addView(spacer4);
                content.addView(commentOrderDetailView);

                registerHiddenViews(model.getOrderId(), spacer4, orderInfoBar);
            }

            contentArea.addView(content);
        }
    }

    /**
     * 行程安心卡片
     *
     * @param model    {@link BtsDetailPsngerModel}
     * @return 行程安心卡片
     */
    public BtsEscortCard buildEscortCard(int orderIndex, BtsDetailPsngerModel model) {
        if (escortCard == null) {
            escortCard = new BtsEscortCard(getContext());
        }
        detachFromParent(escortCard);
        if (model.escortCard != null && model.orderInfo != null) {
            ViewUtils.show(escortCard);
            escortCard.bindCard(orderIndex, model.orderInfo.id, model.escortCard);
        } else {
            ViewUtils.hide(escortCard);
        }

        return escortCard;
    }

    /**
     * Passing null means the action card's first row is always counted, as for a non-finished
     * trip.
     */
    public int getManualNeedHeight() {
        return measureHeight(null);
    }

    /**
     * 计算整个滑动区域的高度，包含actionCard
     *
     * @return 滑动区域的高度
     */
    public int measureHeight(BtsDetailPsngerModel model) {
        int contentHeight = 0;

        contentHeight += topArea.getHeight();
        contentHeight += contentArea.getHeight();

        // Finished styles 5 and 6 skip the action card, so only the top and content areas count.
        boolean isFinish = model != null && (model.viewStyle == 5 || model.viewStyle == 6);
        if (!isFinish) {
            if (actionCard != null && actionCard.getVisibility() == View.VISIBLE &&
                    actionCard.getChildCount() > 0) {
                final View imView = actionCard.getChildAt(0);
                if (imView instanceof ViewGroup) {
                    final ViewGroup imViewGroup = (ViewGroup) imView;
                    if (imViewGroup.getChildCount() > 0) {
                        contentHeight += imViewGroup.getChildAt(0).getHeight() + actionCard.getPaddingTop();
                    }

                }

                // With more than one child, the divider's intrinsic height is added in place of
                // the bottom padding to account for the gap before the next row.
                if (actionCard.getChildCount() > 1) {
                    contentHeight += actionCard.getDividerDrawable().getIntrinsicHeight();
                } else {
                    contentHeight += actionCard.getPaddingBottom();
                }
            }
        }

        Logger.get().info("BtsDetailPsgInfoCard", "measured height = " + contentHeight);
        return contentHeight;
    }

    public View getStatusCardDividerView() {
        return statusCardDivider;
    }

    public View getClickPositionView() {
        return clickPositionLayout;
    }

    public View getClickView() {
        return clickView;
    }

    public LottieAnimationView getToFullGuideView() {
        return toFullGuideView;
    }

    /**
     * The count is forwarded only when an action card has been built and has an IM view; otherwise
     * the call does nothing.
     */
    public void updateActionCard(int specifiedCount) {
        if (actionCard != null && actionCard.getImView() != null) {
            actionCard.setImLoading(specifiedCount);
        }
    }

    public BtsCarInfoCard getCarCard() {
        return carCard;
    }

    public BtsDetailPsgCarpoolView getCarPoolView() {
        return carpoolView;
    }

    public BtsCommentFullScreenView getComment() {
        return commentFullScreenView;
    }

    public void setCommentTraceImpl(BtsCommentFullScreenView.CommentTraceListener commentTraceImpl) {
        this.commentTraceListener = commentTraceImpl;
    }

    public BtsActionCard getActionCard() {
        return actionCard;
    }

    /**
     * Uses the declared layout params, not the measured size, so it needs a fixed height in the
     * layout. For example, a height of 100px with margins of 10 and 20 gives 130.
     */
    public int getTopHeight() {
        int topHeight = 0;
        if (clickPositionLayout != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clickPositionLayout.getLayoutParams();
            topHeight += layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
            Logger.get().info("BtsDetailPsgInfoCard", "getTopHeight height = " + topHeight);
        }
        return topHeight;
    }

    /**
     * Takes effect the next time showCommentScreen runs, not on a comment screen that is already
     * configured.
     */
    public void setCommentFinishListener(BtsCommentFullScreenView.SubmitSuccessListener commentFinishListener) {
        this.commentFinishListener = commentFinishListener;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    /**
     * Read only inside expandOrder, so it can be replaced at any time.
     */
    public void setOnExpandDetailListener(OnExpandListener onCardClickListener) {
        this.expandListener = onCardClickListener;
    }

    public void setBannerClickListener(BtsIMGOpBannerView.BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public View getGuideTitleView(){
        return guideTitleView;
    }

    public NestedScrollView getScrollView(){
        return scrollView;
    }
}
