package com.didi.galrotra.common.im.model;

import com.didi.carmate.common.model.BaseModel2;

import java.util.ArrayList;

/**
 * Gson model of the recommended answers of a recommendation message (status 2): each entry is a
 * message that is sent as it stands when picked.
 */
public class BtsRecomAnswers implements BaseModel2 {
    public ArrayList<BtsDownStreamMsg> list;

    /**
     * Reports only the list size, or "list null" when the list is absent.
     */
    public String toString() {
        return list != null ? "size->" + list.size() : "list null";
    }
}
