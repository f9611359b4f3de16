package com.didi.theonebts.imagestudio.model;

import java.util.List;

public class ImageFolder {
    public String folderName;
    public String folderPath;
    public ImageInfo coverImage;
    public List<ImageInfo> images;

    /**
     * Folders are equal when their paths match ignoring case. Any other type falls back to
     * identity.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            ImageFolder other = (ImageFolder) obj;
            return folderPath.equalsIgnoreCase(other.folderPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }
}
