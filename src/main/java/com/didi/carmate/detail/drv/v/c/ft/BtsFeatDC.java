package com.didi.carmate.detail.drv.v.c.ft;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.carmate.common.banner.model.BtsIMGOpBanner;
import com.didi.carmate.common.banner.view.BtsOpImageView;
import com.didi.carmate.common.map.MapUtils;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsScrollDynamicView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailContext;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.v.c.BtsBaseFeatC;
import com.didi.carmate.detail.cm.BtsDetailMsgView;
import com.didi.carmate.detail.cm.CommentCallback;
import com.didi.carmate.detail.drv.m.m.BtsDetailDriverModel;
import com.didi.carmate.detail.drv.m.store.DriverMsgModel;
import com.didi.carmate.detail.drv.v.v.BtsDFullLayout;
import com.didi.carmate.detail.drv.v.v.BtsDHalfLayout;
import com.didi.carmate.detail.drv.v.v.BtsDetailDrvCarpoolCard;
import com.didi.carmate.detail.drv.v.v.BtsDrvTopCard;
import com.didi.carmate.detail.drv.vm.DriverMsg;
import com.didi.carmate.detail.ft.BtsMsgManagerC;
import com.didi.carmate.detail.view.widget.RoutePlanDialog;
import com.didi.carmate.framework.page.PageTimer;
import com.didi.galrotra.common.widget.BtsLocationView;

/**
 * 车主订单详情页的内容: 顶部返回和消息条, 底部可拖动的面板.
 * 面板三档: 简览(只露出顶部和底部操作条)、半屏(拼车卡片和乘客卡片, {@link BtsDHalfLayout})、
 * 全屏(目的地、行程卡片、拼车信息、运营位, {@link BtsDFullLayout}). 详情的 panel_state 为 1 时停在简览, 否则停在半屏;
 * 点顶部或乘客卡片展开到全屏, 返回键从全屏收回半屏. 半屏/简览时地图让出面板的高度.
 */
