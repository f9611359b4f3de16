package com.didi.sdk.app;

import android.content.Context;
import android.os.Bundle;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Asks the businesses whether their home tabs show. Each registers a Delegate through
 * ServiceProvider(BizVisibilityDelegateManager.Delegate.class) and answers by calling
 * HomeTabStore.updateBizTabVisibility.
 */
public class BizVisibilityDelegateManager {

    private static final BizVisibilityDelegateManager INSTANCE = new BizVisibilityDelegateManager();

    /**
     * A business's answer to which of its tabs show.
     */
    public interface Delegate {
        void onAskVisibility(Context context, Bundle extra);
    }

    private BizVisibilityDelegateManager() {
    }

    public static BizVisibilityDelegateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls every registered delegate on the calling thread, in load order.
     */
    public void notifyDelegate(Context context, Bundle extra) {
        for (Delegate delegate : ServiceLoader.load(Delegate.class)) {
            delegate.onAskVisibility(context, extra);
        }
    }
}
