/*
 * Feeds Glide's ListPreloader with each passenger journey's car poster, so the image can load
 * before its row scrolls into view. ListPreloader asks for the items at a position, then for a
 * request and a size for each of them. As a LoadMoreAdapter, the class also supplies its footer
 * and loading entries.
 */
package com.didi.theonebts.minecraft.produce.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.didi.theonebts.minecraft.common.adapter.LoadMoreAdapter;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourney;
import com.didi.theonebts.minecraft.produce.model.McPassengerJourneyNoMore;

import java.util.Collections;
import java.util.List;

public class PassengerJourneyPreloader extends LoadMoreAdapter implements ListPreloader.PreloadModelProvider, ListPreloader.PreloadSizeProvider {

    public PassengerJourneyPreloader(Context context, List items) {
        super(context, items);
    }

    @Override
    public List<McPassengerJourney> getPreloadItems(int position) {
        // Assumes the entry at this position is an McPassengerJourney; any other type makes the
        // cast throw.
        McPassengerJourney journey = (McPassengerJourney) items.get(position);
        // A journey without a poster url yields an empty list, so nothing is preloaded for it.
        return TextUtils.isEmpty(journey.getCarPosterUrl()) ? Collections.<McPassengerJourney>emptyList() : Collections.singletonList(journey);
    }

    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(Object item) {
        return buildPosterRequest((McPassengerJourney) item);
    }

    public GenericRequestBuilder buildPosterRequest(McPassengerJourney journey) {
        // Built on the application context, so the request follows the application's lifecycle in
        // Glide rather than a screen's.
        return Glide.with(context.getApplicationContext()).load(CacheableGlideUrl.create(journey.getCarPosterUrl()));
    }

    @Override
    public int[] getPreloadSize(Object item, int adapterPosition, int optionalPosition) {
        return getPosterSize((McPassengerJourney) item, adapterPosition, optionalPosition);
    }

    public int[] getPosterSize(McPassengerJourney journey, int adapterPosition, int optionalPosition) {
        // Every poster is preloaded at the same fixed 672 by 506 size, whatever the item or
        // position.
        return new int[]{672, 506};
    }

    @Override
    public Object createFooter() {
        // The footer entry is null.
        return getNoJourney();
    }

    public McPassengerJourney getNoJourney() {
        return null;
    }

    @Override
    public Object createLoadingItem() {
        return createNoMoreJourney();
    }

    public McPassengerJourney createNoMoreJourney() {
        // Each call returns a new instance; its type is an McPassengerJourney, so the cast in
        // getPreloadItems accepts it.
        return new McPassengerJourneyNoMore();
    }

}
