/*
 * Stand-in for the sync-trip SDK's order bar (com.didi.map.synctrip.departure.ui.widget.SyncDeaprtureTopOrderInforView):
 * the car (brand and colour, plate) and how far and how long the driver still is, as plain text lines.
 */
package com.didi.map.synctrip.departure.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SyncDeaprtureTopOrderInforView extends LinearLayout {
    private final TextView carView;
    private final TextView licenseView;
    private final TextView etaView;
    private final TextView edaView;
    private boolean bottomContent;

    public SyncDeaprtureTopOrderInforView(Context context) {
        this(context, null);
    }

    public SyncDeaprtureTopOrderInforView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        carView = line(context);
        licenseView = line(context);
        etaView = line(context);
        edaView = line(context);
    }

    private TextView line(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setCarBrandAndColorContent(String text) {
        carView.setText(text);
    }

    public void setCarLicenseContent(String text) {
        licenseView.setText(text);
    }

    public void setEtaContent(String text) {
        etaView.setText(text);
    }

    public void setEdaContent(String text) {
        edaView.setText(text);
    }

    /** Whether the "driver is near" line shows under the times. */
    public void setBottomContent(boolean show) {
        bottomContent = show;
    }

    public boolean isBottomContentShown() {
        return bottomContent;
    }
}
