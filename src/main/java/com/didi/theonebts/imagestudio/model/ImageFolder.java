/*
 * Groups images under one folder, with a cover image and a list of entries.
 */
package com.didi.theonebts.imagestudio.model;

import java.util.List;

public class ImageFolder {
    public String folderName;
    public String folderPath;
    public ImageInfo coverImage;
    public List<ImageInfo> images;

    /**
     * A non-ImageFolder argument makes the cast fail, and the method falls back to identity
     * comparison.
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

    @Override
    public int hashCode() {
        if (folderPath == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < folderPath.length(); i++) {
            // Folding each char through upper then lower case matches equalsIgnoreCase: "Ab" and
            // "aB" both give 31*97+98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(folderPath.charAt(i)));
        }
        return h;
    }
}
