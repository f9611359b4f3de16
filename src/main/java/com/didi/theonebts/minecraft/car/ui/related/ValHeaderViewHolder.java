/*
 * Sizes a feed header row from its data. For an McValFeedInfo item it sets the content view's
 * height to the item's viewHeight and requests a new layout.
 */
package com.didi.theonebts.minecraft.car.ui.related;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.car.model.McValFeedInfo;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.feed.ui.card.FeedCardViewHolder;

public class ValHeaderViewHolder extends FeedCardViewHolder {
    private TextView headerContent;

    public ValHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        headerContent = (TextView) getView2(R.id.mc_car_val_header_content);
    }

    @Override
    public void onItemChanged(int position, McFeedInfo item) {
        super.onItemChanged(position, item);
        if (item instanceof McValFeedInfo) {
            McValFeedInfo feedInfo = (McValFeedInfo) item;
            // The cast requires the content view to sit in a LinearLayout. viewHeight is used
            // directly as the layout height in pixels, so other item types leave the previous
            // height in place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
            params.height = feedInfo.viewHeight;
            headerContent.setLayoutParams(params);
            headerContent.requestLayout();
        }
    }
}
