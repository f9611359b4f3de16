package com.didi.carmate.detail.cm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.view.widget.BtsActionBarIMView;
import com.didi.sdk.util.ResourcesHelper;

import java.util.List;

/**
 * Action条<br/>
 */
public class BtsDetailActionBar extends LinearLayout {

    private float titleSize = 12f;
    private int normalColor = R.color.bts_palette_text_minor;
    private int disabledColor = R.color.bts_palette_text_unable;

    private BtsActionBarIMView imView;
    private View placeholderView;

    public BtsDetailActionBar(Context context) {
        this(context, null);
    }

    public BtsDetailActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsDetailActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // The divider is drawn only between items, inset 10dp at top and bottom.
        setDividerDrawable(ResourcesHelper.getDrawable(getContext(), R.drawable.bts_action_btn_divider));
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerPadding(ViewUtils.dpToPx(getContext(), 10));
    }

    /**
     * Rebuilds every item on each call. Item style comes from the size and colors set when the
     * call runs, so setParams must come first.
     */
    public void setActions(List<BtsUserAction> actions, final ActionListener listener) {
        removeAllViews();
        if (actions == null || actions.size() <= 0) {
            ViewUtils.setVisibility(placeholderView, View.GONE);
        } else {
            ViewUtils.setVisibility(placeholderView, View.VISIBLE);
            for (int i = 0; i < actions.size(); i++) {
                final BtsUserAction action = actions.get(i);
                View item = createItemView(action, listener);
                // The view for the "im" type is kept so that setImUnread and getImView can reach
                // it later.
                if (TextUtils.equals(action.type, "im")) {
                    imView = (BtsActionBarIMView) item;
                }
                // The action is stored as the item's tag only when it has tips. Otherwise the tag
                // is cleared, so an item reused with a tag from an earlier bind does not keep it.
                if (!TextUtils.isEmpty(action.tips)) {
                    item.setTag(action);
                } else {
                    item.setTag(null);
                }

                // Zero width with weight 1 gives every action an equal share of the bar.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                addView(item, lp);
            }
        }
    }

    private View createItemView(final BtsUserAction action, final ActionListener listener) {
        if (TextUtils.equals(action.type, "im")) {
            return createImItem(action, listener);
        } else {
            return createTextItem(action, listener);
        }
    }

    // 文本按钮
    private TextView createTextItem(final BtsUserAction action, final ActionListener listener) {
        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        itemView.setTextColor(action.enable ? getResources().getColor(normalColor) : getResources().getColor(disabledColor));
        // A title with a non-empty message takes priority over the plain text.
        if (action.title == null || TextUtils.isEmpty(action.title.message)) {
            itemView.setText(action.text);
        } else {
            action.title.bindView(itemView);
        }
        itemView.setBackgroundResource(R.drawable.bts_cm_alpha_selector);
        bindClick(action, itemView, listener);
        return itemView;
    }

    // IM按钮
    private View createImItem(final BtsUserAction action, final ActionListener listener) {
        BtsActionBarIMView itemView = new BtsActionBarIMView(getContext());
        itemView.setBackgroundResource(R.drawable.bts_cm_alpha_selector);
        itemView.setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        itemView.setTitleTextColor(action.enable ? getResources().getColor(normalColor) : getResources().getColor(disabledColor));
        if (action.title == null || TextUtils.isEmpty(action.title.message)) {
            itemView.setTitleText(action.text);
        } else {
            itemView.setTitleRichInfo(action.title);
        }
        itemView.setIsImCountViewShow(false);
        // Activated mirrors enable, and setImUnread reads it to decide whether to show a count.
        itemView.setActivated(action.enable);
        bindClick(action, itemView, listener);
        return itemView;
    }

    private void bindClick(final BtsUserAction action, View view, final ActionListener listener) {

        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {

                // Clicking the enabled IM item clears its unread count before the listener runs.
                // The listener is called even for disabled actions, so it must not be null.
                if (action.enable && view == imView) {
                    setImUnread(0);
                }

                listener.onActionBtnClick(action);
            }
        });
    }

    public BtsActionBarIMView getImView() {
        return imView;
    }

    /**
     * Does nothing if no IM item is bound. A disabled IM item always shows 0, whatever count is
     * passed.
     */
    public final void setImUnread(int unread) {
        if (imView == null) {
            return;
        }
        if (!imView.isActivated()) {
            imView.setImCount(0);
        } else {
            imView.setImCount(unread);
        }
    }

    /**
     * A null style keeps the current values. The change affects only items built after this call.
     */
    public void setParams(Style style) {
        if (style != null) {
            titleSize = style.textSize;
            normalColor = style.normalColor;
            disabledColor = style.disabledColor;
        }
    }

    //可配置样式参数
    public final static class Style {


        //文本大小
        public float textSize;

        //可用时文本颜色
        public int normalColor = R.color.bts_palette_text_minor;

        //不可用时文本颜色
        public int disabledColor = R.color.bts_palette_text_unable;
    }
}
