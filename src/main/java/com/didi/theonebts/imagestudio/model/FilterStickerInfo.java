/*
 * Holds one sticker either as a resource id or as a path, plus a selected flag. It is
 * Serializable, so it can be written with Java serialization.
 */
package com.didi.theonebts.imagestudio.model;

import java.io.Serializable;

/**
 * 一张贴纸：内置贴纸以资源 id 表示（图标即贴纸本身），下载的贴纸以本地文件路径表示。
 */
public class FilterStickerInfo implements Serializable {

    /**
     * This stays 0 for path-based stickers, since only the int constructor sets it.
     */
    private int stickerId;
    private String stickerPath;
    private String filePath;
    private boolean selected;

    public FilterStickerInfo(int stickerId) {
        this.stickerId = stickerId;
    }

    public FilterStickerInfo(String stickerPath) {
        this.stickerPath = stickerPath;
        // filePath starts equal to the path and can later be replaced by setFilePath, while
        // stickerPath keeps the value given here.
        this.filePath = stickerPath;
    }

    public int getStickerId() {
        return stickerId;
    }

    /**
     * Returns the same value as getStickerId(), because a built-in sticker's icon is the sticker
     * itself.
     */
    public int getIconResId() {
        return stickerId;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
