/*
 * Builds a RecyclerView adapter from holder classes, each tied to the data type it renders.
 * register reads that data type from the holder's generic arguments, refuses a second holder for
 * the same type, and hands out view types 0, 1, 2 in call order. build gives these tables to a
 * SolidAdapter, takes the store's current list and adds the adapter as an observer of the store.
 * After that, each store change copies the list and fully refreshes the adapter. For each item,
 * the adapter finds the view type from the item's class name and creates the holder by reflection.
 */
package com.galrotra.foundation.components.list;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotra.foundation.components.Constant;
import com.galrotra.foundation.components.data.DataObserver;
import com.galrotra.foundation.components.util.EqualSparseArray;
import com.galrotra.foundation.components.util.TypeResolver;
import com.didi.hotpatch.Hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterBuilder {

    /**
     * Set by withStore; build throws if it is still null.
     */
    private DataStore<? extends List> store = null;

    /**
     * Last view type handed out; starting at -1 makes the first registered holder view type 0.
     */
    private int typeCount = -1;
    
    /**
     * Maps view type to holder class; onCreateViewHolder creates instances from it by reflection.
     */
    private SparseArray<Class<? extends ItemHolder>> holderClasses = new SparseArray<>();
    
    /**
     * Maps view type to the canonical name of the holder's data type; getItemViewType searches it
     * by value.
     */
    private SparseArray<String> dataTypeNames = new EqualSparseArray<>();
    
    /**
     * Created only when the first listener is registered, so it stays null if no holder has one.
     */
    private SparseArray<Object> listeners;
    
    /**
     * Filled only for holders registered with a layout; a missing entry means the holder's
     * (ViewGroup) constructor is used.
     */
    private SparseIntArray layoutResIds;
    
    public AdapterBuilder() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    /**
     * Shared path for all add methods; a layoutResId of -1 means the holder takes no layout
     * argument.
     */
    private <H extends ItemHolder<?, ?>> AdapterBuilder register(Class<H> holderClass, @Nullable Object listener, @LayoutRes int layoutResId) {
        // The first type argument that holderClass gives to ItemHolder is the data type, for
        // example Foo for a Holder<Foo, L>.
        final String dataTypeName = TypeResolver.resolveRawArguments(
                ItemHolder.class,
                holderClass
        )[0].getCanonicalName();
        
        int dataTypeIdx = dataTypeNames.indexOfValue(dataTypeName);
        // Keys are assigned as 0, 1, 2 in order, so the index returned by indexOfValue equals the
        // view type, which is why holderClasses.get takes it directly.
        if (dataTypeIdx != -1) {
            throw new IllegalArgumentException("This Holder has the same DATA type with exist holder[" +
                    holderClasses.get(dataTypeIdx).getCanonicalName() + "]");
        }
        
        // Pre-increment: the first registration gets 0, the second gets 1.
        final int currentIndex = ++typeCount;
        holderClasses.put(currentIndex, holderClass);
        dataTypeNames.put(currentIndex, dataTypeName);
        if (layoutResId != -1) {
            if (layoutResIds == null) {
                layoutResIds = new SparseIntArray();
            }
            layoutResIds.put(currentIndex, layoutResId);
        }

        if (listener != null) {
            if (listeners == null) {
                listeners = new SparseArray<>();
            }
            listeners.put(currentIndex, listener);
        }
        return this;
    }
    
    /**
     * For Holder subclasses without a listener; the holder needs a public constructor taking only
     * ViewGroup.
     */
    public <Listener> AdapterBuilder add(Class<? extends Holder<?, Listener>> holderClass) {
        return register(holderClass, null, -1);
    }
    
    public <Listener> AdapterBuilder add(Class<? extends Holder<?, Listener>> holderClass, @Nullable Listener listener) {
        return register(holderClass, listener, -1);
    }
    
    /**
     * For OriginHolder subclasses; the layout id is passed to a public (ViewGroup, int)
     * constructor when the row is created.
     */
    public <Listener> AdapterBuilder addOrigin(Class<? extends OriginHolder<?, Listener>> holderClass, @LayoutRes int layoutResId, @Nullable Listener listener) {
        return register(holderClass, listener, layoutResId);
    }
    
    /**
     * Replaces any earlier store; the adapter binds to whichever store is set when build runs.
     */
    public <S extends DataStore<? extends List>> AdapterBuilder withStore(S store) {
        this.store = store;
        
        return this;
    }
    
    /**
     * Each call makes a new adapter and adds it as one more observer of the same store.
     */
    @NonNull
    public SolidAdapter build() {
        if (store == null) {
            throw new IllegalStateException("must with a STORE, try to call withStore().");
        }
        
        SolidAdapter solidAdapter = new SolidAdapter();
        
        // The adapter uses the builder's own tables, not copies, so a holder added after build
        // also reaches it.
        solidAdapter.holderClasses = this.holderClasses;
        solidAdapter.listeners = this.listeners;
        solidAdapter.dataTypeNames = this.dataTypeNames;
        // bindStore copies any data already present before the adapter starts observing, so a
        // store filled earlier still shows.
        solidAdapter.bindStore(store);
        solidAdapter.layoutResIds = layoutResIds;
        store.addObserver(solidAdapter);
        
        return solidAdapter;
    }
    
    /**
     * Adapter whose rows come from the registered holders; it keeps its own copy of the store's
     * list and replaces that copy whenever the store notifies.
     */
    public static final class SolidAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataObserver {
        
        private SparseArray<Class<? extends ItemHolder>> holderClasses;
        
        /**
         * Created on first use; the lookup key is the holder class, and the stored constructor
         * depends on whether a layout was registered for it.
         */
        private Map<Class<?>, Constructor<? extends ItemHolder>> constructorCache;
        
        private SparseArray<Object> listeners;
        
        private SparseIntArray layoutResIds;
        
        private SparseArray<String> dataTypeNames;
        
        private DataStore<? extends List> store;
        
        SolidAdapter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Empty until the store has data; getItemCount and binding read only this copy.
         */
        private List<?> items = new ArrayList<>();
        
        /**
         * Copying means later edits to the store's list show only after the next onDataChanged; a
         * null list throws NullPointerException here.
         */
        void setItems(List<?> items) {
            this.items = new ArrayList<>(items);
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (constructorCache == null) {
                constructorCache = new HashMap<>();
            }
            
            // viewType is the key that getItemViewType returned, so it indexes holderClasses
            // directly.
            final Class<? extends ItemHolder> holderClass = holderClasses.get(viewType);
            
            try {
                
                int layoutResId = -1;
                // Example: view type 1 registered through addOrigin with a layout uses
                // getConstructor(ViewGroup, int) and newInstance(parent, layout); without a layout
                // only (ViewGroup) is looked up.
                if (layoutResIds != null) {
                    layoutResId = layoutResIds.get(viewType, -1);
                }
                
                Constructor<? extends ItemHolder> constructor = null;
                if (constructorCache.containsKey(holderClass)) {
                    constructor = constructorCache.get(holderClass);
                } else {
                    if (layoutResId == -1) {
                        constructor = holderClass.getConstructor(ViewGroup.class);
                    } else {
                        constructor = holderClass.getConstructor(ViewGroup.class, int.class);
                    }
                    
                    constructorCache.put(holderClass, constructor);
                }
                
                ItemHolder itemHolder = null;
                if (layoutResId == -1) {
                    itemHolder = constructor.newInstance(parent);
                } else {
                    itemHolder = constructor.newInstance(parent, layoutResId);
                }
                
                // Only holders registered with a listener get one; the rest keep a null listener.
                if (listeners != null) {
                    if (listeners.get(viewType, null) != null) {
                        itemHolder.setListener(listeners.get(viewType));
                    }
                }
                
                // A Holder wraps its view in a BoundViewHolder, while an OriginHolder returns
                // itself.
                RecyclerView.ViewHolder vh = itemHolder.getVH();

                if (vh == null) {
                    vh = new EmptyHolder(parent).getVH();
                }
                return vh;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return new EmptyHolder(parent).getVH();
        }
        
        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows from Holder subclasses arrive as BoundViewHolder, which passes the item back to
            // the Holder that built it.
            if (holder instanceof Holder.BoundViewHolder) {
                ((Holder.BoundViewHolder) holder).bind(items.get(position));
            }

            // An OriginHolder is both the ViewHolder and the ItemHolder, so it is bound directly.
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).setDataByVH(items.get(position), holder.itemView);
            }

        }
        
        /**
         * Only exact classes match: with holders for A then B, an item of class B gives 1, but a
         * subclass of B throws. A null item throws NullPointerException at getClass.
         */
        @Override
        public int getItemViewType(int position) {
            final String dataTypeName = items.get(position).getClass().getCanonicalName();
            int dataTypeIdx = dataTypeNames.indexOfValue(dataTypeName);

            if (dataTypeIdx == -1) {
                throw new IllegalStateException("Couldn't find a valid VIEW TYPE, please check the DATA TYPEs to ensure they are all declared by the Holders.");
            }
            return dataTypeIdx;
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Rereads the whole list and redraws every row, with no per-item change events.
         */
        @Override
        public void onDataChanged() {

            setItems(store.getData());
            this.notifyDataSetChanged();
        }

        void bindStore(DataStore<? extends List> store) {
            this.store = store;
            
            // With no data the adapter keeps its empty list until the store notifies.
            if (store.hasData()) {
                setItems(store.getData());
            }
        }
        
        /**
         * Placeholder row used when a holder can't be created or returns no ViewHolder; its
         * bindView ignores the data.
         */
        private static class EmptyHolder extends Holder<Object, Void> {

            EmptyHolder(ViewGroup parent) {
                super(parent);
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
            
            @Override
            public void bindView(@Nullable Object data, View view) {
                // It`s ok
            }
            
            @Override
            public View getHolderView(@NonNull ViewGroup parent) {
                TextView textView = new TextView(getContext());
                // In debug the row is full width and 40 pixels tall so it shows; otherwise it is 0
                // by 0 and invisible.
                if (Constant.DEBUG) {
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                } else {
                    textView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                }
                textView.setText("Space Item VH");
                return textView;
            }
        }
        
    }
}
