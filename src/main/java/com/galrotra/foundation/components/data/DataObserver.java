/*
 * Callback that an observer implements to learn that an owner's data changed.
 */
package com.galrotra.foundation.components.data;

public interface DataObserver {

    /**
     * 数据被改变
     */
    void onDataChanged();



}
