/*
 * Serializable record of one image in the picker, with its path, display name and timestamp plus
 * selection state, a number and a list position. Two records are equal when their paths match
 * ignoring letter case. A path can therefore stand for the image in lists and hash sets whatever
 * the other fields hold.
 */
package com.didi.theonebts.imagestudio.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String path;
    public int num;
    public int position;
    public boolean selected = false;
    public String name;
    public long time;

    public ImageInfo() {
    }

    public ImageInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A non-ImageInfo argument makes the cast fail, and the method falls back to identity
     * comparison.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            ImageInfo other = (ImageInfo) obj;
            return path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(obj);
    }

    /**
     * Consistent with {@link #equals(Object)}: paths that differ only in letter case hash alike.
     */
    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // For example, "IMG.jpg" and "img.JPG" fold to the same chars and so give the same
            // hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }
}
