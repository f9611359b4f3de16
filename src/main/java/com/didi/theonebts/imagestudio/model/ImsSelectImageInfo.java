/*
 * Serializable wrapper carrying a list of ImageInfo entries as one object.
 */
package com.didi.theonebts.imagestudio.model;

import java.io.Serializable;
import java.util.List;

public class ImsSelectImageInfo implements Serializable {
    public List<ImageInfo> imageInfoList;
}
