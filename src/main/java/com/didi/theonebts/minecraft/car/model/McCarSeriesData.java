/*
 * Gson model of the car series detail response. It groups series info, following drivers, tags,
 * satisfaction feedback, recommendations, related series and album types. The list fields start
 * empty, so omitted keys give empty lists, while the object fields stay null. Two helpers derive a
 * recommendation adapter item and the publish permission.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.TextUtil;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McCarSeriesData extends BtsBaseObject {
    @SerializedName("series_detail")
    public McCarSeriesInfo carSeriesInfo;
    @SerializedName("friends")
    public McFollowDrvs followDrvs;
    @SerializedName("series_tags")
    public ArrayList<McTagInfo> tagList = new ArrayList<McTagInfo>();
    @SerializedName("feed_back")
    public McAnaValInfo anaValInfo;
    @SerializedName("recom")
    public ArrayList<McDrvRecItem> drvRecList = new ArrayList<McDrvRecItem>();
    @SerializedName("relative_series")
    public ArrayList<McCarRelativeItem> relativeCarList = new ArrayList<McCarRelativeItem>();
    @SerializedName("album_types")
    public ArrayList<McPicAlbumInfo> galleryAlbumList = new ArrayList<McPicAlbumInfo>();
    @SerializedName("publish_access")
    private String allowPublish;

    public McCarSeriesData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Builds a fresh McDrvRecInfo on each call, copying the current entries of drvRecList, with
     * view type 2.
     */
    public McDrvRecInfo getDrvRecInfo() {
        return new McDrvRecInfo(drvRecList);
    }

    public boolean isAllowPublish() {
        // Returns true only for the exact string "1". Null, "", "0" and "true" all return false.
        return TextUtil.isEmpty(allowPublish) ? false : allowPublish.equals("1");
    }

}
