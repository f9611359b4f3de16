package com.didi.sdk.safetyguard.net.driver.bean;

import java.io.Serializable;
import java.util.Arrays;

public class DrvNoticeBean implements Serializable {
    public int       noticeId;
    public int       linkType;         //跳转类型
    public boolean   showNotice;       //显示提示条
    public String    noticeTitle;      //标题
    public String    noticeDesc;       //描述
    public String    noticeDescColor;  //描述颜色
    public String    noticeBgColor;    //提示条背景色
    public String    noticeLink;       //跳转链接
    public String    functionKey;

    /**
     * All nine fields, noticeId included, go into the hash. equals compares the same fields, so
     * a new field belongs in both.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {noticeId, linkType, showNotice,
                noticeTitle, noticeDesc, noticeDescColor, noticeBgColor,
                noticeLink, functionKey});
    }

    @Override
    public boolean equals(Object obj) {
        // Beans are equal when all fields match, so hashCode and equals must cover the same fields.
        if (obj instanceof DrvNoticeBean) {
            final DrvNoticeBean other = (DrvNoticeBean) obj;
            return noticeId == other.noticeId && linkType == other.linkType
                    && showNotice == other.showNotice
                    && Arrays.equals(new Object[] {noticeTitle, noticeDesc, noticeDescColor,
                            noticeBgColor, noticeLink, functionKey},
                    new Object[] {other.noticeTitle, other.noticeDesc, other.noticeDescColor,
                            other.noticeBgColor, other.noticeLink, other.functionKey});
        }
        return super.equals(obj);
    }
}
