/*
 * Describes where and how large a placement is drawn: position factors, width and height, and the
 * name of the view it should sit on. The position and size fields come from JSON. xHorValue and
 * yVerValue carry no JSON name here, and clone copies them together with every other field.
 */
package com.didi.theonebts.operation.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

/**
 * 运营展示模板
 *
 */
public class BtsOpDisplay implements Cloneable {

    /**
     * x方向的水平位置
     */
    @SerializedName("pos_x")
    public float xHorFactor;

    /**
     * y方向的垂直位置
     */
    @SerializedName("pos_y")
    public float yVerFactor;

    public float xHorValue;

    public float yVerValue;

    /**
     * 运营图片的高
     */
    @SerializedName("height")
    public float viewHeight;

    /**
     * 运营图片的宽
     */
    @SerializedName("width")
    public float viewWidth;

    /**
     * 期望的位置
     */
    @SerializedName("target_view_id")
    public String targetViewName;

    public BtsOpDisplay() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public BtsOpDisplay clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Every field is a primitive float or a String, so assigning each one gives a copy that
        // shares no mutable state with the original.
        BtsOpDisplay btsOpDisplay = new BtsOpDisplay();
        btsOpDisplay.xHorFactor = xHorFactor;
        btsOpDisplay.yVerFactor = yVerFactor;
        btsOpDisplay.xHorValue = xHorValue;
        btsOpDisplay.yVerValue = yVerValue;
        btsOpDisplay.viewHeight = viewHeight;
        btsOpDisplay.viewWidth = viewWidth;
        btsOpDisplay.targetViewName = targetViewName;
        return btsOpDisplay;
    }
}
