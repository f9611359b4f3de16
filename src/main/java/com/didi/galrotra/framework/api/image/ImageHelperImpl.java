/*
 * Registered as the ImageHelper service provider, this class forwards each call to the webview
 * image helpers. It returns the crop screen class, takes the photo output file from
 * ImageFileConfig, reads the EXIF orientation through ExifUtils and builds upload parameters with
 * UploadParams. It holds no fields, so instances are interchangeable and the methods can be called
 * in any order.
 */
package com.didi.galrotra.framework.api.image;

import android.content.Context;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.jsbridge.functions.image.CropActivity;
import com.didi.sdk.webview.jsbridge.functions.image.ExifUtils;
import com.didi.sdk.webview.jsbridge.functions.image.ImageFileConfig;
import com.didi.sdk.webview.jsbridge.functions.image.UploadParams;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.File;
import java.util.Map;

@ServiceProvider(ImageHelper.class)
public class ImageHelperImpl implements ImageHelper {

    public ImageHelperImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Class<?> getCropActivityClass() {
        return CropActivity.class;
    }

    @Override
    public File getPhotoOutputFile() {
        return ImageFileConfig.getPhotoOutputFile();
    }

    @Override
    public int getExifOrientation(Context activity, Uri uri) {
        return ExifUtils.getExifOrientation(activity, uri);
    }

    @Override
    public Map<String, Object> createUploadParams(Context activity, File file, String channelName) {
        // channelName is passed on unchanged together with the context and file.
        return UploadParams.createParams(activity, file, channelName);
    }
}
