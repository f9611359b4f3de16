/*
 * Holds one process-wide store for image-picking state: the image list, the selected images, an
 * integer mode, the parameter object and a list of picture beans. Each setter keeps the given
 * reference as is, so callers that share a list or object see each other's changes through it.
 */
package com.didi.theonebts.imagestudio;

import android.content.Context;

import com.didi.theonebts.imagestudio.model.ImageInfo;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;

import java.util.ArrayList;
import java.util.List;

public class ImageStudioCache {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ImageStudioCache instance = null;

    private Context appContext;
    private List<ImageInfo> imageInfos;
    private List<ImageInfo> selectedImages;
    private int mode;

    public McImageParameterInfo paramInfo;
    private ArrayList<McPicBean> picBeans;

    private ImageStudioCache(Context context) {

        appContext = context;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument. McPreviewActivity always passes the application context here.
     */
    public static ImageStudioCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageStudioCache.class) {
                if (instance == null) {
                    instance = new ImageStudioCache(context);
                }
            }
        }
        return instance;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public McImageParameterInfo getParamInfo() {
        return paramInfo;
    }

    public void setParamInfo(McImageParameterInfo paramInfo) {
        this.paramInfo = paramInfo;
    }

    public ArrayList<McPicBean> getPicBeans() {
        return picBeans;
    }

    public void setPicBeans(ArrayList<McPicBean> picBeans) {
        this.picBeans = picBeans;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<ImageInfo> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(List<ImageInfo> selectedImages) {
        this.selectedImages = selectedImages;
    }
}
