/*
 * Drives the detail page's bottom card and the guides attached to it. bindView must run first: it
 * finds the card, gives it the top controller as its click handler, and keeps the root for the
 * guides and the station overlay. Until bindView runs, the card operations return early or do
 * nothing. Data arrives through onDataChanged and goes into renderDetail. Other methods slide the
 * card away and back around navigation, collapse it on back press, and build a pipe event that
 * shows a station guide until the user acts.
 */
package com.didi.galrotra.detail.common;

import android.animation.Animator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.detail.common.BtsDetailInfoBar;
import com.didi.carmate.detail.view.widget.BtsStationGuide;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.detail.base.BaseTopPresenter;
import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.framework.pipe.PipeEvent;
import com.didi.galrotra.framework.pipe.UrgentEvent;

import java.util.ArrayList;

/**
 * 详情页通用部分: 底部详情卡片(BtsDetailInfoBar)及其引导.
 * 卡片的点击回调交给TopController(DetailInfoBizCallback).
 */
public class BtsCommonController extends BaseTopPresenter<BtsDetailModel> {

    /**
     * Stays null until bindView finds the card, and every card operation in this class checks it
     * before use.
     */
    @Nullable
    private BtsDetailInfoBar detailInfoBar;

    /**
     * Created only when the root is a ViewGroup; otherwise every guide call is skipped.
     */
    @Nullable
    private BtsGuideHelper guideHelper;

    @Override
    public void onResume3() {
    }

    @Override
    public void onPause3() {
    }

    @Override
    protected void onDataChanged(@Nullable BtsDetailModel data, boolean isSilentUpdate) {
        renderDetail(data, isSilentUpdate);
    }

    /**
     * Holds the root used to attach the station guide overlay; it is null if bindView received a
     * root that is not a ViewGroup.
     */
    @Nullable
    private ViewGroup pageRoot;

    @Override
    public void bindView(View rootView) {
        pageRoot = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        detailInfoBar = (BtsDetailInfoBar) rootView.findViewById(R.id.bts_detail_info_bar);
        // If the top controller is not set yet, the card is left without a business callback,
        // because this happens only once, at bind time.
        if (detailInfoBar != null && getTopController() != null) {
            detailInfoBar.setDetailInfoBiz(getTopController());
        }
        if (rootView instanceof ViewGroup) {
            guideHelper = new BtsGuideHelper((ViewGroup) rootView);
        }
    }

    /**
     * 用详情数据刷新卡片; 非缓存数据时再按数据显示引导.
     */
    public void renderDetail(@Nullable BtsDetailModel model, boolean fromCache) {
        // onDataChanged passes isSilentUpdate as fromCache, so a silent refresh rebinds the card
        // but shows no guides.
        BtsTopController top = getTopController();
        if (detailInfoBar == null || model == null || top == null) {
            return;
        }
        detailInfoBar.bindModel(model, top);
        if (!fromCache && guideHelper != null) {
            // The action list is read from the card after bindModel, so binding must come first.
            // The boolean argument says whether the model has order info.
            guideHelper.showGuide(detailInfoBar, top, model.orderInfo != null, detailInfoBar.getActionList());
        }
    }

    /**
     * 代用户点击卡片底部按钮
     */
    public void clickBottomButton() {
        // performClick runs the button's own click listener, the same way a real tap does.
        if (detailInfoBar != null && detailInfoBar.getBottomBtn() != null) {
            detailInfoBar.getBottomBtn().performClick();
        }
    }

    /**
     * 卡片展开时返回键先收起卡片.
     *
     * @return 是否消费了返回键
     */
    public boolean onBackPressed() {
        // Back is consumed only when the card is visible and in detail state. In that case
        // expandThumb returns the card to its thumb state, and true stops further back handling.
        if (detailInfoBar != null && detailInfoBar.getVisibility() == View.VISIBLE && detailInfoBar.isDetailState()) {
            detailInfoBar.expandThumb();
            return true;
        }
        return false;
    }

