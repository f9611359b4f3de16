/*
 * Row holder for a TopicSelection in a chooser list. It formats the title according to the
 * selection's position constant and, on click, returns the choice to the calling Activity as its
 * result and finishes that Activity.
 */
package com.didi.theonebts.minecraft.produce.ui.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.produce.model.TopicSelection;

public class TopicModelHolder extends McViewHolder<TopicSelection> {

    private TextView topicTextView;

    public TopicModelHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        topicTextView = (TextView) getView(R.id.mc_topic_tv);
    }

    @Override
    public void onItemChanged(int position, TopicSelection model) {
        super.onItemChanged(position, model);
        // TopicSelection.ONE shows the bare title, and every other value gets the topic prefix;
        // only THREE is drawn in the highlight colour.
        if (model.getPosition() == TopicSelection.ONE) {
            topicTextView.setText(model.getTopicTitle());
        } else {
            topicTextView.setText(
                    topicTextView.getResources().getString(R.string.mc_feed_topic_prefix)
                            + model.getTopicTitle());
        }
        topicTextView.setTextColor(model.getPosition() == TopicSelection.THREE ? topicTextView.getResources().getColor(R.color.mc_color_3c82ff) :
                topicTextView.getResources().getColor(R.color.mc_produce_topic));
    }

    @Override
    public void onItemClick(AdapterContext adapterContext, int position, TopicSelection model) {
        super.onItemClick(adapterContext, position, model);
        // The result carries the selection's position under "type" and its topic under "topic".
        // The view's context must be an Activity, since it is cast in order to set the result and
        // finish.
        Intent data = new Intent();
        data.putExtra("type", model.getPosition());
        data.putExtra("topic", model.getTopic());
        ((Activity) topicTextView.getContext()).setResult(Activity.RESULT_OK, data);
        ((Activity) topicTextView.getContext()).finish();
    }
}
