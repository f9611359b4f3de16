package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.model.BtsGsonStruct;

/**
 * Base of the areas that make up the carpool home page list. Each area names the background it
 * sits on, and tells the list whether another item is the same area (sameItem) and whether its
 * content is unchanged (sameContent), so that only changed areas are redrawn.
 */
public abstract class BtsHomeAreaBase implements BtsGsonStruct {

    private transient int bgType;
    private transient int role;

    /**
     * The background kind of the area; 0 is none.
     */
    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    /**
     * The role whose home page shows the area (0 passenger, 1 driver), as the page set it.
     */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The same area: by default an item of the same class.
     */
    public boolean sameItem(Object other) {
        return other != null && other.getClass() == getClass();
    }

    /**
     * Unchanged content. The base holds no content of its own, so any item of the same class
     * matches here; subclasses compare their fields first and then ask this.
     */
    public boolean sameContent(Object other) {
        return other != null && other.getClass() == getClass();
    }
}
