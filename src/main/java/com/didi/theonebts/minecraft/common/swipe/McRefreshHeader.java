/*
 * Builds a header view, inflated from a layout with an arrow, a title, a spinner and a message
 * line, which a refresh layout drives through the state-change callback. That callback notifies an
 * optional SwipeTrigger when the old state is None or RefreshFinish. It then sets visibility,
 * arrow angle and text for the new state. showRefreshCount swaps the title for the message line to
 * report a result, and setTopPadding adds space above the content. The other interface callbacks
 * are empty or return fixed values.
 */
package com.didi.theonebts.minecraft.common.swipe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.e;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.g;
import com.didi.theonebts.minecraft.smartrefreshlayout.a.h;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.RefreshState;
import com.didi.theonebts.minecraft.smartrefreshlayout.constant.SpinnerStyle;

public class McRefreshHeader extends RelativeLayout implements e {
    private ImageView arrowView;
    private TextView titleView;
    private ProgressBar progressView;
    private TextView messageView;

    /**
     * Optional listener that stays null until set; each use checks for null first.
     */
    private SwipeTrigger swipeTrigger;

    public McRefreshHeader(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public McRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root adds the layout as this view's children; every state
        // branch below uses the four fields found here.
        View rootView = View.inflate(getContext(), R.layout.mc_refresh_header_layout, this);
        arrowView = (ImageView) rootView.findViewById(R.id.mc_header_arrow);
        titleView = (TextView) rootView.findViewById(R.id.mc_header_title);
        progressView = (ProgressBar) rootView.findViewById(R.id.mc_header_progress);
        messageView = (TextView) rootView.findViewById(R.id.mc_header_msg);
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
        // Only the first colour is used, as the background; a null or empty array changes nothing.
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
        // These checks run before the views change and ignore the new state, so an old state of
        // None triggers onReset whatever follows.
        if (oldState == RefreshState.None && null != swipeTrigger) {
            swipeTrigger.onReset();
        }
        if (oldState == RefreshState.RefreshFinish && null != swipeTrigger) {
            swipeTrigger.onFinish();
        }
        switch (newState) {
            // The resting and pull states restore the pull prompt: message hidden, title and arrow
            // shown, spinner hidden, arrow back at 0 degrees.
            case None:
            case LoadFinish:
            case PullDownToRefresh:
                messageView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_pull));
                arrowView.setVisibility(VISIBLE);
                progressView.setVisibility(GONE);
                arrowView.animate().rotation(0);
                break;
            // Loading shows only the title, with the loading text; the arrow and the spinner are
            // both hidden.
            case Loading:
                messageView.setVisibility(GONE);
                arrowView.setVisibility(GONE);
                progressView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_is_loading));
                break;
            // Both refresh states swap the arrow for the spinner and show the loading text.
            case Refreshing:
            case RefreshReleased:
                messageView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_is_loading));
                progressView.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
                break;
            // Only hides the message and resets the arrow angle; the title and the icons keep what
            // the previous state left.
            case ReleaseToTwoLevel:
                messageView.setVisibility(GONE);
                arrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                messageView.setVisibility(GONE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(ResourceStrings.getString2(R.string.bts_pull_refresh_listview_default_string_head_release));
                // Flips the arrow to 180 degrees; the icon visibility stays as before, and any
                // state with no case leaves all views unchanged.
                arrowView.animate().rotation(180);
                break;
        }
    }

    /**
     * Converts dp to pixels with the display density and adds them to the current top padding, so
     * calls stack. At density 2.0, setTopPadding(10) adds 20 px, and a second call adds 20 more.
     * The float is truncated, so 5 dp at density 1.5 (7.5 px) adds 7.
     */
    public void setTopPadding(int dpVal) {
        int value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
        setPadding(getPaddingLeft(), getPaddingTop() + value, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Hides the title and shows the message line. A count of 3 gives the prefix text, then 3, then
     * the suffix text; zero or a negative count shows the refresh-none string. The message stays
     * until a state callback hides it.
     */
    public void showRefreshCount(int count) {
        titleView.setVisibility(GONE);
        if (count > 0) {
            messageView.setText(ResourceStrings.getString2(R.string.mc_swipe_refresh_prefix) + count
                    + ResourceStrings.getString2(R.string.mc_swipe_refresh_suffix));
        } else {
            messageView.setText(ResourceStrings.getString2(R.string.mc_feed_refresh_none));
        }
        progressView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
    }

    /**
     * Replaces any previous listener; passing null turns the notifications off.
     */
    public void setSwipeTrigger(SwipeTrigger swipeTrigger) {
        this.swipeTrigger = swipeTrigger;
    }

}
