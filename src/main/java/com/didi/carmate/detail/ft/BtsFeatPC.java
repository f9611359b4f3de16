/*
 * Abstract content controller for the passenger order detail page. onViewCreated looks up the info
 * card, banner, toll tip and message view and wires their clicks, then hands the message view and
 * the location view to the PageCallback. Data updates flow from onDataUpdated through onRender to
 * render, which rebinds the card, banner and toll tip and then pushes the map padding. The style
 * field switches between collapsed (1) and expanded (2): expanding pushes a zero best-map margin,
 * and collapsing pushes a bottom padding equal to the card's measured height. Subclasses fill in
 * the empty hooks for notices, banners and toll events.
 */
package com.didi.carmate.detail.ft;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsIMGOpBannerView;
import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.model.order.OrderNotice;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC;
import com.didi.carmate.detail.base.v.v.BtsDetailBottomBar;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.cm.DetailMsgView;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.psg.m.store.PassengerMsgModel;
import com.didi.carmate.detail.psg.v.v.BtsDetailPsgInfoCard;
import com.didi.carmate.detail.psg.vm.PassengerMsg;
import com.didi.carmate.widget.ui.PopupView;
import com.didi.galrotra.common.widget.BtsLocationView;

/**
 * 乘客订单详情页的内容: 消息条, 运营小图标, 高速费提示和乘客信息卡片.
 * 样式 1 为行程中的半屏(页面码 250), 样式 2 为展开的详情(页面码 262); 点卡片顶部展开, 返回键收起.
 */
