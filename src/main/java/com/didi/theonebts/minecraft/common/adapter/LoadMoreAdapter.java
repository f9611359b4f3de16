/*
 * Extends the payload adapter with a single trailing status row, either a LoadingType or a
 * NoMoreType item kept as the last element of items. The show and hide methods append or remove
 * that last item and send the matching insert or remove notice. The flags record what was last
 * requested, for callers such as LoadMoreScrollListener to read.
 */
package com.didi.theonebts.minecraft.common.adapter;

import android.content.Context;

import com.didi.theonebts.minecraft.common.footer.LoadingType;
import com.didi.theonebts.minecraft.common.footer.LoadingViewDelegate;
import com.didi.theonebts.minecraft.common.footer.NoMoreType;
import com.didi.theonebts.minecraft.common.footer.NoMoreViewDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreAdapter<T> extends PayloadAdapter<T> {
    private boolean loading = false;
    private boolean footerShown = false;
    private boolean loadMoreEnabled = true;

    public LoadMoreAdapter(Context context, List<T> items) {
        super(context, items);
        // Registered before any subclass delegate, so the no-more row gets view type 0 and the
        // loading row type 1; an item that no delegate matches also falls back to type 0.
        addItemViewDelegate(new NoMoreViewDelegate());
        addItemViewDelegate(new LoadingViewDelegate());
    }

    public void showLoading() {
        // Any trailing LoadingType row is removed first; then nothing is appended to an empty list
        // or after a NoMoreType row.
        hideFooter();
        loading = true;
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && !(items.get(lastIndex) instanceof NoMoreType)) {
            items.add(createLoadingItem());
            notifyItemInserted(items.size() - 1);
        }
    }

    public void hideNoMore() {
        loading = false;
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && items.get(lastIndex) instanceof NoMoreType) {
            items.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    public void showFooter() {
        // Does nothing when load-more is off or the subclass supplies no footer item.
        if (!loadMoreEnabled || createFooter() == null) {
            return;
        }
        hideNoMore();
        footerShown = true;
        int lastIndex = items.size() - 1;
        // The footer goes in only when the list is not empty and does not already end with a
        // LoadingType row, so a trailing LoadingType row blocks another append.
        if (lastIndex >= 0 && !(items.get(lastIndex) instanceof LoadingType)) {
            items.add(createFooter());
            notifyItemInserted(items.size() - 1);
        }
    }

    public void hideFooter() {
        footerShown = false;
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && items.get(lastIndex) instanceof LoadingType) {
            items.remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFooterShown() {
        return footerShown;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public abstract T createLoadingItem();

    public abstract T createFooter();

    /**
     * Returns a new copy without the trailing status row, but returns the live items list itself
     * when there is none, so callers cannot rely on getting a copy.
     */
    public List<T> getDataWithoutFooter() {
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0 && (items.get(lastIndex) instanceof NoMoreType
                || items.get(lastIndex) instanceof LoadingType)) {
            return new ArrayList<>(items.subList(0, lastIndex));
        }
        return getItems();
    }
}
