/*
 * One stage within an EventNode. It carries a title, a time and a background color, plus a
 * DriverInfo card and a list of ProtectItem rows, either of which may be null.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 事件节点下的阶段：标题（{} 内高亮）、时间，以及司机卡片或保护项
 */
public class StageInfo implements Serializable {
    public String title;
    public String time;
    public String bgColor;          // 保护项背景 red / blue
    public DriverInfo driverInfo;
    public List<ProtectItem> protectItems;
}
