/*
 * Renders one action cell: an icon above a label, sized by a layout type, with a badge on the icon
 * for the im action. bindAction applies the sizes for the type, loads the icon, chooses plain text
 * or a rich title, and colours the label by the enable flag. It also sets a click handler that
 * hands the action to an activity-scoped ActionClickEvent. setLoading then drives the im badge and
 * depends on bindAction having attached that badge first.
 */
package com.didi.carmate.detail.psg.v.v;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.widget.BtsNetworkImageView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.widget.ui.BtsTextView;
import com.didi.carmate.widget.ui.badge.BadgeView;
import com.didi.carmate.widget.ui.badge.BadgeUtils;

/**
 * 单个操作
 */
public class BtsActionView extends RelativeLayout {

    private RelativeLayout iconLayout;
    private BtsNetworkImageView iconView;
    private BtsTextView textView;
    /**
     * Set only when the action is an im action, from its enable flag. It decides whether
     * setLoading shows or hides the badge.
     */
    private boolean enabled;
    private BadgeView badgeView;

    public BtsActionView(Context context) {
        this(context, null);
    }

    public BtsActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClipToPadding(false);
        setClipChildren(false);
        // Inflating into this view makes the layout's views its children, so the findViewById
        // calls below find them.
        inflate(getContext(), R.layout.bts_single_action, this);
        iconLayout = (RelativeLayout) findViewById(R.id.action_icon_layout);
        iconView = (BtsNetworkImageView) findViewById(R.id.action_icon);
        textView = (BtsTextView) findViewById(R.id.action_text);
    }

    public void bindAction(int type, final BtsUserAction action) {
        if (action == null) {
            return;
        }
        ViewGroup.LayoutParams iconLayoutParams = iconLayout.getLayoutParams();
        MarginLayoutParams textLayoutParams = (MarginLayoutParams) textView.getLayoutParams();

        // Type 0 is a bare icon at its own size with a 6dp gap above the label. Type 1 puts the
        // icon in a 50dp square on the default background with a 12dp gap. Other types keep the
        // inflated params.
        switch (type) {
            case 0:
                iconLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                iconLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                textLayoutParams.topMargin = ScreenUtils.dp2px(6);
                iconLayout.setBackground(new ColorDrawable(getResources().getColor(R.color
                        .bts_transparent)));
                break;
            case 1:
                iconLayoutParams.width = ScreenUtils.dp2px(50);
                iconLayoutParams.height = ScreenUtils.dp2px(50);
                textLayoutParams.topMargin = ScreenUtils.dp2px(12);
                iconLayout.setBackgroundResource(R.drawable.bts_widget_action_icon_default);
                break;
            default:
                break;
        }
        if (action.type != null) {
            switch (action.type) {
                case "im":
                    enabled = action.enable;
                    // The badge is attached to the icon and kept in a field so that setLoading can
                    // show or hide it later.
                    badgeView = BadgeUtils.attach(iconView);
                    break;
            }
        }

        if (!TextUtils.isEmpty(action.icon)) {
            ViewUtils.show(iconView);
            iconView.loadImage(action.icon, -1);
        } else {
            // INVISIBLE keeps the icon's space, so labels stay level across cells with and without
            // icons.
            iconView.setVisibility(INVISIBLE);

        }
        if (action.enable) {
            textView.setTextColor(getResources().getColor(R.color.bts_palette_text_major));
        } else {
            textView.setTextColor(getResources().getColor(R.color.bts_palette_text_unable));
        }

        // Plain text is used before the rich title. The title is used only when its message is
        // non-empty, and with neither the label is hidden.
        if (!TextUtils.isEmpty(action.text)) {
            ViewUtils.show(textView);
            textView.setText(action.text);
        } else if (action.title != null && !TextUtils.isEmpty(action.title.message)) {
            ViewUtils.show(textView);
            TextViewUtils.setRichText(textView, action.title);
        } else {
            ViewUtils.hide(textView);
        }
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The context must be a FragmentActivity. The ViewModel is scoped to that
                // activity, so every action view in it passes its action to the same
                // clicked-action holder through b.
                ViewModelProviders
                        .of((FragmentActivity) getContext())
                        .get(ActionClickEvent.class)
                        .getClickedAction()
                        .b(action);
            }
        });
    }

    public void setLoading(int type) {
        // A disabled im action hides the badge. An enabled one shows it with the given loading
        // type.
        if (!enabled) {
            badgeView.hide();
            return;
        }
        if (badgeView != null) {
            badgeView.show(false, type);
        }
    }
}
