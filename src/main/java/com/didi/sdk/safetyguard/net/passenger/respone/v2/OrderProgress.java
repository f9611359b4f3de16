/*
 * Holds the dashboard's progress content. Each field is a separate block, and any field that is
 * not filled in stays null.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 安全面板的订单进度内容：行前的安全卡片和资讯，行中的事件节点时间轴和底部提示
 */
public class OrderProgress implements Serializable {
    public List<SafetyItem> safetyFunctionCards;
    public NewsCard newsCard;
    public List<EventNode> eventNodes;
    public String bottomNotice;
}
