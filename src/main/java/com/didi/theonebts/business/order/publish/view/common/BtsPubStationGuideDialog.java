/*
 * Shows a two-page popup guide about the station feature and reports progress to a listener.
 * bindContent fills both pages with one of two text sets, chosen by useNewText, and wires the
 * button to slide from page one to page two; once the slide ends, the same button submits and
 * closes the dialog. The state field tracks where the user is and is passed to onStepFinished on
 * dismiss, so the listener learns whether the guide was closed on page one, on page two or after
 * submit.
 */
package com.didi.theonebts.business.order.publish.view.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.publish.R;

import java.util.ArrayList;

public class BtsPubStationGuideDialog extends BasePopupDialog {

    private static final int STATE_DISMISS = 1;
    private static final int STATE_PAGE_ONE = 2;
    private static final int STATE_PAGE_TWO = 3;

    /**
     * Starts on page one, becomes STATE_PAGE_TWO when the slide animation starts, and becomes
     * STATE_DISMISS just before a submit closes the dialog.
     */
    private int state = STATE_PAGE_ONE;
    private boolean useNewText;
    private LinearLayout pageOne;
    private LinearLayout pageTwo;
    private TextView submitButton;
    private StationGuideListener listener;

    public interface StationGuideListener {
        void onStepFinished(int finished);
        void onSubmit(boolean useNewText);
    }

    public BtsPubStationGuideDialog(@NonNull Activity context, boolean useNewText, StationGuideListener listener) {
        super(context);
        setHeaderEnabled(false);
        this.useNewText = useNewText;
        this.listener = listener;
        // The listener is cleared after reporting, so the dismiss state is delivered at most once
        // and later clicks no longer reach it. For example, closing on page one reports 2, closing
        // on page two reports 3, and closing after submit reports 1.
        setDismissCallback(new OnDismissListener() {
            @Override
            public void onDismiss2() {
                if (BtsPubStationGuideDialog.this.listener != null) {
                    BtsPubStationGuideDialog.this.listener.onStepFinished(state);
                    BtsPubStationGuideDialog.this.listener = null;
                }
            }
        });
    }

    private void switchToPageTwo() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pageTwo.setVisibility(View.VISIBLE);
                // The state changes as soon as the animation starts, so dismissing mid-slide
                // reports page two.
                state = STATE_PAGE_TWO;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The button keeps its page-one click action until the animation ends; only then
                // does it switch to the submit text and action.
                submitButton.setText(ResourceStrings.getString(R.string.bts_publish_station_guide_btn2));
                submitButton.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (listener != null) {
                            listener.onSubmit(useNewText);
                        }
                        // Set before dismiss so the dismiss callback reports STATE_DISMISS rather
                        // than page two.
                        state = STATE_DISMISS;
                        BtsPubStationGuideDialog.this.dismiss();
                    }
                });
            }
        });
        ArrayList<Animator> animators = new ArrayList<>();
        // Both pages move by page one's width, with page one sliding out to the left while page
        // two slides in from the right, so the two pages are expected to share the same width.
        animators.add(ObjectAnimator.ofFloat(pageOne, "translationX", 0, -pageOne.getWidth()));
        animators.add(ObjectAnimator.ofFloat(pageTwo, "translationX", pageOne.getWidth(), 0));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void setHighlightText(TextView textView, String strFormat, String str) {
        // The highlight starts at the first '%' and spans the inserted text, so the format's %s
        // placeholder must be its first '%'. Example: format "Use %s now" with "stations" gives
        // "Use stations now"; position is 4 and offset 8, so characters 4 to 12 are coloured.
        int position = strFormat.indexOf('%');
        int offset = str.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(strFormat, str));
        ssb.setSpan(new ForegroundColorSpan(
                        getActivity().getResources().getColor(R.color.bts_cm_fc9153)),
                position, position + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bts_pub_station_guide_layout;
    }

    @Override
    protected boolean bindContent(View view) {
        pageOne = (LinearLayout) view.findViewById(R.id.bts_guide_page_one);
        pageTwo = (LinearLayout) view.findViewById(R.id.bts_guide_page_two);
        TextView aTop = (TextView) view.findViewById(R.id.bts_guide_page_one_top_text);
        TextView aBottom = (TextView) view.findViewById(R.id.bts_guide_page_one_bottom_text);
        TextView bTop = (TextView) view.findViewById(R.id.bts_guide_page_two_top_text);
        TextView bBottom = (TextView) view.findViewById(R.id.bts_guide_page_two_bottom_text);
        TextView bSingle = (TextView) view.findViewById(R.id.bts_guide_page_two_single_text);

        // The new text set shows one combined text on page two and hides the top and bottom texts;
        // the old set fills both and leaves the single text as laid out.
        if (useNewText) {
            setHighlightText(aTop, ResourceStrings.getString(R.string.bts_publish_station_guide_format1_new),
                    ResourceStrings.getString(R.string.bts_publish_station_guide_orange1_new));
            aBottom.setText(ResourceStrings.getString(R.string.bts_publish_station_guide_sub1_new));
            setHighlightText(bSingle, ResourceStrings.getString(R.string.bts_publish_station_guide_format2_new),
                    ResourceStrings.getString(R.string.bts_publish_station_guide_orange2_new));
            bTop.setVisibility(View.GONE);
            bBottom.setVisibility(View.GONE);
            bSingle.setVisibility(View.VISIBLE);
        } else {
            aBottom.setText(ResourceStrings.getString(R.string.bts_publish_station_guide_sub1));
            bTop.setText(ResourceStrings.getString(R.string.bts_publish_station_guide_sub2));

            setHighlightText(aTop, ResourceStrings.getString(R.string.bts_publish_station_guide_format1),
                    ResourceStrings.getString(R.string.bts_publish_station_guide_orange1));
            setHighlightText(bBottom, ResourceStrings.getString(R.string.bts_publish_station_guide_format2),
                    ResourceStrings.getString(R.string.bts_publish_station_guide_orange2));
        }

        submitButton = (TextView) view.findViewById(R.id.bts_station_guide_submit_btn);
        submitButton.setText(ResourceStrings.getString(R.string.bts_publish_station_guide_btn1));
        submitButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                switchToPageTwo();
                if (listener != null) {
                    // Reports step 0 when page one is left, separately from the state reported on
                    // dismiss.
                    listener.onStepFinished(0);
                }
            }
        });
        return true;
    }
}
