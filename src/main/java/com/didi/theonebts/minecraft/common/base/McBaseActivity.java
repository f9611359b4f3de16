/*
 * Base activity that sets its content view from getLayoutId and sets up a status bar unless a
 * subclass opts out. onDestroy releases the status bar and drops the cached input manager, and
 * finish hides the soft keyboard.
 */
package com.didi.theonebts.minecraft.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.didi.theonebts.minecraft.common.statusbar.StatusBarManager;

public abstract class McBaseActivity extends AppCompatActivity {

    private InputMethodManager inputMethodManager;

    protected StatusBarManager statusBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called before a subclass's own onCreate code that follows super, so it
        // must not depend on fields set there.
        setContentView(getLayoutId());
        if (isStatusBarEnabled()) {
            initStatusBar();
        }
    }

    @Override
    protected void onDestroy() {
        inputMethodManager = null;
        // statusBar stays null when isStatusBarEnabled returned false, hence the check.
        if (statusBar != null) {
            statusBar.release();
        }
        super.onDestroy();
    }

    protected void initStatusBar() {
        statusBar = StatusBarManager.create(this);
        statusBar.init();
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Return the layout id for current activity, it is set as content view in onCreate.
     *
     * @return layout id for current activity
     */
    protected abstract int getLayoutId();

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including finishes called from subclasses.
        hideKeyboard();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Fetched once and cached until onDestroy; nothing happens when no view has focus.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (view != null && inputMethodManager != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
