/*
 * Shows why an address cannot be selected: an icon, an info line, and a detail link that expands
 * hidden rule text when tapped. initView inflates the layout and looks up the child views once.
 * bindData then fills them from one BtsRouteDisable and resets the card to its collapsed state.
 * The arrow and the link share one click handler that swaps the arrow for the detail text.
 */
package com.didi.carmate.publish.driver.view.sug;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.driver.model.sug.BtsPubDriverSugHistoryRoute;

public class BtsAddressSelectDisableCard extends ConstraintLayout {

    private ImageView leftIcon;
    private TextView infoText;
    private TextView detailLinkText;
    private View detailLinkArrow;
    private TextView detailText;

    public BtsAddressSelectDisableCard(Context context) {
        super(context);
        initView();
    }

    public BtsAddressSelectDisableCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BtsAddressSelectDisableCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), PublishR.Layout.bts_address_select_disable_card, this);
        // The white background and the 10 dp bottom padding are set after the super constructor
        // has applied the XML attributes, so they override any background or padding given there.
        setBackgroundColor(getContext().getResources().getColor(PublishR.Color.bts_white_color));
        setPadding(0, 0, 0, ViewUtils.dip2px(getContext(), 10.0F));

        leftIcon = findViewById(PublishR.Id.img_left);
        infoText = findViewById(PublishR.Id.txt_info);
        detailLinkText = findViewById(PublishR.Id.txt_detail_link);
        detailLinkArrow = findViewById(PublishR.Id.txt_detail_link_arrow);
        detailText = findViewById(PublishR.Id.txt_detail_content);

        // The arrow starts visible. A tap hides it, and bindData shows it again.
        ViewUtils.show(detailLinkArrow);
    }

    /**
     * A null model hides the whole card. Otherwise the card is shown again, because an earlier
     * null bind may have hidden it. Sub-fields that are null are skipped, so their views keep
     * whatever an earlier bind put there.
     */
    public void bindData(BtsPubDriverSugHistoryRoute.BtsRouteDisable disable) {
        if (disable == null) {
            ViewUtils.hide(this);
            return;
        }
        ViewUtils.show(this);

        // An empty or null icon URL skips loading, which leaves the image view as it was.
        if (!TextUtils.isEmpty(disable.icon)) {
            ImageLoader2.with(getContext())
                    .load(disable.icon, leftIcon, PublishR.Drawable.bts_addr_select_disable_icon);
        }

        if (disable.info != null) {
            disable.info.bindView(infoText);
        }

        if (disable.detailLink != null) {
            disable.detailLink.bindView(detailLinkText);
        }

        // A new listener is built on each bind and set on both the link text and the arrow, so
        // tapping either one expands the detail text. Nothing collapses it again until the next
        // bind.
        SafeClickListener click = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                ViewUtils.hide(detailLinkArrow);
                ViewUtils.show(detailText);
            }
        };

        detailLinkArrow.setOnClickListener(click);
        detailLinkText.setOnClickListener(click);

        // Only the first rule is shown. A missing detail, a null or empty list, or a null first
        // entry leaves the detail text as it was.
        if (disable.detailContent != null && disable.detailContent.rules != null
                && disable.detailContent.rules.size() > 0 && disable.detailContent.rules.get(0) != null) {
            disable.detailContent.rules.get(0).bindView(detailText);
        }

        // This runs after the rule is bound, so each bind ends collapsed, with the detail hidden
        // and the arrow visible, even if the card was expanded before.
        ViewUtils.hide(detailText);
        ViewUtils.show(detailLinkArrow);
    }
}
