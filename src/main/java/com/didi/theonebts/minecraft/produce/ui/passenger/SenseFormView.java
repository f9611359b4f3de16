/*
 * Runs the screen where a passenger writes a post: it holds the form's views, shows a character
 * counter and enables the complete button only for non-empty text within the limit, and shows a
 * delete bar while an image is dragged. It also slides an authorization panel over the form.
 * bindViews must be called first, since it finds every view and registers the layout, scroll and
 * drag listeners that the other methods rely on. The drag layout calls back into this class to
 * show or hide the delete bar and to recheck the submit state.
 */
package com.didi.theonebts.minecraft.produce.ui.passenger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.common.util.OmegaTracker;
import com.didi.theonebts.minecraft.common.widget.McDragSortLayout;
import com.didi.theonebts.minecraft.common.widget.McScrollEditTextView;
import com.didi.theonebts.minecraft.produce.ui.widget.McAuthView;
import com.didi.theonebts.minecraft.produce.ui.widget.McLocationTipsView;

/**
 * Acts as the drag listener of its own McDragSortLayout, so drag start and end, nearing the
 * bottom, and item removal all arrive through the callbacks below.
 */
public class SenseFormView implements McDragSortLayout.DragListener {

    private ImageView backView;
    private TextView completeButton;
    private McDragSortLayout dragSortLayout;
    private McLocationTipsView locationTipsView;
    private McScrollEditTextView editText;
    private TextView currentCountText;
    private TextView totalCountText;
    private LinearLayout carLayout;
    private LinearLayout topicLayout;
    private TextView carText;
    private TextView topicText;
    private TextView deleteText;
    private ImageView deleteIcon;
    private LinearLayout footer;
    private LinearLayout bottomLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout senseLayout;
    private McAuthView authView;
    private RelativeLayout contentTopLayout;
    private NestedScrollView scrollView;
    private ImageView carIcon;
    private ImageView topicIcon;

    /**
     * Receives the user's choice from the authorization panel; it may stay null, and the click
     * handlers check for that.
     */
    private AuthListener authListener;

    /**
     * Time of the last keyboard-driven scroll to the top; the initial -1 makes the first real
     * scroll fall outside the 200 ms window, so that scroll hides the keyboard.
     */
    private long lastScrollTime = -1;

    /**
     * Length limit used by isOverLimit; setMaxLength overwrites it.
     */
    private int maxLength = 5000;

    public interface AuthListener {
        void onAuthResult(boolean isAccept);
    }

    /**
     * Finds every view under the given root and wires up the listeners; returns this so it can be
     * chained after construction.
     */
    public SenseFormView bindViews(View view) {
        scrollView = (NestedScrollView) view.findViewById(R.id.mc_produce_sense_scroll);
        senseLayout = (RelativeLayout) view.findViewById(R.id.mc_produce_sense_rl);
        backView = (ImageView) view.findViewById(R.id.mc_produce_back);
        completeButton = (TextView) view.findViewById(R.id.mc_produce_btn_complete);
        deleteText = (TextView) view.findViewById(R.id.mc_produce_sense_tv_delete);
        bottomLayout = (LinearLayout) view.findViewById(R.id.mc_produce_ll_bottom);
        footer = (LinearLayout) view.findViewById(R.id.footer);
        dragSortLayout = (McDragSortLayout) view.findViewById(R.id.mc_produce_drag);
        locationTipsView = (McLocationTipsView) view.findViewById(R.id.mc_produce_sense_ltv);
        carLayout = (LinearLayout) view.findViewById(R.id.mc_produce_sense_ll_car);
        topicLayout = (LinearLayout) view.findViewById(R.id.mc_produce_sense_ll_topic);
        carText = (TextView) view.findViewById(R.id.mc_produce_sense_tv_car);
        topicText = (TextView) view.findViewById(R.id.mc_produce_sense_tv_topic);
        headerLayout = (RelativeLayout) view.findViewById(R.id.header);
        editText = (McScrollEditTextView) view.findViewById(R.id.mc_et_count);
        currentCountText = (TextView) view.findViewById(R.id.mc_tv_current_count);
        totalCountText = (TextView) view.findViewById(R.id.mc_tv_total_count);
        deleteIcon = (ImageView) view.findViewById(R.id.mc_produce_sense_iv_delete);
        authView = (McAuthView) view.findViewById(R.id.mc_produce_sense_auth);
        contentTopLayout = (RelativeLayout) view.findViewById(R.id.mc_produce_sense_rl_top);
        carIcon = (ImageView) view.findViewById(R.id.mc_produce_sense_iv_car);
        topicIcon = (ImageView) view.findViewById(R.id.mc_produce_sense_iv_topic);

        setupListeners();
        return this;
    }

