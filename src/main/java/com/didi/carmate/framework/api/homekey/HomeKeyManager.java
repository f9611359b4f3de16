/*
 * Registers and removes listeners for Home key presses. registerListener and unregisterListener
 * are defaults that forward to add and remove, so an implementation supplies only those two
 * methods.
 */
package com.didi.carmate.framework.api.homekey;

/**
 * 监听 Home 键的服务（经 ServiceLocator 取得，可能没有实现）
 */
public interface HomeKeyManager {

    void addHomeKeyListener(HomeKeyListener listener);

    void removeHomeKeyListener(HomeKeyListener listener);

    /**
     * 同 {@link #addHomeKeyListener}
     */
    default void registerListener(HomeKeyListener listener) {
        addHomeKeyListener(listener);
    }

    /**
     * 同 {@link #removeHomeKeyListener}
     */
    default void unregisterListener(HomeKeyListener listener) {
        removeHomeKeyListener(listener);
    }

    interface HomeKeyListener {

        void onHomeKeyPressed();
    }
}
