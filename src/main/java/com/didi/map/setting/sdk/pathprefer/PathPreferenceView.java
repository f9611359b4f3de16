/*
 * Inflates four option rows and keeps one of them selected, storing the chosen position in a
 * private preference file. setup must be called after construction: it reads the stored position,
 * attaches a click listener to each row and marks the selection; release removes the listeners.
 */
package com.didi.map.setting.sdk.pathprefer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.map.setting.sdk.R;

/**
 * 路线偏好：智能推荐、躲避拥堵、不走高速、高速优先，选中项保存在本地
 */
public class PathPreferenceView extends LinearLayout {
    private static final String PREFS = "map_setting_path_prefer";
    /**
     * A row's position in this array is the value stored, so 0 is the smart recommendation and 3
     * highway first; reordering would change the meaning of saved values.
     */
    private static final int[] ITEMS = {R.id.auto_rec_layout, R.id.path_avoid_jam, R.id.path_no_highway,
            R.id.path_highway_first};

    private int selected;

    public PathPreferenceView(Context context) {
        this(context, null);
    }

    public PathPreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.map_setting_path_preference, this, true);
    }

    /**
     * 显示方式与业务线只影响排版；选中项从本地读取
     */
    public void setup(int mode, boolean isTrip, int bizType) {
        // Defaults to 0 when nothing was saved; a stored value outside 0 to 3 leaves no row
        // selected.
        selected = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("path_prefer", 0);
        for (int i = 0; i < ITEMS.length; i++) {
            final int index = i;
            View item = findViewById(ITEMS[i]);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putInt("path_prefer", index).apply();
                    refresh();
                }
            });
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < ITEMS.length; i++) {
            findViewById(ITEMS[i]).setSelected(i == selected);
        }
    }

    public void release(Context context) {
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(null);
        }
    }
}
