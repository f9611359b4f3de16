package com.didi.galrotra.framework.api.image;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.Map;

/**
 * Image picking, cropping and upload helpers, exposed as an interface so callers stay independent
 * of the webview package.
 */
public interface ImageHelper {

    /**
     * 图片裁剪Activity
     *
     * @return 图片裁剪Activity
     */
    Class<?> getCropActivityClass();

    /**
     * 图片路径
     *
     * @return 图片路径
     */
    File getPhotoOutputFile();

    /**
     * 获取图片角度
     *
     * @param activity activity
     * @param uri      uri
     * @return exif
     */
    int getExifOrientation(Context activity, Uri uri);

    /**
     * 上传图片参数
     *
     * @param activity activity
     * @param file     file
     * @return 参数
     */
    Map<String, Object> createUploadParams(Context activity, File file, String channelName);
}
