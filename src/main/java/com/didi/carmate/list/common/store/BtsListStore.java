/*
 * Store that owns a list of ListItemModel and the adapter that shows it. Results arrive through
 * innerCallback. For list responses, the subclass's buildItems turns the response into items,
 * which replace the stored items and are pushed to the adapter. Every result or error is then
 * passed on to the optional BtsStoreListener. removeItem, clearItems and indexOfType all work on
 * the same stored list.
 */
package com.didi.carmate.list.common.store;

import com.didi.carmate.common.store.BtsBaseStore;
import com.didi.carmate.common.widget.solidlist.adapter.BtsSolidListAdapter;
import com.didi.carmate.list.common.model.BtsListBaseObject;
import com.didi.carmate.list.common.model.ListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: BtsListStore.java
 * 带有列表适配器的store
 */
public abstract class BtsListStore extends BtsBaseStore {

    /**
     * Receiver for request outcomes; the extra methods only forward to onResult or onError, and
     * deliverCache is routed to onError.
     */
    public static abstract class BtsStoreCallback {

        //store拿到数据
        public abstract void onResult(BtsListBaseObject t);
        //store错误
        public abstract void onError(BtsListBaseObject t);

        public void onSuccess(BtsListBaseObject t) {
            onResult(t);
        }

        public void onFailure(BtsListBaseObject t) {
            onError(t);
        }

        public void deliverSuccess(BtsListBaseObject t) {
            onResult(t);
        }

        // 失败结果（服务端错误或网络失败）
        public void deliverCache(BtsListBaseObject t) {
            onError(t);
        }
    }

    public interface BtsStoreListener {

        //控制ui的回调
        void onSuccess(BtsListBaseObject t);

        void onFailure(BtsListBaseObject t);

    }

    public static final class BtsStoreAdapter extends BtsSolidListAdapter<ListItemModel> {

        public BtsStoreAdapter() {
            dataList = new ArrayList<>();
        }

        public void setItems(List<ListItemModel> list) {
            super.setItems(list);
        }
    }

    protected abstract List<ListItemModel> buildItems(BtsListBaseObject t);

    private List<ListItemModel> items = new ArrayList<>();

    /**
     * Created before the constructor assigns listener and adapter, which works because it reads
     * them only when a result arrives.
     */
    public BtsStoreCallback innerCallback = new BtsStoreCallback() {
        @Override
        public void onResult(BtsListBaseObject t) {
            if (t.isList()) {
                List<ListItemModel> items = buildItems(t);
                // Clears and refills the existing list instead of assigning a new one, so
                // references returned earlier by getItems see the new contents.
                BtsListStore.this.items.clear();
                BtsListStore.this.items.addAll(items);
                adapter.setItems(items);
            }

            if (listener != null) {
                listener.onSuccess(t);
            }
        }

        @Override
        public void onError(BtsListBaseObject object) {
            if (listener != null) {
                listener.onFailure(object);
            }
        }
    };

    private BtsStoreListener listener;

    private BtsStoreAdapter adapter;


    public BtsListStore(String key, BtsStoreListener listener) {
        super(key);
        this.listener = listener;

        adapter = new BtsStoreAdapter();
    }


    public BtsStoreAdapter getAdapter() {
        return adapter;
    }

    public List<ListItemModel> getItems() {
        return items;
    }

    /**
     * Out-of-range positions, including -1 from indexOfType, are ignored.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            adapter.setItems(items);
        }
    }

    public void reset() {
        clearItems();
    }

    public void clearItems() {
        items.clear();
        adapter.setItems(items);
    }

    /**
     * Linear scan that returns the first matching position, or -1 when nothing matches or the list
     * is empty.
     */
    public int indexOfType(int type) {
        List<ListItemModel> list = getItems();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            if (list.get(i).getType() == type) {
                return i;
            }
        }

        return -1;
    }
}
