/*
 * An McImg that also knows its album and its position in that album. The constructors either copy
 * the three URLs and resKey from another McImg or point all three URLs at a single string.
 */
package com.didi.theonebts.minecraft.car.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;

public class McCarImg extends McImg {
    public McPicAlbumInfo albumInfo;
    public int index;

    public McCarImg() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * albumInfo and index keep their defaults (null and 0), and callers set them afterwards.
     */
    public McCarImg(McImg img) {
        originalUrl = img.originalUrl;
        largeUrl = img.largeUrl;
        smallUrl = img.smallUrl;
        resKey = img.resKey;
    }

    /**
     * resKey is left unset here.
     */
    public McCarImg(String url) {
        originalUrl = url;
        largeUrl = url;
        smallUrl = url;
    }
}
