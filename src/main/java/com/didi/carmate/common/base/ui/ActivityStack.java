package com.didi.carmate.common.base.ui;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.didi.galrotra.framework.AppContext;

/**
 * The app's activities as a stack; the top one is the page that shows now.
 */
public final class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    @Nullable
    public Activity getTopActivity() {
        return AppContext.getCurrentActivity();
    }
}
