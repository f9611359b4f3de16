/*
 * Serializable module bean whose equals and hashCode both cover all twelve fields, including the
 * two nested DrvClickBean values, so equal beans always hash alike.
 */
package com.didi.sdk.safetyguard.net.driver.bean;

import java.io.Serializable;
import java.util.Arrays;

public class DrvToolsBean implements Serializable {
    public int          id;
    public String       title;          //模块标题
    public String       titleColor;     //标题颜色
    public int          status;         //模块状态
    public String       statusDesc;     //模块状态文案
    public String       statusDescColor;//状态驱动文案颜色
    public String       statusBgColor;  //状态驱动文案背景色
    public String       frameColor;     //状态框边框色
    public boolean      showStatusDesc; //是否显示状态文案
    public boolean      showFrame;      //是否添加状态边框
    public DrvClickBean subTitle;       //副标题
    public DrvClickBean actionTitle;    //操作文案

    /**
     * Ints and booleans are boxed into the array, and subTitle and actionTitle contribute their
     * own DrvClickBean hashes. Null entries count as 0. Any new field must be added here and in
     * equals.
     */
    @Override
    public int hashCode() {
            return Arrays.hashCode(new Object[] {id, title, titleColor, status,
                    statusDesc, statusDescColor, statusBgColor, frameColor, showStatusDesc,
                    showFrame, subTitle, actionTitle});
    }

    @Override
    public boolean equals(Object obj) {
        // Compares fields; nested click beans are compared through DrvClickBean.equals.
        if (obj instanceof DrvToolsBean) {
            final DrvToolsBean other = (DrvToolsBean) obj;
            return Arrays.equals(new Object[] {id, title, titleColor, status,
                    statusDesc, statusDescColor, statusBgColor, frameColor, showStatusDesc,
                    showFrame, subTitle, actionTitle},
                    new Object[] {other.id, other.title, other.titleColor, other.status,
                    other.statusDesc, other.statusDescColor, other.statusBgColor, other.frameColor,
                    other.showStatusDesc, other.showFrame, other.subTitle, other.actionTitle});
        }
        // Any other type, null included, falls through to Object identity comparison and yields
        // false.
        return super.equals(obj);
    }
}
