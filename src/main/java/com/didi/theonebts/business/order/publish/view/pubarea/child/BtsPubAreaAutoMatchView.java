/*
 * Auto-match toggle row that inflates its layout, hides the top divider and exposes the switch
 * button and flash image. bindInfo chooses the open or closed title and description, then shows
 * the row. As a PubAreaContainer it accepts only its inner container, binds nothing, and resetView
 * clears the texts and switch whatever view is passed.
 */
package com.didi.theonebts.business.order.publish.view.pubarea.child;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.publish.R;
import com.didi.theonebts.business.order.publish.model.BtsDriverRecommendTime;
import com.didi.theonebts.business.order.publish.view.pubarea.PubAreaContainer;

public class BtsPubAreaAutoMatchView extends FrameLayout
        implements View.OnClickListener,
                   PubAreaContainer {

    private TextView titleView;
    private TextView descView;
    private ImageView flashImage;
    private ImageView switchButton ;

    public BtsPubAreaAutoMatchView(@NonNull Context context) {
        this(context, null);
    }

    public BtsPubAreaAutoMatchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsPubAreaAutoMatchView(@NonNull Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.bts_pub_auto_match_view, this);
        titleView = (TextView) this.findViewById(R.id.bts_pub_auto_match_title);
        descView = (TextView) this.findViewById(R.id.bts_pub_auto_match_desc);
        flashImage = (ImageView) this.findViewById(R.id.bts_pub_auto_match_flash_img);

        this.findViewById(R.id.bts_pub_auto_match_top_line).setVisibility(GONE);
        switchButton = (ImageView) this.findViewById(R.id.bts_pub_auto_match_switch_btn) ;
        View container = this.findViewById(R.id.bts_auto_match_container);
        // The row-level listener is this view, whose onClick does nothing; real switch clicks go
        // through setClickListener.
        container.setOnClickListener(this);
    }

    @Override
    public boolean acceptsView(View v) {
        return v.getId() == R.id.bts_auto_match_container;
    }

    @Override
    public void bindView(PubAreaData data, View v) {
    }

    @Override
    public void resetView(View v) {
        switchButton.setSelected(false);
        titleView.setText("");
        descView.setText("");
    }

    public View getGuideTarget() {
        return flashImage;
    }

    public void setSwitchSelected(boolean isOpen) {
        switchButton.setSelected(isOpen);
    }

    /**
     * Only the switch image gets this listener, not the whole row.
     */
    public void setClickListener(OnClickListener l) {
        switchButton.setOnClickListener(l);
    }

    /**
     * A null info hides the row. When the chosen title or description is missing or empty, the
     * method returns early and leaves the texts and visibility unchanged.
     */
    public void bindInfo(@Nullable final BtsDriverRecommendTime.BtsAutoMatchInfo autoMatchInfo,
                         boolean isOpen) {
        if (null == autoMatchInfo) {
            this.setVisibility(GONE);
            return;
        }
        BtsRichInfo title = isOpen ? autoMatchInfo.openTitle : autoMatchInfo.closeTitle;
        BtsRichInfo desc = isOpen ? autoMatchInfo.openDesc : autoMatchInfo.closeDesc;
        if (null == title || TextUtils.isEmpty(title.message)
                || null == desc || TextUtils.isEmpty(desc.message)) {
            return;
        }
        titleView.setText(new RichInfoText(title));
        descView.setText(new RichInfoText(desc));
        switchButton.setSelected(isOpen);
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }
}
