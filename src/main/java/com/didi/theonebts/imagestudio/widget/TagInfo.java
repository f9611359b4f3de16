/*
 * Serializable tag for one image: a Type kind, Custom unless set, plus the name bname.
 */
package com.didi.theonebts.imagestudio.widget;

import java.io.Serializable;

/**
 * 图片上的一个标签：类型与显示名。
 */
public class TagInfo implements Serializable {

    public enum Type {
        CustomPoint, OfficalPoint, Brand, Custom
    }

    public Type type = Type.Custom;
    public String bname;
}
