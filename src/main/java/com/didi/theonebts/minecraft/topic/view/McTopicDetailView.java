/*
 * Header view for a topic page. After inflation it looks up its image, title, description, member
 * count and avatar row. setTopicData then fills them from a McTopic. The view loads the topic's
 * first image with Glide and adds a darkening overlay behind the text when that image exists. Any
 * field that is null, or any child view not found, is skipped, so a partial topic still renders.
 */
package com.didi.theonebts.minecraft.topic.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.carmate.information.R;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedPhotoOverlayView;

/**
 * Inflated from XML, and it must sit inside an Activity, because the constructor casts its
 * context.
 */
public class McTopicDetailView extends FrameLayout {

    private ImageView topicImage;
    private View contentLayout;
    private TextView titleText;
    private TextView descText;
    private TextView memberText;
    private McFeedPhotoOverlayView partnerView;

    protected Activity activity;

    public McTopicDetailView(Context context) {
        this(context, null);
    }

    public McTopicDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public McTopicDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This cast throws ClassCastException if the view is inflated with a context that is not
        // an Activity. The Activity is kept for Glide.with so that image loads follow that
        // Activity's lifecycle.
        activity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation finishes, so they are looked up here and not in
        // the constructor. The text and avatar views are searched inside contentLayout.
        topicImage = (ImageView) findViewById(R.id.mc_topic_image);
        contentLayout = findViewById(R.id.mc_topic_content_layout);
        titleText = (TextView) contentLayout.findViewById(R.id.mc_topic_title_text);
        descText = (TextView) contentLayout.findViewById(R.id.mc_topic_desc_text);
        memberText = (TextView) contentLayout.findViewById(R.id.mc_topic_join_member_text);
        partnerView = (McFeedPhotoOverlayView) contentLayout.findViewById(R.id.mc_topic_join_partner_view);
    }

    /**
     * Called by McTopicPageView.bindTopic, which passes only a non-null topic; topic itself is not
     * null-checked here.
     */
    void setTopicData(McTopic topic) {
        // Only the first image, at its large size, is shown.
        if (topicImage != null && topic.imgs != null && !topic.imgs.isEmpty()) {
            McImg img = topic.imgs.get(0);
            if (img.largeUrl != null) {
                Glide.with(activity)
                .load(CacheableGlideUrl.create(img.largeUrl))
                        .crossFade()
                        .placeholder(R.drawable.mc_feed_default_2)
                        .into(topicImage);
                // The overlay colour is applied only when an image URL exists. It darkens the
                // content area over the image, and a topic without an image keeps the layout's
                // background.
                contentLayout.setBackgroundColor(getResources().getColor(R.color.image_overlay_true));
            }
        }

        if (titleText != null && topic.title != null) {
            // Prefixed with "# ", so a title "travel" shows as "# travel", the same as in the
            // toolbar.
            titleText.setText("# " + topic.title);
        }

        if (descText != null && topic.desc != null) {
            descText.setText(topic.desc);
        }

        if (memberText != null) {
            if (!TextUtils.isEmpty(topic.member)) {
                memberText.setVisibility(VISIBLE);
                memberText.setText(topic.member);
            } else {
                // INVISIBLE keeps the text's space in the layout, so the views around it don't
                // shift when a topic has no member text.
                memberText.setVisibility(INVISIBLE);
            }
        }

        // When headUrls is null, the avatar row keeps whatever it showed before.
        if (partnerView != null && topic.headUrls != null) {
            partnerView.setAvatars(topic.headUrls);
        }
    }
}
