/*
 * A second way in to the channels of the livedata LiveEventBus; DEFAULT and INSTANCE are the same
 * object.
 */
package com.didi.carmate.common.bus;

/**
 * 按 key 取页面之间传递数据的通道（与 {@link com.didi.carmate.common.livedata.LiveEventBus} 是同一组通道，
 * 例如自动邀请设置页发出的 "drv_auto_invite_result"）。
 */
public final class LiveEventBus {

    public static final LiveEventBus INSTANCE = new LiveEventBus();

    public static final LiveEventBus DEFAULT = INSTANCE;

    private LiveEventBus() {
    }

    /**
     * The channel is looked up by key alone; type only fixes T for the caller.
     */
    public <T> com.didi.carmate.common.livedata.LiveEventBus.Channel<T> with(String key, Class<T> type) {
        return com.didi.carmate.common.livedata.LiveEventBus.get(key);
    }
}
