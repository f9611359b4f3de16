/*
 * Feeds the home page's RecyclerView: it holds the current list of item models, maps each model's
 * type code to a view holder class and binds the model into it. getItemViewType reads the code
 * from the model, and createHolder builds the matching holder, choosing a passenger or driver
 * variant for codes 1 and 19 by the kind of store. bindHolder then gives the holder the activity,
 * fragment and store, casts it to its concrete class and calls bind. Some cards look up other
 * items in the same list by route id while binding. The publish card and the web-view holders are
 * remembered so callers can refresh or release them later.
 */
package com.didi.theonebts.business.main.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeComRoute;
import com.didi.theonebts.business.main.model.BtsHomeDrvAutoMatchModel;
import com.didi.theonebts.business.main.model.BtsHomeDrvRouteModel;
import com.didi.theonebts.business.main.model.BtsHomeRouteInviteModel;
import com.didi.theonebts.business.main.store.BtsAbsRoleFragmentStore;
import com.didi.theonebts.business.main.store.BtsPsgFragmentStore;
import com.didi.theonebts.business.main.ui.holder.BtsHomeBaseHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomeH5VHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomePublishRouteViewHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomeTopPubHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomeDriverPendingViewHolder;
import com.didi.theonebts.business.main.ui.holder.BtsHomeFoundViewHolder;
import com.didi.theonebts.business.main.ui.holder.BannerHolder;
import com.didi.theonebts.business.main.ui.holder.RouteAddHolder;
import com.didi.theonebts.business.main.ui.holder.MatchDriverHolder;
import com.didi.theonebts.business.main.ui.holder.RouteHolder;
import com.didi.theonebts.business.main.ui.holder.PsgTitleHolder;
import com.didi.theonebts.business.main.ui.holder.RouteCardHolder;
import com.didi.theonebts.business.main.ui.holder.ServiceGridHolder;
import com.didi.theonebts.business.main.ui.holder.ServiceListHolder;
import com.didi.theonebts.business.main.ui.holder.TaskCardHolder;
import com.didi.theonebts.business.main.ui.holder.PsgDiscoverHolder;
import com.didi.theonebts.business.main.ui.holder.PsgOrderHolder;
import com.didi.theonebts.business.main.ui.holder.PubStoreHolder;
import com.didi.theonebts.business.main.ui.holder.RouteInviteHolder;
import com.didi.theonebts.business.main.ui.holder.TitleHolder;
import com.didi.theonebts.business.main.ui.holder.TopBannerHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BtsHomePageAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for every count, lookup and bind; setItems decides whether this is the
     * adapter's own list or the caller's.
     */
    private List<BtsBaseItemModel> items;
    private BtsAbsRoleFragmentStore store;
    /**
     * Every holder created for type 23 is added here so releaseH5Holders can release them
     * together.
     */
    public List<BtsHomeH5VHolder> h5Holders = new ArrayList<>();
    /**
     * Set while binding a type-1 card, together with psgItem or drvItem, so refreshPsgTrip and
     * refreshDrvTrip can rebind the last bound publish card without a list update.
     */
    public BtsHomeTopPubHolder psgTripHolder;
    public BtsHomeTopPubHolder drvTripHolder;
    public BtsBaseItemModel psgItem;
    public BtsBaseItemModel drvItem;

    private FragmentActivity activity;
    private Fragment fragment;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BtsHomeBaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payload binds go through bindPayloads to the base adapter, whose default behaviour falls
        // back to the two-argument onBindViewHolder, so a payload bind ends in a full bindHolder.
        bindPayloads((BtsHomeBaseHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Starts with an empty list of its own; the store passed here picks between passenger and
     * driver holders in both createHolder and bindHolder.
     */
    public BtsHomePageAdapter(FragmentActivity activity, BtsAbsRoleFragmentStore store, Fragment f) {
        this.activity = activity;
        this.store = store;
        this.fragment = f;
        items = new ArrayList<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<BtsBaseItemModel> getItems() {
        return items;
    }

    /**
     * The config lookup runs only on the first setItems call; the chosen mode is then cached in
     * setDataByClear for the adapter's lifetime.
     */
    boolean dataWayLoaded = false;
    boolean setDataByClear = false;

    public void setItems(List<BtsBaseItemModel> items) {
        if (!dataWayLoaded) {
            dataWayLoaded = true;
            // A missing value defaults to "0". "0" selects copy mode, and any other string, such
            // as "1", makes the adapter adopt the caller's list.
            String strWay = BtsDynamicConfig.getInstance().getValue("bts_android_home_list_data_notify", "set_data_way", "0");
            setDataByClear = TextUtils.equals(strWay, "0");
        }

        if (setDataByClear) {
            LogUtils2.info("", "BtsHomePageAdapter setDataByClear");
            // In copy mode the adapter keeps its own list object and clears and refills it. Later
            // edits to the caller's list then do not reach the adapter, and a list already handed
            // out by getItems stays the live backing list.
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
        } else {
            // The caller's list object becomes the backing list, so any later change the caller
            // makes to it shows up here without another setItems.
            this.items = items;
        }
    }

    /**
     * Returns the first common-route item whose routeId equals the id, or null when the list is
     * empty or nothing matches. TextUtils.equals treats two nulls as equal.
     */
    private BtsHomeComRoute findComRouteById(String routeId) {
        if (!CollectionUtil.isEmpty(items)) {
            for (BtsBaseItemModel i : items) {
                if (i instanceof BtsHomeComRoute && TextUtils.equals(routeId, ((BtsHomeComRoute) i).routeId)) {
                    return (BtsHomeComRoute) i;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findComRouteById, but over driver route models, matching on tripInfo.routeID.
     */
    private BtsHomeDrvRouteModel findDrvRouteById(String routeId) {
        if (!CollectionUtil.isEmpty(items)) {
            for (BtsBaseItemModel i : items) {
                if (i instanceof BtsHomeDrvRouteModel && TextUtils.equals(routeId, ((BtsHomeDrvRouteModel) i).tripInfo.routeID)) {
                    return ((BtsHomeDrvRouteModel) i);
                }
            }
        }
        return null;
    }

    /**
     * Clears the passenger publish-holder reference and calls release on each non-null web-view
     * holder collected by createHolder.
     */
    public void releaseH5Holders() {

        psgTripHolder = null;

        if (h5Holders != null && h5Holders.size() > 0) {
            for (BtsHomeH5VHolder holder : h5Holders) {
                if (holder != null) {
                    holder.release();
                }
            }
        }
    }

    /**
     * Does nothing until a type-1 card has been bound for a passenger store; it then rebinds that
     * holder with the remembered item.
     */
    public void refreshPsgTrip() {
        if (psgTripHolder != null) {
            psgTripHolder.bind(psgItem);
        }
    }

    /**
     * Driver counterpart of refreshPsgTrip, set only when a type-1 card is bound for a
     * non-passenger store.
     */
    public void refreshDrvTrip() {
        if (drvTripHolder != null) {
            drvTripHolder.bind(drvItem);
        }
    }

    /**
     * Codes 35 and 36 share one holder class. Any code not listed, including the 0 that
     * getItemViewType returns for a missing item, is logged and yields null.
     */
    public BtsHomeBaseHolder createHolder(ViewGroup parent, int viewType) {
        BtsHomeBaseHolder holder = null;
        switch (viewType) {
            case 1:
                if (store instanceof BtsPsgFragmentStore) {
                    holder = new PubStoreHolder(parent); //乘客发布
                } else {
                    holder = new BtsHomePublishRouteViewHolder(parent);//司机发布
                }
                break;
            case 2:
                holder = new TitleHolder(parent);
                break;
            case 3:
                holder = new PsgOrderHolder(parent);
                break;
            case 4:
                holder = new RouteCardHolder(parent);
                break;
            case 5:
                holder = new BtsHomeDriverPendingViewHolder(parent);
                break;
            case 6:
                holder = new RouteHolder(parent);
                break;
            case 8:
                holder = new MatchDriverHolder(parent);
                break;
            case 20:
                holder = new BannerHolder(parent);
                break;
            case 19:
                if (store instanceof BtsPsgFragmentStore) {
                    holder = new PsgDiscoverHolder(parent); //乘客发现
                } else {
                    holder = new BtsHomeFoundViewHolder(parent);// 司机找人
                }
                break;
            case 23:
                holder = new BtsHomeH5VHolder(parent);
                // Recorded at creation rather than on bind, so a holder that is recycled and
                // rebound is added only once.
                h5Holders.add((BtsHomeH5VHolder) holder);
                break;
            case 22:
                holder = new PsgTitleHolder(parent);
                break;
            case 25:
                holder = new RouteInviteHolder(parent);
                break;
            case 24:
                holder = new RouteAddHolder(parent);
                break;
            case 32:
                holder = new ServiceListHolder(parent);
                break;
            case 35:
            case 36:
                holder = new TaskCardHolder(parent);
                break;
            case 34:
                holder = new ServiceGridHolder(parent);
                break;
            case 37:
                holder = new TopBannerHolder(parent);
                break;
            default:
                LogUtils2.error("", "onCreateViewHolder Type miss:" + viewType);
                break;
        }
        return holder;
    }

    public void bindPayloads(BtsHomeBaseHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public void bindHolder(BtsHomeBaseHolder holder, int position) {
        int type = holder.getItemViewType();
        // Binding is skipped when the position is no longer in the list, for example position 5
        // when there are 5 items.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return;
        }
        BtsBaseItemModel item = items.get(position);
        holder.setActivity(activity);
        holder.setFragment(fragment);
        holder.setStore(store);
        // Only the last row gets a bottom gap of 5. With 4 items, position 3 gets 5 and positions
        // 0 to 2 get 0. Both branches set the gap, so a holder reused from the last row is reset.
        if (items.size() > 0 && position == items.size() - 1) {
            holder.setBottomGap(5);
        } else {
            holder.setBottomGap(0);
        }

        // The switch reads the holder's type rather than the item's, and each case casts the
        // holder to the class createHolder built for that code.
        switch (type) {
            case 1: {
                if (store instanceof BtsPsgFragmentStore) {
                    PubStoreHolder psgTripHolder = (PubStoreHolder) holder;
                    // Remembered with its item for refreshPsgTrip and registered as the store's
                    // callback. Binding another type-1 card replaces both.
                    this.psgTripHolder = psgTripHolder;
                    this.psgItem = item;
                    store.setCallback(psgTripHolder);
                    psgTripHolder.bind(item);
                } else {
                    BtsHomePublishRouteViewHolder drvTripHolder = (BtsHomePublishRouteViewHolder) holder;
                    this.drvTripHolder = drvTripHolder;
                    this.drvItem = item;
                    store.setCallback(drvTripHolder);
                    drvTripHolder.bind(item);
                }
                break;
            }
            case 2: {
                ((TitleHolder) holder).bind(item);
                break;
            }
            case 3: {
                ((PsgOrderHolder) holder).bind(item);
                break;
            }
            case 4: {
                ((RouteCardHolder) holder).bind(item);
                break;
            }
            case 5: {
                ((BtsHomeDriverPendingViewHolder) holder).bind(item);
                break;
            }
            case 6: {
                ((RouteHolder) holder).bind(item);
                break;
            }
            case 8: {
                final MatchDriverHolder matchHolder = (MatchDriverHolder) holder;
                // Both route references are cleared first because the holder may carry them over
                // from another row. Each one is set again only when the item names an id, and
                // stays null if no item in the current list has that id.
                if (item instanceof BtsHomeDrvAutoMatchModel) {
                    matchHolder.setComRoute(null);
                    matchHolder.setDrvRouteModel(null);
                    String comRouteId = ((BtsHomeDrvAutoMatchModel) item).refRouteId;
                    String drvRouteId = ((BtsHomeDrvAutoMatchModel) item).refPublishingRouteId;
                    if (!TextUtils.isEmpty(comRouteId)) {
                        BtsHomeComRoute comRoute = findComRouteById(comRouteId);
                        matchHolder.setComRoute(comRoute);
                    }
                    if (!TextUtils.isEmpty(drvRouteId)) {
                        BtsHomeDrvRouteModel drvRoute = findDrvRouteById(drvRouteId);
                        matchHolder.setDrvRouteModel(drvRoute);
                    }
                }
                matchHolder.bind(item);
                break;
            }
            case 20: {
                ((BannerHolder) holder).bind(item);
                break;
            }
            case 19: {
                if (store instanceof BtsPsgFragmentStore) {
                    ((PsgDiscoverHolder) holder).bind(item);
                } else {
                    ((BtsHomeFoundViewHolder) holder).bind(item);
                }
                break;
            }
            case 23: {
                ((BtsHomeH5VHolder) holder).bind(item);
                break;
            }
            case 22: {
                ((PsgTitleHolder) holder).bind(item);
                break;
            }
            case 25: {
                RouteInviteHolder inviteHolder = (RouteInviteHolder) holder;
                inviteHolder.setRouteModel(null);
                // Type-25 items are read as invite models. The linked driver route is reset first,
                // then looked up in the current list by its publishing-route id.
                String drvRouteId = ((BtsHomeRouteInviteModel) item).refPublishingRouteId;
                if (!TextUtils.isEmpty(drvRouteId)) {
                    BtsHomeDrvRouteModel drvRoute = findDrvRouteById(drvRouteId);
                    inviteHolder.setRouteModel(drvRoute);
                }
                ((RouteInviteHolder) holder).bind(item);
                break;
            }
            case 24: {
                ((RouteAddHolder) holder).bind(item);
                break;
            }
            case 32: {
                ((ServiceListHolder) holder).bind(item);
                break;
            }
            case 35:
            case 36: {
                ((TaskCardHolder) holder).bind(item);
                break;
            }
            case 34: {
                ((ServiceGridHolder) holder).bind(item);
                break;
            }
            case 37: {
                ((TopBannerHolder) holder).bind(item);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end, and null items, map to type 0, which createHolder does not
        // handle.
        if (items == null || position > items.size() - 1) {
            return 0;
        }
        BtsBaseItemModel item = items.get(position);
        if (item == null) {
            return 0;
        }
        return item.getType();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot rather than an item and changes whenever
        // items shift.
        return position;
    }
}
