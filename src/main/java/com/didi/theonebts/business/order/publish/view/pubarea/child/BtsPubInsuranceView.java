/*
 * Insurance row that shows a name, intro, icon and price, plus a buy toggle whose count and icon
 * follow the selected insurance ids. One click handler serves both the row and the buy button: a
 * buy click is reported through OnPubAreaActionListener, and any other click is passed on with
 * this view. Its PubAreaContainer methods accept only the insurance container id and do nothing on
 * bind or reset.
 */
package com.didi.theonebts.business.order.publish.view.pubarea.child;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.picker.other.BtsInsurancePickerData;
import com.didi.theonebts.business.order.publish.view.pubarea.OnPubAreaActionListener;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;

/**
 * 保险
 */

public class BtsPubInsuranceView extends RelativeLayout
        implements PubAreaContainer {

    /**
     * Kept so initViews can inflate with the constructor's context.
     */
    private Context context;
    private BtsNetworkImageView insuranceIcon;
    private TextView nameView;
    private TextView introView;
    private TextView priceView;
    private TextView buyNumView;
    private ImageView buyButton;

    public BtsPubInsuranceView(Context context) {
        this(context, null);
    }

    public BtsPubInsuranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubInsuranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.bts_pub_insurance_view, this);

        insuranceIcon = (BtsNetworkImageView) this.findViewById(R.id.bts_accident_insurance_tip);
        nameView = (TextView) this.findViewById(R.id.accident_insurance_name);
        introView = (TextView) this.findViewById(R.id.accident_insurance_introduction);
        priceView = (TextView) this.findViewById(R.id.insurance_price);
        buyNumView = (TextView) this.findViewById(R.id.bts_accident_insurance_buy_num);
        buyButton = (ImageView) this.findViewById(R.id.bts_accident_insurance_buy);
    }


    /**
     * Both targets share one SafeClickListener, which checks the clicked id. The buy button
     * reports action type 4 and id 2 with an empty key, so listener must be non-null before buy is
     * clicked. Any other click forwards this whole view to clickListener.
     */
    public void bindActions(final OnPubAreaActionListener listener,
                            final OnClickListener clickListener) {
        SafeClickListener l = new SafeClickListener() {


            @Override
            public void onSafeClick(View v) {
                int id = v.getId();
                if (R.id.bts_accident_insurance_buy == id) {
                    listener.onAction(4, 2, "");
                } else {
                    clickListener.onClick(BtsPubInsuranceView.this);
                }
            }
        };
        setOnClickListener(l); // 父布局点击事件
        buyButton.setOnClickListener(l);
    }

    /**
     * A missing or empty title or subtitle falls back to built-in strings. The icon URL is set
     * with -1 as its second argument.
     */
    public void bindInfo(@NonNull BtsInsurancePickerData.BtsPubSafeInfo safeInfo) {
        if (null == safeInfo.title || TextUtils.isEmpty(safeInfo.title.message)) {
            nameView.setText(ResourceStrings.getString2(R.string.bts_insurance_title));
        } else {
            nameView.setText(new RichInfoText(safeInfo.title));
        }

        if (null == safeInfo.subTitle || TextUtils.isEmpty(safeInfo.subTitle.message)) {
            introView.setText(ResourceStrings.getString2(R.string.bts_insurance_intro));
        } else {
            introView.setText(new RichInfoText(safeInfo.subTitle));
        }
        insuranceIcon.setImageUrl(safeInfo.icon, -1);
        priceView.setText(safeInfo.price);
    }

    /**
     * The count is the number of comma-separated ids; Java's split drops trailing empty parts, so
     * "12,34," counts 2. Empty ids show the default count text and the unselected icon.
     */
    public void setInsuranceSelectState(String insuranceIds) {
        if (TextUtils.isEmpty(insuranceIds)) {
            buyNumView.setText(ResourceStrings.getString2(R.string.bts_insurance_buy_num));
            buyButton.setImageResource(R.drawable.bts_cm_select_n);
        } else {
            int num = insuranceIds.split(",").length;
            // Example: "12,34" gives "x2份". The span runs from index 1 to the end, coloring "2份"
            // and leaving "x" plain.
            ReusableStringBuilder info = ReusableStringBuilder.getInstance()
                    .append("x").append(num).append("份");
            int len = info.length();
            SpannableString spannable = new SpannableString(info.toString());
            spannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.bts_cm_fc9153)), 1, len,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            buyNumView.setText(spannable);
            buyButton.setImageResource(R.drawable.bts_cm_select_p);
        }
    }

    /**
     * Returns the buy-count text, used as the guide anchor.
     */
    public View getGuideTarget() {
        return buyNumView;
    }

    @Override
    public boolean acceptsView(View v) {
        return v.getId() == R.id.bts_insurance_view_container;
    }

    @Override
    public void bindView(PubAreaData data, View v) {

    }

    @Override
    public void resetView(View v) {

    }
}
