/*
 * Abstract base for list-cell models that carry a background type (a BG_TYPE_* value) and a cell
 * type (a TYPE_* value). Equality is split into sameItem and sameContent so subclasses can refine
 * each check. equals treats two models as equal when they are the same object or when both checks
 * pass. The base sameItem accepts anything, so by default only the background type decides. A
 * padding value is stored alongside for callers to set and read, and it takes no part in equality.
 */
package com.didi.theonebts.business.main.model;

/**
 * 接口下发区块基model，用户单元格背景相关处理
 */
public abstract class BtsBaseItemModel {
    /**
     * Package-private, so subclasses in this package can read it directly; it is 0 until
     * setTrickedItemPadding is called and is ignored by equals.
     */
    int trickedItemPadding;
    /**
     * 包含有上下圆角的背景图
     */
    public static final int BG_TYPE_ALL_ROUND = 1;

    /**
     * 只带有底部圆角的背景图
     */
    public static final int BG_TYPE_ONLY_BOTTOM_ROUND = 2;

    /**
     * 只有顶部圆角的背景图
     */
    public static final int BG_TYPE_ONLY_TOP_ROUND = 3;

    /**
     * 没有圆角的背景图
     */
    public static final int BG_TYPE_NO_ROUND = 4;

    /**
     * 没有背景图
     */
    public static final int BG_TYPE_NONE = 5;

    public static final int BG_TYPE_CUSTOM = 6;

    /**
     * 通勤首页空白type
     */
    public static final int TYPE_NONE = 0;

    /**
     * 通勤首页，发布线路区域type
     */
    public static final int TYPE_HOME_PUBLISH_AREA = 1;

    /**
     * 通勤首页，司机身份title
     */
    public static final int TYPE_HOME_DRIVER_TITLE = 2;

    /**
     * 通勤首页,横向滑动乘客订单
     */
    public static final int TYPE_HOME_PSG_SUSPENSE_ORDER = 3;

    /**
     * 通勤首页, 司机发单线路类型
     */
    public static final int TYPE_DRIVER_ROUTE_ITEM = 4;

    /**
     * 通勤首页,单行竖向司机订单
     */
    public static final int TYPE_HOME_DRIVER_SUSPENSE_ORDER = 5;

    /**
     * 通勤首页，快捷起点poi列表
     */
    public static final int TYPE_HOME_COMMON_ROUTE = 6;

    /**
     * 通勤首页,司机订单props信息
     */
    public static final int TYPE_HOME_DRIVER_MATCHING_INFO = 8;

    /**
     * 通勤首页乘客新增线路
     */
    public static final int TYPE_HOME_COMMON_ROUTE_ADD_ENTRANCE = 22;

    /**
     * 首页-司机端运营服务
     */
    public static final int TYPE_HOME_DRIVER_SERVICE = 32;

    /**
     * 首页-司机端运营服务-新样式
     */
    public static final int TYPE_HOME_DRIVER_SERVICE_NEW = 34;

    /**
     * 首页-司机端任务
     */
    public static final int TYPE_HOME_DRIVER_TASK = 35;

    /**
     * 首页-司机端-订单顶部提示条
     */
    public static final int TYPE_HOME_DRIVER_ORDER_WRAPPER = 36;

    /**
     * 首页-通勤首页乘客任务行，与 TYPE_HOME_DRIVER_ORDER_WRAPPER 同值
     */
    public static final int TYPE_HOME_PSG_TASK = 36;

    /**
     * 通勤首页乘客title
     */
    public static final int TYPE_HOME_PSG_TITLE = 24;

    /**
     * 通勤首页线路邀请
     */
    public static final int TYPE_HOME_ROUTE_INVITE_INFO = 25;

    /**
     * 通勤首页banner
     */
    public static final int TYPE_HOME_BANNER = 20;

    /**
     * 通勤首页发现
     */
    public static final int TYPE_HOME_DISCOVER = 19;

    public static final int TYPE_HOME_MINECRAFT = 38;

    /**
     * 通勤首页H5
     */
    public static final int TYPE_H5 = 23;

    /**
     * Cell type reported by BtsTopBannerModel.getType.
     */
    public static final int TYPE_TOP_BAR = 37;

    /**
     * Background type compared by sameContent; each subclass holds the value itself.
     */
    public abstract int getBgType();

    public abstract void setBgType(int bgType);

    /**
     * Cell type, one of the TYPE_* values; it plays no part in equals.
     */
    public abstract int getType();

    /**
     * The default accepts every object, including null, so equals then rests on sameContent alone;
     * subclasses override it to decide whether two models stand for the same entry.
     */
    public boolean sameItem(Object o) {
        return true;
    }

    /**
     * Matches only a non-null BtsBaseItemModel with the same background type: two models at
     * BG_TYPE_ALL_ROUND (1) match, while one at 1 and one at BG_TYPE_NONE (5) do not; the
     * instanceof check alone already rejects null.
     */
    public boolean sameContent(Object o) {
        return o != null && o instanceof BtsBaseItemModel
                && ((BtsBaseItemModel) o).getBgType() == getBgType();
    }

    @Override
    public boolean equals(Object o) {
        // Identity makes the models equal; otherwise both same item and same content must hold.
        return (this == o) || (sameItem(o) && sameContent(o));
    }

    /**
     * Stored as given, with no range check.
     */
    public void setTrickedItemPadding(int trickedItemPadding) {
        this.trickedItemPadding = trickedItemPadding;
    }

    public int getTrickedItemPadding() {
        return trickedItemPadding;
    }
}
