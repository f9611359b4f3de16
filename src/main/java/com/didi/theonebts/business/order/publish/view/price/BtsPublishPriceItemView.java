/*
 * Renders one price option (title, optional discount, price and unit or an error text, optional
 * distance) and pairs it with a sibling set through setOtherItem, so that selecting one through
 * selectItem deselects the other and reports the selected item's rule to a SelectListener.
 * setPriceRule must run before bindData, isRuleEnabled or a click, since each of them reads
 * priceRule. bindData fills the views and picks toast or dialog errors from the bound rule. It
 * then either marks the item unselectable and calls onSelect (one price) or applies selection and
 * the enabled state (two prices). A click shows the stored error, opens the detail page, or
 * selects the item.
 */
package com.didi.theonebts.business.order.publish.view.price;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.h5.H5Utils;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.theonebts.business.order.publish.api.BtsPriceInfo;
import com.didi.theonebts.business.order.publish.model.PassengerStatus;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class BtsPublishPriceItemView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "priceArea";

    private RelativeLayout titleContainer;
    private TextView titleView;
    private TextView discountView;
    private TextView priceView;
    private TextView unitView;
    private TextView errView;
    private TextView distanceView;

    /**
     * Rebuilt from the result's detail URL on each bindData; a click opens it only when the item
     * is unselectable or already selected.
     */
    private String detailUrl;
    /**
     * Set only by applyResult, so only in dual mode; showError does nothing while it is empty.
     */
    private String disabledMsg;
    /**
     * Changed only in dual mode by applyResult; while false, a click shows disabledMsg and stops
     * before any selection or detail page.
     */
    private boolean enabled = true;
    /**
     * False after a single-price bind, so every enabled click opens the detail page instead of
     * selecting.
     */
    private boolean selectable = true;

    public static final int TYPE_TOAST = 1;
    public static final int TYPE_DIALOG = 2;
    /**
     * Starts as toast; setShowErrType keeps the previous value when the bound rule is in neither
     * group, and the second group wins if both checks are true.
     */
    private int errType = TYPE_TOAST;

    /**
     * Sibling whose selected state selectItem sets to the opposite of this one; without it,
     * selection is refused and logged.
     */
    private BtsPublishPriceItemView otherItem;
    private SelectListener selectListener;

    /**
     * Derived in setPriceRule and compared with the rule passed to bindData to decide whether this
     * item should be selected; cleared on detach.
     */
    private PassengerStatus priceRule;

    public BtsPublishPriceItemView(Context context) {
        this(context, null);
    }

    public BtsPublishPriceItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPublishPriceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_publish_price_item, this);
        titleContainer = (RelativeLayout) findViewById(R.id.bts_publish_price_title_container);
        titleView = (TextView) findViewById(R.id.bts_publish_price_item_title);
        discountView = (TextView) findViewById(R.id.bts_publish_price_item_discount);
        priceView = (TextView) findViewById(R.id.bts_publish_price_item_price);
        unitView = (TextView) findViewById(R.id.bts_publish_price_item_unit);
        // Default unit text; bindData only replaces it when the result has a non-empty unit, so an
        // earlier unit stays otherwise.
        unitView.setText(ResourceStrings.getString(R.string.bts_common_yuan_start));
        errView = (TextView) findViewById(R.id.bts_publish_price_err);
        distanceView = (TextView) findViewById(R.id.bts_publish_price_item_distance);
        setOnClickListener(this);
    }

    public BtsPublishPriceItemView setOtherItem(BtsPublishPriceItemView itemView) {
        otherItem = itemView;
        return this;
    }

    public BtsPublishPriceItemView setPriceRule(BtsPriceInfo.BtsPriceResult result, PassengerStatus state) {
        // Combines the caller's state with this result's model type and carpooling flag through
        // PassengerStatus.transit; no other field of the result is kept here.
        priceRule = PassengerStatus.transit(state, result.modelType, result.isCarpooling);
        return this;
    }

    public boolean isRuleEnabled() {
        return priceRule.isStateOne();
    }

    public void bindData(@Nullable BtsPriceInfo.BtsPriceResult data, @NonNull PassengerStatus rule,
                         boolean isDualModel) {
        // Both operands need a non-null priceRule: in debug builds getState is called, otherwise
        // isSet is.
        if (FwEnvironment.debugEnabled || priceRule.isSet()) {
            LogUtils2.info(TAG, "0=" + priceRule.getState()
                    + ",f=" +rule.getState()
                    + (data == null ? ",null" : data.getLogString(isDualModel)));
        }

        // A null result returns after logging, leaving the views, selection, enabled state and
        // detail URL from the previous bind.
        if (data == null) return;

        if (!TextUtils.isEmpty(data.title)) {
            titleContainer.setVisibility(VISIBLE);
            titleView.setText(data.title);
            if (!TextUtils.isEmpty(data.discount)) {
                discountView.setVisibility(VISIBLE);
                discountView.setText(data.discount);
            } else {
                discountView.setVisibility(GONE);
            }
        }else{
            titleContainer.setVisibility(GONE);
        }
        // A disabled result hides price and unit, shows errInfo and greys the title; the enabled
        // flag itself is changed only in applyResult.
        if (data.disabled) {
            errView.setText(data.errInfo);
            priceView.setVisibility(GONE);
            unitView.setVisibility(GONE);
            errView.setVisibility(VISIBLE);
            titleView.setTextColor(getResources().getColor(R.color.bts_cm_999999));
        } else {
            priceView.setText(data.price);
            if (!TextUtils.isEmpty(data.priceUnit)){
                unitView.setText(data.priceUnit);
            }
            priceView.setVisibility(VISIBLE);
            unitView.setVisibility(VISIBLE);
            errView.setVisibility(GONE);
            titleView.setTextColor(getResources().getColorStateList(R.color.bts_publish_title_color_selector));
        }

        // The distance line appears only for a first-group rule with a non-null distance and is
        // hidden in every other case.
        if (rule.isFirstGroup() && data.distance != null) {
            distanceView.setText(new RichInfoText(data.distance));
            distanceView.setVisibility(VISIBLE);
        } else {
            distanceView.setVisibility(GONE);
        }

        detailUrl = H5Utils.newUrlBuilder(data.detailUrl).build();
        LogUtils2.debug(TAG, "detail=" + detailUrl);

        // The error style follows the rule passed here, not this item's own priceRule.
        setShowErrType(rule);

        if (!isDualModel) {
            if (rule.isActive()) {
                LogUtils2.error(TAG, "下发一个价格但需要显示两个！！！！！");
            }
            // With one price there is nothing to switch, so the item becomes unselectable and the
            // listener is told to select this item's rule on every bind; enabled and disabledMsg
            // are not updated on this path.
            selectable = false;
            if (selectListener != null) selectListener.onSelect(priceRule);
        } else {
            if (!rule.isActive()) {
                LogUtils2.error(TAG, "下发两个价格但需要显示一个！！！！！");
            }
            selectable = true;
            // With two prices, this item should be the selected one when its derived rule matches
            // the bound rule.
            applyResult(priceRule.isSameState(rule), data);
        }
    }

    /**
     * Selection changes made here pass fromUser false. Example: this item's rule matches, its
     * result is disabled and the sibling is unselected, so selectItem(false, false) deselects this
     * item, selects the sibling and reports the sibling's rule. An enabled matching item that is
     * not yet selected selects itself; a non-matching item keeps its selection and only updates
     * enabled.
     */
    private void applyResult(boolean select, @NonNull BtsPriceInfo.BtsPriceResult result) {
        if (result.disabled) {
            enabled = false;
            disabledMsg = result.disabledMsg;
            if (select && otherItem != null
                    && !otherItem.isSelected()) {
                selectItem(false, false);
            }
        } else {
            if (select && !isSelected()) {
                selectItem(true, false);
            }
            enabled = true;
        }
    }

    private void setShowErrType(@NonNull PassengerStatus state) {
        if (state.isSecondGroup()) {
            errType = TYPE_DIALOG;
        } else if (state.isFirstGroup()) {
            errType = TYPE_TOAST;
        }
    }

    /**
     * Nothing is shown when the message is empty, or when the dialog type is set but the context
     * is not a BtsBaseActivity.
     */
    private void showError() {
        if (TextUtils.isEmpty(disabledMsg)) return;
        if (TYPE_TOAST == errType) {
            ToastHelper.showShortInfo(getContext(), disabledMsg);
        } else if (TYPE_DIALOG == errType
                && getContext() instanceof BtsBaseActivity) {
            BtsDialogFactory.showOneButtonDialog((BtsBaseActivity) getContext(), disabledMsg,
                    ResourceStrings.getString(R.string.bts_common_dlg_i_got_it), null)
                    .show("p_cal_cflit_dlg");
        }
    }

    public BtsPublishPriceItemView setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Reports the rule of whichever item ends up selected: select true reports this item's rule,
     * false reports the sibling's.
     */
    private void selectItem(boolean select, boolean fromUser) {
        if (otherItem == null) {
            LogUtils2.error(TAG, "选中item时出现错误，未设置 mOtherItem ！！！！！");
            return;
        }
        setSelected(select);
        otherItem.setSelected(!select);
        if (selectListener != null) {
            selectListener.onSelectChanged(select ? priceRule : otherItem.priceRule, fromUser);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before the analytics attributes are set.
        if (Utils.isFastDoubleClick()) return;

        // Tags the view for analytics with the sub-state in the first group or with the mode code
        // minus one in the second; other rules add no attribute.
        if (priceRule.isFirstGroup()) {
            OmegaSDK.putViewAttr(this, "mode_type", priceRule.getSubState());
        } else if (priceRule.isSecondGroup()) {
            OmegaSDK.putViewAttr(this, "carpool", priceRule.getModeCode() - 1);
        }

        if (!enabled) {
            showError();
            return;
        }

        // An unselectable or already selected item opens the detail page instead, when a URL is
        // present, and never changes selection.
        if (!selectable || isSelected()) {
            if (!TextUtils.isEmpty(detailUrl)) {
                new BtsWebActivity.LaunchBuilder(getContext(), detailUrl)
                        .setTitle(ResourceStrings.getString(R.string
                                .bts_passenger_publish_price_h5_title)).start();
            }
            return;
        }

        // The only call with fromUser true.
        selectItem(true, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // References are dropped so the pair and the listener are not held after detach;
        // setPriceRule must run again before the item is bound or clicked.
        otherItem = null;
        selectListener = null;
        priceRule = null;
    }

    /**
     * onSelect is called only by single-price binds; onSelectChanged follows each selectItem call
     * that has a sibling, with fromUser true only from a click.
     */
    interface SelectListener {
        void onSelect(PassengerStatus ruleToSelect);

        void onSelectChanged(PassengerStatus selected, boolean fromUser);
    }
}
