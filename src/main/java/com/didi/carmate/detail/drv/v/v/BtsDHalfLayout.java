/*
 * Builds the driver detail half panel from a BtsDetailDriverModel. bindModel clears the center
 * container and hides it and the bottom bar, then uses model.viewStyle (1 to 6) to fill
 * centerContainer with info bars, driver cards, comment cards, a go-dest card or a finish card,
 * separated by coloured spacers. The bottom bar is inflated from XML; for styles 1, 2 and 4 it is
 * filled by bindBottomBar and moved by attachBottomBar either under this layout or into the
 * container. Clicks are forwarded through wrappers that read the listener fields at click time, so
 * the setters work whether they are called before or after binding. Each bind records the newest
 * IM view, driver card, go-dest card and first comment tag view, and the getters expose them.
 */
package com.didi.carmate.detail.drv.v.v;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.v.v.BtsDetailBottomBar;
import com.didi.carmate.detail.base.v.v.BtsFinishCard;
import com.didi.carmate.detail.cm.ActionListener;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsUserInfoBar;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.cm.TransitionListener;
import com.didi.carmate.detail.cm.UserActionRouter;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.galrotra.detail.drv.v.v.BtsGoDestCard;
import com.didi.carmate.detail.view.widget.comment.BtsCommentFullScreenView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOptionLayout;
import com.didi.carmate.detail.view.widget.comment.BtsCommentOrderDetailView;
import com.didi.carmate.detail.view.widget.comment.BtsCommentTitleView;
import com.didi.carmate.microsys.Logger;

/**
 * 车主详情半浮层
 */
public class BtsDHalfLayout extends LinearLayout {

    /**
     * 中间的信息区容器
     */
    private LinearLayout centerContainer;

    /**
     * 底部提示信息/按钮
     */
    private BtsDetailBottomBar bottomBar;

    /**
     * 乘客卡片
     */
    private BtsDrvUserInfoCard drvUserInfoCard;

    /**
     * Set only for viewStyle 4 when the factory returns a BtsGoDestCard; every bindModel call
     * resets it to null first.
     */
    private BtsGoDestCard goDestCard;

    /**
     * 单个卡片时的等待样式
     */
    private int waitStyle = 2;

    /**
     * 最近添加的卡片中的IM入口view
     */
    private View imView;

    /**
     * Receives card or avatar clicks and order-detail clicks from comment cards; may stay null,
     * and every use is null-checked.
     */
    private CardListener listener;

    /**
     * Read when a bottom bar action happens, through the wrapper installed in bindBottomBar, so
     * replacing it after binding still takes effect.
     */
    private BtsDetailBottomBar.BottomActionListener bottomListener;

    /**
     * Called after the card listener on the same avatar click, for both driver cards and user info
     * bars.
     */
    private AvatarTraceListener avatarTraceListener;

    /**
     * Notified when any comment panel created by createCommentView reports a successful submit.
     */
    private BtsCommentFullScreenView.SubmitSuccessListener commentEvent;

    /**
     * Receives each comment trace event: title and option clicks, option shown, order detail
     * click, and the panel's show, close, level and submit events.
     */
    private CommentCallback commentTraceListener;

    /**
     * 评价标题中的tag view
     */
    private View guideTitleView;


    public BtsDHalfLayout(Context context) {
        this(context, null);
    }

