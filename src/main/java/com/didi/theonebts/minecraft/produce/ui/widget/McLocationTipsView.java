/*
 * Shows a location hint row with a text and a close icon, switching between a default prompt state
 * and a state showing a supplied location. The default state is applied during inflation, so a new
 * view starts with the prompt and the icon hidden.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

public class McLocationTipsView extends LinearLayout {

    private View rootView;
    private TextView tipText;
    private ImageView ivClose;

    public McLocationTipsView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McLocationTipsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McLocationTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.mc_produce_location_layout, this);

        tipText = (TextView) rootView.findViewById(R.id.mc_produce_tv_location);
        ivClose = (ImageView) rootView.findViewById(R.id.mc_produce_iv_location);
        resetLocation();
    }

    /**
     * Restores the prompt string and its color resource and hides the icon; clear and hide only
     * call this.
     */
    public void resetLocation() {
        ivClose.setVisibility(View.GONE);
        tipText.setText(getResources().getString(R.string.mc_produce_location));
        tipText.setTextColor(getResources().getColor(R.color.mc_color_ff666666));
    }

    /**
     * Same as resetLocation; the names other callers use.
     */
    public void clear() {
        resetLocation();
    }

    /**
     * Leaves this view's own visibility unchanged; it only resets the content.
     */
    public void hide() {
        resetLocation();
    }

    public void setLbs(String lbs) {
        // Shows the icon and the given text with a second color resource, the counterpart of
        // resetLocation.
        ivClose.setVisibility(View.VISIBLE);
        tipText.setText(lbs);
        tipText.setTextColor(getResources().getColor(R.color.mc_color_3c82ff));
    }

    public ImageView getIvClose() {
        return ivClose;
    }
}
