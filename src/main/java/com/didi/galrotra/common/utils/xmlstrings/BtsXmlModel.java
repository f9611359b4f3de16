/*
 * Server response describing the latest strings XML: its version, download URL and expected MD5,
 * mapped from JSON by Gson.
 */
package com.didi.galrotra.common.utils.xmlstrings;

import android.text.TextUtils;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.google.gson.annotations.SerializedName;

public class BtsXmlModel extends BtsBaseObject {
    @SerializedName(value = "latest_version")
    public long xmlVer;
    @SerializedName(value = "url")
    public String xmlUrl;
    /**
     * Has no SerializedName, so Gson's default naming reads it from a JSON key named after the
     * field.
     */
    public String md5;

    {
        // Every instance starts with errNo -1 unless something assigns it later.
        errNo = -1;
    }

    /**
     * Equal when URL, md5 and version all match; BtsXmlManager uses this to avoid restarting a
     * download for the same model.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BtsXmlModel) {
            BtsXmlModel model = (BtsXmlModel)obj;
            if (TextUtils.equals(xmlUrl, model.xmlUrl) && TextUtils.equals(md5, model.md5)
                    && xmlVer == model.xmlVer) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The text leaves out md5.
        return ReusableStringBuilder.getInstance().append("BtsXmlModel->")
                .append(xmlVer).append("->").append(xmlUrl).toString();
    }
}