    public BtsDHalfLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout's children directly, and vertical
     * orientation stacks the center container above the bottom bar unless attachBottomBar moves
     * the bar.
     */
    public BtsDHalfLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bts_detail_driver_half_view, this);
        centerContainer = (LinearLayout) findViewById(R.id.center_container);
        bottomBar = (BtsDetailBottomBar) findViewById(R.id.bottom_bar);
    }

    /**
     * 设置等待样式
     */
    public void setWaitStyle(int style) {
        // Only read by later bindModel calls with viewStyle 3 that show a single card; cards
        // already on screen keep their style.
        this.waitStyle = style;
    }

    /**
     * Rebuilds the whole panel on every call. drvUserInfoCard and guideTitleView are not cleared
     * here, so they keep values from an earlier bind unless the new style replaces them.
     */
    public void bindModel(BtsDetailDriverModel model) {
        goDestCard = null;
        // Without this, repeated binds would stack cards. It also detaches the bottom bar if an
        // earlier bind placed it in the container.
        centerContainer.removeAllViews();
        centerContainer.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        imView = null;
        // A null model leaves the panel empty, with both the container and the bottom bar gone.
        if (model == null) {
            return;
        }

        // Style 1 puts the bottom bar at the end of this layout, below the container, rather than
        // inside it.
        if (model.viewStyle == 1) {
            addInfoBars(model);
            bindBottomBar(model);
            if (model.bottomTips != null) {
                attachBottomBar(this);
            }
            return;
        }

        // Style 2 puts the bottom bar inside the container, after the trailing 16dp spacer added
        // by addDriverCards.
        if (model.viewStyle == 2) {
            addDriverCards(model);
            bindBottomBar(model);
            if (model.bottomTips != null) {
                attachBottomBar(centerContainer);
            }
            return;
        }

        // Style 3 has no bottom bar, so it stays GONE from the reset. The 10dp spacer follows the
        // 16dp one from addMultipleCards, giving 26dp of filler in total.
        if (model.viewStyle == 3) {
            addMultipleCards(model);
            addToContainer(createSpacer(10));
            return;
        }

        // The factory view goes into the container even when it is not a BtsGoDestCard; goDestCard
        // is only set for that type, and a null view is skipped by addToContainer.
        if (model.viewStyle == 4) {
            View view = BtsDriverCardFactory.create(getContext(), model);
            // 有可能没有成功初始化
            if (view instanceof BtsGoDestCard) {
                goDestCard = (BtsGoDestCard) view;
            }
            addToContainer(view);

            bindBottomBar(model);
            if (model.bottomTips != null) {
                attachBottomBar(centerContainer);
            }
            return;
        }

        // Comment cards have no bottom bar; the 16dp spacer comes after all comment cards.
        if (model.viewStyle == 5) {
            addCommentCards(model);
            // 留白
            addToContainer(createSpacer(16));
            return;
        }

        // createFinishCard returns null when finishCard is missing, and addToContainer ignores
        // null, so only the spacer is shown. Any viewStyle outside 1 to 6 leaves the panel as
        // reset.
        if (model.viewStyle == 6) {
            // 完成行程卡片
            addToContainer(createFinishCard(model));
            addToContainer(createSpacer(16));
        }
    }

    /**
     * 订单信息条和用户信息条
     */
    private void addInfoBars(BtsDetailDriverModel model) {
        // With no cards nothing is added, but bindModel still binds and attaches the bottom bar.
        if (model.cards == null) {
            return;
        }
        // Each card adds an optional order info bar followed by its user info bar, so imView ends
        // up as the IM view of the last card that has userInfo.
        for (final BtsDetailDriverModel.P4dCard card : model.cards) {
            if (card.cardInfo != null) {
                BtsOrderInfoBar cardInfo = new BtsOrderInfoBar(getContext());
                cardInfo.showCarpoolInfo(1, card.cardInfo, null);
                cardInfo.setPadding(ScreenUtils.dp2px(16.0F), ScreenUtils.dp2px(12.0F), ScreenUtils.dp2px(16.0F), 0);
                cardInfo.setLayoutParams(getWrapLinearParams());
                addToContainer(cardInfo);
            }
            // Added even when cardInfo is null; addUserInfoBar itself skips cards without
            // userInfo.
            addUserInfoBar(card, card.getOrderId());
        }
    }

    /**
     * 展示当前/等待中的乘客卡片
     */
    private void addDriverCards(BtsDetailDriverModel model) {
        // The trailing 16dp spacer is added even when cards is null, which makes the container
        // visible.
        if (model.cards != null) {
            boolean isFirstItem = true;
            for (final BtsDetailDriverModel.P4dCard card : model.cards) {
                if (!isCardVisible(model, card)) {
                    continue;
                }

                // Spacers go only between visible cards. For example, three visible cards give
                // card, 24dp, card, 24dp, card, then the 16dp spacer. isFirstItem turns false even
                // when addDriverCard returns null for a card with no userInfo, so a spacer can
                // still follow such a card.
                if (!isFirstItem) {
                    addToContainer(createSpacer(24)); // 多个站位
                }
                // drvUserInfoCard ends as the view of the last visible card, and becomes null if
                // that card has no userInfo.
                drvUserInfoCard = addDriverCard(0, card, card.getOrderId());
                isFirstItem = false;
            }
        }
        addToContainer(createSpacer(16)); // 占位
    }

    /**
     * 是否显示乘客
     */
    private boolean isCardVisible(BtsDetailDriverModel model,
                                  BtsDetailDriverModel.P4dCard card) {
        // Because && binds tighter than ||, any viewStyle other than 2 or 3 shows every card.
        // Under style 2 or 3 a card needs isCurrent == 1 or isShowWait == 1. For example, style 3
        // with isCurrent 0 and isShowWait 1 gives false || false || true, which is visible.
        return model.viewStyle != 3
                && model.viewStyle != 2
                || card.isCurrent == 1
                || card.isShowWait == 1;
    }

    /**
     * 等单期间等待乘客
     */
    private void addMultipleCards(BtsDetailDriverModel model) {
        // The model decides between style 1 cards separated by 24dp spacers and waitStyle cards
        // with no spacers.
        boolean isMultiple = model.isShowMultipleCard();
        if (model.cards != null) {
            boolean isFirstItem = true;
            for (final BtsDetailDriverModel.P4dCard card : model.cards) {
                if (!isCardVisible(model, card)) {
                    continue;
                }
                if (isMultiple) {
                    if (!isFirstItem) {
                        addToContainer(createSpacer(24)); // 多个站位
                    }
                    // This path does not update drvUserInfoCard, so playWaitTransition still acts
                    // on whatever card an earlier bind stored.
                    addDriverCard(1, card, card.getOrderId());
                    isFirstItem = false;
                } else {
                    // With several visible cards in this path they are stacked without spacers,
                    // and drvUserInfoCard keeps the last one.
                    drvUserInfoCard = addDriverCard(waitStyle, card, card.getOrderId());
                }
            }
        }
        addToContainer(createSpacer(16)); // 占位
    }

    /**
     * 添加评价Card
     */
    private void addCommentCards(final BtsDetailDriverModel model) {
        // With no cards the container stays hidden, though bindModel still adds its 16dp spacer,
        // which makes it visible.
        if (model.cards == null) {
            return;
        }
        // The container is shown even if no card has a commentCard.
        centerContainer.setVisibility(VISIBLE);
        boolean isFirst = true;
        for (final BtsDetailDriverModel.P4dCard card : model.cards) {
            if (card.commentCard != null) {
                // Each comment card gets its own rounded wrapper with 9dp side margins. The title,
                // optional option row, divider and order detail are stacked inside it.
                LinearLayout cardLayout = new LinearLayout(getContext());
                // 应用CommonCard样式
                applyCardStyle(cardLayout);
                cardLayout.setOrientation(LinearLayout.VERTICAL);
                addToContainer(cardLayout);

                BtsCommentTitleView titleView = new BtsCommentTitleView(getContext());
                titleView.setLayoutParams(getWrapLinearParams());
                titleView.bindCard(card.commentCard);
                // Every click builds a fresh full-screen comment view for this card's order id,
                // then reports the click to the trace listener.
                titleView.setOnRightClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 弹框
                        createCommentView().startComment(card.getOrderId());
                        // TraceListener
                        if (commentTraceListener != null) {
                            commentTraceListener.onTitleRightClick(card.getOrderId());
                        }
                    }
                });
                addChildView(cardLayout, titleView);
                // Only set while null, so it holds the tag view of the first tagged comment card
                // ever bound, across later binds too.
                if (guideTitleView == null && card.commentCard.tag != null) {
                    guideTitleView = titleView.getTagView();
                }

                // 评价OptionLayout，只在第一个待评价的卡片上展示
                if (card.commentCard.commentOption != null
                        && card.commentCard.status == 0) {
                    // The option row appears on the first status-0 card with options only. The
                    // onOptionShow trace below still fires for every status-0 card with options,
                    // including those without a row.
                    if (isFirst) {
                        BtsCommentOptionLayout optionLayout = new BtsCommentOptionLayout(getContext());
                        optionLayout.setLayoutParams(getWrapLinearParams());
                        optionLayout.bindOptions(card.commentCard.commentOption, 0);
                        optionLayout.setOnSelectListener(new BtsCommentOptionLayout.OptionSelectListener() {
                            @Override
                            public void onSelect(int selectTag) {
                                // TraceListener
                                if (commentTraceListener != null) {
                                    commentTraceListener.onOptionSelect(card.getOrderId(), selectTag);
                                }
                                // The selected tag becomes the option index handed to the
                                // full-screen comment view.
                                showCommentFullScreen(selectTag, model, card);
                            }
                        });
                        addChildView(cardLayout, optionLayout);
                    }

                    // CommentShow trace
                    if (commentTraceListener != null) {
                        commentTraceListener.onOptionShow(card.getOrderId());
                    }
                }

                // 订单引导
                if (card.commentCard.orderDetail != null) {
                    // A click goes to the card listener's onCommentClick and then to the trace
                    // listener, both with this card's order id.
                    BtsCommentOrderDetailView orderDetailView = new BtsCommentOrderDetailView(getContext());
                    orderDetailView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCommentClick(card.getOrderId());
                            }

                            // TraceListener
                            if (commentTraceListener != null) {
                                commentTraceListener.onOrderDetailClick(card.getOrderId());
                            }
                        }
                    });
                    orderDetailView.setText(card.commentCard.orderDetail);
                    // The 1px divider separates the order-detail line from the title or option
                    // content above it.
                    addChildView(cardLayout, createDivider());
                    addChildView(cardLayout, orderDetailView);
                }

                // Only a status-0 card consumes isFirst, whether or not it had options. For
                // example, statuses 1, 0, 0 (all with options) put the option row on the second
                // card only.
                if (isFirst && card.commentCard.status == 0) {
                    isFirst = false;
                }
            }
        }
    }

    /**
     * 新建评论全屏component
     *
     * @return BtsCommentFullScreenView
     */
    private BtsCommentFullScreenView createCommentView() {
        // The cast requires the layout's context to be an Activity; any other context throws
        // ClassCastException.
        BtsCommentFullScreenView view = new BtsCommentFullScreenView((Activity) getContext());
        // 评论成功事件
        view.setSubmitSuccessListener(new BtsCommentFullScreenView.SubmitSuccessListener() {
            @Override
            public void onSubmitSuccess() {
                if (commentEvent != null) {
                    commentEvent.onSubmitSuccess();
                }
            }
        });
        // 评论流程trace
        view.setCommentTraceListener(new BtsCommentFullScreenView.CommentTraceListener() {
            // Each callback forwards to commentTraceListener only if it is set when the event
            // arrives.
            @Override
            public void onCommentShown(String orderId) {
                if (commentTraceListener != null) {
                    commentTraceListener.onPanelShow(orderId);
                }
            }

            @Override
            public void onResultShown(String orderId) {
                if (commentTraceListener != null) {
                    commentTraceListener.onPanelClose(orderId);
                }
            }

            // A cancel from the panel is reported to the trace listener as onLevelSelect with the
            // level at that moment.
            @Override
            public void onCancel(String orderId, int level) {
                if (commentTraceListener != null) {
                    commentTraceListener.onLevelSelect(orderId, level);
                }
            }

            // A submit action is reported as onSubmit with the chosen level and the entered
            // content.
            @Override
            public void onAction(String orderId, int level, String content) {
                if (commentTraceListener != null) {
                    commentTraceListener.onSubmit(orderId, level, content);
                }
            }
        });

        return view;
    }

    /**
     * Passes the option index, model.commentWait, the order id and the card title to a new
     * full-screen view through restoreFromArgs; a card without commentCard does nothing.
     */
    private void showCommentFullScreen(int index,
                                       BtsDetailDriverModel model,
                                       BtsDetailDriverModel.P4dCard card) {
        if (card == null || card.commentCard == null) {
            return;
        }
        BtsCommentFullScreenView fullScreenView = createCommentView();
        BtsCommentFullScreenView.CommentArgs args = new BtsCommentFullScreenView.CommentArgs(
                model.commentWait, card.getOrderId(), index, card.commentCard.title);
        fullScreenView.restoreFromArgs(args);
    }


    /**
     * 行程完成信息展示
     */
    private BtsFinishCard createFinishCard(BtsDetailDriverModel model) {
        // A missing finishCard is logged and yields null, which addToContainer skips.
        if (model.finishCard == null) {
            Logger.get().e("BtsDHalfLayout", "FinishCard is null");
            return null;
        }
        BtsFinishCard cardView = new BtsFinishCard(getContext());
        applyCardStyle(cardView);
        cardView.setBackgroundResource(R.drawable.bts_finish_bg);
        // Adds 20dp on each side to the padding the card has after its background is set, so any
        // padding from the drawable is kept.
        cardView.setPadding(cardView.getPaddingLeft() + ScreenUtils.dp2px(20.0F),
                cardView.getPaddingTop() + ScreenUtils.dp2px(20.0F),
                cardView.getPaddingRight() + ScreenUtils.dp2px(20.0F),
                cardView.getPaddingBottom() + ScreenUtils.dp2px(20.0F));
        cardView.bindCard(model.finishCard);
        return cardView;
    }

    /**
     * 绑定底部栏数据
     */
    private void bindBottomBar(final BtsDetailDriverModel model) {
        // Hides the bar when there are no tips. The callers only call attachBottomBar when
        // bottomTips is non-null, so a hidden bar is never attached.
        if (model.bottomTips == null) {
            bottomBar.setVisibility(GONE);
            Logger.get().e("BtsDHalfLayout", "Bottom bar is null ");
            return;
        }
        bottomBar.setVisibility(VISIBLE);
        bottomBar.showTips(1, model.bottomTips);
        // The wrapper reads bottomListener on each action, so the host can set or replace it at
        // any time.
        bottomBar.setBottomListener(new BtsDetailBottomBar.BottomActionListener() {
            @Override
            public void onBottomAction(BtsUserAction action) {
                if (bottomListener != null) {
                    bottomListener.onBottomAction(action);
                }
            }
        });
    }

    /**
     * Moves the single bottom bar instance under container, showing the container first if it is
     * hidden.
     */
    private void attachBottomBar(ViewGroup container) {
        if (container.getVisibility() != VISIBLE) {
            ViewUtils.show(container);
        }
        ViewUtils.show(bottomBar);
        // A View can have only one parent, so it is removed from any other parent before addView;
        // if it is already in container it is left in place.
        if (bottomBar.getParent() != container) {
            if (bottomBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) bottomBar.getParent()).removeView(bottomBar);
            }
            // The bar is re-added at a fixed 82dp height, full width, at the end of the container.
            LinearLayout.LayoutParams bBarParam = createLinearParams(
                    ViewUtils.dp2px(getContext(), 82.0F));
            container.addView(bottomBar, bBarParam);
        }
    }

    /**
     * Full width with the given height in pixels; callers convert dp before calling.
     */
    private LinearLayout.LayoutParams createLinearParams(int pxHeight) {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
    }

    private LinearLayout.LayoutParams getWrapLinearParams() {
        return createLinearParams(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getGuideTitleView() {
        return guideTitleView;
    }

    /**
     * Returns null and adds nothing when the card has no userInfo. Otherwise it adds the card,
     * updates imView and returns the view so callers can keep it as drvUserInfoCard.
     */
    private BtsDrvUserInfoCard addDriverCard(int style,
                                             final BtsDetailDriverModel.P4dCard card,
                                             final String orderId) {
        if (card.userInfo == null) {
            return null;
        }
        final BtsDrvUserInfoCard cardView = new BtsDrvUserInfoCard(getContext());
        cardView.setStyle(style);
        cardView.setLayoutParams(getWrapLinearParams());
        cardView.setPadding(
                ScreenUtils.dp2px(20.0F), 0,
                ScreenUtils.dp2px(20.0F), 0);
        cardView.bindData(style, card.thumbInfo, card.userInfo,
                new ActionListener() {
                    @Override
                    public void onActionBtnClick(BtsUserAction action) {
                        // Action buttons are routed with the context cast to FragmentActivity, so
                        // the host must be one.
                        UserActionRouter.handleAction((FragmentActivity) getContext(), action, card);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardClick(card);
                        }
                        if (avatarTraceListener != null) {
                            avatarTraceListener.onAvatarClick(card);
                        }
                    }
                });
        imView = cardView.getImView();
        addToContainer(cardView);
        return cardView;
    }

    /**
     * Returns false when no driver card was stored by a bind, and true once the animation has been
     * started.
     */
    public boolean playWaitTransition() {
        final BtsDrvUserInfoCard card = drvUserInfoCard;
        if (card == null) {
            return false;
        }
        card.beforeWaitTransition();
        // Resets the card to full width and wrap height before the constraint change is animated.
        card.setLayoutParams(getWrapLinearParams());
        // 动画过渡到正常等单样式
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        // The target constraints come from the wait user bar layout file and are applied to the
        // card, so the card's child ids must match that layout.
        constraintSet.clone(getContext(), R.layout.bts_detail_drv_wait_user_bar);
        androidx.transition.AutoTransition transitionSet = new androidx.transition.AutoTransition();
        transitionSet.setDuration(300L);
        // On end, the card runs onWaitTransitionEnd and then updateWaitViews, in that order.
        transitionSet.addListener(new TransitionListener() {
            @Override
            public void b(Transition transition) {
                card.onWaitTransitionEnd();
                card.updateWaitViews();
            }
        });
        // beginDelayedTransition must run before applyTo so the transition records the old
        // positions and animates to the new ones over 300 ms.
        TransitionManager.beginDelayedTransition(card, transitionSet);
        constraintSet.applyTo(card);
        return true;
    }

    public BtsDrvUserInfoCard getDrvUserInfoCard() {
        return drvUserInfoCard;
    }

    /**
     * Skips cards without userInfo. Otherwise it adds a 50dp-high bar with 20dp side padding and
     * takes its IM view as the newest imView.
     */
    private void addUserInfoBar(final BtsDetailDriverModel.P4dCard card, String orderId) {
        if (card.userInfo == null) {
            return;
        }
        BtsUserInfoBar infoBar = new BtsUserInfoBar(getContext());
        infoBar.setLayoutParams(createLinearParams(ScreenUtils.dp2px(50.0F)));
        infoBar.setPadding(ScreenUtils.dp2px(20.0F), 0, ScreenUtils.dp2px(20.0F), 0);
        infoBar.bindUserInfo(1, card.userInfo,
                new ActionListener() {
                    @Override
                    public void onActionBtnClick(BtsUserAction action) {
                        UserActionRouter.handleAction((FragmentActivity) getContext(), action, card);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCardClick(card);
                        }
                        if (avatarTraceListener != null) {
                            avatarTraceListener.onAvatarClick(card);
                        }
                    }
                });
        imView = infoBar.getImView();
        addToContainer(infoBar);
    }

    /**
     * createLinearParams takes pixels, so the divider is 1px high at every density.
     */
    private View createDivider() {
        View divider = new View(getContext());
        divider.setLayoutParams(createLinearParams(1));
        divider.setBackgroundColor(getResources().getColor(
                R.color.bts_line_color));
        return divider;
    }

    /**
     * The height is given in dp and converted. The light background colour makes spacers visible
     * as bands between cards.
     */
    private View createSpacer(int dpHeight) {
        View spacer = new View(getContext());
        spacer.setLayoutParams(createLinearParams(ScreenUtils.dp2px(dpHeight)));
        spacer.setBackgroundColor(getResources().getColor(
                R.color.bts_background_light_color));
        return spacer;
    }

    /**
     * Full width with 9dp left and right margins, used for the rounded comment and finish cards.
     */
    private LinearLayout.LayoutParams getWrapLinearParamsWithCommonMargin() {
        LinearLayout.LayoutParams params = getWrapLinearParams();
        params.leftMargin = ScreenUtils.dp2px(9.0F);
        params.rightMargin = ScreenUtils.dp2px(9.0F);
        return params;
    }

    private void applyCardStyle(View card) {
        card.setLayoutParams(getWrapLinearParamsWithCommonMargin());
        card.setBackgroundResource(R.drawable.bts_cm_round_card_bg);
    }

    /**
     * Null views are ignored. The first view added makes the container visible again after
     * bindModel hid it.
     */
    private void addToContainer(View view) {
        if (view != null) {
            centerContainer.addView(view);
            if (centerContainer.getVisibility() != VISIBLE) {
                centerContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Skips null children and does not change the parent's visibility.
     */
    private void addChildView(ViewGroup p, View child) {
        if (child != null) {
            p.addView(child);
        }
    }

    /**
     * 获得最新的IM View
     */
    public View getImView() {
        return imView;
    }

    public BtsGoDestCard getGoDestCard() {
        return goDestCard;
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    public void setBottomListener(BtsDetailBottomBar.BottomActionListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    public void setOnAvatarTraceClickListener(AvatarTraceListener avatarTraceListener) {
        this.avatarTraceListener = avatarTraceListener;
    }

    public void setCommentEvent(BtsCommentFullScreenView.SubmitSuccessListener commentEvent) {
        this.commentEvent = commentEvent;
    }

    public void setCommentTraceListener(CommentCallback commentTraceListener) {
        this.commentTraceListener = commentTraceListener;
    }

    public BtsDetailBottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * Returns 0 while the bar is hidden. When it is visible the value is only correct after a
     * measure pass, since it reads the measured height.
     */
    public int getBottomBarHeight() {
        if (bottomBar != null && bottomBar.getVisibility() == VISIBLE) {
            return bottomBar.getMeasuredHeight();
        }
        return 0;
    }

    public interface CardListener {
        void onCardClick(BtsDetailDriverModel.P4dCard card);

        void onCommentClick(String orderId);
    }

    public interface AvatarTraceListener {
        void onAvatarClick(BtsDetailDriverModel.P4dCard card);
    }
}
