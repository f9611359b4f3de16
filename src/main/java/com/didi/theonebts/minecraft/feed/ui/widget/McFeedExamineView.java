/*
 * Inflates the layout shown when a post fails review and keeps references to its fail, delete and
 * modify text views. Only the fail message can be changed from outside, through setFailText.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;

/**
 * 审核不通过时的提示View
 */

public class McFeedExamineView extends LinearLayout {

    private TextView failView;
    private TextView deleteView;
    private TextView modifyView;

    public McFeedExamineView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McFeedExamineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McFeedExamineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the children exist whether the view is built from XML or in
     * code. Inflating with this as root attaches them to this view.
     */
    private void initViews() {
        View view = View.inflate(getContext(), R.layout.mc_feed_examine_layout, this);
        failView = (TextView) view.findViewById(R.id.mc_examine_tv_fail);
        deleteView = (TextView) view.findViewById(R.id.mc_examine_tv_delete);
        modifyView = (TextView) view.findViewById(R.id.mc_examine_tv_modify);
    }

    public void setFailText(CharSequence text) {
        // The text goes straight to the fail label with no formatting or prefix.
        failView.setText(text);
    }
}
