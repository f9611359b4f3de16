package com.didi.sdk.safetyguard.net.driver.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Button model. Fields are public and are filled by name from the response.
 */
public class DrvClickBean implements Serializable {

    public boolean   isShow;       //是否展示按钮
    public String    title;        //按钮文案
    public String    titleColor;   //文案颜色
    public String    icon;         //图标链接
    public String    link;
    public int       linkType;     //跳转类型
    public String    functionKey;

    /**
     * All seven fields go into the hash. Since equals compares the same field list, a new field
     * must be added here and in equals too.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {isShow, title, titleColor,
                icon, link, linkType, functionKey});
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares the fields, so this must use the same field list as hashCode.
        if (obj instanceof DrvClickBean) {
            final DrvClickBean other = (DrvClickBean) obj;
            return Arrays.equals(new Object[] {isShow, title, titleColor,
                            icon, link, linkType, functionKey},
                    new Object[] {other.isShow, other.title, other.titleColor,
                            other.icon, other.link, other.linkType, other.functionKey});
        }
        // Any other type falls back to Object identity, which is false for a non-DrvClickBean.
        return super.equals(obj);
    }
}
