/*
 * Collects a data store and an ordered list of holder registrations, and build creates a
 * SolidAdapter over a copy of that list. For each registration, reflection over the holder's
 * superclass chain finds the class that T stands for. For each item, the adapter uses the first
 * registration whose class the item is an instance of, and creates the holder through its public
 * (ViewGroup, int) constructor. The other set, add and bind methods, apart from setData, only pass
 * on to withStore or addItem.
 */
package com.didi.carmate.common.widget.solidlist.adapter;

import android.view.ViewGroup;


import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 构建列表 adapter：绑定数据源，再为每种数据注册一个 ViewHolder（类、布局、回调）。
 * 每条数据使用第一个能展示它的 ViewHolder（由 ViewHolder 的泛型参数 T 判断）。
 */
public class SolidAdapterBuilder {

    /**
     * The last store given wins, and setData replaces it as well.
     */
    private SolidListCallback<?> store;
    private final List<HolderInfo> holders = new ArrayList<>();

    public SolidAdapterBuilder withStore(SolidListCallback<?> store) {
        this.store = store;
        return this;
    }

    public SolidAdapterBuilder setAdapter(SolidListCallback<?> store) {
        return withStore(store);
    }

    public SolidAdapterBuilder setDataStore(SolidListCallback<?> store) {
        return withStore(store);
    }

    public SolidAdapterBuilder setCallback(SolidListCallback<?> store) {
        return withStore(store);
    }

    public SolidAdapterBuilder addType(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        return addItem(holderClass, layoutId, listener);
    }

    public SolidAdapterBuilder addItem(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        // Order matters: a holder whose T resolves to Object matches any non-null item, so
        // register it after the more specific holders.
        holders.add(new HolderInfo(holderClass, layoutId, listener));
        return this;
    }

    /** 不给布局：由 ViewHolder 自己的构造方法决定布局（收到的 layoutId 为 0） */
    public SolidAdapterBuilder addItem(Class<? extends SolidViewHolder> holderClass, Object listener) {
        return addItem(holderClass, 0, listener);
    }

    /** 以给定的列表为数据源：列表之后的变化在 adapter 刷新时展示 */
    public SolidAdapterBuilder setData(final List<?> data) {
        // The list is read live, not copied, so later changes show on the next refresh; a null
        // list gives size 0.
        this.store = new SolidListCallback<Object>() {
            @Override
            public Object get(int position) {
                return data.get(position);
            }

            @Override
            public int size() {
                return data == null ? 0 : data.size();
            }
        };
        return this;
    }

    public SolidAdapterBuilder addHolder(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        return addItem(holderClass, layoutId, listener);
    }

    public SolidAdapterBuilder addHolder(Class<? extends SolidViewHolder> holderClass, Object listener) {
        return addItem(holderClass, listener);
    }

    public SolidAdapterBuilder bind(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        return addItem(holderClass, layoutId, listener);
    }

    public SolidAdapterBuilder bindHolder(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        return addItem(holderClass, layoutId, listener);
    }

    public SolidAdapterBuilder addVHolder(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
        return addItem(holderClass, layoutId, listener);
    }

    public SolidAdapterBuilder addVHolder(Class<? extends SolidViewHolder> holderClass, Object listener) {
        return addItem(holderClass, listener);
    }

    public SolidAdapterBuilder bindNoLayout(Class<? extends SolidViewHolder> holderClass, Object listener) {
        return addItem(holderClass, listener);
    }

    public SolidAdapter build() {
        // The copy keeps registrations added to this builder later out of an adapter already
        // built; the store is shared.
        return new SolidAdapter(store, new ArrayList<>(holders));
    }

    private static final class HolderInfo {
        final Class<? extends SolidViewHolder> holderClass;
        final int layoutId;
        final Object listener;
        /**
         * Resolved once per registration here, so the reflection does not run again for each item.
         */
        final Class<?> dataClass;

        HolderInfo(Class<? extends SolidViewHolder> holderClass, int layoutId, Object listener) {
            this.holderClass = holderClass;
            this.layoutId = layoutId;
            this.listener = listener;
            this.dataClass = dataClassOf(holderClass);
        }

        /** ViewHolder 泛型参数 T 的类型，取不到时为 Object */
        private static Class<?> dataClassOf(Class<?> holderClass) {
            // A base holder's own T (e.g. ReportHeaderHolder<T, L>) stands for what its subclass gave it.
            java.util.Map<Type, Type> given = new java.util.HashMap<>();
            // Walks from the holder class up to, but not including, SolidViewHolder; if the chain
            // never reaches it, the loop ends after Object.
            for (Class<?> c = holderClass; c != null && c != SolidViewHolder.class; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                    java.lang.reflect.TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                    for (int i = 0; i < args.length && i < vars.length; i++) {
                        // Maps each type variable of the superclass to the argument this class
                        // gave it, resolving through variables a subclass already bound. Example:
                        // MyHolder extends ReportHeaderHolder<Order, X> maps ReportHeaderHolder's
                        // T to Order; on the next pass, SolidViewHolder<T, L> maps
                        // SolidViewHolder's T to Order as well.
                        given.put(vars[i], given.containsKey(args[i]) ? given.get(args[i]) : args[i]);
                    }
                }
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == SolidViewHolder.class) {
                    // Index 0 is T, the data type; L plays no part in matching.
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (given.containsKey(arg)) {
                        arg = given.get(arg);
                    }
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    // A generic data type such as List<String> resolves to its raw class, List.
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
            // Reached when T stays an unbound type variable or the chain never reaches
            // SolidViewHolder; Object then matches every non-null item.
            return Object.class;
        }
    }

    /** 数据自动刷新的 adapter（build() 的结果） */
    public abstract static class AutoNotifyAdapter
            extends com.didi.carmate.common.widget.solidlist.adapter.notify.AutoNotifyAdapter {
        /**
         * The constructor is package-private, so only classes in this package can extend this
         * class.
         */
        AutoNotifyAdapter(SolidListCallback<?> store) {
            super(store);
        }
    }

    /**
     * 由 {@link SolidAdapterBuilder} 构建的 adapter。
     */
    public static class SolidAdapter extends AutoNotifyAdapter {

        private final List<HolderInfo> holders;

        SolidAdapter(SolidListCallback<?> store, List<HolderInfo> holders) {
            super(store);
            this.holders = holders;
        }

        @Override
        public int getItemViewType(int position) {
            // The returned view type is the index into holders, and onCreateViewHolder uses it to
            // find the same registration again.
            Object item = store.get(position);
            for (int i = 0; i < holders.size(); i++) {
                // A null item matches nothing and ends in the exception below, as does an item
                // that no registration can show.
                if (item != null && holders.get(i).dataClass.isInstance(item)) {
                    return i;
                }
            }
            throw new IllegalStateException("no view holder for " + item);
        }

        @SuppressWarnings("unchecked")
        @Override
        public SolidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            HolderInfo info = holders.get(viewType);
            try {
                // getConstructor finds only a public constructor taking exactly (ViewGroup, int);
                // if it is missing or throws, the result is an IllegalStateException.
                SolidViewHolder holder = info.holderClass.getConstructor(ViewGroup.class, int.class)
                        .newInstance(parent, info.layoutId);
                // Unchecked: the listener is not checked against the holder's L at this point.
                holder.setListener(info.listener);
                return holder;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + info.holderClass.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(SolidViewHolder holder, int position) {
            // The item is read again by position and passed to the holder together with its root
            // view.
            holder.onBindData(store.get(position), holder.itemView);
        }
    }
}
