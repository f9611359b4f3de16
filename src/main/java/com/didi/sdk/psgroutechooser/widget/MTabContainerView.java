/*
 * Horizontal row that builds one MTabItem per RouteInfo, picks a default route and forwards tab
 * actions to an OnTabItemClickListener. setData stores the routes and the caller's RouteSummary,
 * chooses selectedRouteId, then builds the tabs. Building first clears the old tabs and their map
 * overlays through RouteOverlayManager. An optional refresh listener hears of each added item and
 * of the final list. The remaining methods change selection, enabled state and indicator
 * visibility across the current items.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteSummary;
import com.didi.sdk.psgroutechooser.listener.OnTabContainerRefreshListener;
import com.didi.sdk.psgroutechooser.listener.OnTabItemClickListener;
import com.didi.sdk.psgroutechooser.ui.RouteChooserActivity;
import com.didi.sdk.psgroutechooser.ui.overlay.RouteOverlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * UI实现类-Tab部分的父布局
 *
 */
public class MTabContainerView extends LinearLayout {

    /**
     * 路线信息列表
     */
    private List<RouteInfo> tabInfos;

    /**
     * 创建每一个Tab的详细信息
     */
    private List<MTabItem> tabItems = new ArrayList<>();

    /**
     * Tab点击事件通知上层
     */
    private OnTabItemClickListener itemClickListener;

    /**
     * Tab刷新事件
     */
    private OnTabContainerRefreshListener tabRefreshListener;

    /**
     * 存储别人传的路线id
     */
    private RouteSummary selectedRouteInfo;

    /**
     * 选中路线tab的 routeId
     */
    private long selectedRouteId;

    public MTabContainerView(Context context) {
        super(context);
        initOrientation();
    }

