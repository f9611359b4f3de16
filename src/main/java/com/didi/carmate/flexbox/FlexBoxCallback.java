/*
 * Callback interface a FlexBox container calls for its lifecycle, page start and finish, load
 * errors, URL interception, finish and title requests, and activity results. The two methods that
 * return a boolean let the callback claim the event.
 */
package com.didi.carmate.flexbox;

import android.content.Intent;

/**
 * {@link FlexBox} 容器的生命周期与页面事件回调
 */
public interface FlexBoxCallback {

    void onCreate(FlexBox flexBox, Intent intent);

    /**
     * @param clickHome 是否从 Home 键返回
     */
    void onResume(FlexBox flexBox, boolean clickHome);

    /**
     * clickHome has the same meaning as in onResume.
     */
    void onPause(FlexBox flexBox, boolean clickHome);

    void onDestroy(FlexBox flexBox);

    void onPageStarted(FlexBox flexBox, String url);

    void onPageFinished(FlexBox flexBox, String url);

    /**
     * @return 已处理返回 true
     */
    boolean onPageError(FlexBox flexBox, int errorCode, int statusCode, String description);

    /**
     * @return 拦截该 url 返回 true
     */
    boolean overrideUrlLoading(FlexBox flexBox, String url);

    void onFinishCall(FlexBox flexBox, boolean noFinishAnim);

    void onTitleSetCall(FlexBox flexBox, String title);

    /**
     * Carries the request code, result code and data Intent of a returned result.
     */
    void onResult(FlexBox flexBox, int requestCode, int resultCode, Intent data);
}
