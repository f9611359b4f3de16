/*
 * Models the add-route entry card on the home list, with view type 22, holding a maximum-route
 * text, a target URL and a description. Its identity is the target URL, and its content comparison
 * adds nothing to the base class beyond a type check.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.hotpatch.Hack;

public class BtsHomeRecomRouteAddEntrance extends BtsBaseItemModel implements BaseModel2 {

    /**
     * No default is set here, so the background style starts at 0 until setBgType is called.
     */
    public int bgType;
    public String maxRoute;
    public String addRouteUrl;
    public String addRouteDesc;
    /**
     * Public flag that callers can set, false by default. sameItem and sameContent ignore it.
     */
    public boolean topMargin = false;

    public BtsHomeRecomRouteAddEntrance() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    @Override
    public boolean sameItem(Object o) {
        if (o != null && o instanceof BtsHomeRecomRouteAddEntrance) {
            BtsHomeRecomRouteAddEntrance model = (BtsHomeRecomRouteAddEntrance) o;
            // TextUtils.equals makes two entries with null URLs the same item.
            if (TextUtils.equals(addRouteUrl, model.addRouteUrl)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sameContent(Object o) {
        if (o == null || !(o instanceof BtsHomeRecomRouteAddEntrance)) {
            return false;
        }

        return super.sameContent(o);
    }
}