    private void setupListeners() {
        dragSortLayout.setDragListener(this);

        // Runs once after the first layout, when bottomLayout has a real position, to tell the
        // drag layout how tall the area below the bar's top is, and then hides the bar.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dragSortLayout.setBottomHeight(
                        bottomLayout.getResources().getDisplayMetrics().heightPixels - bottomLayout.getTop());
                // removeOnGlobalLayoutListener exists only from API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setBottomBarVisible(false);
            }
        });

        // Any scroll by the user closes the keyboard, unless it comes within 200 ms of the
        // keyboard-open scroll set in the header listener below.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Ignore scrolls caused right after the keyboard opened
                if (System.currentTimeMillis() - lastScrollTime > 200) {
                    BtsUtils.hideKeyboard(scrollView.getContext(), editText);
                }
            }
        });

        // Detects the keyboard from layout changes and scrolls the form to the top when it
        // appears.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                headerLayout.getWindowVisibleDisplayFrame(rect);

                int screenHeight = headerLayout.getRootView().getHeight();

                // A large hidden area at the bottom means the soft keyboard is shown
                int displayHeight = screenHeight - rect.bottom;
                // For example, a 1920 px root with a visible frame ending at 1100 leaves 820 px
                // hidden, which is over 200, so the keyboard counts as shown; a frame ending at
                // 1920 leaves 0.
                boolean keyboardShown = displayHeight > 200;
                if (keyboardShown) {
                    // Stamped before fullScroll so the scroll event it causes falls inside the 200
                    // ms window and does not close the keyboard again.
                    lastScrollTime = System.currentTimeMillis();
                    scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                }
            }
        });
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getCompleteButton() {
        return completeButton;
    }

    public McDragSortLayout getDragSortLayout() {
        return dragSortLayout;
    }

    public McLocationTipsView getLocationTipsView() {
        return locationTipsView;
    }

    public McScrollEditTextView getEditText() {
        return editText;
    }

    public LinearLayout getCarLayout() {
        return carLayout;
    }

    public LinearLayout getTopicLayout() {
        return topicLayout;
    }

    /**
     * Sets up the text box with scrolling, the 5000-character limit whose counter appears 10
     * characters before it, and its hint and colors.
     */
    public void setupEditText() {
        editText.setNeedScroll(true);
        setMaxLength(5000, 10);
        editText.setHint(editText.getResources().getString(R.string.mc_produce_share_your_life));
        editText.setTextColor(editText.getResources().getColor(R.color.mc_black));
        editText.setHintTextColor(editText.getResources().getColor(R.color.mc_color_bababa));
    }

    /**
     * An empty or null name restores the placeholder text, gray color and normal icon; any other
     * name is shown in the selected color with the selected icon.
     */
    public void updateCar(String carName) {
        if (TextUtils.isEmpty(carName)) {
            carText.setText(carText.getResources().getString(R.string.mc_produce_sense_car));
            applySelectedColor(carText, false);
            carIcon.setImageResource(R.drawable.mc_produce_chexi_normal);
        } else {
            carText.setText(carName);
            applySelectedColor(carText, true);
            carIcon.setImageResource(R.drawable.mc_produce_chexi_selected);
        }
    }

    public void updateTopic(String topicName) {
        if (TextUtils.isEmpty(topicName)) {
            topicText.setText(topicText.getResources().getString(R.string.mc_produce_sense_topic));
            applySelectedColor(topicText, false);
            topicIcon.setImageResource(R.drawable.mc_produce_topic_normal);
        } else {
            topicText.setText(topicName);
            applySelectedColor(topicText, true);
            topicIcon.setImageResource(R.drawable.mc_produce_topic_selected);
        }
    }

    private void applySelectedColor(TextView textView, boolean isSelected) {
        textView.setTextColor(isSelected ?
                textView.getResources().getColor(R.color.mc_color_3c82ff) :
                textView.getResources().getColor(R.color.mc_color_333333)
        );
    }

    /**
     * Hiding slides the bar down by its height plus bottom margin, for example 120 + 16 = 136 px,
     * and sets it GONE when the animation ends. Showing clears that end listener first, so a hide
     * still in progress cannot set the bar GONE after it has been shown again.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            bottomLayout.animate().setListener(null).translationY(0);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLayout.animate()
                    .translationY(bottomLayout.getHeight() + params.bottomMargin)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    });
        }
        if (visible) {
            // Set VISIBLE after the animation starts; the bar may be GONE from an earlier hide.
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the bar between the delete prompt with a closed icon and the release-to-delete
     * prompt with an open icon, depending on whether the dragged item is near the bottom.
     */
    public void updateDeleteState(boolean nearBottom) {
        if (!nearBottom) {
            bottomLayout.setBackgroundColor(
                    bottomLayout.getContext().getResources().getColor(R.color.im_color_red_dots)
            );
            deleteText.setText(deleteText.getContext().getResources().getString(R.string.mc_produce_sense_delete));
            deleteIcon.setImageResource(R.drawable.mc_produce_delete_close);
        } else {
            bottomLayout.setBackgroundColor(
                    bottomLayout.getContext().getResources().getColor(R.color.im_color_red_dots)
            );
            deleteText.setText(deleteText.getContext().getResources().getString(R.string.mc_produce_sense_delete_release));
            deleteIcon.setImageResource(R.drawable.mc_produce_delete_open);
        }
    }

    @Override
    public void onDraggingChanged(boolean dragging) {
        setBottomBarVisible(dragging);
        refreshSubmitState();
    }

    @Override
    public void onNearBottomChanged(boolean nearBottom) {
        updateDeleteState(nearBottom);
    }

    @Override
    public void onItemRemoved() {
        updateDeleteState(false);
        OmegaTracker.newEvent("beat_mcf_sensibility_content_delete_picture_ck").send();
    }

    /**
     * Stores the limit and adds a watcher that shows the counter once the length reaches maxLength
     * - lengthThreshold. With 5000 and 10 the counter appears at 4990 characters and turns red
     * above 5000, so 5003 is shown as a red "5003" next to "/5000".
     */
    public void setMaxLength(final int maxLength, final int lengthThreshold) {
        this.maxLength = maxLength;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= maxLength - lengthThreshold) {
                    if (editable.length() > maxLength) {
                        currentCountText.setTextColor(
                                currentCountText.getResources().getColor(R.color.mc_color_f54f46)
                        );
                    } else {
                        currentCountText.setTextColor(
                                currentCountText.getResources().getColor(R.color.mc_color_3f3f3f)
                        );
                    }
                    totalCountText.setText("/" + maxLength);
                    totalCountText.setVisibility(View.VISIBLE);
                    currentCountText.setText(String.valueOf(editable.length()));
                    currentCountText.setVisibility(View.VISIBLE);
                } else {
                    currentCountText.setVisibility(View.GONE);
                    totalCountText.setVisibility(View.GONE);
                }

                // Checked on every edit, because crossing the limit or clearing the text changes
                // whether submitting is allowed.
                refreshSubmitState();
            }
        });
    }

    /**
     * The complete button is enabled, with white text, only when there is content and the text is
     * within maxLength; otherwise it is disabled and gray.
     */
    public void refreshSubmitState() {
        boolean enable = hasContent() && !isOverLimit();
        completeButton.setEnabled(enable);
        completeButton.setTextColor(
                completeButton.getResources().getColor(enable ? R.color.white : R.color.mc_color_999999)
        );
    }

    public boolean isOverLimit() {
        return editText.getText().length() > maxLength;
    }

    public boolean hasContent() {
        // Non-empty text is enough; without text, the drag layout must hold more than one content
        // view to count.
        return !TextUtils.isEmpty(editText.getText().toString()) || dragSortLayout.getContentViews().size() > 1;
    }

    @Override
    public void onSingleItemLeft() {
        refreshSubmitState();
    }

    /**
     * Hides the form and slides the auth panel up from below over 500 ms. The panel starts shifted
     * down by the scroll view's height, which is read before the scroll view is hidden, and moves
     * up by the same amount to rest at 0. The click handlers are set again on each call; both
     * buttons close the panel, and then the listener gets false for close or true for agree.
     */
    public void showAuth() {
        int scrollHeight = scrollView.getMeasuredHeight();
        authView.setVisibility(View.VISIBLE);
        contentTopLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        authView.getIvClose().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                hideAuth();
                if (authListener != null) {
                    authListener.onAuthResult(false);
                }
            }
        });
        authView.getTvAgree().setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                hideAuth();
                if (authListener != null) {
                    authListener.onAuthResult(true);
                }
            }
        });
        authView.setTranslationY(scrollHeight);
        authView.animate().translationYBy(-scrollHeight).setInterpolator(new DecelerateInterpolator()).setDuration(500).start();
    }

    /**
     * Shows the form again and slides the panel down by its own height; it is set GONE after 500
     * ms, matching the animation length, so it stays visible while moving. showAuth sets the start
     * offset explicitly, so this leftover translation does not carry over to the next show.
     */
    public void hideAuth() {
        contentTopLayout.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        authView.animate().translationYBy(authView.getMeasuredHeight()).setInterpolator(new DecelerateInterpolator()).setDuration(500).start();
        authView.postDelayed(new Runnable() {
            @Override
            public void run() {
                authView.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * True from showAuth until 500 ms after hideAuth, since the panel is set GONE only when that
     * delay ends.
     */
    public boolean isAuthVisible() {
        return authView.getVisibility() == View.VISIBLE;
    }

    public void bindAuthor(McAuthor author, String serial) {
        authView.setAuthor(author);
        authView.setContent(serial);
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }
}
