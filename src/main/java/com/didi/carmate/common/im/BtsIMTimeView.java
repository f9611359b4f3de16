/*
 * Lets the user pick one of a question item's messages on a scrolling wheel, with a second wheel
 * that shows a single tip line when one exists. setData stores the listener and builds the wheel
 * entries from each message's ext.part1 in list order, so the wheel position equals the index into
 * item.list. Confirm passes that position to TimePickerListener.onSend, and cancel calls onCancel.
 * Cancel, confirm and wheel scrolls each report an analytics event carrying the route and order
 * ids set beforehand.
 */
package com.didi.carmate.common.im;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.im.model.BtsDownStreamMsg;
import com.didi.galrotra.common.im.model.BtsRecomQuestions;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.scroll.ScrollableView;
import com.didi.carmate.common.widget.wheel.WheelView;
import com.didi.galrotra.common.widget.wheel.adapter.ArrayWheelAdapter;
import com.didi.galrotra.framework.utils.LogUtils2;

public class BtsIMTimeView extends RelativeLayout {

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView;
    private TextView tipView;
    private WheelView timeWheel;
    private WheelView tipWheel;

    /**
     * Starts from item.defaultSel. showWheels falls back to 0 when the value is not below the
     * option count.
     */
    private int selectedIndex;
    private String[] timeOptions;
    /**
     * Always holds exactly one entry, which is empty when no message carries a part2.
     */
    private String[] tipOptions;

    /**
     * Set only by setData. Both buttons do nothing but report when it is null.
     */
    private TimePickerListener listener;

    private long orderId;
    private long routeId;

    public BtsIMTimeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BtsIMTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BtsIMTimeView(@NonNull Context context, @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.bts_im_time_picker, this);
        setBackgroundColor(0xFFFFFFFF);

        cancelButton = (TextView) findViewById(R.id.bar_btn_cancel);
        confirmButton = (TextView) findViewById(R.id.bar_btn_confirm);
        titleView = (TextView) findViewById(R.id.bar_title);
        tipView = (TextView) findViewById(R.id.bts_im_time_tip);
        timeWheel = (WheelView) findViewById(R.id.im_wheel_time);
        tipWheel = (WheelView) findViewById(R.id.im_wheel_time_tip);

        cancelButton.setText(ResourceStrings.getString2(R.string.bts_im_time_cancel_txt));
        confirmButton.setText(ResourceStrings.getString2(R.string.bts_im_time_confirm_txt));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                OmegaTracker.createEventBuilder("beat_d_nova_im_back_ck")
                        .addParam("route_id", routeId)
                        .addParam("order_id", orderId)
                        .report();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read at click time and is the position within timeOptions, which
                // mirrors item.list one to one.
                int index = timeWheel.getCurrentItemIndex();
                LogUtils2.info("BtsIMTimeView onClick->" + index);
                LogUtils2.info("BtsIMTimeView onClick->" + listener);
                if (listener != null) {
                    listener.onSend(index);
                }
                OmegaTracker.createEventBuilder("beat_d_nova_im_send_ck")
                        .addParam("route_id", routeId)
                        .addParam("order_id", orderId)
                        .report();
            }
        });
        timeWheel.setScrollListener(new ScrollableView.ScrollListener() {
            @Override
            public void onScroll(View view) {
                OmegaTracker.createEventBuilder("beat_d_nova_im_slide_ck")
                        .addParam("route_id", routeId)
                        .addParam("order_id", orderId)
                        .report();
            }
        });
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    /**
     * Returns true only when the wheels were rebuilt. A null item returns false and keeps the
     * previous listener. If filling fails, the title and tip still change but the wheels keep
     * their previous adapters.
     */
    public boolean setData(BtsRecomQuestions.BtsRecomQuestionItem item,
                        TimePickerListener listener) {
        boolean result = false;
        if (item != null) {
            LogUtils2.info("BtsIMTimeView setData->" + listener);
            this.listener = listener;

            selectedIndex = item.defaultSel;
            titleView.setText(item.name);
            tipView.setText(item.tip);
            if (fillOptions(item)) {
                showWheels();
                result = true;
            }
        }
        return result;
    }

    private boolean fillOptions(BtsRecomQuestions.BtsRecomQuestionItem item) {
        boolean result = false;
        try {
            // An empty or null list returns false and leaves the previous option arrays in place.
            if (item != null && item.list != null && item.list.size() != 0) {
                int size = item.list.size();
                timeOptions = new String[size];
                tipOptions = new String[1];
                tipOptions[0] = "";

                for (int i = 0; i < size; i++) {
                    timeOptions[i] = "";
                    BtsDownStreamMsg msg = item.list.get(i);
                    if (msg.body != null && msg.body.ext != null) {
                        // A message without a body or ext keeps an empty entry, so wheel positions
                        // stay aligned with item.list.
                        timeOptions[i] = msg.body.ext.part1;
                        // 取最后一个非空的part2作为提示
                        if (!TextUtils.isEmpty(msg.body.ext.part2)) {
                            tipOptions[0] = msg.body.ext.part2;
                        }
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            // Any exception while filling logs and returns false, and the arrays may be left
            // partly filled.
            LogUtils2.logException(e);
        }
        return result;
    }

    private void showWheels() {
        ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(timeOptions);
        timeWheel.setAdapter(wheelAdapter);
        // Example: with 4 options, a defaultSel of 2 scrolls to item 2, while a defaultSel of 4
        // scrolls to item 0.
        if (timeOptions.length > selectedIndex) {
            timeWheel.scrollToItem(selectedIndex);
        } else {
            timeWheel.scrollToItem(0);
        }

        // The tip wheel appears only when some message supplied a non-empty part2. Otherwise it is
        // hidden.
        if (!TextUtils.isEmpty(tipOptions[0])) {
            ViewUtils2.show(tipWheel);
            ArrayWheelAdapter tipAdapter = new ArrayWheelAdapter(tipOptions);
            tipWheel.setAdapter(tipAdapter);
            tipWheel.scrollToItem(0);
        } else {
            ViewUtils2.hide(tipWheel);
        }
    }

    /**
     * onSend receives the time wheel's position, which is the index into the item's message list.
     */
    public interface TimePickerListener {
        void onCancel();

        void onSend(int index);
    }
}
