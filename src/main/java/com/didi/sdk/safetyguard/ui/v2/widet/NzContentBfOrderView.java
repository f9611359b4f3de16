/*
 * Builds the panel shown before an order: a safety card section filled from the order progress,
 * and a grid of news entries. Each news entry opens a web page and records a click event. bindData
 * stores the listener and tracking map first, then fills the cards and rebuilds the news grid, and
 * returns the view for chaining.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NewsCard.NewsItem;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.OrderProgress;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.safetyguard.util.EventTracker;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.List;
import java.util.Map;

public class NzContentBfOrderView extends LinearLayout {

    private NzSafetyCardView safetyCardView;
    private TextView newsTitle;
    private GridLayout newsGrid;
    private Context context;
    /**
     * Shared by the safety cards and the news click handlers, and replaced on every bindData call.
     */
    private SafetyEventListener eventListener;
    /**
     * The caller's own map, written to on news clicks, so the caller sees the added key.
     */
    private Map<String, Object> trackParams;

    public NzContentBfOrderView(Context context) {
        super(context);
        initView(context);
    }

    public NzContentBfOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzContentBfOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added, so the layout root gets default layout params
        // from addView.
        View safetyCardView = LayoutInflater.from(context).inflate(R.layout.nz_psg_panel_content_bf_order, null);
        this.addView(safetyCardView);
        this.safetyCardView = safetyCardView.findViewById(R.id.panel_safety_card_view);
        this.newsTitle = safetyCardView.findViewById(R.id.panel_news_title);
        this.newsGrid = safetyCardView.findViewById(R.id.panel_news_grid);
    }

    public NzContentBfOrderView bindData(SafetyEventListener eventListener, final OrderProgress orderProgress,
            Map<String, Object> trackParams) {
        this.eventListener = eventListener;
        this.trackParams = trackParams;

        // The listener and map are stored even when there is no progress, so clicks on previously
        // bound news use the new ones.
        if (orderProgress == null) {
            return this;
        }

        // An empty card list leaves the previously bound cards in place.
        if (!CollectionUtils.isEmpty(orderProgress.safetyFunctionCards)) {
            safetyCardView.bindCards(this.eventListener, orderProgress.safetyFunctionCards, trackParams);
        }


        if (newsGrid == null ) {
            return this;
        }
        // Old news is cleared before the news check below. A progress without news therefore
        // leaves an empty grid, while the title keeps its last text.
        if (newsGrid.getChildCount() > 0) {
            newsGrid.removeAllViews();
        }
        if (orderProgress.newsCard == null || CollectionUtils.isEmpty(orderProgress.newsCard.items)) {
            return this;
        }
        newsTitle.setText(orderProgress.newsCard.title);
        List<NewsItem> newsItems = orderProgress.newsCard.items;
        // Null entries are skipped, so the grid can hold fewer views than the list has entries.
        for (int i = 0; newsItems != null && i < newsItems.size(); i++) {
            final ViewGroup newsItemView =
                    (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nz_sg_new_item, newsGrid, false);
            ImageView newsIcon = newsItemView.findViewById(R.id.news_icon);
            TextView feedName = newsItemView.findViewById(R.id.feed_name);
            TextView newsMsg = newsItemView.findViewById(R.id.news_msg);
            final NewsItem item = newsItems.get(i);
            if (item != null) {
                // The default icon serves as both the placeholder and the error image.
                ColorParser.loadImage(context, newsIcon, item.image,
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon),
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_news_default_icon));
                feedName.setText(item.feedName);
                newsMsg.setText(item.title);
                newsItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NzContentBfOrderView.this.eventListener != null) {
                            // The web view gets the item's title and link, and the final -1 is
                            // passed as is.
                            NzContentBfOrderView.this.eventListener.onOpenWebView(item.title, item.link, -1);
                        }
                        // The entrance value is the card title, so every news item in the grid
                        // reports the same value.
                        if (NzContentBfOrderView.this.trackParams != null) {
                            NzContentBfOrderView.this.trackParams.put("secondary_entrance",
                                    orderProgress.newsCard.title);
                        }
                        // Tracked even when no map was given, in which case null is passed.
                        EventTracker.trackEvent("safeguard_all_secondary_entrance_ck",
                                NzContentBfOrderView.this.trackParams);
                    }
                });
                newsGrid.addView(newsItemView);
            }
        }
        return this;
    }
}
