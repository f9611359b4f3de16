/*
 * One step of a guide sequence: background image URL, title, description and a type string for the
 * step. Gson maps these from background_url, title, descr and type, and the constructor here sets
 * all four directly.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 引导过程类型model
 */
public class McGuidersInfo implements Serializable {

    /**
     * 引导过程背景图片
     */
    @SerializedName(value = "background_url")
    public String backgroundUrl;
    @SerializedName(value = "title")
    public String mTitle;
    @SerializedName(value = "descr")
    public String description;

    /**
     * 该步骤的引导类型
     */
    @SerializedName(value = "type")
    public String guideType;

    /**
     * Stores the four values exactly as given, with no checks, so a null argument stays null.
     */
    public McGuidersInfo(String backgroundUrl, String mTitle, String description, String guideType) {
        this.backgroundUrl = backgroundUrl;
        this.mTitle = mTitle;
        this.description = description;
        this.guideType = guideType;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
