/*
 * Adapter for androidx Transition.TransitionListener: empty start, cancel, pause and resume
 * handlers leave subclasses one abstract method to write.
 */
package com.didi.carmate.detail.cm;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

/**
 * 过渡动画的回调, 只关心结束: 结束时调用 {@link #b(Transition)}.
 */
public abstract class TransitionListener implements Transition.TransitionListener {

    /** 动画结束 */
    public abstract void b(Transition transition);

    @Override
    public void onTransitionStart(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
        // Of the five handlers, the only one with a body.
        b(transition);
    }

    /**
     * Does nothing, so subclasses get no separate notice of a cancel.
     */
    @Override
    public void onTransitionCancel(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionResume(@NonNull Transition transition) {
    }
}
