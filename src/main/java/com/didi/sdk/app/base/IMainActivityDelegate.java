/*
 * Contract for a delegate that supplies a MainActivity's content layout, builds its UI from that
 * activity, exposes title-bar and unopened-reminder delegates, and inherits click and tab-switch
 * handling.
 */
package com.didi.sdk.app.base;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.didi.sdk.app.MainActivity;
import com.didi.sdk.home.ITitleBarDelegate;
import com.didi.sdk.home.reminder.IUnOpenReminderDelegate;

public interface IMainActivityDelegate extends View.OnClickListener, ITabSwitchDelegate {

    void onCreate();

    @LayoutRes
    int getContentViewLayout();

    void initUI(MainActivity activity);

    ITitleBarDelegate getTitleBarDelegate();

    IUnOpenReminderDelegate getUnOpenReminderDelegate();

    void onDestory();

}
