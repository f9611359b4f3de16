/*
 * Adapter for the passenger route list, built on BaseListAdapter, with items taken from a
 * BtsPsgListModel in setRouteModel. Its own work is reaching the SearchHolder that is laid out:
 * resume, pause, route map and rich info calls look that holder up and forward to it, and do
 * nothing when it is not laid out. It also reports an expanded flag through BtsListCheckable.
 */
package com.didi.theonebts.business.list.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.theonebts.business.list.BaseListAdapter;
import com.didi.theonebts.business.list.BtsListCheckable;
import com.didi.theonebts.business.list.BtsPsgRouteListActivity;
import com.didi.theonebts.business.list.holder.SearchHolder;
import com.didi.theonebts.business.list.item.ListItem;
import com.didi.theonebts.business.list.model.BtsPsgListModel;

import java.util.ArrayList;
import java.util.Map;

public class RouteListAdapter extends BaseListAdapter implements BtsListCheckable {
    
    public View emptyView;
    public int viewType;
    private BtsPsgListModel routeModel;

    //折叠 or 展开
    private boolean expanded;

    /**
     * Keeps the model and passes its list items to the base class's setItems.
     */
    public void setRouteModel(BtsPsgListModel routeModel) {
        this.routeModel = routeModel;
        setItems(this.routeModel.getListItems());
    }

    public RouteListAdapter(BtsPsgRouteListActivity btsPsgRouteListActivity, int viewType) {
        super(new ArrayList<ListItem>());
        this.activity = btsPsgRouteListActivity;
        this.viewType = viewType;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {
    }

    public void collapse() {
        expanded = false;
    }

    public void expand() {
        expanded = true;
    }

    /**
     * Returns the flag set by expand and collapse; it is false until expand is called.
     */
    @Override
    public boolean isChecked() {
        return expanded;
    }


    @Override
    public int getCheckedCount() {
        return viewType;
    }

    public void resumeCards() {
        SearchHolder holder = findRouteHolder();
        if (holder != null) {
            holder.startAnim();
        }
    }

    public void pauseCards() {
        SearchHolder holder = findRouteHolder();
        if (holder != null) {
            holder.stopAnim();
        }
    }

    public void setRouteMaps(Map<String, Bitmap> images) {
        SearchHolder holder = findRouteHolder();
        if (holder != null) {
            holder.setImages(images);
        }
    }

    /**
     * Walks adapter positions from 0 and returns the first holder that is a SearchHolder.
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so when
     * the search card is off screen this returns null and callers skip their work.
     */
    private SearchHolder findRouteHolder() {
        int count = getItemCount();
        SearchHolder psgHolder = null;
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder realHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (realHolder instanceof SearchHolder) {
                psgHolder = (SearchHolder) realHolder;
                break;
            }
        }
        return psgHolder;
    }

    public void setRichInfo(BtsRichInfo info) {
        SearchHolder holder = findRouteHolder();
        if (holder != null) {
            holder.setRichInfo(info);
        }
    }
}
