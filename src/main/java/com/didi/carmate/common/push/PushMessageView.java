/*
 * A contract for a push message that can be shown, with its own view, height and display time, as
 * a notification or a float window. The MODE constants are the values passed to onMessageShow and
 * onMessageClick.
 */
package com.didi.carmate.common.push;

import android.content.Context;
import android.view.View;

import com.didi.carmate.common.push.model.RedirectableMsg;

public interface PushMessageView extends RedirectableMsg {

    int MSG_TYPE = 131;
    int VIEW_HEIGHT_DP = 50;
    int DEFAULT_SHOW_TIME = 7000;
    int SHORT_SHOW_TIME = 3000;

    int MODE_NOTIFICATION = 1;
    int MODE_FLOAT_WINDOW = 2;

    int getViewHeightInDp();

    int getShowTime();

    boolean showNotification();

    boolean showFloatWindow();

    View getView(Context context);

    void onMessageShow(int mode);

    void onMessageClick(int mode);

}
