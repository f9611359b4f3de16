/*
 * Adapts the destination list container for the departure confirm page: setAddressListListener
 * wraps the given listener in an AddressSelectedListener, passes each selection on with its isRec
 * flag and drops clear events.
 */
package com.sdk.address.address.confirm.departure;

import android.content.Context;
import android.util.AttributeSet;

import com.sdk.address.address.confirm.destination.widget.DestinationBottomAddressListContainer;
import com.sdk.poibase.model.RpcPoi;

/**
 * 上车点确认页地址列表里的推荐 / sug 列表，与下车点确认页的列表相同，只是回调按本页的叫法
 */
public class BottomAddressListViewContainer extends DestinationBottomAddressListContainer {

    /**
     * 选中列表里的地点；isRec 为推荐列表里的
     */
    public interface AddressListListener {
        void onAddressSelected(RpcPoi poi, boolean isRec);
    }

    /**
     * 列表本身的事件（目前没有）
     */
    public interface BottomListListener {
    }

    public BottomAddressListViewContainer(Context context) {
        super(context);
    }

    public BottomAddressListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This replaces whatever selection listener the parent held before. A null listener still
     * installs the wrapper, which then ignores every selection.
     */
    public void setAddressListListener(final AddressListListener listener) {
        setAddressSelectedListener(new AddressSelectedListener() {
            @Override
            public void onSelected(RpcPoi selectedAddress, boolean isRec) {
                if (listener != null) {
                    listener.onAddressSelected(selectedAddress, isRec);
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }
}
