/*
 * Builds a horizontal, vertically centred strip from its own layout, with a fixed background and a
 * fixed resource string, all at construction, so callers only add it to a hierarchy; getTopPos
 * then reports where it currently sits on screen.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.list.ListResources;

/**
 * 新司机提示
 */
public class BtsListAPsgNewDrvView extends LinearLayout {

    private ImageView arrowView;
    private TextView textView;
    private boolean initialized;

    public BtsListAPsgNewDrvView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so initViews runs once per
        // instance whichever constructor is used.
        this(context, null, 0);
    }

    public BtsListAPsgNewDrvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListAPsgNewDrvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(ListResources.Layouts.bts_list_a_psg_new_drv_view, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        //noinspection deprecation
        setBackground(getContext().getResources().getDrawable(ListResources.ListDrawables.bts_list_psg_new_drv_bg));
        arrowView = (ImageView) findViewById(ListResources.Ids.bts_list_psg_new_drv_arrow);
        textView = (TextView) findViewById(ListResources.Ids.bts_list_psg_new_drv_tv);
        textView.setText(ResUtils.getString(ListResources.Strings.bts_psg_list_new_drv));

        initialized = true;
    }

    /**
     * getLocationOnScreen fills the array as [x, y] in screen pixels; index 1 is the top edge, so
     * the result reflects the current layout and scroll position.
     */
    public int getTopPos() {
        final int[] pos = new int[2];
        this.getLocationOnScreen(pos);
        return pos[1];
    }

}
