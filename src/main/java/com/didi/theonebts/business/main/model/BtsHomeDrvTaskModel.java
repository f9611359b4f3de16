/*
 * Gson-mapped card for one driver task, holding an id, icon, rich title, subtitle and status tag,
 * plus a tip, a progress fraction and a jump URL. sameItem matches tasks by id. sameContent
 * requires equal icon, type and url, and, where both sides have them, equal tip text, title,
 * subtitle and tag, before deferring to the superclass.
 */
package com.didi.theonebts.business.main.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeDrvTaskModel extends BtsBaseItemModel implements BaseModel2 {
    /**
     * 任务ID
     */
    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    /**
     * The task type from the payload, which sameContent compares; it is separate from the card
     * view type that getType fixes at 35.
     */
    @SerializedName("type")
    public int type;

    /**
     * 任务状态
     */
    @SerializedName("tag")
    public BtsRichInfo tag;

    /**
     * 额外提示
     */
    @SerializedName("tip")
    public TaskTip tip;

    /**
     * 任务进度信息
     */
    @SerializedName("processing")
    public TaskProgress progress;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("subtitle")
    public BtsRichInfo subtitle;

    /**
     * 任务跳转url
     */
    @SerializedName("url")
    public String url;

    @SerializedName("dismiss_tag")
    public int dismissTag;

    //排序字段
    public int rank;

    /**
     * Background style; it starts at 4 and only setBgType changes it.
     */
    public int bgType = 4;

    @Override
    public int getType() {
        return 35;
    }

    @Override
    public int getBgType() {
        return bgType;
    }

    @Override
    public void setBgType(int type) {
        bgType = type;
    }

    @Override
    public boolean sameItem(Object data) {
        if (data != null && data instanceof BtsHomeDrvTaskModel) {
            BtsHomeDrvTaskModel rhs = (BtsHomeDrvTaskModel) data;
            // Two null ids compare as the same task.
            return TextUtils.equals(id, rhs.id);
        }
        return false;
    }

    @Override
    public boolean sameContent(Object data) {
        if (data != null && data instanceof BtsHomeDrvTaskModel) {
            BtsHomeDrvTaskModel rhs = (BtsHomeDrvTaskModel) data;
            // A null tip, title, subtitle or tag on either side skips that one check, so adding or
            // removing one of them alone is not a content change; icon, type and url are always
            // compared.
            if (TextUtils.equals(icon, rhs.icon)
                    && (tip == null || rhs.tip == null || TextUtils.equals(tip.text, rhs.tip.text))
                    && (title == null || rhs.title == null || title.equals(rhs.title))
                    && (subtitle == null || rhs.subtitle == null || subtitle.equals(rhs.subtitle))
                    && type == rhs.type
                    && (tag == null || rhs.tag == null || tag.equals(rhs.tag))
                    && TextUtils.equals(url, rhs.url)) {
                return super.sameContent(data);
            }
        }
        return false;
    }

    /**
     * DTO class
     */
    public static class TaskProgress {
        /**
         * 任务完成进度，分子部分
         */
        @SerializedName("finished")
        public int finished;

        /**
         * 任务完成进度，分母部分
         */
        @SerializedName("total")
        public int total;
    }

    /**
     * DTO class
     */
    public static class TaskTip {
        /**
         * The only tip field; sameContent compares tips by this text alone.
         */
        @SerializedName("text")
        public String text;
    }
}
