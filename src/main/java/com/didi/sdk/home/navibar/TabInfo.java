/*
 * Plain data model for a tab bar. TabInfo carries a list of TabItemInfo entries and a default
 * index into that list. Each TabItemInfo holds one tab's id, name, icon resource, icon URLs and
 * colors, link, city, open status and red-dot values. Instances are filled through public fields
 * or setters, and no logic lives here beyond equality. TabItemInfo equality and hashing use only
 * id, name and linkUrl, so two items differing in icon, status or red dots count as the same key
 * in sets and maps.
 */
package com.didi.sdk.home.navibar;

import com.didi.hotpatch.Hack;

import java.util.List;

public class TabInfo {

    /**
     * getFirstTabItemsInfo returns this reference itself, so callers share and can change the same
     * list. It is null until assigned.
     */
    public List<TabItemInfo> mFirstTabItemsInfo;
    /**
     * Index meant for mFirstTabItemsInfo; it defaults to 0, and nothing here checks it against the
     * list size.
     */
    public int mDefaultFirstIndex;

    public TabInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<TabItemInfo> getFirstTabItemsInfo() {
        return mFirstTabItemsInfo;
    }

    public static class TabItemInfo {

        /**
         * Values expected in openStatus; setOpenStatus stores any int without checking it.
         */
        public static final int OPEN_STATUS_OPEN = 1;
        public static final int OPEN_STATUS_NOT_OPEN = 0;

        /**
         * Value compared with isUpgradeLink; a new item holds 0 there.
         */
        public static final int UPGRADE_LINK = 1;
        private String id;
        private String name;

        private int icon;
        public String mIconUrl;
        public String mIconSelectedUrl;
        public String mNameSelectedColor;
        public String mNameColor;

        private String linkUrl;
        private int defaultMapIconId;
        private String linkText;
        private int cityId;
        private int isUpgradeLink;
        private int openStatus;
        private String menuDesc;
        /**
         * Both red-dot values start at -1, the same value as NO_RED_DOT, while keepStartUpRedDot
         * starts at 0.
         */
        private long isShowRedDot = -1;
        private long isShowStartUpRedDot = -1;
        private long keepStartUpRedDot;

        /**
         * isShow returns true for a new item until setShow(false) is called.
         */
        private boolean show = true;
        private int businessIdInt;
        public static final int NO_RED_DOT = -1;

        public TabItemInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public long getKeepStartUpRedDot() {
            return keepStartUpRedDot;
        }

        public void setKeepStartUpRedDot(long keepStartUpRedDot) {
            this.keepStartUpRedDot = keepStartUpRedDot;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getBusinessIdInt() {
            return businessIdInt;
        }

        public void setBusinessIdInt(int businessIdInt) {
            this.businessIdInt = businessIdInt;
        }

        public String getLinkText() {
            return linkText;
        }

        public void setLinkText(String linkText) {
            this.linkText = linkText;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.mIconUrl = iconUrl;
        }

        /**
         * Despite the is prefix, this returns the stored long rather than a boolean; -1 matches
         * NO_RED_DOT.
         */
        public long isShowRedDot() {
            return isShowRedDot;
        }

        public void setIsShowRedDot(long isShowRedDot) {
            this.isShowRedDot = isShowRedDot;
        }

        public long isShowStartUpRedDot() {
            return isShowStartUpRedDot;
        }

        public void setIsShowStartUpRedDot(long isShowStartUpRedDot) {
            this.isShowStartUpRedDot = isShowStartUpRedDot;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public int getDefaultMapIconId() {
            return defaultMapIconId;
        }

        public void setDefaultMapIconId(int defaultMapIconId) {
            this.defaultMapIconId = defaultMapIconId;
        }

        public int getIsUpgradeLink() {
            return isUpgradeLink;
        }

        public void setIsUpgradeLink(int isUpgradeLink) {
            this.isUpgradeLink = isUpgradeLink;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getMenuDesc() {
            return menuDesc;
        }

        public void setMenuDesc(String menuDesc) {
            this.menuDesc = menuDesc;
        }

        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Compares exactly the three fields hashCode uses, so equal items always hash alike; a
            // null field matches only another null.
            if (this == o) return true;

            // instanceof already rejects null, and it lets subclass instances compare equal to a
            // TabItemInfo.
            if (o == null || !(o instanceof TabItemInfo)) return false;

            TabItemInfo that = (TabItemInfo) o;

            if (id != null ? !id.equals(that.id) : that.id != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null)
                return false;

            return true;
        }
    }


}
