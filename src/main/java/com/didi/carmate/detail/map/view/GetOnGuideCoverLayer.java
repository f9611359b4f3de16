/*
 * Shows a one-time guide over the whole activity by adding itself to the window's decor view. Two
 * gray bands frame the area to highlight: the top band is topOffset plus 68dp tall and the bottom
 * band is the given height, with rich text shown in the bottom band. Tapping the button removes
 * the layer and records in preferences both the order id and one more view. shouldShowGuide reads
 * those records against a remotely configured limit, and the showing flag makes updateText work
 * only while the layer is attached.
 */
package com.didi.carmate.detail.map.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.detail.R;
import com.didi.galrotra.framework.utils.LogUtils2;

public class GetOnGuideCoverLayer extends LinearLayout {

    private BtsRichInfo richInfo;
    private OnGuideCoverListener coverListener;
    private Activity activity;
    private String orderId;
    private TextView bottomTextView;
    /**
     * Set true only at the end of initViews and false in hide, so isShowing is still false while
     * onCoverShown runs.
     */
    private boolean showing;

    private int topOffset;
    private int bottomHeight;

    public GetOnGuideCoverLayer(Activity context) {
        super(context);
        activity = context;
    }

    /**
     * Each call inflates the layout into this view again and adds it to the decor view; callers
     * use isShowing to avoid a second add.
     */
    public void show(BtsRichInfo info, String orderId,
                     int topOffset, int BottomHeight, OnGuideCoverListener listener) {
        this.orderId = orderId;
        this.richInfo = info;
        this.topOffset = topOffset;
        this.bottomHeight = BottomHeight;
        this.coverListener = listener;
        initViews();
    }

    public void updateText(BtsRichInfo richInfo) {
        // Text updates that arrive before show or after hide are dropped, not saved for later.
        if (!showing) {
            return;
        }
        // A null update or one with an empty message keeps the current text, but the current text
        // is still set again.
        if (richInfo != null && !TextUtils.isEmpty(richInfo.message)) {
            this.richInfo = richInfo;
        }

        if (bottomTextView != null && this.richInfo != null) {
            bottomTextView.setText(new RichInfoText(this.richInfo));
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.bts_geton_guide_layer_popwindow, this);

        View topView = findViewById(R.id.top_gray);
        ViewGroup.LayoutParams topLp = topView.getLayoutParams();
        topLp.height = topOffset + ViewUtils2.dp2px(activity, 68.0F);
        topView.setLayoutParams(topLp);

        View bottomView = findViewById(R.id.bottom_gray);

        ViewGroup.LayoutParams bottomLp = bottomView.getLayoutParams();
        bottomLp.height = bottomHeight;
        bottomView.setLayoutParams(bottomLp);

        bottomTextView = (TextView) findViewById(R.id.bottom_txt);
        if (richInfo != null) {
            bottomTextView.setText(new RichInfoText(richInfo));
        }


        Button button = (Button) findViewById(R.id.btn_got_it);
        button.setText(ResourceStrings.getString2(R.string.bts_order_recovery_got_it));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id and the count are written only on this button; a layer removed by
                // calling hide directly counts as neither.
                hide();
                AppPrefs.getInstance(activity).addShowGuideOrder(orderId);
                AppPrefs.getInstance(activity).incrementGetOnGuideTimes();
            }
        });

        ((ViewGroup)activity.getWindow().getDecorView()).addView(this);
        if (coverListener != null) {
            coverListener.onCoverShown();
        }
        showing = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true takes every touch, so the map and views under the layer get no input
        // while it is shown.
        return true;
    }

    public void hide() {
        ((ViewGroup)activity.getWindow().getDecorView()).removeView(this);
        if (coverListener != null) {
            coverListener.onCoverHidden();
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }


    public interface OnGuideCoverListener {
        void onCoverShown();
        void onCoverHidden();
    }



    /**
     * True only when this order has no guide recorded and the configured limit is above the count
     * so far. Example: limit 3 and count 2 shows it; count 3 does not; a missing config gives 0,
     * so it never shows.
     */
    public static boolean shouldShowGuide(Context context, String orderId) {
        boolean hasShow = AppPrefs.getInstance(context).isShowGuideOrder(orderId);
        int times = BtsDynamicConfig.getInstance()
                .getValue("bts_passenger_geton_guide_times", "times", 0).intValue();
        int showTimes = AppPrefs.getInstance(context).getGetOnGuideTimes();

        LogUtils2.debug("hasShow:" + hasShow + "  apolloTimes:" + times + " showTimes:" + showTimes);
        return !hasShow && times > showTimes;
    }
}
