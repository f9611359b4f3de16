/*
 * Describes a downloadable XML resource by its url, latest version and md5. Two models are equal
 * when all three match, so callers can detect a change.
 */
package com.didi.carmate.common.layer.func.dynamicwords;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.framework.utils.LogBuilder;
import com.google.gson.annotations.SerializedName;

public class BtsXmlModel extends BtsBaseObject {

    @SerializedName("url")
    public String xmlUrl;

    @SerializedName("latest_version")
    public long xmlVer;

    public String md5;

    public BtsXmlModel() {
        errNo = -1;
    }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BtsXmlModel)) {
            return false;
        }

        BtsXmlModel model = (BtsXmlModel) o;

       return TextUtils.equals(xmlUrl, model.xmlUrl)
                    && TextUtils.equals(md5, model.md5)
                    && xmlVer == model.xmlVer;
    }

    @Override
    public String toString() {
        return LogBuilder.obtain()
                .append("BtsXmlModel->")
                .append(xmlVer)
                .append("->")
                .append(xmlUrl)
                .toString();
    }
}
