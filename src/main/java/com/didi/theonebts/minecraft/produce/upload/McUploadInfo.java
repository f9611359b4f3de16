/*
 * Holds the state of one picture in an upload batch: its index, the picture bean that the manager
 * updates with the remote url, resource key and compressed path, and the server response model.
 */
package com.didi.theonebts.minecraft.produce.upload;

import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.imagestudio.model.McPicBean;

import java.io.Serializable;

public class McUploadInfo implements Serializable {

    public int index;

    public McPicBean picBean;

    public McUploadPicModel model;

    public McImg toMcImg() {
        McImg img = new McImg();

        img.resKey = picBean.resourceKey;
        // Both the original and the small url get the single remote url; picBean must not be null.
        img.originalUrl = picBean.remoteUrl;
        img.smallUrl = picBean.remoteUrl;

        return img;
    }

}
