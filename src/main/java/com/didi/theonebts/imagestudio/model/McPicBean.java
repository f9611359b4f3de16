/*
 * One picture in the picker flow, tracking its local path, upload key, remote URLs and edit flags.
 */
package com.didi.theonebts.imagestudio.model;

import com.didi.sdk.util.TextUtil;

import java.io.Serializable;

public class McPicBean implements Serializable {
    public String originalPath;
    public String resourceKey;
    public String remoteUrl;
    public String remoteSmallUrl;
    public boolean isAdd; // 此图片是否是最后的添加类型图片
    public int redId;
    public boolean isUseFilter; // 此图片是否进行了滤镜编辑
    public boolean isUseSticker; // 此图片是否进行了贴纸编辑
    public int position; // 图片原始位置
    public String compressPath;

    /**
     * Copies the key, the original URL and the small URL from the McImg. largeUrl is not carried
     * over, and the local fields stay at their defaults.
     */
    public static McPicBean fromMcImg(McImg mcImg) {
        McPicBean bean = new McPicBean();
        bean.resourceKey = mcImg.resKey;
        bean.remoteUrl = mcImg.originalUrl;
        bean.remoteSmallUrl = mcImg.smallUrl;
        return bean;
    }

    /**
     * Compares originalPath case-sensitively, and returns false when either side's path is
     * reported empty, so two beans without paths never match.
     */
    public boolean isSameImage(McPicBean mcPicBean) {
        if (mcPicBean == null || TextUtil.isEmpty(mcPicBean.originalPath)
                || TextUtil.isEmpty(originalPath)) {
            return false;
        }
        return originalPath.equals(mcPicBean.originalPath);
    }
}
