/*
 * Stand-in for the SDK's wheel picker (com.didi.sdk.view.wheel.Wheel): a vertical list of texts in
 * which one row is selected (tapped, or set by the code) and shown highlighted.
 */
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Wheel extends ScrollView {
    private static final int SELECTED_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int NORMAL_COLOR = Color.rgb(0xAA, 0xAA, 0xAA);

    private final LinearLayout rows;
    private final List<String> data = new ArrayList<>();
    private int selectedIndex;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The rows, each shown by its toString(); the first is selected. */
    public void setData(List<?> list) {
        data.clear();
        if (list != null) {
            for (Object o : list) {
                data.add(String.valueOf(o));
            }
        }
        selectedIndex = 0;
        rows.removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(data.get(i));
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                }
            });
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        refresh();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            refresh();
        }
    }

    private void refresh() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
