/*
 * Stand-in for the AoE on-device inference engine: only its init listener.
 */
package com.didi.aoe.core;

public final class AoeEngine {

    private AoeEngine() {
    }

    public interface InitListener {
        void onInitResult(boolean success);
    }
}
