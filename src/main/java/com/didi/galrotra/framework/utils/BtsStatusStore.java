/*
 * Keeps two process-wide flags, currentBts and btsHome, in a lazily created singleton and pushes
 * every change to the registered listeners. Each setter stores the value, notifies all listeners
 * synchronously in registration order, and logs the caller. When persisted is true, it also copies
 * the value into a separate persisted field. That field keeps the last value set with persisted
 * true, even after later non-persisted sets change the live value. A listener receives both
 * current values as soon as it registers.
 */
package com.didi.galrotra.framework.utils;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class BtsStatusStore
{
    private static final String TAG = "BtsBusinessStore";

    public static BtsStatusStore getInstance()
    {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from both constructing one.
        if (instance == null)
        {
            synchronized (BtsStatusStore.class)
            {
                if (instance == null)
                {
                    instance = new BtsStatusStore();
                }
            }
        }
        return instance;
    }

    /**
     * volatile lets other threads see the fully constructed instance that the first check reads.
     */
    private static volatile BtsStatusStore instance;

    public interface BtsStatusListener
    {
        void onCurrentBtsChanged(boolean isCurrentBts);

        void onBtsHomeChanged(boolean isBtsHome);
    }

    private boolean currentBts = false;
    private boolean btsHome = false;
    //persisted 为 true 时记录的 currentBts
    private boolean persistedBts = false;
    //persisted 为 true 时记录的 btsHome
    private boolean persistedBtsHome = false;
    private List<BtsStatusListener> listeners;

    private BtsStatusStore()
    {
        listeners = new ArrayList<>();
    }

    /**
     * Both current values are sent before the listener is added, so it starts in sync. The list
     * allows duplicates, so a listener added twice is notified twice.
     */
    public void addListener(@NonNull BtsStatusListener listener)
    {
        listener.onCurrentBtsChanged(getCurrentBts());
        listener.onBtsHomeChanged(getBtsHome());
        listeners.add(listener);
    }

    public void removeListener(@NonNull BtsStatusListener listener)
    {
        // Removes only the first matching entry.
        listeners.remove(listener);
    }


    public void setCurrentBts(boolean is, boolean persisted, Object caller)
    {
        // Listeners are notified even when the new value equals the old one.
        currentBts = is;
        notifyCurrentBtsChanged();
        LogUtils2.debug(TAG, "setCurrentBts() called with: is = [" + is + "], caller = [" + caller + "]");
        // Copied after notifying. For example, setCurrentBts(true, false, x) after an earlier
        // persisted false leaves getPersistedBts() returning false while getCurrentBts() returns
        // true.
        if (persisted)
        {
            persistedBts = currentBts;
        }
    }

    public void setBtsHome(boolean is, boolean persisted, Object caller)
    {
        btsHome = is;
        notifyBtsHomeChanged();
        LogUtils2.debug(TAG, "setBtsHome() called with: is = [" + is + "], caller = [" + caller + "]");
        if (persisted)
        {
            persistedBtsHome = btsHome;
        }
    }

    /**
     * 同 setCurrentBts（另一版本调用方使用的名字）
     */
    public void setCurrentBts2(boolean is, boolean persisted, Object caller)
    {
        setCurrentBts(is, persisted, caller);
    }

    /**
     * 同 setBtsHome（另一版本调用方使用的名字）
     */
    public void setBtsHome2(boolean is, boolean persisted, Object caller)
    {
        setBtsHome(is, persisted, caller);
    }

    private void notifyCurrentBtsChanged()
    {
        for (BtsStatusListener listener : listeners)
        {
            // Each listener gets the value as read at notification time.
            listener.onCurrentBtsChanged(getCurrentBts());
        }
    }

    private void notifyBtsHomeChanged()
    {
        for (BtsStatusListener listener : listeners)
        {
            listener.onBtsHomeChanged(getBtsHome());
        }
    }

    /**
     * @return 最近一次持久化的 currentBts
     */
    public boolean getPersistedBts()
    {
        return persistedBts;
    }

    /**
     * @return 最近一次持久化的 btsHome
     */
    public boolean getPersistedBtsHome()
    {
        return persistedBtsHome;
    }

    public boolean getCurrentBts()
    {
        return currentBts;
    }

    public boolean getBtsHome()
    {
        return btsHome;
    }

}
