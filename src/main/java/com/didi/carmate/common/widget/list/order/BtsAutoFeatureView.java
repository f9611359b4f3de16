/*
 * Shows feature strings as one horizontal row of single-line, 13 dip, gray TextViews, with a " · "
 * TextView between neighbours. Each setFeatureInfo call removes the old children and rebuilds
 * them. After rebuilding, it posts a task that passes the view's measured width to
 * ViewUtils2.setViewVisibility.
 */
package com.didi.carmate.common.widget.list.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

public class BtsAutoFeatureView extends LinearLayout {

    public BtsAutoFeatureView(Context context) {
        super(context);
    }

    public BtsAutoFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BtsAutoFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFeatureInfo(List<String> features) {
        // A null list and an empty list both end up as a list whose only entry is blank or that
        // has no entries, and the loop skips blanks, so either case leaves no children.
        if (features == null) {
            features = new ArrayList<>(1);
        }
        if (features.size() == 0) {
            features = new ArrayList<>(1);
            features.add("");
        }

        this.removeAllViews();
        // isFirst only flips after a non-blank value, so skipped blanks never cause a leading or
        // doubled separator; for example, ["A", "", "B"] gives A · B.
        boolean isFirst = true;
        // One LayoutParams instance is shared by every child added below.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (String value : features) {
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            if (!isFirst) {
                TextView separate = new TextView(getContext());
                separate.setText(" · ");
                separate.setSingleLine();
                separate.setEllipsize(TextUtils.TruncateAt.END);
                separate.setTextColor(getResources().getColor(R.color.bts_cm_666666));
                separate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                this.addView(separate, layoutParams);
            } else {
                isFirst = false;
            }

            TextView text = new TextView(getContext());
            text.setText(value);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setTextColor(getResources().getColor(R.color.bts_cm_666666));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            this.addView(text, layoutParams);
        }

        // Posting defers the width read until after the layout pass, because before it getWidth
        // still reflects the old children, or 0 on first use.
        this.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils2.setViewVisibility(BtsAutoFeatureView.this, BtsAutoFeatureView.this.getWidth());
            }
        });
    }
}
