/*
 * Shows a bottom bar with a fixed tip, a count badge, an expand button and a guide tooltip
 * anchored to the bar. The tooltip is built the first time showGuide runs and reused afterward.
 * Each time it is shown, a tracking event is logged with the order id from BtsPsgBookWaitingStore
 * and the current time.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.GuideTooltip;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.store.BtsPsgBookWaitingStore;

public class BtsPsgBookWaitingBottomBar extends RelativeLayout {


    private TextView numText;
    /**
     * Stays null until the first showGuide call and is then kept for the life of this view.
     */
    private GuideTooltip guideDialog;

    public BtsPsgBookWaitingBottomBar(Context context) {
        this(context, null);
    }

    public BtsPsgBookWaitingBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPsgBookWaitingBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bts_psg_book_waiting_bottom_view, this);

        TextView tipText = (TextView) findViewById(R.id.bts_bottom_book_tip);
        tipText.setText(ResourceStrings.getString2(R.string.bts_book_waiting_more));

        numText = (TextView) findViewById(R.id.bts_num_tv);
    }

    /**
     * Makes the badge visible if needed and shows the number in decimal, so 0 is shown as "0"
     * rather than hiding the badge.
     */
    public void setTextNum(int num) {
        if(numText.getVisibility() != View.VISIBLE){
            ViewUtils2.show(numText);
        }
        numText.setText("" + num);
    }

    public void hideNum(){
        ViewUtils2.hide(numText);
    }

    /**
     * The builder settings apply only on the first call, and later calls just show the same
     * tooltip again.
     */
    public void showGuide() {
        if(guideDialog == null) {
            guideDialog = new GuideTooltip.Builder(getContext())
                    .setAnchorView(this)
                    .setCancelable(true)
                    .setDirection(0)
                    .setText(ResourceStrings.getString2(R.string.bts_book_guide_text))
                    .setOutsideTouchable(false)
                    .build();
        }

        guideDialog.show();

        // sw_time is the current time in epoch milliseconds, recorded on every show.
        OmegaTracker.createEventBuilder("beat_p_nova_bookseats_tips_sw")
                .putParam("order_id", BtsPsgBookWaitingStore.getInstance().getOrderId())
                .putParam("sw_time", System.currentTimeMillis())
                .send();
    }

    /**
     * Does nothing if the guide was never shown.
     */
    public void hideGuide() {
        if(guideDialog != null) {
            guideDialog.dismiss();
        }
    }

    /**
     * The button is looked up on every call, and each call replaces the previous listener.
     */
    public void setExpandBtnClickListener(OnClickListener listener) {
        findViewById(R.id.bts_bottom_btn).setOnClickListener(listener);
    }


}
