/*
 * Card built by inflating its layout into itself, then looking up the confirm button and the name
 * and address text views. setBottomCardAddress fills the text from a lookup result and keeps that
 * result's POI. getConfirmAddress returns the POI for the confirm action, whose click handler is
 * set from outside. The button's enabled state is switched separately.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.address.ResourceIds;
import com.sdk.poibase.model.RpcPoi;

/**
 * 终点确认页拖图模式的底部卡片：显示拖到的终点名和地址，下面是“确认终点”按钮
 * （按钮点击由外面设置，id 为 confirm_destination）。
 */
public class DestinationConfirmBottomButtonLayout extends ConstraintLayout {
    private Button confirmButton;
    private TextView nameView;
    private TextView addressView;
    private RpcPoi rpcPoi;

    public DestinationConfirmBottomButtonLayout(Context context) {
        this(context, null);
    }

    public DestinationConfirmBottomButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DestinationConfirmBottomButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views to this layout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.destination_confirm_bottom_button_layout, this);
        setBackgroundResource(ResourceIds.DrawableRes.departure_shadow_bg);
        confirmButton = findViewById(ResourceIds.Id.confirm_destination);
        nameView = findViewById(ResourceIds.Id.destination_name);
        addressView = findViewById(ResourceIds.Id.destination_address);
    }

    // 底部确认按钮设置成可用或不可用状态
    public void setConfirmButtonClickableAndEnable(boolean isEnable) {
        // Clickable and enabled are changed together, so a disabled button neither looks active
        // nor takes clicks.
        confirmButton.setClickable(isEnable);
        confirmButton.setEnabled(isEnable);
    }

    /**
     * 显示拖到的终点；结果或其地址为空时什么都不改。名字优先用结果的显示名。
     */
    public void setBottomCardAddress(CommonAddressResult result) {
        if (result == null || result.getAddress() == null) {
            return;
        }
        // The POI is kept before any text checks, so getConfirmAddress returns it even when no
        // name is found.
        rpcPoi = result.getAddress();
        // The result's display name wins. When it is empty, the POI's own displayname is used
        // instead.
        String name = result.getDisplayName();
        if (TextUtils.isEmpty(name) && rpcPoi.base_info != null) {
            name = rpcPoi.base_info.displayname;
        }
        nameView.setText(name);
        String address = rpcPoi.base_info != null ? rpcPoi.base_info.address : null;
        addressView.setText(address);
        // An empty address hides its line instead of leaving a blank gap under the name.
        addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
    }

    public RpcPoi getConfirmAddress() {
        // Null until the first result that carries an address.
        return rpcPoi;
    }
}
