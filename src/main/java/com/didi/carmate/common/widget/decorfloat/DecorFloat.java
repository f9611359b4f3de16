package com.didi.carmate.common.widget.decorfloat;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

/**
 * 浮在页面（Activity 的 DecorView）之上的卡片，由 DecorFloatManager 显示：
 * 页面是否能显示、卡片的 View、显示时长和出现、消失的动画。
 *
 * @param <T> 卡片展示的数据
 */
public interface DecorFloat<T> {

    /**
     * @return true: 可以在该页面上显示
     */
    boolean canShow(Activity activity);

    /**
     * @param callback 卡片要求关闭时（如点击后）调用
     */
    View createView(Activity activity, RequestCallback callback);

    /**
     * 显示时长（毫秒），到时自动消失
     */
    long getDuration();

    Animator showAnimator(View view);

    Animator hideAnimator(View view);

    /**
     * 卡片的请求：关闭它。
     */
    interface RequestCallback {
        void onRequest();
    }
}
