/*
 * Models the route-invite card on the home list, with view type 25, showing a rich-text title and
 * a row of head-image URLs. It is keyed by refPublishingRouteId, which has no SerializedName and
 * so binds by field name or is set by other code. sameContent compares the title and the head URLs
 * in order.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeRouteInviteModel extends BtsBaseItemModel implements BaseModel2 {

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("head_list")
    public List<String> headList;

    public String refPublishingRouteId;

    public int bgType;

    /**
     * The head list starts empty so that the size comparison in sameContent has a list to read,
     * and the background style defaults to 4.
     */
    public BtsHomeRouteInviteModel() {
        headList = new ArrayList<String>();
        bgType = 4;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 25;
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
        if (o != null && o instanceof BtsHomeRouteInviteModel) {
            BtsHomeRouteInviteModel model = (BtsHomeRouteInviteModel) o;
            // Two invites for the same route id, or both with a null id, are the same item.
            if (TextUtils.equals(refPublishingRouteId, model.refPublishingRouteId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean sameContent(Object o) {
        if (o == null || !(o instanceof BtsHomeRouteInviteModel)) {
            return false;
        }
        BtsHomeRouteInviteModel model = (BtsHomeRouteInviteModel) o;

        if (title != null ? !title.equals(model.title) : model.title != null) {
            return false;
        }

        // Lists of different length differ at once, and equal lengths are then compared in order,
        // so ["u1","u2"] against ["u2","u1"] differs.
        if (headList.size() != model.headList.size()) {
            return false;
        }
        for (int i = 0; i < headList.size(); i++) {
            if (!TextUtils.equals(headList.get(i), model.headList.get(i))) {
                return false;
            }
        }
        return super.sameContent(o);
    }
}
