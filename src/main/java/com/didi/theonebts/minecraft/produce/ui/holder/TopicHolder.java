/*
 * Row holder for one McTopic that shows a hot marker when the topic is hot and the title after a
 * prefix string. On click it opens the topic editor through McSenseKbController, then reports a
 * tracking event with the 1-based position, the topic id and the hot flag. The adapter context
 * must be an Activity, because its intent's "from" extra is read to build the McPageFrom.
 */
package com.didi.theonebts.minecraft.produce.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbController;

public class TopicHolder extends McViewHolder<McTopic> {
    private ImageView hotIconView;
    private TextView topicTextView;

    public TopicHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        hotIconView = (ImageView) getView(R.id.mc_comment_image);
        // This listener only writes a debug log.
        hotIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils2.debug("produce_rational", " McRecommendTopicHolder write topic ");
            }
        });
        topicTextView = (TextView) getView(R.id.mc_topic_tv);
    }

    @Override
    public void onItemChanged(int position, McTopic topic) {
        super.onItemChanged(position, topic);
        if (topic != null) {
            if (hotIconView != null) {
                Context context = hotIconView.getContext();
                // Hot topics load the local hot drawable, and any other topic hides the icon, so
                // visibility is set again on every bind.
                if (topic.isHot()) {
                    hotIconView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(R.drawable.mc_topic_hot)
                            .centerCrop()
                            .into(hotIconView);
                } else {
                    hotIconView.setVisibility(View.GONE);
                }
            }
            if (topicTextView != null) {
                // The prefix resource is joined directly in front of the title, with no separator
                // added here.
                topicTextView.setText(
                        topicTextView.getResources().getString(R.string.mc_feed_topic_prefix)
                                + topic.title);
            }
        } else {
            LogUtils2.error("produce_rational", "McRecommendTopicHolder item == null ");
        }
    }

    @Override
    public void onItemClick(AdapterContext adapterContext, int position, McTopic topic) {
        super.onItemClick(adapterContext, position, topic);
        if (topic != null) {
            // The editor is opened before the event is reported. McPageFrom gets the source from
            // getFromSource, a fixed "0" and a fixed tag.
            new McSenseKbController(adapterContext.getContext())
                    .openTopicKbEditor((Activity) adapterContext.getContext(),
                            new McPageFrom(getFromSource(adapterContext.getContext()), "0",
                                    "507_3"),
                            topic);
            // "locate" is position + 1, so the first row reports 1.
            OmegaTracker.newEvent("beat_mcf_issue_space_topic_ck")
                    .add("locate", position + 1)
                    .add("topic_id", topic.topicId)
                    .add("is_hot", topic.hot)
                    .report();
        }
    }

    private int getFromSource(Context context) {
        // Returns the intent's "from" int extra, or 1 when it is missing; the cast throws
        // ClassCastException if the context is not an Activity.
        return ((Activity)context).getIntent().getIntExtra("from", 1);

    }
}
