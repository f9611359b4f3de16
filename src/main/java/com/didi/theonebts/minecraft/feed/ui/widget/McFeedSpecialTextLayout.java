/*
 * Pairs a McFeedSpecialTextView capped at two lines with a picture-count label, both from one
 * inflated layout. When there is more than one picture, the text view keeps 30dip free at the end
 * of its last line. Once its pre-draw pass reports a positive gap, the listener sets the right
 * margin to the first recorded margin plus that gap.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

/**
 * 支持计算多行省略号所占空间的TextView
 */

public class McFeedSpecialTextLayout extends RelativeLayout {

    private McFeedSpecialTextView specialTextView;
    private TextView picNumView;

    private View picNumContainer;

    /**
     * Right margin as first seen, captured on the first adjustment; null means not yet captured.
     * Later adjustments add to this base instead of piling up: with a base of 12 and gaps of 8 and
     * then 5, the margins become 20 and then 17.
     */
    private Integer baseRightMargin;

    public McFeedSpecialTextLayout(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedSpecialTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McFeedSpecialTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this layout as root, inflate returns this layout itself, so the margin changes
        // below apply to this layout inside its parent.
        picNumContainer = View.inflate(getContext(), R.layout.mc_feed_icon_num_layout, this);
        picNumView = (TextView) picNumContainer.findViewById(R.id.mc_tv_feed_pic_num);
        specialTextView = (McFeedSpecialTextView) picNumContainer.findViewById(R.id.mc_tv_special);
        // Two lines, the same count the text view falls back to on older SDKs when it cannot read
        // its max lines.
        specialTextView.setMaxLines(2);
        specialTextView.setOnAdjustTextSpaceListener(new McFeedSpecialTextView.OnAdjustTextSpaceListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAdjustTextSpace(int spaceWidth) {
                // This runs after the text view's pre-draw measurement. It sets the right margin to
                // its original value plus the reported width.
                if (specialTextView != null
                        && picNumContainer != null
                        && specialTextView.getSpaceWidth() > 0) {

                    // Cast to RelativeLayout params, which holds only when this layout's parent
                    // gives it that type.
                    LayoutParams lp = (LayoutParams) picNumContainer.getLayoutParams();
                    if (baseRightMargin == null) {
                        baseRightMargin = lp.rightMargin;
                    }
                    // Uses the stored width from the text view rather than the callback argument;
                    // both come from the same pass.
                    lp.rightMargin = baseRightMargin + specialTextView.getSpaceWidth();
                    picNumContainer.setLayoutParams(lp);
                }
            }
        });
    }

    public void setTextWithCount(String text, int imgNum) {
        // A count is shown only for two or more pictures.
        if (imgNum > 1) {
            picNumView.setVisibility(VISIBLE);
            picNumView.setText(String.valueOf(imgNum));
            // 30dip is kept free at the end of the last line for the count label.
            specialTextView.setEllipsizedText(getResources().getDimensionPixelSize(R.dimen.mc_dimen_30_dip), text);
        } else {
            picNumView.setVisibility(GONE);
            // For zero or one picture there is no reserve and no pre-draw pass, so the margin is
            // not adjusted by this call.
            specialTextView.setText(text);
        }

    }
}
