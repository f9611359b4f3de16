/*
 * Home task card whose display fields, progress and completion flag are filled by Gson. The two
 * comparison methods let the home list tell whether a refreshed card is the same task, by id. They
 * also tell whether it must be redrawn, judged by icon, texts, tag, completion, progress and url.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import android.text.TextUtils;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeTaskModel extends BtsHomeAreaBase implements BtsGsonStruct {

    public  static final int TASK_TYPE_NO_TASK = 0; // 无任务
    public static final int TASK_TYPE_NEW_USER = 1;
    public static final  int TASK_TYPE_OLD_USER = 2;

    @SerializedName("icon")
    public String icon;

    @SerializedName("image")
    public String image;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("title")
    public BtsRichInfo title;

    @SerializedName("subtitle")
    public BtsRichInfo subtitle;

    @SerializedName("url")
    public String url;

    // 唯一id
    @SerializedName("id")
    public String id;

    @SerializedName("owner_type")
    public String ownerType;

    @SerializedName("tag")
    public String tag;

    // 进度
    @SerializedName("processing")
    public TaskProgress progress;

    @SerializedName("module_content")
    public String moduleContent;

    @SerializedName("task_type")
    public int taskType;

    // 是否已完成
    @SerializedName("is_completed")
    public int isFinished;

    @Override
    public boolean sameItem(Object content) {
        if (!(content instanceof BtsHomeTaskModel)) {
            return false;
        }
        BtsHomeTaskModel that = (BtsHomeTaskModel) content;
        // Two tasks with null ids count as the same item, since TextUtils.equals treats two nulls
        // as equal.
        return TextUtils.equals(this.id, that.id);
    }

    @Override
    public boolean sameContent(Object content) {
        if (!(content instanceof BtsHomeTaskModel)) {
            return false;
        }
        BtsHomeTaskModel that = (BtsHomeTaskModel) content;
        if (!TextUtils.equals(this.icon, that.icon)) {
            return false;
        }
        // Title, subtitle and tag are checked only when both sides have them, so one side lacking
        // a value is not a difference.
        if (this.title != null && that.title != null
                && !this.title.equals(that.title)) {
            return false;
        }
        if (this.subtitle != null && that.subtitle != null
                && !this.subtitle.equals(that.subtitle)) {
            return false;
        }
        if (this.tag != null && that.tag != null
                && !this.tag.equals(that.tag)) {
            return false;
        }
        // The completion flag and the progress must match exactly, including whether each side is
        // null.
        if (this.isFinished != that.isFinished || !sameProgress(this.progress, that.progress)) {
            return false;
        }
        return TextUtils.equals(this.url, that.url) && super.sameContent(content);
    }

    /**
     * Both null gives true and one null gives false; otherwise the total and finished strings must
     * match, so 3/1 against 3/2 returns false.
     */
    private static boolean sameProgress(TaskProgress a, TaskProgress b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(a.total, b.total) && TextUtils.equals(a.finished, b.finished);
    }

    /**
     * Counts arrive as strings and are compared as text, so "03" and "3" differ.
     */
    public static final class TaskProgress {
        // 总数
        @SerializedName("total")
        public String total;
        // 已完成数
        @SerializedName("finished")
        public String finished;
    }
}
