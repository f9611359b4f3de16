/*
 * Shows a full-window PopupWindow menu of safety actions from a SafeAssistant model, positioned
 * against an anchor view. show first calls buildMenu, which rebuilds the rows, estimates their
 * height and sets a bottom margin and the isAbove flag from the anchor's window position; show and
 * dismiss then play the animation that matches isAbove. Taps on rows go to ActionListener: a
 * "safe_mode" row is an in-place toggle that callers can update through setSwitchSelected, while
 * other rows report and close the menu. A "record" row shows elapsed recording time from
 * RecorderManager while recording under recordKey, and that recorder listener is removed both in
 * dismiss and when the window closes.
 */
package com.didi.carmate.detail.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.recorder.RecorderController;
import com.didi.galrotra.common.recorder.RecorderManager;
import com.didi.galrotra.common.utils.DateUtil;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.EmptyClickListener;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.net.model.BtsDetailModel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.sdk.util.UiThreadHandler;

public class SafeAssistantPopup {

    private PopupWindow popupWindow;
    /**
     * Inflated once and reused across show calls; buildMenu only empties its content layout on
     * later calls.
     */
    private View contentView;
    private LinearLayout contentLayout;
    private Activity activity;
    private View anchorView;
    /**
     * Set by buildMenu and read by show and dismiss to choose the enter and exit animations.
     */
    private boolean isAbove = false;
    private BtsDetailModel.SafeAssistant safeAssistant;

    private ActionListener listener;

    /**
     * Toggle view of the "safe_mode" row, kept so setSwitchSelected can update it; the last such
     * row wins if there are several.
     */
    private View safeSwitchView;

    /**
     * Key under which the recorder must be recording for the timer listener to be registered.
     */
    private String recordKey;

