/*
 * Grid of service entries with a column count, checked in two steps by the list diff. sameItem
 * treats two grids as the same slot when the column count and the entry count match. sameContent
 * then compares the entries themselves.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeGridServiceWrapper extends BtsHomeAreaBase implements BtsGsonStruct {

    /**
     * 总列数
     */
    @SerializedName("columns")
    public int columns;

    @SerializedName("list")
    public List<BtsHomeGridService> gridServices = new ArrayList<>();

    /**
     * A null list counts as size 0, so a null list and an empty one match. For example, a 4-column
     * grid with 8 entries matches any other 4-column grid with 8 entries.
     */
    @Override
    public boolean sameItem(Object o) {
        if (!(o instanceof BtsHomeGridServiceWrapper)) {
            return false;
        }
        BtsHomeGridServiceWrapper r = (BtsHomeGridServiceWrapper) o;
        return columns == r.columns
                && (gridServices == null ? 0 : gridServices.size())
                == (r.gridServices == null ? 0 : r.gridServices.size());
    }

    /**
     * Both null is equal and one null is not. Otherwise List.equals compares element by element
     * using each service's equals, and the inherited check is never consulted.
     */
    @Override
    public boolean sameContent(Object o) {
        if (!(o instanceof BtsHomeGridServiceWrapper)) {
            return false;
        }
        BtsHomeGridServiceWrapper r = (BtsHomeGridServiceWrapper) o;
        if (this.gridServices == null && r.gridServices == null) {
            return true;
        }
        if (this.gridServices == null) {
            return false;
        }
        if (r.gridServices == null) {
            return false;
        }

        return this.gridServices.equals(r.gridServices);
    }
}
