/*
 * A process-wide hub that lets components subscribe to two publish outcomes, passenger order
 * creation and driver route publishing. It fans each notification out to the listeners of that
 * kind. Each kind has its own android.database.Observable subclass holding its listener list; the
 * notify methods log the event and then dispatch.
 */
package com.didi.carmate.spr.publish.api;

import android.database.Observable;

import com.didi.carmate.microsys.Logger;

/**
 * 发布事件观察者
 *
 */
public enum SprPublishEventObservable {
    /**
     * The single enum constant is the one instance shared by every caller.
     */
    INSTANCE;

    private static final String TAG = SprPublishEventObservable.class.getSimpleName();

    private final PsgPublishObservable mPsgObservable = new PsgPublishObservable();
    private final DrvPublishObservable mDrvObservable = new DrvPublishObservable();

    /**
     * Registration goes to Observable, which throws on a null listener or on one already
     * registered. Unregistering a listener that is not registered also throws, so register and
     * unregister calls must pair up.
     */
    public void registerPsgPubListener(SprPublishListener.PsgCreateOrderListener listener) {
        mPsgObservable.registerObserver(listener);
    }

    public void unregisterPsgPubListener(SprPublishListener.PsgCreateOrderListener listener) {
        mPsgObservable.unregisterObserver(listener);
    }

    public void registerDrvPubListener(SprPublishListener.DrvPublishRouteListener listener) {
        mDrvObservable.registerObserver(listener);
    }

    public void unregisterDrvPubListener(SprPublishListener.DrvPublishRouteListener listener) {
        mDrvObservable.unregisterObserver(listener);
    }

    public void notifyCreateOrderSuccess() {
        Logger.getLogger().log(TAG, "[notifyCreateOrderSuccess]");
        mPsgObservable.dispatchCreateOrderSuccess();
    }

    public void notifyPublishRouteSuccess() {
        Logger.getLogger().log(TAG, "[notifyPublishRouteSuccess]");
        mDrvObservable.dispatchPublishRouteSuccess();
    }

    static final class PsgPublishObservable
            extends Observable<SprPublishListener.PsgCreateOrderListener> {
        public void dispatchCreateOrderSuccess() {
            // Iterates from last to first, so the most recently registered listener is called
            // first. A listener that unregisters itself during its callback does not make the loop
            // skip the remaining ones.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onSprPsgCreateOrderSuccess();
            }
        }
    }

    static final class DrvPublishObservable
            extends Observable<SprPublishListener.DrvPublishRouteListener> {
        public void dispatchPublishRouteSuccess() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onSprDrvPublishRouteSuccess();
            }
        }
    }
}
