/*
 * Contract for an object that controls a title bar. It swaps in address-update or custom views and
 * drives alpha and animation progress. It can block touches and reports its height either directly
 * or through a callback.
 */
package com.didi.sdk.home;

import android.view.View;

public interface ITitleBarDelegate {

    void fillAddressUpdateTitleBar(View.OnClickListener listener);

    void fillAddressUpdateTitleBar(int campusId, View.OnClickListener listener);

    void restoreTitleBar();

    void setBlockvent(boolean isCanTouch);


    void setAlphaProgress(float progress, int titleBarDefaultIconId);

    void setAnimationProgress(float progress);

    void setCustomerTitleBar(View customeTitleBar);

    int getTitleHeight();

    void getTitleHeight(TitleHeightListener listener);

    void setTitleBarNoticeView(View titleBarNoticeView);

    /**
     * Callback for the asynchronous height query: the height arrives as the argument to getHeight
     * rather than as a return value.
     */
    interface TitleHeightListener {
        void getHeight(int height);
    }

    void updateTitle(String title);

}
