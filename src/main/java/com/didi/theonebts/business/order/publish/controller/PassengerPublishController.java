/*
 * Drives the passenger publish screen's bottom section on top of PubAreaController. After
 * bindLayout looks up the order button, price area, operation area, guide stub and scroll
 * container, the host pushes state in through setters and gets user actions back through the
 * single PassengerPublishListener given to the constructor. That listener receives the price
 * area's callbacks, serves as the base class's area callback, and is called when the order button
 * is tapped. Insurance methods look up the insurance child among the base class's area views on
 * each call instead of holding it. The price guide overlay is inflated once, lazily, and after
 * that is only shown or hidden.
 */
package com.didi.theonebts.business.order.publish.controller;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.DensityUtils;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.BtsCommonButton;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.common.PublishTracker;
import com.didi.theonebts.business.order.publish.model.BtsPubAreaItem;
import com.didi.theonebts.business.order.publish.model.PassengerStatus;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;
import com.didi.theonebts.business.order.publish.view.common.BtsPubScrollView;
import com.didi.theonebts.business.order.publish.view.op.BtsPubInsuranceOpView;
import com.didi.theonebts.business.order.publish.view.op.BtsPubOpAreaLayout;
import com.didi.theonebts.business.order.publish.view.price.BtsPublishPriceAreaView;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaHelper;
import com.didi.theonebts.business.order.publish.view.pubarea.child.BtsPubInsuranceView;

import java.util.List;

/**
 * 乘客发单控制器
 */
public class PassengerPublishController extends PubAreaController {

    /**
     * Values 1, 2 and 4 are each matched as single cases in setViewVisibility and createGuideStep,
     * so a combined value such as 3 matches no case and does nothing.
     */
    public static final int VIEW_TYPE_BUTTON = 1;
    public static final int VIEW_TYPE_PRICE_AREA = 1 << 1;
    /**
     * 4 is also the type number BtsPubAreaItem.getViewType gives an "insurance" item, and
     * findInsuranceView passes it as the child type to look up.
     */
    public static final int VIEW_TYPE_INSURANCE = 1 << 2;

    /**
     * Merges the area callback with the price area's action and UI listeners so one object can be
     * handed to both the base class and the price area view.
     */
    public interface PassengerPublishListener extends
            AreaCallback,
            BtsPublishPriceAreaView.PriceAreaActions,
            BtsPublishPriceAreaView.PriceUiListener {
    }

    private BtsPubOpAreaLayout opAreaLayout;
    private BtsCommonButton orderButton;
    private BtsPublishPriceAreaView priceAreaView;
    private BtsPubScrollView scrollView;
    private ViewStub guideStub;
    private View guideView;
    /**
     * Cleared after the first insurance exposure event, so updateInsuranceView reports that event
     * at most once per controller instance.
     */
    private boolean firstInsuranceShow = true;

    private PassengerPublishListener listener;

