/*
 * Opens an editing screen and delegates its work to an McSenseKbEditController. onCreate creates
 * the controller, binds a SenseFormView to the content root, hands over any saved state and then
 * starts it. Later lifecycle callbacks, activity results and back presses are forwarded to that
 * controller, each guarded against it being null. Three static starters build the launch Intent
 * with a "from" extra plus a draft, an optional topic or an id. A press outside the focused
 * EditText hides the soft keyboard.
 */
package com.didi.theonebts.minecraft.produce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;
import com.didi.theonebts.minecraft.common.model.McPageFrom;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.produce.controller.McSenseKbEditController;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.ui.passenger.SenseFormView;

public class McSenseKbEditActivity extends McBaseActivity {
    private McSenseKbEditController controller;

    /**
     * 打开编辑页，带草稿
     * @param context 上下文
     * @param form 来源页
     * @param draft 草稿
     */
    public static void startWithDraft(Context context, McPageFrom form, McSenseDraft draft) {
        Intent intent = new Intent(context, McSenseKbEditActivity.class);
        intent.putExtra("from", form);
        // The draft goes under "senseState", a key of its own beside the "topic" and "kbId" keys
        // the other starters use.
        intent.putExtra("senseState", draft);
        context.startActivity(intent);
    }

    /**
     * 打开编辑页，带话题
     */
    public static void startWithTopic(Context context, McPageFrom form, @Nullable McTopic topic) {
        Intent intent = new Intent(context, McSenseKbEditActivity.class);
        intent.putExtra("from", form);
        // A null topic leaves the "topic" key out of the Intent entirely rather than storing a
        // null value.
        if (topic != null) {
            intent.putExtra("topic", topic);
        }
        context.startActivity(intent);
    }

    public static void startWithKbId(Context context, McPageFrom form, String kbId) {
        Intent intent = new Intent(context, McSenseKbEditActivity.class);
        intent.putExtra("from", form);
        intent.putExtra("kbId", kbId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate is the only place the controller is assigned, and init must run before start,
        // so every later callback checks it for null.
        controller = new McSenseKbEditController();
        controller.init(this, new SenseFormView()
                .bindViews(findViewById(android.R.id.content)), savedInstanceState);
        controller.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_sense_kb_edit_activity_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.darkStatusBarFont(true, 0.2F).statusBarColor(R.color.white).apply();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The controller writes into the same Bundle that onCreate later passes to init, before
        // super adds the view state.
        if (controller != null) {
            controller.saveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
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
        // Pause and destroy reach the controller before super, the reverse of resume, which
        // reaches it after super.
        if (controller != null) {
            controller.onPause();
        }
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the screen closes on back only if the controller
        // finishes it.
        if (controller != null) {
            controller.onBackPressed(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial press is checked, so a drag that leaves the field does not hide the
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives the press.
        return super.dispatchTouchEvent(event);
    }

    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }

        int[] location = {0, 0};
        v.getLocationInWindow(location);
        // Example: an EditText at window position (0, 200) that is 720 wide and 100 tall gives the
        // box 0..720 by 200..300; a press at y=150 is outside and hides the keyboard, y=250 is
        // inside; a press exactly on an edge counts as outside.
        int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();

        return ev.getX() <= left
                || ev.getX() >= right
                || ev.getY() <= top
                || ev.getY() >= bottom;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
                manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
