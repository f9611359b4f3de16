/*
 * Turns a list of raw values into BtsSpinnerItem entries through the subclass's createItem,
 * passing each value's index as its localID. Lookups by localID are therefore plain list indexes,
 * e.g. getText(0) is the first entry's message. For empty input no list is created, so the lookup
 * methods need a non-empty input.
 */
package com.didi.theonebts.business.list.widget.spinner;

import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BtsSpinnerData<T> {
    private List<BtsSpinnerItem> items;

    public BtsSpinnerData(List<T> items) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        this.items = new ArrayList<>(items.size());
        for(int i = 0; i < items.size(); i++){
            this.items.add(createItem(i, items.get(i)) );
        }
    }

    public String getText(int localID){
        return getItem(localID).message;
    }

    public long getServerId(int localID){
        return getItem(localID).serverID;
    }

    public abstract BtsSpinnerItem createItem(int localID, T data);

    public BtsSpinnerItem getItem(int localID) {
        return items.get(localID);
    }

    public List<BtsSpinnerItem> getItems() {
        return items;
    }

}
