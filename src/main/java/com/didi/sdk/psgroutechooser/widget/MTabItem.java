/*
 * Builds one tab of the route chooser strip: it inflates a layout chosen by tab type, fills in the
 * route's time, distance and (for multi tabs) label and fee button, and draws the route line plus,
 * when selected, an end marker on the map through RouteOverlayManager. Selection and enabled state
 * are held here. Changing either recolours the text and redraws the overlays by removing them and
 * binding again. Taps on the tab view and on the map line both go through dispatchClick, which
 * asks the container to highlight this route and, for multi tabs, tells the listener.
 * triggerAutoClick does the same for clicks started by code.
 */
package com.didi.sdk.psgroutechooser.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.didi.sdk.psgroutechooser.R;
import com.didi.sdk.psgroutechooser.bean.route.RouteInfo;
import com.didi.sdk.psgroutechooser.bean.route.RouteStep;
import com.didi.sdk.psgroutechooser.ui.RouteChooserActivity;
import com.didi.sdk.psgroutechooser.ui.overlay.RouteOverlayManager;

public final class MTabItem {

    private int index;
    private RouteInfo routeInfo;
    private Line routeLine;
    private Marker routeMarker;
    private Context context;
    // tab item的类型
    private TabItemType type;
    private View itemView;
    private TextView routeLabelView;
    private TextView timeView;
    private TextView distanceView;
    private View borderView;
    private TextView separatorView;
    private Button feesIconButton;
    private MTriangleIndicatorView triangleIndicator;
    private boolean selected = false;
    private boolean enabled = true;
    private OnTabActionListener actionListener;
    private MTabContainerView container;

    /**
     * Fields are assigned before initView because it reads type, routeInfo and selected; enabled
     * still holds its default true here, so the first line drawn is highlighted by selected alone.
     */
    MTabItem(int index,
             Context context,
             TabItemType type,
             RouteInfo routeInfo,
             MTabContainerView container,
             boolean isSelected) {
        this.index = index;
        this.context = context;
        this.type = type;
        this.routeInfo = routeInfo;
        this.selected = isSelected;
        this.container = container;
        initView();
    }

    /**
     * 初始化容器中的Item
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A width of 0 with weight 1 makes every tab take an equal share of a horizontal
        // LinearLayout; the params are set by hand because inflating with a null root gives the
        // view none of its own.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Any other type leaves itemView and every child view null, which is why each later view
        // access is null-checked.
        if (type == TabItemType.ITEM_TYPE_SINGLE) {
            itemView = inflater.inflate(R.layout.route_chooser_tab_item_type_one, null);
        } else if (type == TabItemType.ITEM_TYPE_MULTI) {
            itemView = inflater.inflate(R.layout.route_chooser_tab_item_type_two, null);
        }
        if (itemView != null) {
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(new TabClickListener());
            routeLabelView = (TextView) itemView.findViewById(R.id.tv_tab_item_route_lable);
            timeView = (TextView) itemView.findViewById(R.id.tv_tab_item_route_time);
            distanceView = (TextView) itemView.findViewById(R.id.tv_tab_item_route_distance);
            borderView = itemView.findViewById(R.id.view_tab_item_border);
            separatorView = (TextView) itemView.findViewById(R.id.tv_fen_ge_fu);
            feesIconButton = (Button) itemView.findViewById(R.id.btn_fees_icon_show);
            triangleIndicator = (MTriangleIndicatorView) itemView.findViewById(R.id.mti_triangle_indicator_view);
        }

        // 设置收费标志，只有多路线tab上会展示收费标志
        if (feesIconButton != null && routeInfo != null && routeInfo.routeDetail != null
                && type == TabItemType.ITEM_TYPE_MULTI) {
            // 费用不为零，则显示费用标签
            if (routeInfo.routeDetail.fee > 0) {
                feesIconButton.setVisibility(View.VISIBLE);
            } else {
                feesIconButton.setVisibility(View.GONE);
            }
        }

        // 设置路线名称
        if (routeLabelView != null && routeInfo != null && type == TabItemType.ITEM_TYPE_MULTI) {
            routeLabelView.setText(routeInfo.label);
        }

        if (timeView != null && routeInfo != null) {
            timeView.setText(routeInfo.timeText);
        }
        if (distanceView != null && routeInfo != null) {
            distanceView.setText(routeInfo.distanceText);
        }
        // Runs last so the tab's text is set before its overlays are added to the map.
        bindRoute(routeInfo);
    }

    /**
     * 根据路线绘制路线和终点标记
     */
    private void bindRoute(RouteInfo routeInfo) {
        // When the strategy hides routes nothing is drawn, and routeLine and routeMarker keep
        // their previous values (null on the first call).
        if (RouteChooserActivity.routeStrategy.shouldShowRoutes()) {
            // The second argument is true only when the tab is both selected and enabled, so a
            // disabled tab's line is never drawn as the highlighted one.
            routeLine = RouteOverlayManager.getInstance().addRouteLine(
                    routeInfo, selected && enabled);
            if (routeLine != null) {
                routeLine.setOnLineClickListener(new RouteClickListener());
            }
            // 添加终点marker
            if (selected && routeInfo.routeDetail != null && routeInfo.routeDetail.steps != null) {
                int size = routeInfo.routeDetail.steps.size();
                if (size > 0) {
                    RouteStep lastStep = routeInfo.routeDetail.steps.get(size - 1);
                    if (lastStep != null) {
                        routeMarker = RouteOverlayManager.getInstance().addEndMarker(selected, lastStep.point,
                                routeInfo.routeDetail.fee);
                    }
                }
            }
        }
    }

