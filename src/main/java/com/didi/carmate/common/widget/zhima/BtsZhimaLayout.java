/*
 * Horizontal row, built in code, that shows a BtsZhimaView badge, a small text label and a
 * trailing icon. bindInfo hides the row when info is null; otherwise it passes the info to the
 * badge and fills the label and icon from miniPro. A click anywhere on the row is forwarded to the
 * badge through performClick, so the row and the badge share one click handler.
 * setOnZhimaClickListener only passes the listener on to the badge.
 */
package com.didi.carmate.common.widget.zhima;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.ViewUtils;

public class BtsZhimaLayout extends LinearLayout {

    private BtsZhimaView zhimaView;
    private TextView title;
    private ImageView iconView;

    public BtsZhimaLayout(Context context) {
        super(context);
        initViews();
    }

    public BtsZhimaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BtsZhimaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Clears any existing children so the row holds exactly these three views in a fixed
        // order; every constructor calls this method.
        removeAllViews();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);

        title = new TextView(getContext());
        title.setTextSize(12);
        title.setTextColor(getResources().getColor(R.color.bts_text_minor_color));

        zhimaView = new BtsZhimaView(getContext());

        // The badge is 16 by 16 dp with a 4 dp gap on its right before the label.
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(dp2px(16), dp2px(16));
        ivParams.setMargins(0, 0, dp2px(4), 0);


        // The trailing icon is 14 by 14 dp with a 2 dp gap on its left after the label.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp2px(14), dp2px(14));
        iconParams.setMargins(dp2px(2), 0, 0, 0);

        iconView = new ImageView(getContext());

        // Views are added in this order (badge, label, icon), which sets their left-to-right
        // placement.
        addView(zhimaView, ivParams);
        addView(title, defaultParams);
        addView(iconView, iconParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private int dp2px(float dpValue) {
        return ViewUtils.dip2px(getContext(), dpValue);
    }

    public void bindInfo(BtsZhimaInfo info, boolean isAuthZhima, String tongxingUid) {
        if (info == null) {
            ViewUtils.hide(this);
            return;
        } else {
            ViewUtils.show(this);
        }
        // Info is non-null here, so updateInfo installs the badge's click handler that the row
        // listener below triggers.
        zhimaView.updateInfo(info, isAuthZhima, tongxingUid);

        // When miniPro or its msg is missing, the label and icon keep whatever an earlier bind put
        // in them.
        if (info.miniPro != null) {
            if (info.miniPro.msg != null) {
                info.miniPro.msg.bindView(title);
            }
            ImageLoader2.with(getContext()).load(info.miniPro.rightImgUrl, iconView);
        }
        // The listener is replaced on every bind. It delegates to the badge, so the external
        // listener and the alert run the same way whether the user taps the badge or the rest of
        // the row.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zhimaView.performClick();
            }
        });
    }

    public void setOnZhimaClickListener(OnClickListener zhimaClickListener) {
        zhimaView.setOnZhimaClickListener(zhimaClickListener);
    }

}
