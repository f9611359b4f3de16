/*
 * Horizontal row pairing a rich text view with an optional network-loaded arrow icon. The
 * constructors inflate the layout into this view and make the text bold; bindInfo then fills both
 * parts from a BtsRickClickInfo and hides both when the info is null.
 */
package com.didi.carmate.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.BtsRichView;
import com.didi.carmate.common.utils.ViewUtils;
import com.google.gson.annotations.SerializedName;
import com.didi.galrotra.common.widget.BtsNetworkImageView;

public class BtsRichClickView extends LinearLayout {

    private BtsRichView richView;
    private BtsNetworkImageView rightArrow;

    /**
     * Rich text info extended with arrow_icon, the image address shown on the right; an empty
     * value means no arrow.
     */
    public static class BtsRickClickInfo extends BtsRichInfo {
        @SerializedName("arrow_icon")
        public String arrowIcon;
    }

    public BtsRichClickView(Context context) {
        this(context, null);
    }

    public BtsRichClickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRichClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext())
                .inflate(ResIds.Layout.bts_rich_click_view, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        richView = (BtsRichView) this.findViewById(ResIds.Id.bts_rich_view);
        rightArrow = (BtsNetworkImageView) this.findViewById(ResIds.Id.bts_rich_right_arrow);
        // Bold default typeface for every text bound later.
        richView.getTv().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * The click listener is handed to the rich text binding; the arrow is shown only when
     * arrowIcon is non-empty.
     */
    public void bindInfo(BtsRickClickInfo info, View.OnClickListener listener) {
        if (info != null) {
            ViewUtils.show(richView);
            info.bindView(richView, listener);

            if (!TextUtils.isEmpty(info.arrowIcon)) {
                ViewUtils.show(rightArrow);
                rightArrow.loadImage(info.arrowIcon, -1);
            } else {
                ViewUtils.hide(rightArrow);
            }
        } else {
            ViewUtils.hideAll(richView, rightArrow);
        }
    }

    /**
     * Gives callers the inner view for further styling after binding.
     */
    public BtsRichView getRichView() {
        return richView;
    }
}
