package com.didi.carmate.publish.callback;

/**
 * What a publish page tells its host: its title, the end of the publish, an error state.
 */
public interface PubResultCallback {

    void onTitleRes(int title);

    void onFinishRequest(boolean success);

    default void onError(int state) {
    }
}
