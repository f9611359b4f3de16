/*
 * Binds a car series card and opens the series detail page on tap. The card shows a cover
 * background, poster, brand logo, formatted rating, star bar, driver count and one row of tags.
 * initViews resolves all child views once, after the base class's own lookup. onItemChanged fills
 * them from the item's seriesCard, and onItemClick reads the same seriesCard to build the route
 * parameters. Images load through Glide with a cacheable URL wrapper, and tags go through a small
 * inner adapter that is built on each bind.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.common.adapter.AdapterContext;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CollectionUtils;
import com.didi.theonebts.minecraft.common.widget.McPercentRatingBar;
import com.didi.theonebts.minecraft.common.widget.McRoundImageView;
import com.didi.theonebts.minecraft.feed.model.McFeedInfo;
import com.didi.theonebts.minecraft.produce.ui.widget.McFlowTagLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarSeriesHolder extends FeedCardViewHolder {

    private McRoundImageView bgImage;
    private ImageView seriesImage;

    private TextView nameView;
    private ImageView logoView;
    private TextView percentView;
    private TextView suggestView;
    private McPercentRatingBar ratingBar;
    private McFlowTagLayout tagLayout;
    private TextView peopleView;

    public CarSeriesHolder(View view) {
        super(view);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    @Override
    protected void initViews() {
        // The base class's view lookup runs before this card's own views are resolved.
        super.initViews();
        bgImage = (McRoundImageView) getView2(R.id.mc_feed_car_series_bg);
        seriesImage = (ImageView) getView2(R.id.mc_feed_car_series);
        nameView = (TextView) getView2(R.id.mc_feed_car_series_tv_name);
        logoView = (ImageView) getView2(R.id.mc_feed_car_series_iv_logo);
        percentView = (TextView) getView2(R.id.mc_feed_car_series_tv_percent);
        suggestView = (TextView) getView2(R.id.mc_feed_car_series_tv_suggest);
        ratingBar = (McPercentRatingBar) getView2(R.id.mc_feed_rb);
        peopleView = (TextView) getView2(R.id.mc_feed_tv_people);
        tagLayout = (McFlowTagLayout) getView2(R.id.mc_feed_tag_layout);
    }


    @Override
    public void onItemClick(AdapterContext adapterContext, int position, McFeedInfo data) {
        super.onItemClick(adapterContext, position, data);
        // Nothing opens unless the item, its seriesCard and its detail are all present, because
        // the route needs the series id from detail.
        if (data != null && data.seriesCard != null && data.seriesCard.detail != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("series_id", data.seriesCard.detail.seriesId);
            // page_source carries the base class's source tag, so the detail page receives where
            // the tap came from.
            params.put("page_source", getSourceTag());
            DispatchRouter.getInstance().redirect(adapterContext.getContext(), "/beatles/minecraft/car_series_detail", params);
        }
    }

    @Override
    public void onItemChanged(int position, McFeedInfo item) {
        super.onItemChanged(position, item);
        // The cover is loaded before any null check, so item must be non-null. A missing
        // seriesCard leaves the other views as an earlier bind set them.
        loadImage(bgImage, item.getCoverImageUrl(), position);
        if (item.seriesCard != null) {
            if (item.seriesCard.detail != null) {
                nameView.setText(item.seriesCard.detail.name);
                loadPoster(seriesImage, item.seriesCard.detail.posterUrl);
                loadLogo(logoView, item.seriesCard.detail.brandLogo);
                ViewUtils.applyNumberTypeface(percentView);
                percentView.setText(item.seriesCard.detail.getRatingFormat());
                // Maps the recommended rate to a whole star count: (1 + 10r) / 2 is cast down,
                // which rounds 5r half up. For r = 0.73 this gives 1 + 7.3 = 8.3, halved 4.15,
                // cast 4. For r = 0.5 it gives 6 / 2 = 3.
                ratingBar.setRating((int) ((1 + 10 * item.seriesCard.detail.recommendedRate) / 2), true, false);
                // Shows the count as a number followed by the suffix string from resources.
                peopleView.setText(item.seriesCard.detail.recommendedDrvCount + ResourceStrings.getString(R.string.mc_feed_people));
            }
            // Tags are limited to one line. INVISIBLE rather than GONE keeps the tag row's space
            // when there are no tags, so the card keeps its height.
            if (!CollectionUtils.isEmpty(item.seriesCard.tags)) {
                tagLayout.setVisibility(View.VISIBLE);
                tagLayout.setMaxLine(1);
                // A new adapter is built on every bind, so tags from an earlier item are never
                // reused.
                TagAdapter adapter = new TagAdapter(tagLayout.getContext(), item.seriesCard.tags);
                tagLayout.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                tagLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the series poster at a 500 by 252 target size. An empty url loads the default car
     * drawable, which also replaces a failed load; a null view is ignored.
     */
    private static void loadPoster(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && view != null) {
            Glide.with(view.getContext())
                    .load(CacheableGlideUrl.create(url))
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .override(500, 252)
                    .error(R.drawable.mc_car_default_image)
                    .into(view);
        } else if (view != null) {
            Glide.with(view.getContext())
                    .load(R.drawable.mc_car_default_image)
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .override(500, 252)
                    .into(view);
        }
    }

    /**
     * Loads the brand logo with both source and resized copies cached on disk. An empty url or a
     * null view loads nothing, so the logo view keeps its current image.
     */
    private static void loadLogo(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && view != null) {
            Glide.with(view.getContext())
                    .load(CacheableGlideUrl.create(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .animate(android.R.anim.fade_in)
                    .priority(Priority.IMMEDIATE)
                    .into(view);
        }
    }

    /**
     * Supplies one text view per tag to the flow layout, reading from the list it was built with.
     */
    private class TagAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<McTagInfo> tags;

        public TagAdapter(Context context, ArrayList<McTagInfo> tags) {
            this.context = context;
            this.tags = tags;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e1) {}
            }
        }

        @Override
        public int getCount() {
            // A null list counts as zero, so the flow layout draws no tags.
            return tags == null ? 0 : tags.size();
        }

        @Override
        public Object getItem(int i) {
            return tags.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh item view is inflated for each position; a null tag entry leaves the text as
            // the layout's default.
            View view = View.inflate(context, R.layout.mc_feed_car_tag_item, null);
            TextView tagView = (TextView) view.findViewById(R.id.mc_tv_tag);
            McTagInfo tag = tags.get(i);
            if (tag != null) {
                tagView.setText(tag.name);
            }
            return view;
        }

    }

}
