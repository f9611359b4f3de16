/*
 * Contract for an alarm feature: reports enabled and showing state, gives a key per Activity,
 * handles intents, extracts their URLs, lists AlarmItem entries.
 */
package com.didi.sdk.onealarm;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface OneAlarmDelegate {

    boolean isEnabled();

    //获取当前是否正在显示
    boolean isShowing();

    //获取当前activity key
    String getActivityKey(Activity activity);

    //处理intent
    void handleIntent(Intent intent);

    String getIntentUrl(Intent intent);

    List<AlarmItem> getItems();

}
