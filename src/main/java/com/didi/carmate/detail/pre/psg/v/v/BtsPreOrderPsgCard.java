/*
 * Renders one pre-booked passenger order card by inflating a fixed layout and filling its parts (a
 * shadow overlay, a status card with countdown, a trip info bar, a button bar and a driver info
 * bar) from a single detail model in bindModel. Each part is shown only when its slice of the
 * model is present and hidden otherwise. Click and IM-status callbacks from the children go
 * through wrapper listeners that read this card's listener fields when the event fires, so the
 * setters may be called before or after binding. Hosts can also fetch the IM views and stop the
 * status countdown.
 */
package com.didi.carmate.detail.pre.psg.v.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.drvlevel.model.BtsDriverLevelTipModel;
import com.didi.carmate.common.drvlevel.view.BtsDriverLevelTipView;
import com.didi.carmate.common.model.order.BtsDisplayPrice;
import com.didi.carmate.common.pre.model.BtsCanIMQueryResult;
import com.didi.carmate.common.pre.psg.func.BtsPrePsgInviteDrv;
import com.didi.carmate.common.pre.widget.BtsIMCircleView;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.cm.BtsOrderInfoBar;
import com.didi.carmate.detail.cm.BtsOrderPriceView;
import com.didi.carmate.detail.util.ListUtils;
import com.didi.carmate.detail.net.model.BtsUserInfoModel;
import com.didi.carmate.detail.pre.psg.m.m.BtsPrePsngerDetailModel;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒约类型订单卡片
 */
public class BtsPreOrderPsgCard extends LinearLayout {

    /**
     * Child views are looked up once in initViews; the casts rely on the inflated layout declaring
     * these ids with these view types, otherwise construction throws ClassCastException.
     */
    private BtsPrePsgOrderStatusCard statusCard;
    private BtsOrderInfoBar orderInfoBar;
    private BtsPrePsgBottomBar bottomBar;
    private BtsDetailPrePsgUserInfoBar userInfoBar;
    private BtsTextView orderTipView;
    private View shadowView;

    /**
     * Host callbacks, each null until its setter runs; every wrapper built in bindModel checks for
     * null, so an unset listener simply drops the event.
     */
    private BtsDetailPrePsgUserInfoBar.UserInfoClickListener avatarClickListener;
    private BtsOrderPriceView.PriceDetailListener priceClickListener;
    private BtsDriverLevelTipView.DriverLevelClickListener driverLevelClickListener;
    private SafeClickListener imViewClickListener;
    private BtsIMCircleView.StatusChangedListener statusChangedListener;

    public BtsPreOrderPsgCard(Context context) {
        this(context, null);
    }

