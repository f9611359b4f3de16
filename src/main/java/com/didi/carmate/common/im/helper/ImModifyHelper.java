/*
 * Forwards IM modify-status pushes to the event bus. A null message, or one with null data, is
 * dropped, so subscribers only receive messages whose data field is set.
 */
package com.didi.carmate.common.im.helper;

import com.didi.carmate.common.push.model.BtsIMModifyUpdateMsg;
import com.didi.carmate.common.utils.event.EventBusHelper;

/**
 * IM修改狀態更新：收到推送後把消息發到事件總線，由持有該IM會話(sid)的頁面自行處理
 */
public final class ImModifyHelper {

    private ImModifyHelper() {
    }

    public static void onModifyUpdate(BtsIMModifyUpdateMsg msg) {
        if (msg == null || msg.data == null) {
            return;
        }
        EventBusHelper.getInstance().post(msg);
    }
}
