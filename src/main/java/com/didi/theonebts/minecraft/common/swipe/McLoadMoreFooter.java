/*
 * Builds a footer view, inflated from a layout with an arrow, a spinner and a title, which a
 * refresh layout drives through the state-change callback. That callback first notifies an
 * optional SwipeTrigger when the old state is None or LoadFinish. It then sets child visibility,
 * arrow angle and title text for the new state. The other interface callbacks are empty or return
 * fixed values. showNoMoreData lets a caller set a final look outside that state flow.
 */
package com.didi.theonebts.minecraft.common.swipe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.d;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.g;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.SpinnerStyle;

public class McLoadMoreFooter extends RelativeLayout implements d {
    private ImageView arrowView;
    private ProgressBar progressView;
    private TextView titleView;

    /**
     * Optional listener that stays null until setSwipeTrigger is called; each use checks for null
     * first.
     */
    private SwipeTrigger swipeTrigger;

    /**
     * Every constructor inflates the children, so the view fields are set before any state
     * callback can reach them.
     */
    public McLoadMoreFooter(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McLoadMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout as this view's own children, so the
        // lookups below search its tree.
        View rootView = View.inflate(getContext(), R.layout.mc_refresh_footer_layout, this);
        arrowView = (ImageView) rootView.findViewById(R.id.mc_footer_arrow);
        progressView = (ProgressBar) rootView.findViewById(R.id.mc_footer_progress);
        titleView = (TextView) rootView.findViewById(R.id.mc_footer_title);
    }

    @Override
    public boolean a(boolean success) {
        // Hands back the flag it was given, unchanged.
        return success;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first colour is used, as the background; a null or empty array leaves the
        // background as it was.
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void a(@NonNull g kernel, int height, int maxDragHeight) {

    }

    @Override
    public void a(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void b(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void a(h layout, int height, int maxDragHeight) {
    }

    @Override
    public void b(@NonNull h layout, int height, int maxDragHeight) {
    }

    @Override
    public int a(@NonNull h layout, boolean success) {
        // Always reports 0.
        return 0;
    }

    @Override
    public void a(float percent, int offset, int height) {
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(h layout, RefreshState oldState, RefreshState newState) {
        // The two checks are independent and run before the views change, so the listener hears of
        // the transition first.
        if (oldState == RefreshState.None && null != swipeTrigger) {
            swipeTrigger.onReset();
        }
        if (oldState == RefreshState.LoadFinish && null != swipeTrigger) {
            swipeTrigger.onFinish();
        }
        switch (newState) {
            // No break here: None shows the arrow and the pull text, then falls into the
            // PullUpToLoad steps, which hide the spinner and turn the arrow to 180 degrees.
            case None:
                arrowView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_pull));
            case PullUpToLoad:
                progressView.setVisibility(GONE);
                // rotation() animates to an absolute angle, so repeating the same state does not
                // add up turns.
                arrowView.animate().rotation(180);
                break;
            case Loading:
            case LoadReleased:
                // Both loading states swap the arrow for the spinner and show the loading text.
                arrowView.setVisibility(GONE);
                progressView.setVisibility(VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_is_loading));
                break;
            case ReleaseToLoad:
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_release));
                // ReleaseToLoad turns the arrow back to 0 but leaves its visibility as the
                // previous state set it.
                arrowView.animate().rotation(0);
                progressView.setVisibility(GONE);
                break;
            case Refreshing:
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_foot_is_loading));
                progressView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            // LoadFinish hides both icons but keeps whatever title text the previous state wrote;
            // states with no case leave every view unchanged.
            case LoadFinish:
                progressView.setVisibility(GONE);
                arrowView.setVisibility(GONE);
                break;

        }
    }

    /**
     * Sets the no-more-data look outside the state switch; a later callback with None will
     * overwrite the title and show the arrow again.
     */
    public void showNoMoreData() {
        progressView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        titleView.setText(ResourceStrings.getString2(R.string.mc_feed_load_none));
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setSwipeTrigger(SwipeTrigger swipeTrigger) {
        this.swipeTrigger = swipeTrigger;
    }
}
