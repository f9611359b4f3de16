/*
 * Serializable preview state: a page's selection flag, the page it came from, and the picker
 * parameters.
 */
package com.didi.theonebts.imagestudio.model;

import java.io.Serializable;

public class ImsPreviewImageInfo implements Serializable {
    public boolean isSelect; // 本页是否为选中的页
    public int mFromWhichPageToPreview;
    public McImageParameterInfo mcImageParameterInfo;
}
