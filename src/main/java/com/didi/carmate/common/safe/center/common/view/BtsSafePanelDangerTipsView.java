/*
 * Renders a danger-tips card from a SafeTips model. The constructor inflates the layout and
 * applies 16dp horizontal padding with full-width, wrap-content params. bindData fills the title,
 * shows the subtitle only when a description exists, and rebuilds the contents list. Each content
 * row is built by createContentRow as an icon plus text, and its rich info binds into both views.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.sdk.util.collection.CollectionUtils;

public class BtsSafePanelDangerTipsView extends ConstraintLayout {
    private BtsTextView titleView;
    private BtsTextView subtitleView;
    private LinearLayout contentsContainer;

    public BtsSafePanelDangerTipsView(Context context) {
        this(context, null);
    }

    public BtsSafePanelDangerTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelDangerTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, ResIds.layout.bts_safe_panel_danger_tips_view, this);
        setPadding(ViewUtils.dip2px(context, 16), 0, ViewUtils.dip2px(context, 16), 0);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = findViewById(ResIds.id.bts_safe_panel_tips_title);
        subtitleView = findViewById(ResIds.id.bts_safe_panel_tips_subtitle);
        contentsContainer = findViewById(ResIds.id.bts_safe_panel_tips_contents);
    }

    public void bindData(BtsSheroListModel.SafeTips data) {
        // A missing or empty title clears the text, but the view stays shown.
        if (data.title != null && !data.title.isEmpty()) {
            data.title.bindView(titleView);
        } else {
            titleView.setText("");
        }
        ViewUtils.show(titleView);
        if (data.desc != null && !data.desc.isEmpty()) {
            ViewUtils.show(subtitleView);
            data.desc.bindView(subtitleView);
        } else {
            ViewUtils.hide(subtitleView);
        }
        // Old rows are removed first so repeated binds do not pile up rows.
        contentsContainer.removeAllViews();
        if (CollectionUtils.isEmpty(data.contents)) {
            ViewUtils.hide(contentsContainer);
        } else {
            int size = data.contents.size();
            ViewUtils.show(contentsContainer);
            for (int i = 0; i < size; i++) {
                BtsRichInfo content = data.contents.get(i);
                // Null entries are skipped, so the number of rows can be smaller than
                // contents.size().
                if (content != null) {
                    contentsContainer.addView(createContentRow(content));
                }
            }
        }
    }

    /**
     * Each row has an 8dp top margin, a 15dp square icon with an 8dp gap, and text of zero width
     * with weight 1, so the text takes the remaining width.
     */
    private View createContentRow(BtsRichInfo info) {
        LinearLayout row = new LinearLayout(getContext());
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.topMargin = ViewUtils.dip2px(getContext(), 8);
        row.setLayoutParams(rowLayoutParams);
        row.setOrientation(LinearLayout.HORIZONTAL);

        ImageView icon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(ViewUtils.dip2px(getContext(), 15), ViewUtils.dip2px(getContext(), 15));
        iconLP.rightMargin = ViewUtils.dip2px(getContext(), 8);
        icon.setLayoutParams(iconLP);
        row.addView(icon);

        BtsTextView text = new BtsTextView(getContext());
        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLP.weight = 1;
        text.setLayoutParams(textLP);
        // The default colour and 12dp size are set before bindView, which runs last on the row.
        text.setTextColor(getResources().getColor(ResIds.color.bts_palette_text_light));

        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        row.addView(text);

        info.bindView(text, icon);
        return row;
    }
}
