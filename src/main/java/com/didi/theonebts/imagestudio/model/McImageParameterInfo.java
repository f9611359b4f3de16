/*
 * Serializable bag of settings and results passed through the image picking and editing flow. It
 * holds limits such as maxImage, flags for single mode, camera, cropping and filtering, and the
 * chosen pictures as McPicBean entries. The public string and code constants are fixed values for
 * other code to share; nothing here reads them. createPicBeans and createPicBeanList turn raw
 * paths or ImageInfo entries into new bean lists without storing them. setPicBeans stores a list
 * and clearPicBeans drops it again.
 */
package com.didi.theonebts.imagestudio.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class McImageParameterInfo implements Serializable{
    public static final String EXTRA_CAMERASDK_PARAMETER = "extra_camerasdk_parameter";
    public static final String PIC_BEAN_LIST = "pic_bean_list";
    public static final String FROM_WHICH_PAGE = "from_which_page";
    public static final String FROM_WHICH_PAGE_TO_PREVIEW = "from_which_page_to_preview";
    public static final String IS_SELECT_PICTURE = "is_select_picture";
    public static final int RET_CODE_FIRST = 100;
    public static final int RET_CODE_SECOND = 200;
    public static final int RET_CODE_THIRD = 300;
    private static final long serialVersionUID = 1L;
    /**
     * Static, so one list serves the whole process and is not part of the serialized form.
     */
    public static ArrayList<Bitmap> bitmapCache=new ArrayList<>();
    private int mAlreadySelectNum;
    private boolean isSelect;
    public boolean isNetPath = false;
    private int retType = 0;
    /**
     * Defaults: up to 9 images, multi-select, camera shown. The setters accept any value without
     * checks.
     */
    private int maxImage = 9;
    private boolean singleMode = false;
    private boolean showCamera = true;
    private int position = 0;
    private boolean croperImage = false;
    private boolean filterImage = false;

    private ArrayList<McPicBean> picBeans;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<>();


    public int getRetType() {
        return retType;
    }

    public void setRetType(int retType) {
        this.retType = retType;
    }

    public int getMaxImage() {
        return maxImage;
    }

    public void setMaxImage(int maxImage) {
        this.maxImage = maxImage;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCroperImage() {
        return croperImage;
    }

    public void setCroperImage(boolean croperImage) {
        this.croperImage = croperImage;
    }

    public boolean isFilterImage() {
        return filterImage;
    }

    public void setFilterImage(boolean filterImage) {
        this.filterImage = filterImage;
    }

    public int getAlreadySelectNum() {
        return mAlreadySelectNum;
    }

    public void setAlreadySelectNum(int alreadySelectNum) {
        mAlreadySelectNum = alreadySelectNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Images listed under "all pictures" in the picker, as last loaded there.
     */
    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        // Copies the given list, with null becoming an empty list, so later changes to the
        // caller's list do not reach this object.
        this.imageInfos = imageInfos == null ? new ArrayList<ImageInfo>() : new ArrayList<>(imageInfos);
    }

    /**
     * Returns the stored list itself, or null before setPicBeans or after clearPicBeans. The size
     * is only logged.
     */
    public ArrayList<McPicBean> getPicBeans() {
        if (picBeans != null) {
            Log.d("image_studio", "McImageParameterInfo getPicBeans picBeans.size() =" + picBeans.size());
        } else {
            Log.e("image_studio", "McImageParameterInfo getPicBeans picBeans == null ");
        }
        return picBeans;
    }

    public void setPicBeans(ArrayList<McPicBean> picBeans) {
        if (picBeans != null) {
            Log.d("image_studio", "McImageParameterInfo setPicBeans picBeans.size() =" + picBeans.size());
        } else {
            Log.e("image_studio", "McImageParameterInfo == null ");
        }
        // Stored by reference rather than copied, so clearPicBeans empties the caller's list as
        // well.
        this.picBeans = picBeans;
    }

    /**
     * Makes one bean per string in the same order, with only originalPath set. ["a.jpg", "b.jpg"]
     * gives two beans. A null or empty input logs an error and returns an empty list, never null.
     */
    public ArrayList<McPicBean> createPicBeans(ArrayList<String> imageList) {
        ArrayList<McPicBean> mcPicBeans = new ArrayList<>();

        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                McPicBean picBean = new McPicBean();
                picBean.originalPath = imageList.get(i);
                mcPicBeans.add(picBean);
            }
        } else {
            LogUtils2.error("image_studio", "McImageParameterInfo createMcPicBean imageList == null ");
        }
        return mcPicBeans;
    }

    /**
     * Like createPicBeans, but also copies each entry's position into the bean. An entry with path
     * "x.jpg" and position 4 gives a bean with originalPath "x.jpg" and position 4.
     */
    public ArrayList<McPicBean> createPicBeanList(List<ImageInfo> imageInfoList) {
        ArrayList<McPicBean> mcPicBeans = new ArrayList<>();

        if (imageInfoList != null && imageInfoList.size() > 0) {
            for (int i = 0; i < imageInfoList.size(); i++) {
                McPicBean picBean = new McPicBean();
                picBean.originalPath = imageInfoList.get(i).getPath();
                picBean.position = imageInfoList.get(i).getPosition();
                mcPicBeans.add(picBean);
            }
        } else {
            LogUtils2.error("image_studio", "McImageParameterInfo createMcPicBeanList imageList == null ");
        }
        return mcPicBeans;
    }

    /**
     * Empties the list object before dropping it, which also affects any other holder of the same
     * list.
     */
    public void clearPicBeans() {
        if (picBeans != null) {
            picBeans.clear();
            picBeans = null;
        }
    }
}
