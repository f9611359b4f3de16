/*
 * Base for image-studio activities: onCreate sets the layout from getLayoutId, then builds the
 * toolbar unless shouldInitToolbar returns false, and onDestroy releases it. A subclass that
 * overrides initToolbar must call super first so that toolbar exists before it is configured.
 */
package com.didi.theonebts.imagestudio;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.didi.theonebts.imagestudio.common.toolbar.ToolbarHelper;

public abstract class McImsBaseActivity extends FragmentActivity {

    protected ToolbarHelper toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (shouldInitToolbar()) {
            initToolbar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // toolbar stays null when a subclass turns off toolbar setup.
        if (toolbar != null) {
            toolbar.destroy();
        }
    }

    protected void initToolbar() {
        toolbar = ToolbarHelper.with(this);
        toolbar.init();
    }

    protected boolean shouldInitToolbar() {
        return true;
    }

    protected abstract int getLayoutId();

}
