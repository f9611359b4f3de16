/*
 * A list-item model implementing BaseModel2 that holds rich-text entrance text, an entrance URL,
 * an org.json JSONObject payload and a position. Its item type and background type are constants.
 */
package com.didi.theonebts.business.main.blord.model;

import android.support.annotation.Nullable;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.BtsBaseItemModel;

import org.json.JSONObject;

public class BtsBlordHomeMcModel extends BtsBaseItemModel implements BaseModel2 {

    @Nullable
    public BtsRichInfo entranceTxt;
    @Nullable
    public String entranceUrl;
    @Nullable
    public JSONObject data;
    public int position;

    public BtsBlordHomeMcModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getType() {
        return 38;
    }

    @Override
    public int getBgType() {
        return 5;
    }

    /**
     * Empty body: the background type stays 5 whatever is passed, unlike BtsBlordHomeOrderModel,
     * which stores it.
     */
    @Override
    public void setBgType(int type) {

    }
}
