/*
 * Shows an insurance offer card on the publish page. It inflates its own layout and binds a
 * safe-info model to the title, subtitle and icon, using built-in strings when text is missing. A
 * tap opens the model's intro page in a web screen. bindData stores the model that onClick later
 * reads, so bindData has to run before the card can be tapped.
 */
package com.didi.theonebts.business.order.publish.view.op;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.galrotra.framework.web.BtsWebActivity;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;

/**
 * 发单页运营安全险模块卡片
 */
public class BtsPubInsuranceOpView extends LinearLayout implements View.OnClickListener {


    private Context context;
    private BtsNetworkImageView iconView;
    private TextView nameView;
    private TextView introView;
    private BtsInsurancePickerData.BtsPubSafeInfo safeInfo;

    public BtsPubInsuranceOpView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BtsPubInsuranceOpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the context it stores is what initViews inflates with.
     */
    public BtsPubInsuranceOpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout under the card, so the
        // findViewById calls below search its children.
        inflate(context, R.layout.bts_pub_insurance_op_area, this);
        iconView = (BtsNetworkImageView) findViewById(R.id.bts_accident_insurance_tip);
        nameView = (TextView) findViewById(R.id.accident_insurance_name);
        introView = (TextView) findViewById(R.id.accident_insurance_introduction);
        // The listener sits on the whole card, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    public void bindData(@NonNull BtsInsurancePickerData.BtsPubSafeInfo safeInfo) {
        this.safeInfo = safeInfo;
        //设置公用数据
        if (safeInfo.title != null && !TextUtils.isEmpty(safeInfo.title.message)) {
            nameView.setText(new com.didi.carmate.common.richinfo.RichInfoText(safeInfo.title));
        } else {
            nameView.setText(com.didi.galrotra.common.utils.ResourceStrings
                    .getString2(R.string.bts_insurance_title));
        }
        if (safeInfo.subTitle != null && !TextUtils.isEmpty(safeInfo.subTitle.message)) {
            introView.setText(new com.didi.carmate.common.richinfo.RichInfoText(safeInfo.subTitle));
        } else {
            introView.setText(com.didi.galrotra.common.utils.ResourceStrings
                    .getString2(R.string.bts_insurance_intro));
        }
        iconView.setImageUrl(safeInfo.icon, -1);
    }

    @Override
    public void onClick(View v) {
        // With no introUrl a tap does nothing. Otherwise the click is reported first, then the
        // page opens under the default insurance title, even when a custom title was bound.
        if (safeInfo.introUrl != null) {
            com.didi.galrotra.common.utils.OmegaTracker.createEventBuilder("beat_p_insurance_banner_ck").report();
            new BtsWebActivity.LaunchBuilder(getContext(), safeInfo.introUrl)
                    .setTitle(com.didi.galrotra.common.utils.ResourceStrings.getString2(R.string.bts_insurance_title))
                    .launch();
        }
    }

}