    public PassengerPublishController(@NonNull PassengerPublishListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before any other method here: every view field stays null until this assigns it,
     * and the other methods dereference those fields without checks.
     */
    @Override
    public void bindLayout(View parent) {
        super.bindLayout(parent);

        orderButton = (BtsCommonButton) parent.findViewById(R.id.bts_publish_order_btn);
        orderButton.setOnClickListener(orderButtonClickListener);

        priceAreaView = (BtsPublishPriceAreaView) parent.findViewById(R.id.bts_psg_publish_area_view);
        priceAreaView.setOnPriceUiListener(listener);
        priceAreaView.setPriceListener(listener);

        opAreaLayout = (BtsPubOpAreaLayout) parent.findViewById(R.id.bts_pub_psg_op_area);
        guideStub = (ViewStub) parent.findViewById(R.id.bts_psg_price_guide);
        scrollView = (BtsPubScrollView) parent.findViewById(R.id.bts_pub_psg_container);
    }

    public void setCarpoolControlStatus(boolean isOpen) {
        priceAreaView.setCarpoolControlStatus(isOpen);
    }

    public void setPriceAreaMode(int mode) {
        priceAreaView.setCarpoolChecked(mode);
    }

    public void setPriceAreaText(String text) {
        priceAreaView.setCarpoolDesc(text);
    }

    /**
     * Only hides the overlay; if it was never inflated, nothing happens.
     */
    public void hideGuide() {
        if (null != guideView) {
            guideView.setVisibility(View.GONE);
        }
    }

    public void resetScroll() {
        scrollView.scrollToBottomIfNeeded();
    }

    /**
     * The first call posts the inflation to the price area's queue so it runs after layout, when
     * getMeasuredHeight is known. Later calls only make the kept guideView visible again, and the
     * closeListener passed to them is not bound.
     */
    public void showGuide(final View.OnClickListener closeListener) {
        if (null != guideView) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            priceAreaView.post(new Runnable() {
                @Override
                public void run() {
                    // ViewStub.inflate replaces the stub and can happen only once, which is why
                    // the inflated view is kept in guideView.
                    guideView = guideStub.inflate();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)guideView.getLayoutParams();
                    // Places the guide above the price area: a 300px-tall price area with 76dp
                    // converting to 152px gives a bottom margin of 300 + 152 = 452px.
                    params.bottomMargin = priceAreaView.getMeasuredHeight() + DensityUtils.dp2px(guideView.getContext(), 76.0F);
                    guideView.setLayoutParams(params);
                    // Setting even a null click listener marks the view clickable, so taps on the
                    // overlay are consumed instead of reaching the views below it.
                    guideView.setOnClickListener(null);
                    guideView.findViewById(R.id.bts_pub_psg_price_guide_close).
                            setOnClickListener(closeListener);
                    guideView.setVisibility(View.VISIBLE);

                    // Taking focus lets the guide receive key events, which the back-key handler
                    // below depends on.
                    guideView.setFocusableInTouchMode(true);
                    guideView.requestFocus();
                    guideView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Hides the guide when the back key is released and consumes the
                            // event. Any other key, or back while the guide is already hidden,
                            // returns false so normal handling continues.
                            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                if (null != guideView && guideView.getVisibility() == View.VISIBLE) {
                                    guideView.setVisibility(View.GONE);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
            });
        }
    }

    public void setOrderButtonText(CharSequence text) {
        orderButton.setText(text);
    }

    /**
     * Only the button and price area types are handled; VIEW_TYPE_INSURANCE and any other value
     * fall to default and change nothing.
     */
    public void setViewVisibility(int viewType, int visibility) {
        switch (viewType) {
            case VIEW_TYPE_BUTTON:
                orderButton.setVisibility(visibility);
                break;
            case VIEW_TYPE_PRICE_AREA:
                priceAreaView.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Nullable
    public GuideTooltip.Builder createGuideStep(@NonNull GuideTooltip.Builder builder, int step) {
        GuideTooltip.Builder builder1 = null;
        switch (step) {
            case VIEW_TYPE_INSURANCE:
                BtsPubInsuranceView insuranceView = findInsuranceView();
                if (null != insuranceView) {
                    builder1 = builder.setTarget(insuranceView.getGuideTarget());
                }
                break;
            default:
                break;
        }
        return builder1;
    }

    /**
     * Slot 1 of the operation area holds the remind row: null removes it, otherwise obtainView
     * returns the row to fill. An empty message leaves whatever text the row already had, while
     * the icon is set on every call.
     */
    public void setRemindInfo(@Nullable BtsRichInfo remindInfo) {
        if (null == remindInfo) {
            opAreaLayout.removeView(1);
        } else {
            BtsIconTextView textView = (BtsIconTextView) opAreaLayout.obtainView(1);
            if (!TextUtils.isEmpty(remindInfo.message)) {
                textView.setText(new RichInfoText(remindInfo));
            }
            textView.setIcons(remindInfo.icon, null, null, null);
        }
    }

    /**
     * Slot 2 of the operation area holds the insurance row; it is removed on null and otherwise
     * rebound to safeInfo.
     */
    public void setInsuranceInfo(@Nullable BtsInsurancePickerData.BtsPubSafeInfo safeInfo) {
        if (null == safeInfo) {
            opAreaLayout.removeView(2);
        } else {
            BtsPubInsuranceOpView insuranceView = (BtsPubInsuranceOpView) opAreaLayout.obtainView(2);
            insuranceView.bindData(safeInfo);
        }
    }

    /**
     * Returns true whenever the insurance child exists, whether it ends up hidden or shown, and
     * false when there is none. Non-null data shows and binds the view, and the first such display
     * also reports an exposure event.
     */
    public boolean updateInsuranceView(@Nullable BtsInsurancePickerData.BtsPubSafeInfo safeInfo) {
        boolean ret = false;
        BtsPubInsuranceView insuranceView = findInsuranceView();
        if (null != insuranceView) {
            ret = true;
            if (null == safeInfo) {
                insuranceView.setVisibility(View.GONE);
            } else {
                insuranceView.setVisibility(View.VISIBLE);
                insuranceView.bindInfo(safeInfo);
                if (firstInsuranceShow) {
                    OmegaTracker.createEventBuilder("beat_p_trip_insurance_sw").report();
                    firstInsuranceShow = false;
                }
            }
        }
        return ret;
    }

    /**
     * Updates the selection text only while the insurance child is visible, so a call after
     * updateInsuranceView(null) has no effect.
     */
    public void setInsuranceSelectState(String txt) {
        BtsPubInsuranceView insuranceView = findInsuranceView();
        if (null != insuranceView) {
            if (insuranceView.getVisibility() == View.VISIBLE) {
                insuranceView.setInsuranceSelectState(txt);
            }
        }
    }

    @Nullable
    private BtsPubInsuranceView findInsuranceView() {
        // The lookup uses the default view id and an empty string; a missing view and a view of
        // another class both yield null.
        View view = PubAreaHelper.findChildView(mAreaLayout, VIEW_TYPE_INSURANCE, BtsPubAreaItem.DEFAULT_VIEW_ID, "");
        if (view instanceof BtsPubInsuranceView) {
            return (BtsPubInsuranceView) view;
        }
        return null;
    }

    /**
     * Passing true resets the price area, and passing false only hides its loading state.
     */
    public void setPriceAreaLoading(boolean loading) {
        if (loading) {
            priceAreaView.reset();
        } else {
            priceAreaView.hideLoading();
        }
    }

    public void setPriceList(@Nullable List<BtsPriceInfo.BtsPriceResult> prices, @Nullable PassengerStatus status) {
        priceAreaView.updatePriceView(prices, status);
    }

    public void setPriceAreaClickListener(View.OnClickListener listener) {
        priceAreaView.setDetailClickListener(listener);
    }

    public void setOrderButtonEnabled(boolean enabled) {
        orderButton.setSelectedState(enabled);
    }

    @NonNull
    @Override
    protected String getTitle() {
        return "BtsPubPsgFragment";
    }

    @NonNull
    @Override
    public AreaCallback getCallback() {
        // The base class gets the same listener that was passed to the constructor, so area events
        // and price events reach one object.
        return listener;
    }

    @Override
    public void refreshArea() {
        super.refreshArea();
    }

    /**
     * 点击响应事件
     */
    private final View.OnClickListener orderButtonClickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            // Only the order button registers this listener in bindLayout, so the id check matches
            // it. An activated button shows the disabled tip as a long toast and does not call the
            // listener. Otherwise the view's tracking attributes are recorded first and then
            // listener.onUpdate is called.
            int id = view.getId();
            if (R.id.bts_publish_order_btn == id) {
                if (orderButton.isActivated()) {
                    ToastHelper.showLongInfo(view.getContext(),
                            ResourceStrings.getString(R.string.bts_passenger_publish_disable_tip));
                } else {
                    PublishTracker.putViewAttrs(view);
                    listener.onUpdate();
                }
            }
        }
    };

}
