/*
 * Section header for a home-page area: icon, title, right-hand text with its link, and sort data.
 * Diffing keys items on the title and compares icon, right text and link as content. copyObject
 * makes a copy of only some of the fields.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

public class BtsHomeItemTitle extends BtsHomeAreaBase implements BtsGsonStruct {

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("sort")
    public String sort;

    @SerializedName("key")
    public String key;

    @SerializedName("text")
    public String rightTxt;

    @SerializedName("text_url")
    public String url;

    /**
     * sortI and extra have no serialized name and start at 0 and null; sortI is separate from the
     * string sort field.
     */
    public int sortI;

    public Object extra;

    /**
     * The title is the identity key, so two headers with equal titles count as one item even if
     * their other fields differ.
     */
    @Override
    public boolean sameItem(Object o) {
        if (o == null || !(o instanceof BtsHomeItemTitle)) {
            return false;
        }
        BtsHomeItemTitle btsHomeItemTitle = (BtsHomeItemTitle) o;
        if (TextUtils.equals(this.title, btsHomeItemTitle.title)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false at the first differing field among icon, right text and link. Title and sort
     * are not compared here.
     */
    @Override
    public boolean sameContent(Object object) {
        if (object != null && object instanceof BtsHomeItemTitle) {
            BtsHomeItemTitle item = (BtsHomeItemTitle) object;
            if (!TextUtils.equals(this.icon, item.icon)) {
                return false;
            }
            if (!TextUtils.equals(this.rightTxt, item.rightTxt)) {
                return false;
            }
            if (!TextUtils.equals(this.url, item.url)) {
                return false;
            }
            return super.sameContent(object);
        }
        return false;
    }

    /**
     * Returns null for null input. The copy leaves url and extra unset, and takes the background
     * type through getBgType and setBgType.
     */
    public static BtsHomeItemTitle copyObject(BtsHomeItemTitle item){
        BtsHomeItemTitle newItem = null;
        if(item != null){
            newItem = new BtsHomeItemTitle();
            newItem.icon = item.icon;
            newItem.title = item.title;
            newItem.sort = item.sort;
            newItem.key = item.key;
            newItem.sortI = item.sortI;
            newItem.setBgType(item.getBgType());
            newItem.rightTxt = item.rightTxt;
        }
        return newItem;
    }

}
