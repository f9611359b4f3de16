/*
 * Holds an image URL, an H5 link and display settings for an operation entry, and exposes its mk
 * id and flag through BtsConfiguration.MkProvider.
 */
package com.didi.theonebts.business.list.model.order;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.google.gson.annotations.SerializedName;

public class BtsOrderOperationInfo extends BtsBaseObject implements BtsConfiguration.MkProvider {
    @SerializedName("img_url")
    public String imgURL;
    @SerializedName("h5_url")
    public String h5URL;
    @SerializedName("version")
    public String version;
    @SerializedName("can_close")
    public String canClose;
    /**
     * getMkId and getMkFlag return these defaults, "" and 0, when the JSON lacks the keys.
     */
    @SerializedName("mk_id")
    public String mkId = "";
    @SerializedName("mk_flag")
    public int mkFlag = 0;

    /**
     * Only imgURL decides emptiness, so an entry with a link but no image still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(imgURL);
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }
}
