package com.didi.sdk.payment.newwallet.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One wallet page as the server sends it: its title, an optional banner and the list of modules.
 */
@Deprecated
public class WalletInfo implements Serializable {

    /**
     * Banner above the list: the image, and the page a tap opens.
     */
    public static class AdInfo implements Serializable {
        public String image;
        public String url;
    }

    public String title;

    @SerializedName("ad")
    public AdInfo adInfo;

    public List<WalletListItem> list;

    @Override
    public String toString() {
        return "WalletInfo{title=" + title + ", list=" + (list == null ? 0 : list.size()) + "}";
    }
}
