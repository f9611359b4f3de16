/*
 * Describes one first-level menu entry parsed by Gson: ids, display name and description, open
 * status, a link with its upgrade flag and link text, and text colors and icons for the normal and
 * selected states. Only identity and link fields take part in equals and hashCode, so entries that
 * differ only in colors, selected icon, description or link text count as equal. Setters exist
 * only for city id, menu id, name and link; every other field keeps its parsed value.
 */
package com.didi.sdk.misconfig.model.tab;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FirstTabInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    @SerializedName("cityId")
    private int mCityId;
    /**
     * String menu id from menu_id, kept apart from the integer id read from menu_numid.
     */
    @SerializedName("menu_id")
    private String mMenuId;
    @SerializedName("menu_numid")
    private int mMenuNumId;
    @SerializedName("name")
    private String mName;
    @SerializedName("menuDesc")
    private String menuDesc;//菜单描述

    @SerializedName("openStatus")
    private int mOpenStatus;
    @SerializedName("link")
    private String mLink;
    @SerializedName("name_color")
    private String nameColor;
    @SerializedName("name_selected_color")
    private String nameSelectedColor;
    @SerializedName("menu_icon")
    private String menuIcon;
    @SerializedName("menu_selected_icon")
    private String menuSelectedIcon;
    @SerializedName("isUpgradeLink")
    private int mIsUpgradeLink; //是否拼接用户参数

    @SerializedName("linkText")
    private String mLinkText;//跳转文案

    /**
     * Boolean.FALSE unboxes to false, so the block never runs, and fields start at Java defaults:
     * 0 for the ints and null for the strings.
     */
    public FirstTabInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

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
        mLink = link;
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

    public int getIsUpgradeLink(){
        return mIsUpgradeLink;
    }
    
    public String getMenuDesc() {
        return menuDesc;
    }
    
    public String getLinkText(){
        return mLinkText;
    }

    /**
     * Compares city id, numeric menu id, open status and upgrade flag as ints, then compares menu
     * id, name, link and icon null-safely. A null string matches only another null.
     */
    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        FirstTabInfo info = (FirstTabInfo) o;

        if ( mCityId != info.mCityId ) return false;
        if ( mMenuNumId != info.mMenuNumId ) return false;
        if ( mOpenStatus != info.mOpenStatus ) return false;
        if ( mIsUpgradeLink != info.mIsUpgradeLink ) return false;
        if ( mMenuId != null ? !mMenuId.equals(info.mMenuId) : info.mMenuId != null )
            return false;
        if ( mName != null ? !mName.equals(info.mName) : info.mName != null ) return false;
        if ( mLink != null ? !mLink.equals(info.mLink) : info.mLink != null ) return false;
        return menuIcon != null ? menuIcon.equals(info.menuIcon) : info.menuIcon == null;

    }

    /**
     * Hashes exactly the eight fields that equals checks, in a different order, with each null
     * string contributing 0, so equal entries hash alike.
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
     * Prints the fields used in equality and leaves out colors, selected icon, description and
     * link text; menuIcon appears under the label mMenuIcon.
     */
    @Override
    public String toString() {
        return "FirstTabInfo{" +
                "mCityId=" + mCityId +
                ", mMenuId='" + mMenuId + '\'' +
                ", mMenuNumId=" + mMenuNumId +
                ", mOpenStatus=" + mOpenStatus +
                ", mName='" + mName + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mMenuIcon='" + menuIcon + '\'' +
                ", mIsUpgradeLink=" + mIsUpgradeLink +
                '}';
    }
}
