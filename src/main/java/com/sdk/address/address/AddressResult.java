/*
 * Holds a serializable result made of a kind code, an RpcPoi and two flags, which callers read and
 * write directly through public fields.
 */
package com.sdk.address.address;

import com.didi.hotpatch.Hack;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;

public class AddressResult implements Serializable {

    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_HOME = 2;
    public static final int TYPE_COMPANY = 3;
    public static final String EXTRA_ADDRESS_RESULE = "ExtraAddressResult";

    /**
     * Starts as TYPE_ADDRESS (1), so a result stays 1 unless a caller sets 2 or 3.
     */
    public int type = TYPE_ADDRESS;
    public RpcPoi address;
    /** 选中的是推荐列表里的地点 */
    public boolean isRec;
    /** 选中的上车点在起点围栏内 */
    public boolean isInFence;

    public AddressResult() {
        // Never runs; only keeps a reference to the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Leaves out isRec and isInFence, so two results that differ only in those flags print the
        // same.
        return "AddressResult{" +
                "type=" + type +
                ", address=" + address +
                '}';
    }

}
