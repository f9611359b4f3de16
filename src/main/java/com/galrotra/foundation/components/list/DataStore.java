/*
 * Holds one value of type D and notifies each registered observer when it is replaced; the list
 * adapter observes a store and rereads getData on each notice. setData swaps the value and
 * notifies at once. setDataWithDeepClone gives the value to BeanUtil.deepCloneAsync and swaps in
 * the clone, notifies, and then calls the optional listener only when the clone callback arrives.
 */
package com.galrotra.foundation.components.list;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galrotra.foundation.components.data.DataObserver;
import com.galrotra.foundation.components.data.DataOwner;
import com.galrotra.foundation.components.util.BeanUtil;
import com.galrotra.mvcs.annotation.BaseStore;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

@BaseStore
public abstract class DataStore<D> implements DataOwner {

    @Nullable
    protected D data;

    /**
     * Duplicates are kept, so an observer added twice is notified twice, and removeObserver
     * removes one occurrence.
     */
    private List<DataObserver> observers = new ArrayList<>();

    public DataStore() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void addObserver(DataObserver observer) {
        this.observers.add(observer);
    }

    @Override
    public void removeObserver(DataObserver observer) {
        this.observers.remove(observer);
    }

    @Override
    public void notifyDataChanged() {
        // Walks the live list, so an observer that adds or removes observers during its callback
        // causes ConcurrentModificationException.
        for (DataObserver observer : observers) {
            observer.onDataChanged();
        }
    }

    @Nullable
    D getData() {
        return this.data;
    }

    /**
     * 如果持有一个Bean, 允许深度拷贝一份数据
     */
    @CallSuper
    public void setDataWithDeepClone(@Nullable D data, @Nullable final OnDataCloneListener listener) {
        // A null value skips cloning, so observers hear about it at once and the listener is not
        // called.
        if (data == null) {
            setData(null);
            return;
        }

        BeanUtil.deepCloneAsync(data, new BeanUtil.OnBeanListener<D>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onBeanReady(@NonNull D bean, @Nullable D clonedBean) {
                // Stores the clone, which the callback may pass as null, not the original bean.
                DataStore.this.data = clonedBean;
                notifyDataChanged();

                if (listener != null) {
                    listener.onDataCloneDone();
                }
            }

        });
    }

    boolean hasData() {
        return data != null;
    }

    /**
     * Overrides must call super so that observers are still notified.
     */
    @CallSuper
    public void setData(@Nullable D data) {
        this.data = data;
        notifyDataChanged();
    }

    public interface OnDataCloneListener {

        void onDataCloneDone();

    }

}
