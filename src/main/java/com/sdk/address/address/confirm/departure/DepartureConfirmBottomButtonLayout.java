/*
 * Bottom card of the departure confirm screen: it shows the chosen pick-up point's name, an
 * optional title line, an optional hint line and a confirm button whose colors can come from the
 * address data. setBottomCardAddress is the main entry: it stores the address's RpcPoi for
 * getConfirmAddress and passes the extend info on to setCardInfo and setConfirmButtonInfo. Touches
 * that reach this layout's own onTouchEvent are consumed unless they fall in the bottom 55 dp of
 * the screen.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.SystemUtil;
import com.sdk.address.ResourceIds;
import com.sdk.address.util.DisplayUtils;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;

public class DepartureConfirmBottomButtonLayout extends ConstraintLayout {
    /**
     * Public so callers can attach click handling; its enabled state is switched through
     * setConfirmButtonClickableAndEnable.
     */
    public Button confirmButton = null;

    // 上车点标题
    private TextView titleView = null;

    // 上车点地址的名字
    public TextView nameView = null;

    // 点击切换上车点
    private TextView clickChangeView = null;

    /**
     * Set only by setBottomCardAddress when it gets a non-null address; stays null until then and
     * keeps its last value when a later call returns early.
     */
    private RpcPoi rpcPoi;

    // 底部可触摸区域的高度（55dp），该区域以上的触摸事件被拦截
    private int touchThreshold = 0;
    /**
     * Screen height in pixels, read once; together with touchThreshold it gives the top edge of
     * the bottom touch strip.
     */
    private int screenHeight = 0;
    /**
     * Resolved once in initViews; used as the fallback text color whenever a card line has no
     * color string.
     */
    private int normalTextColor;
    private int disabledTextColor;


    public DepartureConfirmBottomButtonLayout(Context context) {
        this(context, null);
    }

    public DepartureConfirmBottomButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DepartureConfirmBottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both values are computed once here and are not updated later, so the touch strip keeps
        // the size measured at construction.
        touchThreshold = DisplayUtils.dip2px(getContext(), 55.0F);
        screenHeight = SystemUtil.getScreenHeight();
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.departure_confirm_bottom_layout, this);
        this.setBackgroundResource(ResourceIds.DrawableRes.departure_shadow_bg);
        confirmButton = findViewById(ResourceIds.Id.confirm_departure);
        titleView = findViewById(ResourceIds.Id.departure_title);
        nameView = findViewById(ResourceIds.Id.departure_name);
        clickChangeView = findViewById(ResourceIds.Id.click_change_departure);
        normalTextColor = getResources().getColor(ResourceIds.ColorRes.poi_address_confirm_view_text_color);
        disabledTextColor = getResources().getColor(ResourceIds.ColorRes.poi_address_confirm_disable_color);

    }


    public void disableConfirmButton() {
        setConfirmButtonClickableAndEnable(false);
    }

    /**
     * 仅仅展示地点名，不显示上下车地点标题
     */
    public void setOnlyShowPoiDisplayText(String aliasName) {
        // Hides both extra lines and adds a 20 dp bottom margin under the name, so the card shows
        // only the alias; a later setCardInfo call can make the lines visible again, but the
        // margin stays.
        nameView.setText(aliasName);
        titleView.setVisibility(GONE);
        clickChangeView.setVisibility(GONE);
        setViewBottomMargin(nameView, 20);
    }

    // 底部确认按钮设置成可用或不可用状态
    public void setConfirmButtonClickableAndEnable(boolean isEnable) {
        // Both flags are set, so the button neither takes clicks nor draws as enabled;
        // disableConfirmButton is the shortcut for false.
        confirmButton.setClickable(isEnable);
        confirmButton.setEnabled(isEnable);
    }


    /**
     * 设置底部卡片信息
     */

    public void setBottomCardAddress(DepartureAddress addressPair) {
        // With no address nothing changes, including the stored rpcPoi and the button.
        if (addressPair == null || addressPair.getAddress() == null) {
            return;
        }
        rpcPoi = addressPair.getAddress();
        nameView.setText(addressPair.getDepartureDisplayName());
        nameView.setTextColor(getResources().getColor(ResourceIds.ColorRes.poi_address_text_normal));

        RpcPoiExtendInfo extendInfo = addressPair.getAddress().extend_info;
        // Cleared first so that a hint from an earlier address cannot linger; setCardInfo refills
        // it only when the new card has content.
        clickChangeView.setText("");

        if (extendInfo != null) {

            // Each line is shown or hidden by its own content. For example, a non-empty cardTop
            // with a null cardBottom shows the title and hides the hint.
            if (extendInfo.startBottonCardInfo != null) {
                setCardInfo(extendInfo.startBottonCardInfo.cardTop, titleView);
                setCardInfo(extendInfo.startBottonCardInfo.cardBottom, clickChangeView);
            } else {
                titleView.setVisibility(GONE);
                clickChangeView.setVisibility(GONE);
            }
            // Without button info, the button keeps the text and colors it had from earlier binds
            // or from the layout.
            if (extendInfo.startConfirmButtonInfo != null) {
                setConfirmButtonInfo(extendInfo.startConfirmButtonInfo);
            }
        } else {
            titleView.setVisibility(GONE);
            clickChangeView.setVisibility(GONE);

        }

    }

    /**
     * Shows textView only when content is non-empty, and colors it from contentColor when that is
     * present, else from normalTextColor. Color.parseColor accepts forms such as "#RRGGBB" and
     * throws IllegalArgumentException on a string it cannot parse. A null topInfo hides the view
     * and resets its color.
     */
    public void setCardInfo(ContentAndColor topInfo, TextView textView) {
        if (topInfo != null) {
            String contentStr = topInfo.content;
            String contentColor = topInfo.contentColor;

            if (!TextUtils.isEmpty(contentStr)) {
                textView.setText(contentStr);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(contentColor)) {
                textView.setTextColor(Color.parseColor(contentColor));
            } else {
                textView.setTextColor(normalTextColor);
            }
        } else {
            textView.setTextColor(normalTextColor);
            textView.setVisibility(GONE);
        }
    }

    /**
     * The label always comes from the fixed confirm string resource. Only the text and background
     * colors come from topInfo, each applied only when non-empty, so a missing color leaves the
     * previous one in place.
     */
    public void setConfirmButtonInfo(ContentAndColor topInfo) {
        if (topInfo != null) {
            String contentStr = topInfo.content;
            String contentColor = topInfo.contentColor;
            String backgroundColor = topInfo.backgroundColor;
            confirmButton.setText(ResourceIds.StringRes.poi_one_address_departure_confirm_bottom_button);
            if (!TextUtils.isEmpty(contentColor)) {
                confirmButton.setTextColor(Color.parseColor(contentColor));
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                confirmButton.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // event的getRawY哪果大于这个阈值，则touch事件穿透
        if (event.getRawY() < screenHeight - touchThreshold) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setViewBottomMargin(View v, int bottomMarginDp) {
        // LayoutParams resolves to ConstraintLayout.LayoutParams here; the cast holds only while v
        // sits in a ConstraintLayout, otherwise it throws ClassCastException.
        LayoutParams ll = (LayoutParams) v.getLayoutParams();
        ll.bottomMargin = DisplayUtils.dip2px(getContext(), bottomMarginDp);
        v.setLayoutParams(ll);
    }

    public RpcPoi getConfirmAddress() {
        // Returns null until a bind with a non-null address has happened.
        return rpcPoi;
    }
}
