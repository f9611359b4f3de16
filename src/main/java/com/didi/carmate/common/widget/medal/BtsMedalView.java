/*
 * Vertical, horizontally centred view that shows one medal as an icon loaded from a URL above a
 * name. initView inflates the layout into this view and looks up both children, and bindMedal then
 * shows or hides each child according to the model's content.
 */
package com.didi.carmate.common.widget.medal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.widget.ui.BtsTextView;

/**
 * 勋章View
 */
public class BtsMedalView extends LinearLayout {
    private BtsNetworkImageView iconView;
    private BtsTextView nameView;

    public BtsMedalView(Context context) {
        this(context, null);
    }

    public BtsMedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsMedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The layout is inflated directly into this view, so the child lookups below must come
        // after it.
        inflate(getContext(), ResIds.Layout.bts_medal_view, this);
        iconView = (BtsNetworkImageView) findViewById(ResIds.Id.bts_medal_icon);
        nameView = (BtsTextView) findViewById(ResIds.Id.bts_medal_name);
    }

    public void bindMedal(BtsMedalModel model) {
        // A null model leaves whatever was bound before untouched.
        if (model == null) return;

        // With an empty or null icon URL the icon view is hidden instead of being loaded.
        if (!TextUtils.isEmpty(model.icon)) {
            ViewUtils.show(iconView);
            iconView.loadImage(model.icon, -1);
        } else {
            ViewUtils.hide(iconView);
        }

        // The name is hidden when it is null or empty. Otherwise the name object writes itself
        // into the text view.
        if (model.name == null || model.name.isEmpty()) {
            ViewUtils.hide(nameView);
        } else {
            ViewUtils.show(nameView);
            model.name.bindView(nameView);
        }
    }
}