public class BtsFeatDC extends BtsBaseFeatC<BtsDetailDriverModel, DriverMsgModel, DriverMsg>
        implements BtsScrollDynamicView.ScrollListener, CommentCallback {

    /**
     * 内容区交给页面处理的事件.
     */
    public interface DriverFeatListener extends BtsMsgManagerC.MsgViewListener {
        /** 左上角返回 */
        void onBackRequested();

        /** 需要重新拉取详情(如评价提交成功) */
        void onSwitchRequested();

        /** 底部操作条的按钮 */
        void onUserAction2(BtsUserAction action);

        /** 地图的回到当前位置按钮 */
        void onRelocateViewReady(BtsLocationView locationView);
    }

    /** 面板档位(滚动配置的 markId), 数值大的更靠上 */
    protected final int stateCollapsed = 0;
    protected final int stateHalf = 1;
    protected final int stateFull = 2;

    protected BtsScrollDynamicView scrollView;
    /** 半屏部分(拼车卡片和乘客卡片)的容器 */
    protected ViewGroup dynamicContainer;
    protected BtsDrvTopCard topCard;
    protected BtsDHalfLayout halfLayout;
    protected BtsDFullLayout fullLayout;
    protected BtsDetailDrvCarpoolCard carpoolCard;
    /** 引导气泡已被关掉过, 之后的渲染不再出 IM 引导 */
    protected boolean renderPending;

    private DriverFeatListener featListener;
    private BtsOpImageView opImageView;
    private String lastRouteId;
    private int currentStep = -1;
    private int collapsedHeight;
    private int halfHeight;

    public BtsFeatDC(DetailContext context) {
        super(context);
    }

    public void setFeatListener(DriverFeatListener listener) {
        this.featListener = listener;
    }

    @Override
    public Class<DriverMsg> getVmClass2() {
        return DriverMsg.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_detail_drv_feat;
    }

    @Override
    protected String getTag2() {
        return "BtsFeatDC";
    }

    protected String getTag() {
        return getLogTag();
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        scrollView = v.findViewById(R.id.drv_scroll_view);
        topCard = v.findViewById(R.id.drv_top_card);
        dynamicContainer = v.findViewById(R.id.drv_half_container);
        fullLayout = v.findViewById(R.id.drv_full_layout);
        opImageView = v.findViewById(R.id.drv_op_image);
        halfLayout = new BtsDHalfLayout(getActivity2());
        carpoolCard = new BtsDetailDrvCarpoolCard(getActivity2());
        carpoolCard.setVisibility(View.GONE);

        scrollView.addScrollListener(this);
        topCard.getClickToTopView().setOnClickListener(createClickListener());
        halfLayout.setListener(createCardListener());
        halfLayout.setBottomListener(this::onBottomAction);
        halfLayout.setCommentEvent(this::onCommentSubmitted);
        fullLayout.setCommentEvent(this::onCommentSubmitted);
        fullLayout.setOnCommonListener(card -> showRoutePlan(getStore2().getModel()));

        v.findViewById(R.id.drv_back).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (featListener != null) {
                    featListener.onBackRequested();
                }
            }
        });
        if (featListener != null) {
            featListener.onMsgViewShow(0, (BtsDetailMsgView) v.findViewById(R.id.drv_msg_view));
            featListener.onRelocateViewReady((BtsLocationView) v.findViewById(R.id.drv_location));
        }
    }

    @Override
    protected void onDataUpdated(BtsDetailDriverModel newData, boolean isFirst) {
        super.onDataUpdated(newData, isFirst);
        onRenderStart();
        // 换了路线(车主切换到另一条行程)时为 switch, 首次渲染不算
        String routeId = getStore2().getRouteId();
        boolean isSwitch = lastRouteId != null && !TextUtils.equals(lastRouteId, routeId);
        lastRouteId = routeId;
        renderContent(newData, isSwitch);
        onRenderEnd();
    }

    /**
     * 渲染前: 子类在此收起上一次渲染留下的浮层.
     */
    protected void onRenderStart() {
    }

    /**
     * 按详情渲染面板.
     */
    protected void renderContent(BtsDetailDriverModel data, boolean isSwitch) {
        attachHalfLayouts(halfLayout.getParent() == null);
        halfLayout.bindModel(data);
        carpoolCard.setCardMode(1, data.carpoolCard);
        fullLayout.bindDriverModel(data);
        renderOpImage(data.opImg);
        // 面板高度随内容变化, 布局完成后再定档
        dynamicContainer.post(() -> bindPanelConfigs(data));
    }

    /**
     * 渲染后: 子类在此加入引导.
     */
    protected void onRenderEnd() {
    }

    /**
     * 把半屏部分(拼车卡片、乘客卡片)挂到面板上; isFirst 为第一次挂上.
     */
    protected void attachHalfLayouts(boolean isFirst) {
        if (isFirst) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dynamicContainer.addView(carpoolCard, lp);
            dynamicContainer.addView(halfLayout, new LinearLayout.LayoutParams(lp));
        }
    }

    private void renderOpImage(BtsIMGOpBanner opImg) {
        opImageView.removeAllViews();
        if (opImg == null) {
            ViewUtils.hide(opImageView);
            return;
        }
        ViewUtils.show(opImageView);
        BtsOpImageView.OpImageClickListener listener = createOpImageCallback();
        opImageView.bindBanner(opImg, listener);
        if (listener != null) {
            listener.onBannerTrack(opImg);
        }
    }

    /**
     * 简览露出顶部和底部操作条, 半屏露出顶部和半屏部分, 全屏占满.
     */
    private void bindPanelConfigs(BtsDetailDriverModel data) {
        int top = topCard.getHeight();
        collapsedHeight = top + halfLayout.getBottomBarHeight();
        halfHeight = top + dynamicContainer.getHeight();
        int current = currentStep;
        if (current < 0) {
            current = data.panelState == BtsDetailDriverModel.PANEL_STATE_ABBR ? stateCollapsed : stateHalf;
        }
        scrollView.bindConfigsWithCurrent(current,
                new BtsScrollDynamicView.ScrollConfig(stateCollapsed, collapsedHeight, 2),
                new BtsScrollDynamicView.ScrollConfig(stateHalf, halfHeight, 2),
                new BtsScrollDynamicView.ScrollConfig(stateFull, -1, 2));
        if (currentStep < 0) {
            changeStep(current);
        }
        pushMapPadding();
    }

    /**
     * 当前面板露出的高度: 全屏时为整屏.
     */
    public int getCurrentPanelHeight() {
        if (currentStep == stateFull) {
            return scrollView == null ? 0 : scrollView.getHeight();
        }
        return currentStep == stateCollapsed ? collapsedHeight : halfHeight;
    }

    private void pushMapPadding() {
        if (currentStep != stateFull) {
            getVm().getMapMarginData().setValue(new MapUtils.MapPadding(0, 0, 0, getCurrentPanelHeight()));
        }
    }

    @Override
    public void onLayoutFinished() {
    }

    @Override
    public void onScrollChanged(int markId, int offsetDiff, int currentOffset, int type, boolean finished) {
        onScroll(markId, offsetDiff, currentOffset, type, finished);
    }

    /**
     * 面板拖动: step 为档位, scrolled/total 为这一档露出的比例, scrollState 0 为手指拖动, 1 为松手后的滑动;
     * finished 为滑动结束.
     */
    public void onScroll(int step, int total, int scrolled, int scrollState, boolean finished) {
        if (finished && scrolled == total && step != currentStep) {
            changeStep(step);
            pushMapPadding();
            if (step == stateFull) {
                onPanelSettled();
            }
        }
    }

    private void changeStep(int step) {
        currentStep = step;
        onStepChanged(step);
    }

    /**
     * 面板停到了新的档位.
     */
    protected void onStepChanged(int step) {
    }

    /**
     * 面板第一次被展开到全屏后.
     */
    protected void onPanelSettled() {
    }

    /**
     * 引导浮层(安全引导页)盖住页面时不播放展开提示.
     */
    public void setGuideShowing(boolean guideShowing) {
        if (!guideShowing && topCard != null) {
            topCard.getClickToTopGuide().clearAnimation();
            ViewUtils.hide(topCard.getClickToTopGuide());
            ViewUtils.show(topCard.getClickToTopView());
        }
    }

    /** 面板的引导与运营弹层排在同一个队列里 */
    protected PageTimer getGuideQueue() {
        return initViewModel();
    }

    /**
     * 顶部的展开入口: 展开到全屏.
     */
    protected View.OnClickListener createClickListener() {
        return v -> scrollView.moveToConfig(stateFull);
    }

    /**
     * 半屏乘客卡片: 点卡片或评价下的订单详情都展开到全屏.
     */
    protected BtsDHalfLayout.CardListener createCardListener() {
        return new BtsDHalfLayout.CardListener() {
            @Override
            public void onCardClick(BtsDetailDriverModel.P4dCard card) {
                scrollView.moveToConfig(stateFull);
            }

            @Override
            public void onCommentClick(String orderId) {
                fullLayout.onOrderCommentDone(orderId);
                scrollView.moveToConfig(stateFull);
            }
        };
    }

    /**
     * 运营小图标: 点击由图标自己跳转.
     */
    protected BtsOpImageView.OpImageClickListener createOpImageCallback() {
        return new BtsOpImageView.OpImageClickListener() {
            @Override
            public void onBannerClick(BtsIMGOpBanner banner) {
            }

            @Override
            public void onBannerTrack(BtsIMGOpBanner banner) {
            }
        };
    }

    /**
     * 半屏底部操作条的按钮交给页面.
     */
    public void onBottomAction(BtsUserAction action) {
        if (featListener != null) {
            featListener.onUserAction2(action);
        }
    }

    /**
     * 全屏里点乘客: 有接送顺序时弹出路线规划(可调整先接/先送).
     */
    protected void showRoutePlan(BtsDetailDriverModel data) {
        if (data == null || data.routePlanDetail == null) {
            return;
        }
        new RoutePlanDialog(getActivity2(), data.routePlanDetail).show();
    }

    private void onCommentSubmitted() {
        if (featListener != null) {
            featListener.onSwitchRequested();
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (currentStep == stateFull) {
            scrollView.moveToConfig(stateHalf);
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        if (scrollView != null) {
            scrollView.removeScrollListener(this);
        }
    }
}
