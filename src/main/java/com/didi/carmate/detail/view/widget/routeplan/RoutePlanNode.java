package com.didi.carmate.detail.view.widget.routeplan;

import android.view.View;

/**
 * 行程计划中的一个节点(一行); 容器按节点状态和标题位置绘制左侧的路线和标记.
 */
public interface RoutePlanNode {

    /** 节点状态: 0 未到, 1 已过, 2 当前. */
    int getNodeStatus();

    /** 节点标题, 标记与它垂直居中对齐. */
    View getTitleView();
}
