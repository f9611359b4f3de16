/*
 * Feeds the home RecyclerView from a list of BtsBaseItemModel. It picks a holder class from each
 * item's integer type and binds it with the activity, fragment and event handler. One header
 * holder is created for type 1 and kept, and the fragment drives it through the wrapper methods,
 * each of which does nothing until that holder exists. Null items and types with no case get an
 * empty placeholder view that is never bound.
 */
package com.didi.theonebts.business.main.blord.view;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.framework.config.FwEnvironment;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.theonebts.business.main.blord.view.card.BannerViewHolder;
import com.didi.theonebts.business.main.blord.view.card.DrvPendingCardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.DriverTaskCardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.FindCardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.FooterViewHolder;
import com.didi.theonebts.business.main.blord.view.card.H5CardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.HeaderViewHolder;
import com.didi.theonebts.business.main.blord.view.card.ListCardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.RecommendViewHolder;
import com.didi.theonebts.business.main.blord.view.card.RouteCardViewHolder;
import com.didi.theonebts.business.main.blord.view.card.TitleCardViewHolder;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.ui.holder.BtsHomeBaseHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedAdapter extends RecyclerView.Adapter {
    public interface VisibleRangeListener {
        void onVisibleRange(int from, int to);
    }

    private Activity activity;
    private Fragment fragment;
    /**
     * Handed to every holder on bind so cards can send HomeEventHandler events.
     */
    private HomeEventHandler homeCallback;
    private List<BtsBaseItemModel> items = new ArrayList<>();
    /**
     * Passed to the header holder only when it is first created; changing it later does not affect
     * an existing header.
     */
    private int headerStyle = 1;
    /**
     * The only header holder, created lazily in createHomeHolder and reused for every type-1 item.
     */
    private HeaderViewHolder headerHolder;

    /**
     * Maps a first visible position to a last one as holders report them; printed only when debug
     * is enabled.
     */
    private SparseIntArray visibleRanges = new SparseIntArray();

    HomeFeedAdapter(Activity activity, Fragment fragment, HomeEventHandler handler) {
        this.activity = activity;
        this.fragment = fragment;
        this.homeCallback = handler;
    }

    /**
     * Copies the elements so the caller's list is not kept; the caller must call
     * notifyDataSetChanged afterwards, as the fragment does.
     */
    public void setItems(List<BtsBaseItemModel> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    void updateHeaderAddress(Address address, int role) {
        if (headerHolder != null) {
            headerHolder.setAddress(address, role);
        }
    }

    void updateHeaderAddressText(Address address, String addressText) {
        if (headerHolder != null) {
            headerHolder.setAddressText(address, addressText);
        }
    }

    Address getHeaderAddress() {
        if (headerHolder != null) {
            return headerHolder.getAddress();
        }

        return null;
    }

    void resetHeader() {
        if (headerHolder != null) {
            headerHolder.reset();
        }
    }

    /**
     * pauseHeader and stopHeader both call the holder's stop().
     */
    void pauseHeader() {
        if (headerHolder != null) {
            headerHolder.stop();
        }
    }

    void stopHeader() {
        if (headerHolder != null) {
            headerHolder.stop();
        }
    }

    void startHeader() {
        if (headerHolder != null) {
            headerHolder.start();
        }
    }

    void refreshHeader() {
        if (headerHolder != null) {
            headerHolder.refresh();
        }
    }

    boolean isHeaderEnabled() {
        if (headerHolder != null) {
            return headerHolder.isEnabled();
        }

        return false;
    }

    /**
     * Only logs the range; visibleRanges is filled by the holders' listener instead.
     */
    void logVisibleRange(int first, int last) {
        LogUtils2.debug("first: " + first + " last:" + last);
    }

    public void bindHomeHolder(final BtsHomeBaseHolder holder, int position) {
        final BtsBaseItemModel item = items.get(position);
        holder.setBlordCardView(homeCallback);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        // The last item gets a bottom gap of 60 and all others 0; for example, with 5 items
        // position 4 gets 60 and positions 0 to 3 get 0.
        if (items.size() > 0 && position == items.size() - 1) {
            holder.setBottomGap(60);
        } else {
            holder.setBottomGap(0);
        }
        holder.setBlordListener(new VisibleRangeListener() {
            @Override public void onVisibleRange(int first, int last) {
                visibleRanges.append(first, last);
                if (FwEnvironment.debugEnabled) {
                    LogUtils2.debug(visibleRanges.toString());
                }
            }
        });

        holder.bind(item);
    }

    public BtsHomeBaseHolder createHomeHolder(ViewGroup parent, int type) {
        BtsHomeBaseHolder holder;

        // Types 2 and 24 share the route card holder, and 4 and 36 share the pending card holder;
        // any other type logs an error and returns null.
        switch (type) {
            case 19:
                holder = new BannerViewHolder(parent);
                break;
            case 2:
                holder = new RouteCardViewHolder(parent);
                break;
            case 3:
                holder = new TitleCardViewHolder(parent);
                break;
            case 32:
                holder = new RecommendViewHolder(parent);
                break;
            case 20:
                holder = new H5CardViewHolder(parent);
                break;
            case 1:
                // Reused, so the header keeps its state across rebinds; headerStyle is read only
                // at this first creation.
                if (headerHolder == null) {
                    headerHolder = new HeaderViewHolder(parent, headerStyle);
                }
                holder = headerHolder;
                break;
            case 38:
                holder = new ListCardViewHolder(parent);
                break;

            case 5:
                holder = new DriverTaskCardViewHolder(parent);
                break;
            case 4:
            case 36:
                holder = new DrvPendingCardViewHolder(parent);
                break;
            case 24:
                holder = new RouteCardViewHolder(parent);
                break;

            case 35:
                holder = new FindCardViewHolder(parent);
                break;
            case 23:
                holder = new FooterViewHolder(parent);
                break;
            default:
                holder = null;
                LogUtils2.error("onCreateViewHolder Type miss:" + type);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BtsHomeBaseHolder) {
            bindHomeHolder((BtsHomeBaseHolder) holder, position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BtsHomeBaseHolder holder = createHomeHolder(parent, viewType);
        // A null holder becomes a plain empty view; onBindViewHolder skips it because it is not a
        // BtsHomeBaseHolder.
        if (holder == null) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Positions outside the list and null items report type 0, which has no case in
        // createHomeHolder, so they get the empty placeholder.
        if (null != items && position <= items.size() - 1) {
            BtsBaseItemModel itemModel = items.get(position);
            type = null == itemModel ? 0 : itemModel.getType();
        }
        return type;
    }
}
