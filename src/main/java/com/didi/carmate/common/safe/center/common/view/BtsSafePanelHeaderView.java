/*
 * Builds the header of a safety panel from a BtsSheroListModel, choosing one of two layouts from a
 * gender value read once at construction (the isFemale branch when it equals "2"). bindModel is
 * the entry point. It fills the title and description, sets the tip icon and chat lines, adds
 * message tips through bindTips, and then shows either the selected route with a choose button or,
 * for an empty model, a menu tip in emptyContainer. Finish tips, when present, replace that
 * content last. setHeight stores panelHeight so that an empty model can restore it and the menu
 * tip can re-check its size. Clicks go to a HeaderActionListener, and chat text arrives back from
 * SheroChatController through onChatText.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.safe.center.male.view.BtsMaleMenuTipView;
import com.didi.carmate.common.safe.center.male.view.BtsSafePanelHeaderMaleTipView;
import com.didi.carmate.common.safe.center.shero.controller.SheroChatController;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.center.shero.view.BtsFemaleMenuTipView;
import com.didi.carmate.common.safe.center.shero.view.BtsSafePanelHeaderFemaleTipView;
import com.didi.carmate.common.safe.center.shero.view.BtsSheroChatView;
import com.didi.carmate.common.user.BtsUserInfoStore;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.microsys.Logger;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.List;

public class BtsSafePanelHeaderView extends ConstraintLayout implements SheroChatController.ChatListener {
    /**
     * Cached once in the constructor, so a gender change after construction does not switch this
     * view's layout or any later bind branch.
     */
    private final boolean isFemale;
    private TextView titleView;
    private TextView descView;

    private ViewGroup emptyContainer;
    private BtsFemaleMenuTipView menuTip;
    private Group orderGroup;
    private BtsSheroChatView chatView;
    private LinearLayout tipContainer;
    private View dividerLine;
    private TextView fromView;
    private TextView toView;
    private TextView chooseView;
    private SheroChatController chatController;
    private ImageView tipIcon;

    /**
     * Last height passed to setHeight; 0 until then, and bindModel reapplies it for empty models
     * only when it is positive.
     */
    private int panelHeight;
    /**
     * Top margin the tip icon has in the inflated layout, kept as a base so multi-line title
     * offsets are computed from it instead of adding up across binds.
     */
    private int tipIconTopMargin;

    public BtsSafePanelHeaderView(Context context) {
        this(context, null);
    }

    public BtsSafePanelHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isFemale = BtsUserInfoStore.getInstance().getGender().equals("2");
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, ResIds.Layout.bts_safe_panel_header_view, this);
        // 16dp horizontal padding on both sides; limitRouteTextWidth subtracts these paddings when
        // it splits the free width.
        setPadding(ViewUtils.dpToPx(context, 16), 0, ViewUtils.dpToPx(context, 16), 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int height = ViewUtils.dpToPx(context, 92);
        // The 92dp minimum keeps the header from shrinking away when its optional children are
        // hidden.
        setMinHeight(height);

        titleView = findViewById(ResIds.Id.bts_safe_header_title);
        descView = findViewById(ResIds.Id.bts_safe_header_desc);
        chatView = findViewById(ResIds.Id.bts_keep_safe_header_chat_view);
        tipContainer = findViewById(ResIds.Id.bts_keep_safe_header_tip_container);
        dividerLine = findViewById(ResIds.Id.bts_safe_header_line);
        emptyContainer = findViewById(ResIds.Id.bts_safe_empty_view);
        orderGroup = findViewById(ResIds.Id.bts_safe_header_group);
        fromView = findViewById(ResIds.Id.bts_keep_safe_header_from);
        toView = findViewById(ResIds.Id.bts_keep_safe_header_to);

        if (isFemaleUser()) {
            // Turning clipping off lets children such as the shifted tip icon draw outside the
            // header's padding and bounds.
            setClipChildren(false);
            setClipToPadding(false);
            tipIcon = findViewById(ResIds.Id.bts_keep_safe_header_tip_icon);
            if (tipIcon != null && tipIcon.getLayoutParams() instanceof LayoutParams) {
                // The base margin is recorded only when the icon's params are ConstraintLayout
                // params; otherwise it stays 0.
                tipIconTopMargin = ((LayoutParams) tipIcon.getLayoutParams()).topMargin;
            }
            chatView.setBackground(ResIds.Drawable.bts_icon_shero_chat_bg);
            chooseView = findViewById(ResIds.Id.bts_choose_female);
            // The chat controller exists only in this branch and stays null for the other, so
            // every use of it sits behind isFemaleUser.
            chatController = new SheroChatController(this);
        } else {
            chooseView = findViewById(ResIds.Id.bts_keep_choose_male);
            chatView.setVisibility(GONE);
        }
        // chooseView is a different view in each branch but gets the same text.
        chooseView.setText(ResUtils.getString(ResIds.StringRes.bts_shero_choose));
    }

    /**
     * Applies the height only when it differs from the current params, which avoids a redundant
     * layout pass, and then re-checks the menu tip against the new height.
     */
    public void setHeight(int height) {
        panelHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
        if (menuTip != null) {
            updateMenuTipVisibility(menuTip);
        }
    }

    /**
     * Returns the header to WRAP_CONTENT but keeps panelHeight, so a later empty bind pins the
     * fixed height again.
     */
    public void resetHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
    }

    public void bindModel(final BtsSheroListModel model, final HeaderActionListener l) {
        final BtsSheroListModel.ListHeader header = model.listHeader;
        // Without a list header the bind changes nothing, and the previous content stays on
        // screen.
        if (header == null) {
            return;
        }

        // An empty model pins the header to the last panel height so that the empty state fills
        // the panel.
        if (model.isEmpty() && panelHeight > 0) {
            setHeight(panelHeight);
        }

        if (header.title != null) {
            header.title.bindView(titleView);
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        int dividerMarginTop = ViewUtils.dpToPx(getContext(), 10);
        if (isFemaleUser()) {
            descView.setVisibility(GONE);

            if (tipIcon != null) {
                tipIcon.setImageResource(getLogoResource(model.type));
                tipIcon.setVisibility(VISIBLE);

                tipIcon.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        // Front and back texts are read at click time; back is shown in chatView
                        // at once, and both are passed to the listener.
                        String front = chatController.getFrontText();
                        String back = chatController.getBackText();
                        setChatTextAnim(back);
                        l.onChatClick(front, back);
                    }
                });
            }

            // A wrapped title pushes the icon down by one line height per extra line, capped at
            // maxLines; e.g. base 8px, line height 40px, 3 lines with maxLines 2 gives 8 + (2 - 1)
            // * 40 = 48px.
            if (titleView.getLineCount() > 1) {
                Logger.get().d(StringUtils2.concat("title line:", titleView.getLineCount(), titleView.getMaxLines(), ":", titleView.getLineHeight()));
                int lineCount = Math.min(titleView.getLineCount(), titleView.getMaxLines());
                LayoutParams constraintLayoutParams = (LayoutParams) tipIcon.getLayoutParams();
                constraintLayoutParams.topMargin = tipIconTopMargin + (lineCount - 1) * titleView.getLineHeight();
                tipIcon.setLayoutParams(constraintLayoutParams);
            }
            // Tips in this branch are spaced 0.5dp apart instead of the default 10dp.
            dividerMarginTop = ViewUtils.dpToPx(getContext(), 0.5f);

            chatController.setChats(header.chats);
        } else {
            if (header.desc != null) {
                header.desc.bindView(descView);
                descView.setVisibility(VISIBLE);
            } else {
                descView.setVisibility(GONE);
            }
        }

        // Tips are bound before the route or menu content, and bindTips also decides whether
        // chatView is visible.
        bindTips(header, l, dividerMarginTop);
        // Cleared on every bind so that menu tips and finish views from earlier binds do not stack
        // up.
        emptyContainer.removeAllViews();
        if (!model.isEmpty()) {
            if (isFemaleUser()) {
                orderGroup.setVisibility(VISIBLE);
                dividerLine.setVisibility(VISIBLE);
                // The shown route is the order matching the model's orderId or routeId, falling
                // back to the first listed order.
                BtsSheroListModel.OrderInfo order = findOrderInfo(model.orderId, model.routeId, header);
                setRouteInfo(order.from, order.to);
            } else {
                orderGroup.setVisibility(GONE);
                dividerLine.setVisibility(GONE);
            }
            // The choose button is offered only when the header lists more than one order.
            chooseView.setVisibility(header.list.size() > 1 ? VISIBLE : GONE);
            chooseView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    l.onChooseClick();
                }
            });
        } else {
            showMenuTip(header.readMoreUrl, l);
            // The size check runs only when a panel height has been set and a menu tip exists,
            // which happens only in the isFemale branch.
            if (panelHeight > 0 && menuTip != null) {
                updateMenuTipVisibility(menuTip);
            }
        }

        // Finish tips are applied last, so they override the route group and whatever was put in
        // emptyContainer above.
        if (model.listHeader != null && model.listHeader.finishTips != null) {
            setFinishView(model.listHeader.finishTips);
        }
    }

    protected void setChatTextAnim(String content) {
        // Null or empty text is ignored, so the chat view keeps its previous text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        chatView.setText(content);
    }

    /**
     * Hides the route group and divider and replaces emptyContainer's content with a single
     * finished view bound to the tips.
     */
    private void setFinishView(List<BtsSheroListModel.FinishTip> finishTips) {
        orderGroup.setVisibility(GONE);
        emptyContainer.removeAllViews();
        dividerLine.setVisibility(GONE);
        BtsSafePanelFinishedView view = new BtsSafePanelFinishedView(getContext());
        view.bindData(finishTips);
        emptyContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the isFemale branch stores its tip in menuTip, so setHeight can re-check that one; the
     * other tip is added without a reference.
     */
    private void showMenuTip(final String url, final HeaderActionListener l) {
        orderGroup.setVisibility(GONE);
        if (isFemaleUser()) {
            dividerLine.setVisibility(VISIBLE);
            menuTip = new BtsFemaleMenuTipView(getContext());
            menuTip.setGetMoreClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Dispatcher.getInstance().dispatch(getContext(), url);
                    l.onGetMoreClick();
                }
            });
            emptyContainer.addView(menuTip);
        } else {
            dividerLine.setVisibility(GONE);
            emptyContainer.addView(new BtsMaleMenuTipView(getContext()));
        }
    }

    /**
     * Posted so that the check runs after layout has measured the tip; e.g. a tip measuring 150dp
     * hides its container, while 200dp, or 0 because it is not yet measured, shows it.
     */
    public void updateMenuTipVisibility(final BtsFemaleMenuTipView tipView) {
        emptyContainer.post(new Runnable() {
            @Override
            public void run() {
                if (tipView.getMeasuredHeight() > 0 && tipView.getMeasuredHeight() < ViewUtils.dpToPx(getContext(), 185)) {
                    tipView.setContainerVisible(false);
                } else {
                    tipView.setContainerVisible(true);
                }
            }
        });

    }

    /**
     * For each order the orderId match is tested before the routeId match, and the first order
     * matching either wins; empty ids on an order never match, and when both filters are empty or
     * nothing matches, the first order is returned.
     */
    private BtsSheroListModel.OrderInfo findOrderInfo(String filterOrder, String filterRoute, BtsSheroListModel.ListHeader header) {
        if (TextUtils.isEmpty(filterOrder) && TextUtils.isEmpty(filterRoute)) {
            return header.list.get(0);
        }
        for (BtsSheroListModel.OrderInfo order : header.list) {
            if (!TextUtils.isEmpty(order.orderId) && TextUtils.equals(order.orderId, filterOrder)) {
                return order;
            }
            if (!TextUtils.isEmpty(order.routeId) && TextUtils.equals(order.routeId, filterRoute)) {
                return order;
            }
        }
        return header.list.get(0);
    }

    protected void bindTips(BtsSheroListModel.ListHeader header, final HeaderActionListener l, int dividerMarginTop) {
        // Tip views are rebuilt from scratch on each bind.
        tipContainer.removeAllViews();
        List<BtsSheroListModel.MsgTip> msgTips = header.msgTips;
        if (CollectionUtils.isEmpty(msgTips)) {
            // With no message tips, the chat line is shown only in the isFemale branch.
            chatView.setVisibility(isFemaleUser()? VISIBLE : GONE);

        } else {
            // Any message tip hides the chat line.
            chatView.setVisibility(GONE);
            for (int i = 0; i < msgTips.size(); i++) {
                BtsSheroListModel.MsgTip tip = msgTips.get(i);
                BtsSafePanelHeaderTipParentView tipView;
                if (isFemaleUser()) {
                    tipView = new BtsSafePanelHeaderFemaleTipView(getContext());
                    // Only the first tip in the isFemale branch gets its padding adjusted.
                    if (i == 0) {
                        ((BtsSafePanelHeaderFemaleTipView)tipView).updatePadding();
                    }
                } else {
                    tipView = new BtsSafePanelHeaderMaleTipView(getContext());
                }
                tipView.bindData(tip, new BtsSafePanelHeaderTipParentView.ButtonClickListener() {
                    @Override
                    public void onClick(BtsUserAction action) {
                        // A null listener is tolerated here, and the click is simply dropped.
                        if (l != null) {
                            l.onActionClick(action);
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The gap goes between tips only, never above the first.
                if (i > 0) {
                    params.topMargin = dividerMarginTop;
                }
                tipView.setLayoutParams(params);
                tipContainer.addView(tipView);
            }
        }
    }

    public void setRouteInfo(String from, String to) {
        fromView.setText(from);
        toView.setText(to);
        limitRouteTextWidth();
    }

    private void limitRouteTextWidth() {
        // Delayed 100ms so that the measured widths reflect the new text and layout.
        fromView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Route texts share what is left after padding and the choose button; e.g. 1000px
                // wide, 48px padding on each side, and a 200px button leave 704px, so each text
                // gets at most 352px. A width of 0 or less means nothing is measured yet, and the
                // limits are left unchanged.
                int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - chooseView.getMeasuredWidth();
                if (w <= 0) {
                    return;
                }
                fromView.setMaxWidth(w / 2);
                toView.setMaxWidth(w / 2);
            }
        }, 100L);
    }

    private int getLogoResource(int type){
        // Type 2 picks the warning logo, type 3 the error logo, and any other type the default
        // logo.
        switch (type){
            case 2:
                return ResIds.Drawable.bts_shero_logo_big_warning;
            case 3:
                return ResIds.Drawable.bts_shero_logo_big_error;
            default:
                return ResIds.Drawable.bts_shero_logo_big;
        }
    }

    protected boolean isFemaleUser() {
        return isFemale;
    }

    @Override
    public void onChatText(String text) {
        setChatTextAnim(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the isFemale branch created a controller, so it is released only when one exists.
        if (chatController != null) {
            chatController.release();
        }
    }

    public interface HeaderActionListener {
        void onChooseClick();
        void onActionClick(BtsUserAction action);
        void onGetMoreClick();

        void onChatClick(String front,String item);
    }
}
