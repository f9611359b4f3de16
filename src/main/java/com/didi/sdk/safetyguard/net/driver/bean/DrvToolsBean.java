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
     * subTitle and actionTitle are hashed through DrvClickBean.hashCode. A change to that bean's
     * field list changes equality here as well.
     */
    @Override
    public int hashCode() {
            return Arrays.hashCode(new Object[] {id, title, titleColor, status,
                    statusDesc, statusDescColor, statusBgColor, frameColor, showStatusDesc,
                    showFrame, subTitle, actionTitle});
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only hashes, so two tools beans whose nested click beans hash alike count as
        // equal.
        if (obj instanceof DrvToolsBean) {
            final DrvToolsBean other = (DrvToolsBean) obj;
            return hashCode() == other.hashCode();
        }
        return super.equals(obj);
    }
}
