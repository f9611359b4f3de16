/*
 * One node of the trip timeline. It holds the node's name, its color, whether it is the current
 * node, and the ordered StageInfo list under it.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 时间轴上的事件节点（如接驾、行程中），含若干阶段
 */
public class EventNode implements Serializable {
    public String eventName;
    public String nodeColor;        // red / blue / gray
    public int activeStatus;        // 1 为当前节点
    public List<StageInfo> stages;
}
