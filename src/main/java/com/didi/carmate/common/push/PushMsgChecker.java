/*
 * Keeps a process-wide static set of message ids. markChecked ignores empty ids, isChecked returns
 * false for an empty id, and both calls log the id.
 */
package com.didi.carmate.common.push;

import android.text.TextUtils;

import com.didi.galrotra.framework.utils.LogUtils2;

import java.util.HashSet;
import java.util.Set;

/**
 * 保存已检查过的推送消息 id，用于判断某条消息是否已检查过
 */
public class PushMsgChecker {

    private static Set<String> checkedMsgs = new HashSet<>();

    public static void markChecked(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            LogUtils2.info("BtsPush", "msg " + msgId + " is already checked");
            checkedMsgs.add(msgId);
        }
    }

    public static boolean isChecked(String msgId) {
        boolean checked = !TextUtils.isEmpty(msgId) && checkedMsgs.contains(msgId);
        LogUtils2.info("BtsPush", "msg " + msgId + " checked status is " + checked);
        return checked;
    }
}