public abstract class BtsFeatPC extends BtsBaseFeatC<BtsDetailPsngerModel, PassengerMsgModel, PassengerMsg>
        implements CommentCallback {

    /**
     * Adapts the message manager's listener. onMsgViewShow does nothing by default, and visibility
     * changes are forwarded unchanged to onMsgViewVisibleChange.
     */
    public interface PageCallback extends BtsMsgManagerC.MsgViewListener {
        void onMsgViewFind(int type, DetailMsgView msgView);

        void onMsgViewVisibleChange(int type, DetailMsgView msgView, int visibility);

        void onBackPressed();

        void onGotLocationView(BtsLocationView locationView);

        void onGetOnSuccess();

        @Override
        default void onMsgViewShow(int msgType, DetailMsgView msgView) {
        }

        @Override
        default void onMsgViewVisibilityChange(int msgType, DetailMsgView msgView, int visibility) {
            onMsgViewVisibleChange(msgType, msgView, visibility);
        }
    }

    protected BtsDetailPsgInfoCard psgInfoCard;
    protected View safeGuardView;
    // 高速费提示有副标题为样式 1, 否则 2
    protected boolean highwayTipStyle;
    private PageCallback pageCallback;
    private BtsIMGOpBannerView opBannerView;
    private TextView tollTipView;
    /**
     * Starts collapsed at 1 and changes only through setStyle.
     */
    private int style = 1;

    public BtsFeatPC(DetailContext detailContext) {
        super(detailContext);
    }

    /**
     * Call this before onViewCreated. The callback is read there only once to deliver the message
     * view and the location view, while back clicks read it at click time.
     */
    public void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_detail_psg_feat;
    }

    @Override
    protected String getTag2() {
        return "BtsFeatPC";
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        psgInfoCard = v.findViewById(R.id.psg_info_card);
        opBannerView = v.findViewById(R.id.psg_op_banner);
        tollTipView = v.findViewById(R.id.psg_toll_tip);
        BtsDetailMsgView msgView = v.findViewById(R.id.psg_msg_view);
        // A shown notice goes to onNoticeShow. Both a button click and a passenger click go to
        // onNoticeClick with the same notice.
        msgView.setTraceListener(new BtsDetailMsgView.TraceListener() {
            @Override
            public void onMsgShown(OrderNotice currentMsg) {
                onNoticeShow(currentMsg);
            }

            @Override
            public void onBtnClick(OrderNotice currentMsg) {
                onNoticeClick(currentMsg);
            }

            @Override
            public void onPsgClick(OrderNotice currentMsg) {
                onNoticeClick(currentMsg);
            }
        });
        v.findViewById(R.id.psg_back).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (pageCallback != null) {
                    pageCallback.onBackPressed();
                }
            }
        });
        psgInfoCard.getClickPositionView().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Each click on the card's top toggles the style, for example 1 to 2, and a second
                // click returns it to 1.
                setStyle(style == 1 ? 2 : 1);
            }
        });
        tollTipView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Runs the subclass hook first, then hands a BtsUserAction named toll_fee to the
                // click action of the activity-scoped ActionClickEvent model. Other parts of the
                // same activity can observe it there.
                onTollPaid();
                ViewModelProviders.of(getActivity2()).get(ActionClickEvent.class).getClickAction()
                        .b(new BtsUserAction("toll_fee"));
            }
        });
        // The message view is reported with type 0. Without a callback, neither view is handed
        // out.
        if (pageCallback != null) {
            pageCallback.onMsgViewFind(0, msgView);
            pageCallback.onGotLocationView((BtsLocationView) v.findViewById(R.id.psg_location));
        }
    }

    @Override
    protected void onDataUpdated(BtsDetailPsngerModel newData, boolean isFirst) {
        // The base class handles the update before the content is rendered from the new model.
        super.onDataUpdated(newData, isFirst);
        onRender(newData, isFirst);
    }

    /**
     * initiative 为首次加载的渲染, 其后的刷新为 false.
     */
    public void onRender(BtsDetailPsngerModel model, boolean initiative) {
        render(model, initiative);
    }

    protected void render(BtsDetailPsngerModel model, boolean initiative) {
        // The verify-action listener comes from pushMapMargin, which returns null unless a
        // subclass overrides it.
        psgInfoCard.bindModel(0, model, null, pushMapMargin(), this);
        renderOpBanner(model.opImg);
        // The tip shows only when toll info exists and pushTip equals 1. Any other value hides it.
        if (model.tollFeeInfo != null && model.tollFeeInfo.pushTip == 1) {
            highwayTipStyle = model.tollFeeInfo.getSubTitle() != null;
            tollTipView.setText(model.tollFeeInfo.getTitle());
            // onTollTipShown fires only when the tip goes from hidden to visible. Repeated renders
            // while it stays visible do not report it again, but it fires anew after a hide.
            if (tollTipView.getVisibility() != View.VISIBLE) {
                ViewUtils.show(tollTipView);
                onTollTipShown();
            }
        } else {
            ViewUtils.hide(tollTipView);
        }
        // The bottom padding is pushed after the card is rebound, since the card's height may have
        // changed with the new data.
        pushMapPadding();
    }

    void renderOpBanner(final BtsIMGOpBanner opBanner) {
        // A null banner hides the view and returns before any bind or listener change.
        if (opBanner == null) {
            ViewUtils.hide(opBannerView);
            return;
        }
        ViewUtils.show(opBannerView);
        opBannerView.bind(opBanner, 0);
        // The click listener is set again on every bind, so it always forwards the banner passed
        // to that click.
        opBannerView.setBannerClicklistener(new BtsIMGOpBannerView.BannerClickListener() {
            @Override
            public void onBannerClick(BtsIMGOpBanner banner) {
                onNodeBannerClick(banner);
            }
        });
    }

    public String getPageStyleCode() {
        // Any style other than 2 reports the collapsed page code.
        return style == 2 ? "262" : "250";
    }

    private void setStyle(int newStyle) {
        // Setting the current style again does nothing, so onStyleChanged runs only on a real
        // change.
        if (style != newStyle) {
            style = newStyle;
            onStyleChanged(newStyle);
        }
    }

    /**
     * 展开时卡片占满内容区, 收起时地图让出卡片高度.
     */
    protected void onStyleChanged(int newStyle) {
        // The card's scroll view goes back to the top on every style change.
        psgInfoCard.getScrollView().scrollTo(0, 0);
        if (newStyle == 2) {
            pushBestMapMargin();
        } else {
            pushMapPadding();
        }
    }

    /** 展开到详情时地图取最佳视野(不再让出卡片). */
    protected void pushBestMapMargin() {
        // Zero padding on all four sides lets the map use the whole area for its best view.
        getVm().getBestMapMarginData().setValue(new MapUtils.MapPadding(0, 0, 0, 0));
    }

    private void pushMapPadding() {
        // Only the bottom is padded. For example, if the card measures 600px, the map gets padding
        // (0, 0, 0, 600).
        getVm().getMapMarginData().setValue(new MapUtils.MapPadding(0, 0, 0, getContentHeight()));
    }

    /** 收起状态下卡片露出的高度. */
    public int getContentHeight() {
        // Returns 0 before onViewCreated has found the card. Otherwise it measures the card
        // against the store's current model.
        return psgInfoCard == null ? 0 : psgInfoCard.measureHeight(getStore2().getModel());
    }

    /** 导流卡片(type 0 的消息条)出现后卡片的可见高度变化, 重新让出地图. */
    public void onGuideCardVisible(boolean visible) {
        // Recomputes the bottom padding from the card's new measured height. Before the view is
        // created there is no card, and nothing is pushed.
        if (psgInfoCard != null) {
            pushMapPadding();
        }
    }

    /** 引导浮层展示时不播放展开提示动画. */
    public void setGuideVisible(boolean visible) {
        // Only showing the guide cancels the animation. Hiding it does not restart anything.
        if (psgInfoCard != null && visible) {
            psgInfoCard.getToFullGuideView().cancelAnimation();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // In the expanded style, back collapses the page and consumes the event. In the collapsed
        // style, the base class decides.
        if (style == 2) {
            setStyle(1);
            return true;
        }
        return super.handleBackPressed();
    }

    /** 底部认证条的点击. */
    protected BtsDetailBottomBar.VerifyActionListener pushMapMargin() {
        return null;
    }

    protected void applyTipPosition(int position, PopupView.Builder builder) {
        builder.setTipPosition(position);
    }

    /**
     * The remaining methods are empty hooks that subclasses override. render and the view
     * listeners call them at the points described above.
     */
    protected void onTollPaid() {
    }

    protected void onTollTipShown() {
    }

    public void onNoticeShow(OrderNotice notice) {
    }

    public void onNoticeClose(OrderNotice notice) {
    }

    public void onNoticeClick(OrderNotice notice) {
    }

    public void onNodeBannerClick(BtsIMGOpBanner banner) {
    }

    public void onNodeBannerShow(BtsIMGOpBanner banner) {
    }
}
