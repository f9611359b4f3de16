/*
 * Shared base for role-specific home-page stores that build lists of BtsBaseItemModel rows and
 * push them into a BtsHomePageAdapter. Subclasses use its helpers to mark row background types,
 * expand section titles by their sort strings, add a route-entry row and find the route list
 * title. refreshAdapterData then takes one of two paths. When a dynamic-config toggle is on, it
 * applies a DiffUtil result computed against the adapter's current items. Otherwise it replaces
 * the items and refreshes the whole adapter.
 */
package com.didi.theonebts.business.main.store;

import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.text.TextUtils;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.carmate.common.utils.ParseUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.theonebts.business.main.HomeLocationCallback;
import com.didi.theonebts.business.main.home.BtsHomeDiffCallback;
import com.didi.theonebts.business.main.home.BtsHomePageAdapter;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;
import com.didi.theonebts.business.main.model.BtsHomeComRouteWrapper;
import com.didi.theonebts.business.main.model.BtsHomeItemTitle;
import com.didi.theonebts.business.main.model.BtsHomeRecomRouteAddEntrance;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsAbsRoleFragmentStore extends BtsBaseStore {
    public boolean loaded = false;
    public long lastUpdateTime = 0;

    /**
     * This may be null, so callers must check it before use; setCallback(null) clears it.
     */
    @Nullable
    public HomeLocationCallback callback;

    public BtsAbsRoleFragmentStore(String tag) {
        super(tag);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void setCallback(@Nullable HomeLocationCallback callback) {
        this.callback = callback;
    }

    /**
     * A zero latitude or longitude counts as no location, so an address exactly on the equator or
     * the prime meridian is rejected, as is a null one.
     */
    protected boolean isValidAddress(Address address) {
        return address != null && address.getLat() != 0 && address.getLng() != 0;
    }

    /**
     * Only the ends are marked. A single item gets 1, while two or more items get 3 on the first
     * and 2 on the last, with middle items left unchanged. An empty list is left alone.
     */
    public <T extends BtsBaseItemModel> void assignBgTypes(List<T> models) {
        if (!CollectionUtil.isEmpty(models)) {
            if (models.size() == 1) {
                models.get(0).setBgType(1);
            } else {
                models.get(0).setBgType(3);
                models.get(models.size() - 1).setBgType(2);
            }
        }
    }

    /**
     * Titles with an empty sort are dropped. A sort like "1,4" yields two copies with sortI 1 and
     * 4. A single value such as "3" sets sortI on the original object and adds that object itself,
     * so the input title is changed. The result keeps input order and is not sorted by sortI.
     */
    protected List<BtsHomeItemTitle> expandTitlesBySort(List<BtsHomeItemTitle> mTitles){
        List<BtsHomeItemTitle> titles = new ArrayList<>();
        for (BtsHomeItemTitle title : mTitles) {
            // 设定排序后的位置
            if (!TextUtils.isEmpty(title.sort)) {
                if (title.sort.contains(",")) {
                    String[] sorts = title.sort.split(",");
                    for (String s : sorts) {
                        BtsHomeItemTitle btsHomeItemTitle = BtsHomeItemTitle.copyObject(title);
                        btsHomeItemTitle.sortI = ParseUtils.toInt(s);
                        titles.add(btsHomeItemTitle);
                    }
                } else {
                    title.sortI = ParseUtils.toInt(title.sort);
                    titles.add(title);
                }
            }
        }
        return titles;
    }

    public void refreshAdapterData(BtsHomePageAdapter adapter, List<BtsBaseItemModel> oldList, List<BtsBaseItemModel> newList) {
        boolean useDiffCallback = BtsDynamicConfig.getInstance().isToggleOn("bts_homepage_diff_util");

        List<BtsBaseItemModel> lastList = null;
        if (adapter != null) {
            lastList = adapter.getItems();
        }
        LogUtils2.info("", "adapterNotifyData datas:" + (lastList != null ? lastList.size() : 0) + "；" + (newList != null ? newList.size() : 0));
        // Diffing needs the toggle plus non-empty lists from both the adapter and newList. With a
        // null adapter, lastList stays null, so the full-refresh branch runs. The old side of the
        // diff is always the adapter's own items.
        if (useDiffCallback && !com.didi.sdk.util.collection.CollectionUtil.isEmpty(lastList)
                && !com.didi.sdk.util.collection.CollectionUtil.isEmpty(newList)) {
            LogUtils2.info("", "adapterNotifyData diff");
            dispatchDiffUpdates(lastList, newList, adapter);
            if (adapter != null) {
                adapter.setItems(newList);
            }
        } else {
            if (adapter != null) {
                adapter.setItems(newList);
                // Without a diff, every row is rebound and RecyclerView plays no item animations.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void dispatchDiffUpdates(List<BtsBaseItemModel> oldDatas, List<BtsBaseItemModel> newDatas, final BtsHomePageAdapter adapter) {
        long diffTimestamp = System.currentTimeMillis();

        // Move detection is a separate toggle; with it off, DiffUtil reports moved rows as
        // removals plus insertions, which is cheaper to compute.
        boolean detectMove=BtsDynamicConfig.getInstance().isToggleOn("bts_homepage_diff_detect_move");
        // calculateDiff runs synchronously on the calling thread, and its duration is logged next.
        final DiffUtil.DiffResult diffResult =
                DiffUtil.calculateDiff(new BtsHomeDiffCallback(oldDatas, newDatas),detectMove);

        LogUtils2.info("", "calDiff Time Consume:" + (System.currentTimeMillis() - diffTimestamp)+";"+detectMove);

        // This is used only to tag the log lines below with the store's role.
        final boolean isPsg = this instanceof BtsPsgFragmentStore;

        // Each DiffUtil event is forwarded one-to-one to the matching RecyclerView notify call,
        // using positions as DiffUtil reports them.
        diffResult.dispatchUpdatesTo(
                new ListUpdateCallback() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onInserted(int position, int count) {
                        LogUtils2.info("DiffUtil", "diffResult --> onInsert:" + position + ";" + count+";"+isPsg);
                        adapter.notifyItemRangeInserted(position, count);
                    }

                    @Override
                    public void onRemoved(int position, int count) {
                        LogUtils2.info("DiffUtil", "diffResult --> onRemoved:" + position + ";" + count+";"+isPsg);
                        adapter.notifyItemRangeRemoved(position, count);
                    }

                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        LogUtils2.info("DiffUtil", "diffResult --> onMoved:" + fromPosition + ";" + toPosition+";"+isPsg);
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }

                    @Override
                    public void onChanged(int position, int count, Object payload) {
                        LogUtils2.info("DiffUtil", "diffResult --> onChanged:" + position + ";" + count+";"+isPsg);
                        // The payload is passed through so the adapter can do a partial rebind.
                        adapter.notifyItemRangeChanged(position, count, payload);
                    }
                }
        );
    }

    protected void addRouteEntrance(List<BtsBaseItemModel> models, BtsHomeComRouteWrapper homeComRouteWrapper, boolean allOdd) {
        // Nothing is added unless addRouteKey is exactly "1"; a null key is handled, but a null
        // wrapper throws NullPointerException.
        if("1".equals(homeComRouteWrapper.addRouteKey)) {
            BtsHomeRecomRouteAddEntrance entrance = new BtsHomeRecomRouteAddEntrance();
            entrance.addRouteUrl = homeComRouteWrapper.addRouteUrl;
            entrance.addRouteDesc = homeComRouteWrapper.addRouteDesc;
            entrance.maxRoute = homeComRouteWrapper.maxRoute;
            // The entrance is appended at the end. allOdd selects background type 2, otherwise 1,
            // the same values assignBgTypes uses for the last item and for a single item.
            if (allOdd) {
                entrance.setBgType(2);
            } else {
                entrance.setBgType(1);
            }
            models.add(entrance);
        }
    }

    /**
     * Returns the first title row keyed "route_list", or null when there is none; models must not
     * be null.
     */
    public BtsHomeItemTitle findRouteListTitle(List<BtsBaseItemModel> models) {
        BtsHomeItemTitle itemTitle = null;
        for (BtsBaseItemModel model : models) {
            // 2 为标题项
            if (model.getType() == 2) {
                // The cast assumes every type-2 row is a BtsHomeItemTitle; any other class
                // reporting that type would throw ClassCastException.
                BtsHomeItemTitle title = (BtsHomeItemTitle) model;
                if("route_list".equals(title.key)) {
                    itemTitle = title;
                    break;
                }
            }
        }

        return itemTitle;
    }
}
