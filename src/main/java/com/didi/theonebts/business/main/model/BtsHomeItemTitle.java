/*
 * Section header model for the home list, holding an icon, title, key, sort values, right-side
 * text and a URL. Its view type is kept in a field that starts at 2 and can be changed, and its
 * private background type starts at 3. Items match by title, and equal content also needs the same
 * icon, right text and url before the superclass check. isValid rejects an empty title, and
 * copyObject builds a partial copy.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeItemTitle extends BtsBaseItemModel implements BaseModel2 {

    public boolean isNativeShow = false;

    public boolean isShowOtherGuide = false;

    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    public String title;

    @SerializedName("key")
    public String key;

    @SerializedName("sort")
    public String sort;

    /**
     * Not mapped from JSON; copyObject carries it over along with the string sort.
     */
    public int sortI;

    public Object extra;

    public String rightTxt;
    /**
     * Neither compared in sameContent nor copied by copyObject.
     */
    public BtsRichInfo rightRichInfo;

    /**
     * getType returns this field, so each instance can set its own view type.
     */
    public int type = 2;

    private int bgType = 3;

    public String url;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one makes the
        // title invalid.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean sameItem(Object data) {
        if (data != null && data instanceof BtsHomeItemTitle) {
            BtsHomeItemTitle rhs = (BtsHomeItemTitle) data;
            // Two headers whose titles are both null match as the same item.
            return TextUtils.equals(title, rhs.title);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object data) {
        if (data != null && data instanceof BtsHomeItemTitle) {
            BtsHomeItemTitle rhs = (BtsHomeItemTitle) data;
            if (!TextUtils.equals(icon, rhs.icon)
                    || !TextUtils.equals(rightTxt, rhs.rightTxt)
                    || !TextUtils.equals(url, rhs.url)) {
                return false;
            }
            return super.sameContent(data);
        }
        return false;
    }


    /**
     * Copies icon, title, sort, key, sortI, type, bgType and rightTxt into a new instance;
     * isNativeShow, isShowOtherGuide, extra, rightRichInfo and url keep their defaults. A null
     * argument gives null.
     */
    public static BtsHomeItemTitle copyObject(BtsHomeItemTitle obj) {
        if (obj == null) {
            return null;
        }

        BtsHomeItemTitle objReturn = new BtsHomeItemTitle();

        objReturn.icon = obj.icon;
        objReturn.title = obj.title;
        objReturn.sort = obj.sort;
        objReturn.key = obj.key;
        objReturn.sortI = obj.sortI;
        objReturn.type = obj.type;
        objReturn.bgType = obj.bgType;
        objReturn.rightTxt = obj.rightTxt;

        return objReturn;
    }
}