    /**
     * Stores the inputs only; no view exists until show runs.
     */
    public SafeAssistantPopup(@NonNull Activity activity, BtsDetailModel.SafeAssistant safeAssistant, View anchorView, String recordKey) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.safeAssistant = safeAssistant;
        this.recordKey = recordKey;
    }


    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    public void show() {
        buildMenu();
        contentView.setContentDescription("Safe Assistant");
        // The window fills the screen and is focusable, so taps on the backdrop land on
        // contentView and dismiss the menu.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Unregisters the timer listener however the window closes, not only through dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (recordListener != null) {
                    RecorderManager.getInstance().getRecorder().removeListener(recordListener);
                }
            }
        });

        try {
            // Shown at the parent's origin; the menu's place comes from the bottom margin set in
            // buildMenu.
            popupWindow.showAtLocation((View)anchorView.getParent(), Gravity.NO_GRAVITY, 0, 0);
            if (isAbove) {
                contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bts_safe_popup_show_top));
            } else {
                contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bts_safe_popup_show));
            }
        } catch (RuntimeException e) {
            // Failures while showing the window or starting the animation are logged instead of
            // thrown.
            LogUtils2.error("BtsSafeAssistantPopup", e.getMessage());
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * No-op when no "safe_mode" row was built.
     */
    public void setSwitchSelected(boolean selected) {
        if (safeSwitchView != null) {
            safeSwitchView.setSelected(selected);
        }
    }

    private void buildMenu() {
        int[] location = new int[2];
        // Anchor's top-left position in the window; location[1] drives the placement below.
        anchorView.getLocationInWindow(location);

        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.bts_safe_assistant_popup, null);
            contentLayout = contentView.findViewById(R.id.bts_safe_popup_content);
        } else {
            contentLayout.removeAllViews();
        }
        // With no items the layout stays empty and the margin and isAbove keep their previous
        // values.
        if (safeAssistant == null || safeAssistant.list == null) {
            return;
        }

        // Taps on the backdrop close the menu; the empty listener on the content layout consumes
        // taps so they do not reach the backdrop.
        contentView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
        contentLayout.setOnClickListener(new EmptyClickListener());

        // Estimated menu height: 50dp for a title, 50dp per row and 1px per divider between rows;
        // the title's divider is not counted. A title with three rows gives 200dp plus 2px.
        int menuHeight = 0;
        if (!TextUtils.isEmpty(safeAssistant.title)) {
            TextView titleView = new TextView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(50));
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(safeAssistant.title);
            titleView.setTextColor(activity.getResources().getColor(R.color.bts_cm_333333));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            contentLayout.addView(titleView, layoutParams);
            contentLayout.addView(createDivider(true));

            menuHeight += ScreenUtils.dp2px(50);
        }
        int index = 0;
        int size = safeAssistant.list.size();
        for (BtsDetailModel.UserAction item : safeAssistant.list) {
            // The last row is flagged so it gets the bottom-edge background.
            contentLayout.addView(createMenuItem(item, index == size - 1, size));
            menuHeight += ScreenUtils.dp2px(50);
            if (index < size - 1) {
                contentLayout.addView(createDivider(false));
                menuHeight += 1;
            }
            ++index;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        // If the menu height plus the status bar minus 32dp exceeds the anchor's y, the first
        // branch applies. For example, a 2000px screen, y 300, height 600, status bar 60 and 32dp
        // of 96 gives 564 > 300, so bottomMargin is 2000 - 300 - 600 = 1100 and isAbove becomes
        // true.
        if (menuHeight + ScreenUtils.getStatusBarHeight() - ScreenUtils.dp2px(32) > location[1]) {

            params.bottomMargin = ScreenUtils.getScreenHeight() - location[1] - menuHeight;
            isAbove = true;
        } else {
            params.bottomMargin = ScreenUtils.getScreenHeight() - location[1] - ScreenUtils.dp2px(32);
            isAbove = false;
        }
        contentLayout.setLayoutParams(params);

    }

    /**
     * Builds one 50dp row with text and an optional icon loaded from its URL. "safe_mode" rows get
     * a switch that flips itself, reports the action with actionFrom set to 3 and leaves the menu
     * open. Other rows get an arrow and a background picked by isLast, report the same way and
     * then dismiss. Rows of type "record" also start the timer.
     */
    private View createMenuItem(final BtsDetailModel.UserAction action, final boolean isLast, int size) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.bts_safe_assistant_popup_item, null);
        TextView textView = layout.findViewById(R.id.tv_menu_text);
        TextView timerView = layout.findViewById(R.id.bts_record_timer);
        ImageView iconView = layout.findViewById(R.id.iv_menu_icon);
        View arrowView = layout.findViewById(R.id.iv_menu_arrow);
        View switchView = layout.findViewById(R.id.iv_menu_switch);
        textView.setText(action.text);
        if (!TextUtils.isEmpty(action.icon)) {
            ViewUtils2.show(iconView);
            ImageLoaderFactory.getLoader(activity).load(action.icon, iconView);
        }
        if (TextUtils.equals(action.type, "safe_mode")) {
            ViewUtils2.show(switchView);
            safeSwitchView = switchView;
            safeSwitchView.setSelected(action.enable);
            switchView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    v.setSelected(!v.isSelected());
                    if (listener != null) {
                        // The shared model object is changed before the callback, so the listener
                        // sees actionFrom as 3.
                        action.actionFrom = 3;
                        listener.onActionSelected(action);
                    }
                }
            });
        } else {
            ViewUtils2.show(arrowView);
            if (isLast) {
                layout.setBackgroundResource(com.didi.carmate.common.R.drawable.bts_menu_item_bg_down_selector);
            } else {
                layout.setBackgroundResource(com.didi.carmate.common.R.drawable.bts_menu_item_bg_mid_selector);
            }
            layout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        action.actionFrom = 3;
                        listener.onActionSelected(action);
                    }
                    dismiss();
                }
            });
        }

        if (TextUtils.equals(action.type, "record")) {
            startRecordTimer(timerView);
        }

        // Must stay at 50dp to match the per-row height buildMenu adds; otherwise placement is
        // off.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(50));

        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * Only one listener is held; a later "record" row replaces the earlier one.
     */
    private RecorderController.RecordStateListener recordListener;

    /**
     * Hides the timer when recording starts and shows elapsed time on each tick; ticks are posted
     * to the UI thread before the view is touched. The tick value is divided by 1000 before
     * formatting, so 65000 becomes 65 seconds. The listener is always created but registered only
     * while recording under recordKey.
     */
    private void startRecordTimer(final TextView timerView) {

        recordListener = new RecorderController.RecordStateListener() {
            @Override
            public void onStart() {
                ViewUtils2.hide(timerView);
            }
            @Override
            public void onResume() {
            }
            @Override
            public void onPause() {

            }
            @Override
            public void onTimeTick(final int i) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils2.show(timerView);
                        timerView.setText(DateUtil.formatDuration(i / 1000));
                    }
                });
            }
            @Override
            public void onStop() {
            }
        };
        if (RecorderManager.getInstance().getRecorder().isRecording2(recordKey)) {
            RecorderManager.getInstance().getRecorder().addListener(recordListener);
        }
    }

    /**
     * One pixel high; full width under the title, inset 16dp on each side between rows.
     */
    private View createDivider(boolean isFull) {
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        if (!isFull) {
            params.leftMargin = ScreenUtils.dp2px(16);
            params.rightMargin = ScreenUtils.dp2px(16);
        }
        view.setLayoutParams(params);
        view.setBackgroundColor(activity.getResources().getColor(com.didi.carmate.common.R.color.bts_transparent_10));
        return view;
    }

    /**
     * Plays the exit animation, then closes the window 200ms later so the animation can run,
     * skipping that step if the activity is finishing or no content exists. The recorder listener
     * is removed at once, even when the menu was not showing.
     */
    public void dismiss() {
        if (popupWindow != null && isShowing()) {
            if (isAbove) {
                contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bts_safe_popup_dismiss_top));
            } else {
                contentLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.bts_safe_popup_dismiss));
            }
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (contentView == null) {
                        return;
                    }
                    popupWindow.dismiss();
                }
            }, 200);

        }
        if (recordListener != null) {
            RecorderManager.getInstance().getRecorder().removeListener(recordListener);
        }
    }

    /**
     * Receives the model item of a tapped row.
     */
    public interface ActionListener {

        void onActionSelected(BtsDetailModel.UserAction item);

    }
}
