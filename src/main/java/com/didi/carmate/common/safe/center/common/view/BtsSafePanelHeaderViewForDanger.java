/*
 * Shows a danger-state header with a title, an optional subtitle, a background image picked by
 * danger type, and a flow of action buttons. bindModel stores the model's dangerHeader and
 * rebuilds every part of the header from it. updateTitle later rewrites only the title, and only
 * while the view is visible and the given danger info is the same danger as the bound one
 * according to DangerTitleHelper.isSameDanger. Button clicks are forwarded to a
 * DangerActionListener.
 */
package com.didi.carmate.common.safe.center.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.sdk.util.collection.CollectionUtils;

public class BtsSafePanelHeaderViewForDanger extends ConstraintLayout {

    private BtsTextView titleView;
    private BtsTextView subtitleView;
    private BtsFlowLayout buttonsLayout;
    private ImageView imageView;
    /**
     * Last bound header; updateTitle writes the new title into it, so the model object carries the
     * updated showTitle as well.
     */
    private BtsSheroListModel.DangerHeader dangerHeader;

    public BtsSafePanelHeaderViewForDanger(Context context) {
        this(context, null);
    }

    public BtsSafePanelHeaderViewForDanger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsSafePanelHeaderViewForDanger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        inflate(context, ResIds.Layout.bts_safe_panel_header_view_danger, this);
        setPadding(ViewUtils.dpToPx(context, 16), 0, ViewUtils.dpToPx(context, 16), 0);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = findViewById(ResIds.Id.bts_safe_panel_danger_header_title);
        subtitleView = findViewById(ResIds.Id.bts_safe_panel_danger_header_subtitle);
        imageView = findViewById(ResIds.Id.bts_safe_panel_danger_header_image);
        buttonsLayout = findViewById(ResIds.Id.bts_safe_panel_danger_header_buttons);
        // 8dp between wrapped rows of buttons.
        buttonsLayout.setRowSpacing(ViewUtils.dpToPx(context, 8));
    }

    public void updateTitle(CharSequence title, BtsDangerInfo newDangerInfo) {
        // Title updates are dropped while the header is hidden or when either argument is null.
        if (title == null || newDangerInfo == null || getVisibility() != VISIBLE) {
            return;
        }
        if (dangerHeader == null || !DangerTitleHelper.isSameDanger(newDangerInfo, dangerHeader.dangerInfo)) {
            return;
        }
        dangerHeader.showTitle = title.toString();
        titleView.setText(dangerHeader.showTitle);
    }

    public void bindModel(BtsSheroListModel model, final DangerActionListener l) {
        if (model.dangerHeader == null) {
            // Without a danger header the bind changes nothing, and the previous content stays.
            return;
        }
        dangerHeader = model.dangerHeader;

        titleView.setText(dangerHeader.showTitle);

        if (!TextUtils.isEmpty(dangerHeader.desc)) {
            ViewUtils.show(subtitleView);
            subtitleView.setText(dangerHeader.desc);
        } else {
            ViewUtils.hide(subtitleView);
        }

        // Missing danger info counts as type 0, which maps to no background, so the image is
        // hidden.
        int dangerType = dangerHeader.dangerInfo == null ? 0 : dangerHeader.dangerInfo.type;
        int background = getDangerBackground(dangerType);
        if (background == 0) {
            ViewUtils.hide(imageView);
        } else {
            ViewUtils.show(imageView);
            imageView.setImageResource(background);
        }

        // Cleared before adding so that repeated binds do not duplicate buttons.
        buttonsLayout.removeAllViews();
        if (CollectionUtils.isEmpty(dangerHeader.buttons)) {
            ViewUtils.hide(buttonsLayout);
        } else {
            ViewUtils.show(buttonsLayout);
            for (int i = 0; i < dangerHeader.buttons.size(); i++) {
                final BtsUserAction action = dangerHeader.buttons.get(i);
                // Null actions are skipped; if all of them are null, the layout is shown but
                // empty.
                if (action == null) {
                    continue;
                }
                buttonsLayout.addView(createButton(action, l));
            }
        }
    }

    private View createButton(final BtsUserAction action, final DangerActionListener l) {
        // Inflated without a parent, so its layout params are set by hand below.
        TextView btn = (TextView) LayoutInflater.from(getContext()).inflate(ResIds.Layout.bts_safe_panel_header_btn, null, true);
        btn.setText(action.text);
        // A btnStyle of 1 marks the button as selected; any other style leaves it unselected.
        btn.setSelected(action.btnStyle == 1);
        // Every button gets a fixed 68x30dp size with a 10dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 68),
                ViewUtils.dpToPx(getContext(), 30));
        params.rightMargin = ViewUtils.dpToPx(getContext(), 10);
        btn.setLayoutParams(params);
        btn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (l != null) {
                    l.onActionClick(action);
                }
            }
        });

        return btn;
    }

    private int getDangerBackground(int type) {
        // 如果资源为0，代表无背景
        switch (type) {
            case 0:
                return 0;
            case 1:
            case 3:
                return ResIds.Drawable.bts_safe_panel_danger_bg_abnormal_stay;
            case 2:
                return ResIds.Drawable.bts_safe_panel_danger_bg_track_disappear;
            case 4:
                return ResIds.Drawable.bts_safe_panel_danger_bg_route_wrong;
            case 5:
                return ResIds.Drawable.bts_safe_panel_danger_bg_abnormal_finish;
        }
        return 0;
    }

    public interface DangerActionListener {
        void onActionClick(BtsUserAction action);
    }
}
