package com.didi.carmate.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;

import java.util.List;

/**
 * A single row of tags (rich texts). Tags are either set apart by a gap (padding, in dp) or
 * joined by a separator text; a colour resource, when asked for, colours tags that bring no
 * colour of their own.
 */
public class BtsTagsLayout extends LinearLayout {

    public BtsTagsLayout(Context context) {
        this(context, null);
    }

    public BtsTagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsTagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Tags joined by separator, at the default text size. */
    public void setTags(List<BtsRichInfo> tags, String separator) {
        fill(tags, 0, 0, 0, false, separator);
    }

    /** Tags paddingDp apart, textSizeSp large (0 keeps the default). */
    public void setTags(List<BtsRichInfo> tags, int paddingDp, int textSizeSp) {
        fill(tags, paddingDp, textSizeSp, 0, false, null);
    }

    /** As above; with useColor, tags without a colour of their own take colorRes. */
    public void setTags(List<BtsRichInfo> tags, int paddingDp, int textSizeSp, int colorRes, boolean useColor) {
        fill(tags, paddingDp, textSizeSp, colorRes, useColor, null);
    }

    /** As above; singleLine keeps each tag on one line. */
    public void setTags(List<BtsRichInfo> tags, int paddingDp, int textSizeSp, int colorRes, boolean useColor,
                        boolean singleLine) {
        fill(tags, paddingDp, textSizeSp, colorRes, useColor, null);
        if (singleLine) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TextView) {
                    ((TextView) getChildAt(i)).setSingleLine(true);
                }
            }
        }
    }

    /** Tags paddingDp apart with separator between them. */
    public void setTagsWithCustomView(List<BtsRichInfo> tags, int paddingDp, int textSizeSp, int colorRes,
                                      boolean useColor, String separator) {
        fill(tags, paddingDp, textSizeSp, colorRes, useColor, separator);
    }

    private void fill(List<BtsRichInfo> tags, int paddingDp, int textSizeSp, int colorRes, boolean useColor,
                      String separator) {
        removeAllViews();
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int gap = (int) (paddingDp * getResources().getDisplayMetrics().density);
        boolean first = true;
        for (BtsRichInfo tag : tags) {
            if (tag == null || TextUtils.isEmpty(tag.message)) {
                continue;
            }
            if (!first && !TextUtils.isEmpty(separator)) {
                addView(newText(separator, textSizeSp, colorRes, useColor, gap));
            }
            TextView view = newText(null, textSizeSp, colorRes, useColor, first ? 0 : gap);
            tag.bindView(view);
            if (useColor && colorRes != 0 && TextUtils.isEmpty(tag.msgColor)) {
                view.setTextColor(getResources().getColor(colorRes));
            }
            addView(view);
            first = false;
        }
        if (getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    private TextView newText(String text, int textSizeSp, int colorRes, boolean useColor, int leftMargin) {
        TextView view = new TextView(getContext());
        if (text != null) {
            view.setText(text);
        }
        if (textSizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
        if (useColor && colorRes != 0) {
            view.setTextColor(getResources().getColor(colorRes));
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        view.setLayoutParams(params);
        return view;
    }
}
