/*
 * A protection row under a stage. It has text, a description, an optional link, and a list of
 * StatusItem labels, each with its own text color and arrow flag.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import java.io.Serializable;
import java.util.List;

/**
 * 阶段下的保护项，有 link 时可点击
 */
public class ProtectItem implements Serializable {
    public String text;
    public String desc;
    public String link;
    public List<StatusItem> statusItems;

    public static class StatusItem implements Serializable {
        public String text;
        public String textColor;
        public int status;          // 非 0 时显示箭头
    }
}
