/*
 * Stand-in for the map pin SDK's confirm card (com.didi.sdk.map.common.base.widget.CommonConfirmBottomCardLayout):
 * the place under the pin and a submit button, as a plain card. resetState disables the button until the next
 * place arrives.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.poibase.model.RpcPoi;

public class CommonConfirmBottomCardLayout extends LinearLayout {
    private final TextView titleView;
    private final TextView addressView;
    private final Button submitButton;
    private RpcPoi address;
    private boolean origin;

    public CommonConfirmBottomCardLayout(Context context) {
        this(context, null);
    }

    public CommonConfirmBottomCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        addressView = new TextView(context);
        addressView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addressView.setTextSize(17);
        submitButton = new Button(context);
        submitButton.setText("确认修改上车点");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(addressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(submitButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSubmitOnClickListener(OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    /** Waiting for a place: the button is off. */
    public void resetState() {
        submitButton.setEnabled(false);
    }

    public void setLoadingAddressDisplay(String displayName) {
        titleView.setText("");
        addressView.setText(displayName);
        submitButton.setEnabled(false);
    }

    /** The pin is on the order's own pickup point. */
    public void setOriginAddressState(CommonAddressResult result) {
        origin = true;
        show(result, "当前上车点");
    }

    /** The pin is on another place. */
    public void setNormalAddressState(CommonAddressResult result) {
        origin = false;
        show(result, "新上车点");
    }

    private void show(CommonAddressResult result, String title) {
        address = result == null ? null : result.getAddress();
        titleView.setText(title);
        addressView.setText(result == null ? "" : result.getDisplayName());
        submitButton.setEnabled(address != null);
    }

    public RpcPoi getmAddress() {
        return address;
    }

    public boolean isOriginState() {
        return origin;
    }

    public Button getSubmitButton() {
        return submitButton;
    }
}
