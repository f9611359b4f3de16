/*
 * View holder that fills one text view with a publish label, chosen by ownership and gender,
 * followed by the works count in parentheses.
 */
package com.didi.theonebts.minecraft.profile.ui.worksview;

import android.view.View;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.profile.model.McProfileWorks;

public class WorksViewHolder extends McViewHolder<McFeedInfo> {
    private TextView worksCountView;

    public WorksViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        super.initViews();

        worksCountView = getView2(R.id.mc_profile_tv_works);
    }

    @Override
    public void bind(int position, McFeedInfo model) {
        super.bind(position, model);

        // The cast requires the bound model to be a McProfileWorks.
        worksCountView.setText(buildCountText((McProfileWorks) model));
    }

    private String buildCountText(McProfileWorks works) {
        StringBuilder builder = new StringBuilder();
        // isMine takes precedence over gender. Otherwise gender 2 picks the her label and any
        // other value picks the him label, matching the female check in the header.
        if (works.isMine) {
            builder.append(ResourceStrings.getString(R.string.mc_profile_mine_publish));
        } else if (works.gender == 2) {
            builder.append(ResourceStrings.getString(R.string.mc_profile_her_publish));
        } else {
            builder.append(ResourceStrings.getString(R.string.mc_profile_him_publish));
        }

        // Example: a worksCount of 12 produces the chosen label followed by " (12)".
        return builder.append(" (").append(works.worksCount).append(")").toString();
    }
}