    public MTabContainerView getContainer() {
        return container;
    }

    public void setIndicatorVisible(boolean visible) {
        if (triangleIndicator != null) {
            triangleIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public Line getRouteLine() {
        return routeLine;
    }

    public Marker getRouteMarker() {
        return routeMarker;
    }

    public void setBorderVisibility(int visibility) {
        if (borderView != null) {
            borderView.setVisibility(visibility);
        }
    }

    public View getItemView() {
        return itemView;
    }

    public int getIndex() {
        return index;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    /**
     * On single tabs only the flag is stored; the indicator, colours and overlays stay as they
     * are.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        // 非多路线的tab不存在这些UI效果
        if (type != TabItemType.ITEM_TYPE_MULTI) {
            return;
        }
        if (triangleIndicator != null){
            triangleIndicator.setTriangleVisible(selected);
        }
        refreshSelectedState();
        // The overlays must be redrawn because the highlight flag passed to addRouteLine depends
        // on selected.
        refreshOverlays();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置该tab是否可点击
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refreshEnabledState();
    }

    /**
     * 刷新抢亮、置灰状态
     */
    private void refreshEnabledState() {
        if (context == null) {
            return;
        }
        if (enabled) {
            // Re-enabling goes through setSelected so colours, the fee button and overlays return
            // to the selected or unselected look.
            setSelected(selected);
        } else {
            setTextColorAll(context.getResources().getColor(R.color.route_chooser_tab_disable_color));
            // With enabled now false, bindRoute redraws the line without highlight even if this
            // tab is selected.
            refreshOverlays();
            // A hidden fee button is left alone; a visible one is disabled along with the tab.
            if (feesIconButton != null && feesIconButton.getVisibility() == View.VISIBLE) {
                feesIconButton.setEnabled(enabled);
            }
        }
    }

    /**
     * 刷新状态 true:抢亮 false:置灰
     */
    private void refreshSelectedState() {
        if (context == null) {
            return;
        }
        // The selected and normal colours are applied alike to label, time, distance and
        // separator.
        setTextColorAll(selected ? context.getResources().getColor(R.color.route_chooser_tab_selected_color) :
                context.getResources().getColor(R.color.route_chooser_tab_normal_color));
        if (feesIconButton != null && feesIconButton.getVisibility() == View.VISIBLE) {
            feesIconButton.setEnabled(selected);
        }
    }

    private void setTextColorAll(int color) {
        if (routeLabelView != null) {
            routeLabelView.setTextColor(color);
        }
        if (timeView != null) {
            timeView.setTextColor(color);
        }
        if (distanceView != null) {
            distanceView.setTextColor(color);
        }
        if (separatorView != null) {
            separatorView.setTextColor(color);
        }
    }

    /**
     * 刷新该条线路。
     */
    private void refreshOverlays() {
        // 刷新路线和终点标记
        RouteOverlayManager.getInstance().removeLine(routeLine);
        RouteOverlayManager.getInstance().removeMarker(routeMarker);
        bindRoute(routeInfo);
    }

    public void setOnTabActionListener(OnTabActionListener listener) {
        this.actionListener = listener;
    }

    private void dispatchClick(ClickType clickType) {
        // Taps on the already selected tab or on a disabled tab are ignored, so tapping the active
        // route does nothing.
        if (selected || !enabled) {
            return;
        }
        // 亮显对应的tab
        if (container != null) {
            // The container finds the tab to highlight by the route id converted to a string.
            container.highlightTab(String.valueOf(routeInfo.routeId));
        }
        // Single tabs never notify the listener, even though the container still highlights them.
        if (actionListener != null && this.type != TabItemType.ITEM_TYPE_SINGLE) {
            actionListener.onTabAction(clickType, this);
        }
    }

    public void triggerAutoClick() {
        // Only the highlight is gated on selected and enabled here; the listener is told of the
        // auto click even when this tab is already selected or disabled.
        if (!selected && enabled && container != null) {
            container.highlightTab(String.valueOf(routeInfo.routeId));
        }
        if (actionListener != null && this.type != TabItemType.ITEM_TYPE_SINGLE) {
            actionListener.onTabAction(ClickType.CLICK_TYPE_AUTO, this);
        }
    }

    public enum ClickType {
        CLICK_TYPE_TAB,
        CLICK_TYPE_ROUTE,
        CLICK_TYPE_AUTO
    }

    public enum TabItemType {
        ITEM_TYPE_SINGLE,
        ITEM_TYPE_MULTI
    }

    /**
     * 动作监听器，用户获知一个tab item被点击
     */
    public interface OnTabActionListener {
        void onTabAction(ClickType clickType, MTabItem tabItem);
    }

    /**
     * 路线点击监听器
     */
    public final class RouteClickListener implements Map.OnLineClickListener {
        @Override
        public void onLineClick(Line route) {
            dispatchClick(ClickType.CLICK_TYPE_ROUTE);
        }
    }

    /**
     * tab点击监听器
     */
    public final class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dispatchClick(ClickType.CLICK_TYPE_TAB);
        }
    }
}
