/*
 * Holds the upload reply as parsed by Gson: download_url goes into picUrl and resource_key into
 * resKey, which the manager copies into the picture bean. md5 is read from a field of the same
 * name.
 */
package com.didi.theonebts.minecraft.produce.upload;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class McUploadPicModel extends BtsBaseObject{
    @SerializedName("download_url")
    public String picUrl;
    @SerializedName("resource_key")
    public String resKey;
    public String md5;
}
