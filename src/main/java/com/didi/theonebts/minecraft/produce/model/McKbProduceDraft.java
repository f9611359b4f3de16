/*
 * Serializable draft of a produce post that remembers the post's kb id, its pictures, car series,
 * a key-value map, two free-text parts, the selected type items and a rating. hasContent decides
 * whether anything worth keeping was entered, and clear resets the entered data.
 */
package com.didi.theonebts.minecraft.produce.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 车迷会发布草稿
 */
public class McKbProduceDraft implements Serializable {
    /**
     *  标记草稿归属的Kb ID
     */
    public String kbId;

    /**
     * 图片，车系信息，自由项
     */
    public ArrayList<McPicBean> picBeans;
    public McCarSeriesInfo carInfo;
    public Map<Object, Object> mapSave;
    public String otherImproveContent;
    public String saySomethingContent;
    public ArrayList<McKbEightType> selectItemList;
    public String ratingCount;

    public McKbProduceDraft() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 是否有草稿内容
     */
    public boolean hasContent() {
        // Only pictures, the two texts and the map count. A single picture entry is not enough: a
        // list of size 1 with everything else empty returns false, and size 2 returns true.
        if ((picBeans != null && picBeans.size() > 1)
                || !TextUtils.isEmpty(otherImproveContent)
                || !TextUtils.isEmpty(saySomethingContent)
                || (mapSave != null && mapSave.size() > 0)) {
            return true;
        }

        return false;
    }

    /**
     * kbId is not reset, so after clear the draft still names its post while hasContent returns
     * false.
     */
    public void clear() {
        this.ratingCount = null;
        this.carInfo = null;
        this.selectItemList = null;
        this.mapSave = null;
        this.otherImproveContent = null;
        this.saySomethingContent = null;
        this.picBeans = null;
    }

}