    public MTabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public MTabContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }

    private void initOrientation() {
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * routeInfos must hold at least one route: chooseDefaultRouteId reads element 0 before
     * buildTabs checks for an empty list. It must run first because buildTabs reads
     * selectedRouteId.
     */
    public void setData(List<RouteInfo> routeInfos, RouteSummary routeSummary) {
        this.tabInfos = routeInfos;
        this.selectedRouteInfo = routeSummary;
        chooseDefaultRouteId();
        buildTabs();
    }

    /**
     * 构建每个Tab，并通知Tab刷新监听
     */
    private void buildTabs() {
        if (tabInfos == null || tabInfos.size() <= 0) {
            return;
        }
        clearTabs();
        // One weight unit per tab, so three routes give a weight sum of 3.
        setWeightSum(tabInfos.size());

        // 单独的路线 Tab (特殊逻辑)
        if (tabInfos.size() == 1 && tabInfos.get(0) != null) {
            // A single route uses the single item type with the last flag true. It sets no border
            // and gets no auto-click, and the listener receives both callbacks before the early
            // return.
            MTabItem item = new MTabItem(0, getContext(), MTabItem.TabItemType.ITEM_TYPE_SINGLE, tabInfos.get(0), this, true);
            item.setOnTabActionListener(new TabItemClickForwarder());
            tabItems.add(item);
            addView(item.getItemView());
            if (tabRefreshListener != null) {
                tabRefreshListener.onTabItemAdded(item);
                tabRefreshListener.onTabItemsChanged(tabItems);
            }
            return;
        }

        // 多路线(除单路线外) Tab 集合
        for (int i = 0; i < tabInfos.size(); i++) {
            MTabItem item = new MTabItem(i, getContext(), MTabItem.TabItemType.ITEM_TYPE_MULTI, tabInfos.get(i), this, false);
            tabItems.add(item);
            item.setOnTabActionListener(new TabItemClickForwarder());
            // Only the last tab hides its border: with three tabs, the first and second show one.
            if (i == tabInfos.size() - 1) {
                item.setBorderVisibility(View.GONE);
            } else {
                item.setBorderVisibility(View.VISIBLE);
            }
            addView(item.getItemView());
            if (tabRefreshListener != null) {
                tabRefreshListener.onTabItemAdded(item);
            }
        }

        // 第一次默认选中对应的 route
        if (tabItems != null && tabItems.size() > 0) {
            // Triggers the first tab whose routeId equals selectedRouteId.
            for (MTabItem item : tabItems) {
                if (item != null && item.getRouteInfo().routeId == selectedRouteId) {
                    item.triggerAutoClick();
                    break;
                }
            }
        }

        if (tabRefreshListener != null) {
            tabRefreshListener.onTabItemsChanged(tabItems);
        }
    }

    /**
     * 默认选中外部传入的路线，没有传入时选中名称为“推荐路线”的路线，否则选中第一个 tab
     */
    private void chooseDefaultRouteId() {
        // With routeStrategy disabled, the caller's routeId wins, then a tab labelled "推荐路线". If
        // strategy is enabled or nothing matches, the first route is used. Example: ids 11 and 22
        // with a summary id of 22 give 22, and a summary id of 33 gives 11.
        if (!RouteChooserActivity.routeStrategy.isEnabled()) {
           if (selectedRouteInfo != null) {
               for (int i = 0; i < tabInfos.size(); i++) {
                   if (tabInfos.get(i).routeId == selectedRouteInfo.routeId) {
                       selectedRouteId = tabInfos.get(i).routeId;
                       return;
                   }
               }
           } else {
               for (int i = 0; i < tabInfos.size(); i++) {
                   if (tabInfos.get(i).label.equals("推荐路线")) {
                       selectedRouteId = tabInfos.get(i).routeId;
                       return;
                   }
               }
           }
        }
        selectedRouteId = tabInfos.get(0).routeId;
    }

    public MTabItem getCurrentHighLightItem() {
        if (tabItems != null && tabItems.size() > 0) {
            for (MTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }
                if (item.isSelected()) {
                    return item;
                }
            }
        }
        return null;
    }

    public void setEnable(boolean enable) {
        if (tabItems != null && tabItems.size() > 0) {
            for (MTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }
                item.setEnabled(enable);
            }
        }
    }

    public void clearTabs() {
        // Overlays are released while tabItems still holds the old items; clearing the list first
        // would leave their lines and markers on the map.
        removeAllViews();
        releaseTabResources();
        tabItems.clear();
    }

    /**
     * routeId is compared with the decimal text of each tab's id, so "22" matches routeId 22.
     * Every non-matching tab is deselected. If several tabs match, the last one is selected.
     */
    public void highlightTab(String routeId) {
        if (!RouteChooserActivity.routeStrategy.isEnabled()) {
            RouteOverlayManager.getInstance().clear();
        }
        if (tabItems != null && tabItems.size() > 0) {
            MTabItem selectedItem = null;
            for (MTabItem item : tabItems) {
                if (item != null) {
                    if (routeId.equals(String.valueOf(item.getRouteInfo().routeId))) {
                        selectedItem = item;
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            if (selectedItem != null) {
                selectedItem.setSelected(true);
            }
        }

    }

    public void setTabsSelectable(boolean isSelectable) {
        if (tabItems != null && tabItems.size() > 0) {
            for (MTabItem item : tabItems) {
                if (item == null) {
                    continue;
                }
                item.setIndicatorVisible(isSelectable);
            }
        }
    }

    /**
     * 在设置每一个Tab的路线之前，首先清空可能遗留的有关Tab的一些Polyline的信息。
     */
    private void releaseTabResources() {
        // With strategy disabled, the whole overlay manager is cleared. Each item's line and
        // marker are then removed in either case.
        if (!RouteChooserActivity.routeStrategy.isEnabled()) {
            RouteOverlayManager.getInstance().clear();
        }
        if (tabItems != null && tabItems.size() > 0) {
            for (MTabItem item : tabItems) {
                if (item != null && item.getRouteLine() != null) {
                    RouteOverlayManager.getInstance().removeOverlay(item.getRouteLine());
                }
                if (item != null && item.getRouteMarker() != null) {
                    RouteOverlayManager.getInstance().removeOverlay(item.getRouteMarker());
                }
            }
        }
    }

    /**
     * 点击Tab的监听
     */
    private final class TabItemClickForwarder implements MTabItem.OnTabActionListener {
        @Override
        public void onTabAction(MTabItem.ClickType type, MTabItem fromItem) {
            // The listener is read at click time, so it may be set before or after setData.
            if (itemClickListener != null) {
                itemClickListener.onTabItemClick(type, fromItem);
            }
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnTabContainerRefreshListener(OnTabContainerRefreshListener listener) {
        this.tabRefreshListener = listener;
    }
}
