/*
 * One selectable type item for the produce page. icon, id, name and tips are mapped from JSON,
 * while content, position and the isShowChoose flag are plain fields. The two constructors fill
 * different subsets of the fields.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McKbEightType implements Serializable {

    @SerializedName(value = "kb_type_id")
    public String typeId;
    @SerializedName(value = "kb_type_name")
    public String typeName;
    @SerializedName(value = "icon")
    public String icon;
    @SerializedName(value = "tips")
    public String tips;
    /**
     * Of the constructors here, only the three-argument one sets content; no constructor sets
     * position, so it starts at 0.
     */
    public String content;
    public int position;
    /**
     * 是否显示在增加的VIEW视图里面
     */
    public boolean isShowChoose;

    public McKbEightType() {
    }

    public McKbEightType(String icon, String typeId, String typeName, String tips) {
        this.icon = icon;
        this.typeId = typeId;
        this.typeName = typeName;
        this.tips = tips;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Sets id, name and content, and leaves icon and tips null, unlike the four-argument form.
     */
    public McKbEightType(String typeId, String typeName, String content) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.content = content;
    }

    /**
     * isShowChoose starts false for every constructor, so an item is hidden until
     * setShowChoose(true) is called.
     */
    public boolean isShowChoose() {
        return isShowChoose;
    }

    public void setShowChoose(boolean showChoose) {
        isShowChoose = showChoose;
    }

}