    /**
     * Unlike onBackPressed, this ignores visibility, so a card that is GONE but still in detail
     * state reports true.
     */
    public boolean isDetailInfoExpanded() {
        return detailInfoBar != null && detailInfoBar.isDetailState();
    }

    /**
     * 用户点了某个操作, 收起它的引导
     *
     * @param actionType 操作类型或引导tag(g_strive, g_navi...)
     */
    public void refreshAction(String actionType) {
        if (guideHelper != null) {
            guideHelper.hideGuideByTag(actionType);
        }
    }

    /**
     * IM未读数由IM模块推送(unReadCount); 对方不可聊天时不显示红点.
     */
    public void updateImUnread(@Nullable BtsDetailModel model) {
        if (detailInfoBar == null) {
            return;
        }
        // This only ever hides the red dot; when the model allows IM, nothing is changed here.
        if (model == null || model.userInfo == null || !model.userInfo.showIm) {
            detailInfoBar.hideImUnread();
        }
    }

    /**
     * 导航开始时卡片滑出屏幕
     */
    public void hideDetailBar(@Nullable Animator.AnimatorListener listener) {
        if (detailInfoBar == null) {
            return;
        }
        // The guides are removed first so they don't stay floating over the page after the card
        // slides away.
        if (guideHelper != null) {
            guideHelper.hideGuides();
        }
        final View bar = detailInfoBar;
        // The card slides down by its own height over 200 ms, and the end action then sets it GONE
        // so it stops taking layout space and touches. The listener stays on the view's animator
        // until showDetailBar replaces it.
        bar.animate().translationY(bar.getHeight()).setDuration(200).setListener(listener)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bar.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * 导航结束时卡片滑回
     */
    public void showDetailBar(@Nullable Animator.AnimatorListener listener) {
        if (detailInfoBar == null) {
            return;
        }
        // The card is made visible before it animates back to offset 0, so the slide starts from
        // wherever hideDetailBar left it.
        detailInfoBar.setVisibility(View.VISIBLE);
        detailInfoBar.animate().translationY(0).setDuration(200).setListener(listener).start();
    }

    /**
     * 下次布局时重新上报卡片状态
     */
    /**
     * 站点上车引导: 有引导时盖在页面底部展示, 用户操作(上车点/下车点)后移除并结束事件.
     */
    public PipeEvent createOperateCallback(@Nullable final ArrayList<BtsDetailModel.StationGuideItem> guides) {
        // With no guides, or no root to attach them to, an UrgentEvent is returned instead of a
        // guide event.
        if (guides == null || guides.isEmpty() || pageRoot == null) {
            return new UrgentEvent();
        }
        return new PipeEvent() {
            @Override
            public void execute() {
                // pageRoot is read again when the event runs, because that can be after it was
                // created. If the root is gone by then, the event finishes at once.
                final ViewGroup root = pageRoot;
                if (root == null) {
                    notifyFinished();
                    return;
                }
                final BtsStationGuide guide = new BtsStationGuide(root.getContext());
                // The overlay is added as the last child, so it draws above the rest of the root's
                // content.
                root.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                guide.setItems(guides, new BtsStationGuide.OnActionListener() {
                    @Override
                    public void onAction(String action) {
                        // Any action removes the overlay and finishes the event; the action string
                        // itself is not examined.
                        root.removeView(guide);
                        notifyFinished();
                    }
                });
            }

            @Override
            public int getPriority() {
                return 1;
            }
        };
    }

    /**
     * 打开紧急联系人(护航)设置页
     */
    public void openPilotPage() {
        // Nothing opens unless both the top controller and its host activity are present.
        if (getTopController() != null && getTopController().getHostActivity() != null) {
            android.app.Activity activity = getTopController().getHostActivity();
            activity.startActivity(new android.content.Intent(activity,
                    com.didi.sdk.safety.contacter.EmergencyContacterAddActivity.class));
        }
    }

    public void finishPage() {
        if (getTopController() != null) {
            getTopController().finishPage();
        }
    }

    public void resetBar() {
        if (detailInfoBar != null) {
            detailInfoBar.markReset();
        }
    }
}
