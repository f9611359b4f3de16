/*
 * Hosts the passenger publish screen: start packs a knowledge-base id, car series info and page
 * source into the intent, and onCreate reads them to build a content presenter bound to a publish
 * panel. The presenter exists only when an intent is present, so each lifecycle hook checks it for
 * null. A touch that goes down outside the focused EditText hides the soft keyboard.
 */
package com.didi.theonebts.minecraft.produce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.produce.controller.RationalContentPresenter;
import com.didi.theonebts.minecraft.produce.ui.passenger.PassengerPublishPanel;

public class McPassengerPublishActivity extends McBaseActivity {

    private RationalContentPresenter controller;

    /**
     * Does nothing for a null context; the extras are read back in onCreate under the same keys.
     */
    public static void start(Context context, String kbid, McCarSeriesInfo mcCarSeriesInfo, McPageFrom from, boolean isCreatSpace) {
        if (context != null) {
            Intent intent = new Intent(context, McPassengerPublishActivity.class);
            intent.putExtra("kbid", kbid);
            // The "series_id" key carries the whole serialisable McCarSeriesInfo, which onCreate
            // casts back.
            intent.putExtra("series_id", mcCarSeriesInfo);
            intent.putExtra("page_source", from);
            if (isCreatSpace) {
                // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            String kbid = getIntent().getStringExtra("kbid");
            McCarSeriesInfo mcCarSeriesInfo = (McCarSeriesInfo) getIntent().getSerializableExtra("series_id");
            McPageFrom from = (McPageFrom) getIntent().getSerializableExtra("page_source");
            // Both extras are cast straight back to their types; absent extras arrive as null.
            controller = new RationalContentPresenter(this, kbid, mcCarSeriesInfo, from);
            controller.init();

            View contentLayout = findViewById(R.id.mc_produce_passenger_publish_layout);

            // The panel wraps the content layout, and the presenter gets it through attachView.
            PassengerPublishPanel publishView = new PassengerPublishPanel(this, contentLayout);

            controller.attachView(publishView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_produce_passenger_publish_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.setTransparent(true, 0.2f).setColor(R.color.white).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only the first touch of a gesture, and always passes the event on to the normal
        // dispatch below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View view, MotionEvent ev) {
        boolean ret = false;
        // A null or non-EditText focus returns false, so the keyboard stays as it is.
        if (view != null && view instanceof EditText) {
            int[] pos = new int[]{0, 0};
            view.getLocationInWindow(pos);
            int xLeft = pos[0];
            int yTop = pos[1];
            int yBottom = yTop + view.getHeight();
            int xRight = xLeft + view.getWidth();

            // Strict comparisons mean a touch exactly on an edge counts as outside; for example an
            // EditText at (0, 100) sized 300 by 50 spans y 100 to 150, so a touch at y 200 returns
            // true.
            if (ev.getX() > xLeft && ev.getX() < xRight && ev.getY() > yTop && ev.getY() < yBottom) {
                ret = false;
            } else {
                ret = true;
            }
        }

        return ret;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS asks the input method to close the keyboard unless it was forced
                // open.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
