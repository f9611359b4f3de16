package com.didi.galrotra.framework.init;

import android.content.Context;

/**
 * <pre>
 * 启动初始化回调方法
 * <p>
 * 如果使用了lazyInit、delayInit方式，可以在某个触发点，通知{@link InitPool#handleInit(InitCallback)} 启动初始化
 * 把需要初始化的实例，或者延迟初始化的实例，在onInitTrigger()中引用，保证在通知启动时，自动开始初始化
 *
 * @see InitCallback#onInitTrigger(Context)
 * </pre>
 */
@SuppressWarnings("unused")
public interface InitCallback {
    /**
     * 初始化主动触发通知。
     * defer和timelyInit方式：回调通知执行后立即初始化对象。
     * lazyInit方式：需要手动在某个触发点，通知{@link InitPool#handleInit(InitCallback)}启动初始化。
     * 此回调方法会立即开始执行初始化，应当仅做对象初始化的语句，以免影响主线程，或不停的创建新的对象
     *
     * @param context 上下文
     */
    void onInitTrigger(Context context);

    /**
     * <pre>
     * 页面销毁回调方法，如果有些对象，需要在onDestroy()后停止初始化，可以在此方法中释放
     *
     * 非提供方初始化时，请勿在此方法中初始化对象。
     *
     * </pre>
     */
    void onViewDestroy();
}