    public BtsPreOrderPsgCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so every instance has its children inflated and looked up before
     * any bind call.
     */
    public BtsPreOrderPsgCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // Inflating with this as root puts the layout's views directly under this LinearLayout;
        // turning off child clipping lets children draw beyond their own bounds.
        inflate(getContext(), DetailResources.Layout.bts_detail_pre_psg_card, this);
        setClipChildren(false);
        statusCard = (BtsPrePsgOrderStatusCard) findViewById(DetailResources.Id.bts_detail_pre_psg_status_card);
        orderInfoBar = (BtsOrderInfoBar) findViewById(DetailResources.Id.bts_detail_pre_psg_order_info);
        bottomBar = (BtsPrePsgBottomBar) findViewById(DetailResources.Id.bts_detail_pre_psg_bottom_bar);
        userInfoBar = (BtsDetailPrePsgUserInfoBar) findViewById(DetailResources.Id.bts_detail_pre_psg_user_info);
        orderTipView = (BtsTextView) findViewById(DetailResources.Id.bts_detail_pre_psg_order_tip);
        shadowView = findViewById(DetailResources.Id.bts_detail_pre_psg_shadow);
    }

    /**
     * A null model leaves every child as it was. The listener is passed straight to the button bar
     * and receives the plain action button clicks.
     */
    public void bindModel(BtsPrePsngerDetailModel model, BtsPrePsgInviteDrv.UserActionListener listener) {
        if (model == null) {
            return;
        }

        // In viewStyle 3 the shadow is shown with a click listener that does nothing, so taps
        // landing on it are consumed instead of reaching the views beneath; the same flag makes
        // the status card cancel its countdown.
        if (model.viewStyle == 3) {
            // 蒙层
            shadowView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // 仅为屏蔽触摸事件
                }
            });
            ViewUtils.show(shadowView);
        } else {
            ViewUtils.hide(shadowView);
        }

        // 状态栏
        if (model.inviteTips != null) {
            ViewUtils.show(statusCard);
            statusCard.bindTips(model.inviteTips, model.viewStyle == 3);
        } else {
            ViewUtils.hide(statusCard);
        }

        // 行程信息
        if (!ListUtils.isEmpty(model.cardList) && model.cardList.get(0).cardInfo != null) {
            ViewUtils.show(orderInfoBar);
            // Price detail clicks are forwarded to priceClickListener as it stands at click time.
            orderInfoBar.showCard(model.cardList.get(0).cardInfo, model.cardList.get(0).autoStrive, true, new BtsOrderPriceView.PriceDetailListener() {
                @Override
                public void onPriceDetailClick(BtsDisplayPrice displayPrice) {
                    if (priceClickListener != null) {
                        priceClickListener.onPriceDetailClick(displayPrice);
                    }
                }
            });
        } else {
            ViewUtils.hide(orderInfoBar);
        }

        // 管理按钮
        if (model.buttonInfo != null) {
            ViewUtils.show(bottomBar);
            // bindButtons rebuilds the IM button, so the getImButton checks must come after it;
            // when the model has no IM action or no user info in the first card, getImButton
            // returns null and this wiring is skipped.
            bottomBar.bindButtons(model, model.buttonInfo, listener);

            if (bottomBar.getImButton() != null
                    && bottomBar.getImButton().getTextView() != null) {

                // The bottom bar's IM text view gets the same host IM click and status listeners
                // as the user info bar below, so both IM entry points report to one place.
                bottomBar.getImButton().getTextView().setIsDisableWhenClick(true);
                bottomBar.getImButton().getTextView().setClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (imViewClickListener != null) {
                            imViewClickListener.onClick(v);
                        }
                    }
                });
                bottomBar.getImButton().getTextView().setStatusChangedListener(new BtsIMCircleView.StatusChangedListener() {
                    @Override
                    public void onStatusChanged(BtsCanIMQueryResult status) {
                        if (statusChangedListener != null) {
                            statusChangedListener.onStatusChanged(status);
                        }
                    }
                });
            }
        } else {
            ViewUtils.hide(bottomBar);
        }

        // 车主头像
        if (!ListUtils.isEmpty(model.cardList) && model.cardList.get(0).userInfo != null) {
            ViewUtils.show(userInfoBar);
            userInfoBar.bindModel(model, new BtsDetailPrePsgUserInfoBar.UserInfoClickListener() {
                @Override
                public void onUserInfoClick(BtsUserInfoModel userInfoModel) {
                    if (avatarClickListener != null) {
                        avatarClickListener.onUserInfoClick(userInfoModel);
                    }
                }
            }, new BtsDriverLevelTipView.DriverLevelClickListener() {
                @Override
                public void onDriverLevelClick(BtsDriverLevelTipModel info) {
                    if (driverLevelClickListener != null) {
                        driverLevelClickListener.onDriverLevelClick(info);
                    }
                }
            }, new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (imViewClickListener != null) {
                        imViewClickListener.onClick(v);
                    }
                }
            }, new BtsIMCircleView.StatusChangedListener() {
                @Override
                public void onStatusChanged(BtsCanIMQueryResult status) {
                    if (statusChangedListener != null) {
                        statusChangedListener.onStatusChanged(status);
                    }
                }
            });
        } else {
            ViewUtils.hide(userInfoBar);
        }

        TextViewUtils.bindText(orderTipView, model.viewTitle);


    }


    public void setOnAvatarClickListener(BtsDetailPrePsgUserInfoBar.UserInfoClickListener listener) {
        this.avatarClickListener = listener;
    }

    public void setPriceClickListener(BtsOrderPriceView.PriceDetailListener priceClickListener) {
        this.priceClickListener = priceClickListener;
    }


    public void setOnDriverLevelClickListener(BtsDriverLevelTipView.DriverLevelClickListener listener) {
        this.driverLevelClickListener = listener;
    }

    public void setOnImViewClickListener(SafeClickListener listener) {
        this.imViewClickListener = listener;
    }

    public void setStatusChangedListener(BtsIMCircleView.StatusChangedListener statusChangedListener) {
        this.statusChangedListener = statusChangedListener;
    }

    /**
     * Builds a new list on each call holding zero, one or two views: the user info bar's IM view
     * first, then the bottom bar's IM text view, each only if it exists.
     */
    public List<BtsIMCircleView> getImViews() {
        List<BtsIMCircleView> imViews = new ArrayList<>();
        if (userInfoBar != null && userInfoBar.getImView() != null) {
            imViews.add(userInfoBar.getImView());
        }

        if (bottomBar != null
                && bottomBar.getImButton() != null
                && bottomBar.getImButton().getTextView() != null) {
            imViews.add(bottomBar.getImButton().getTextView());
        }
        return imViews;
    }

    /**
     * Cancels the status card's countdown; a later bindModel with countdown data starts it again.
     */
    public void stopCountDown() {
        if (statusCard != null) {
            statusCard.cancelCountDown();
        }
    }

    /**
     * Returning true for every event stops touches that no child handled from passing up to the
     * parent, so taps on empty parts of the card do not fall through to whatever lies behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        return true;
    }
}
