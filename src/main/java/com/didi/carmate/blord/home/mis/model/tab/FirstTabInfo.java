/*
 * Holds one first-level tab entry of the menu configuration, filled by Gson from the JSON keys
 * named in the @SerializedName annotations and serializable. HomeTabStore.addTabItem copies each
 * field into a TabInfo.TabItem and skips entries whose menu id is empty. Only some fields have
 * setters; the rest are set only by deserialization. Equality and hashing use a subset of the
 * fields, so two entries that differ only in colors, selected icon, link text, description or
 * extra info compare equal.
 */
package com.didi.carmate.blord.home.mis.model.tab;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirstTabInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * When the JSON omits a key, the integer ids and flags stay at the Java default 0, because
     * Gson leaves unset primitive fields untouched.
     */
    @SerializedName("cityId")
    private int mCityId;

    /**
     * Text id of the tab. HomeTabStore uses it as its map key and to find the previously selected
     * tab, and drops entries where it is null or empty.
     */
    @SerializedName("menu_id")
    private String mMenuId;

    @SerializedName("menu_numid")
    private int mMenuNumId;

    @SerializedName("openStatus")
    private int mOpenStatus;

    @SerializedName("name")
    private String mName;

    @SerializedName("link")
    private String mLink;

    @SerializedName("isUpgradeLink")
    private int mIsUpgradeLink;

    @SerializedName("linkText")
    private String mLinkText;

    @SerializedName("menu_icon")
    private String menuIcon;

    @SerializedName("menu_selected_icon")
    private String menuSelectedIcon;

    @SerializedName("menuDesc")
    private String menuDesc;

    @SerializedName("name_color")
    private String nameColor;

    @SerializedName("name_selected_color")
    private String nameSelectedColor;

    @SerializedName("extra_info")
    private String extraInfo;

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public int getOpenStatus() {
        return mOpenStatus;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getNameSelectedColor() {
        return nameSelectedColor;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public String getMenuSelectedIcon() {
        return menuSelectedIcon;
    }

    public int getMenuNumId() {
        return mMenuNumId;
    }


    public int getIsUpgradeLink() {
        return mIsUpgradeLink;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Compares city id, numeric menu id, open status, upgrade-link flag, menu id, name, link and
     * menu icon. A null string matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FirstTabInfo that = (FirstTabInfo) o;
        if (mCityId != that.mCityId) {
            return false;
        }
        if (mMenuNumId != that.mMenuNumId) {
            return false;
        }
        if (mOpenStatus != that.mOpenStatus) {
            return false;
        }
        if (mIsUpgradeLink != that.mIsUpgradeLink) {
            return false;
        }
        if (mMenuId != null ? !mMenuId.equals(that.mMenuId) : that.mMenuId != null) {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        if (mLink != null ? !mLink.equals(that.mLink) : that.mLink != null) {
            return false;
        }
        return menuIcon != null ? menuIcon.equals(that.menuIcon) : that.menuIcon == null;

    }

    /**
     * Combines the same eight fields that equals checks, using the 31-multiplier scheme, so equal
     * objects hash alike. A null string contributes 0.
     */
    @Override
    public int hashCode() {
        int result = mCityId;
        result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
        result = 31 * result + mMenuNumId;
        result = 31 * result + mOpenStatus;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mLink != null ? mLink.hashCode() : 0);
        result = 31 * result + (menuIcon != null ? menuIcon.hashCode() : 0);
        result = 31 * result + mIsUpgradeLink;
        return result;
    }

    /**
     * Prints the icon under the label mMenuIcon. Fields that equals ignores are left out.
     */
    @Override
    public String toString() {
        return "FirstTabInfo{" + "mCityId=" + mCityId + ", mMenuId='" + mMenuId + '\'' + ", mMenuNumId=" + mMenuNumId
                + ", mOpenStatus=" + mOpenStatus + ", mName='" + mName + '\'' + ", mLink='" + mLink + '\'' + ", mMenuIcon='"
                + menuIcon + '\'' + ", mIsUpgradeLink=" + mIsUpgradeLink + '}';
    }
}
