/*
 * Builds the safety panel's content from top to bottom: a bold title, the current trip line, a
 * description, the tool row, a column of red danger buttons and a centred close text. bind stores
 * the model and panelStatus and fills every part from them. Click handlers read those fields at
 * tap time, so they act on the latest bind. User actions go to the Callback set by setCallback,
 * while the close text gets its own listener through setOnCloseClickListener. updateTitle and
 * refreshList can be called after bind to change only the title or the trip line.
 */
package com.didi.carmate.common.safe.center.shero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.safe.center.common.view.BtsSafeActionItemView;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.utils.DensityUtils;

import java.util.List;

/**
 * 安全面板的内容：标题（危险事件时为计时标题）、当前行程（多个行程时可切换）、安全工具（BtsFemaleSafeToolsView）、危险事件的按钮和关闭。
 */
public class SheroView extends LinearLayout {

    /**
     * What the user does in the panel; the panel's controller answers.
     */
    public interface Callback {
        /**
         * 点击安全工具（求助、分享、录音……）
         */
        void onPanelActionClick(BtsSheroListModel.Action action, String btnText, BtsSheroListModel data);

        /**
         * 点击底部（危险事件）按钮；panelStatus 为面板的展示方式
         */
        void onBottomButtonClick(BtsSheroListModel data, BtsUserAction action, int panelStatus);

        /**
         * 点击当前行程，选择其它行程
         */
        void onOrderListClick(BtsSheroListModel data);

        void onBannerEvent(int type, BtsSheroListModel.OperationInfo operation);

        void onDetailClick(boolean half);

        void onRobClick(BtsSheroListModel model, String robId, String robTip);

        void onMoreClick(BtsSheroListModel model);

        void onPanelDismiss();

        /**
         * closeOp: 1 the close button, 2 back or a touch outside.
         */
        void onPanelClose(BtsSheroListModel data, int closeOp, int panelStatus);

        void onPanelSwitch(BtsSheroListModel data, int panelStatus);

        /**
         * 面板有录音工具时监听录音结果
         */
        void setRecorderActive(boolean active);

        void clearPanelCache();

        void refreshAll();
    }

    private final TextView titleView;
    private final TextView orderView;
    private final TextView descView;
    private final BtsFemaleSafeToolsView toolsView;
    private final LinearLayout buttonsView;
    private final TextView closeView;

    /**
     * May be null; every use checks it first.
     */
    private Callback callback;
    private BtsSheroListModel data;
    /**
     * The value of the last bind, passed on with each danger-button click.
     */
    private int panelStatus;

    public SheroView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = DensityUtils.dpToPx(16);
        setPadding(pad, pad, pad, pad);

        // addText appends to this layout, so the order of these calls fixes the vertical order of
        // the parts.
        titleView = addText(18, Color.parseColor("#222222"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        orderView = addText(14, Color.parseColor("#1A73E8"));
        // Setting a listener makes the view clickable; refreshList then sets clickability from the
        // data of each bind.
        orderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOrderListClick(data);
                }
            }
        });
        descView = addText(13, Color.parseColor("#666666"));
        // The tools sit between the description and the danger buttons, at full width.
        toolsView = new BtsFemaleSafeToolsView(context);
        addView(toolsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonsView = new LinearLayout(context);
        buttonsView.setOrientation(VERTICAL);
        addView(buttonsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The close text has no click handling until setOnCloseClickListener is called.
        closeView = addText(15, Color.parseColor("#666666"));
        closeView.setGravity(Gravity.CENTER);
        closeView.setText("关闭");
    }

    /**
     * Adds a full-width TextView with 6dp of vertical padding as the last child and returns it.
     */
    private TextView addText(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        int pad = DensityUtils.dpToPx(6);
        view.setPadding(0, pad, 0, pad);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Close taps go to this listener and not through Callback.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public BtsSheroListModel getData() {
        return data;
    }

    public int getPanelStatus() {
        return panelStatus;
    }

    /**
     * Shows the panel data: panelStatus 1 the panel, 2 the panel opened for a danger.
     */
    public void bind(BtsSheroListModel data, int panelStatus) {
        // data must not be null, since getTitle and the field reads below use it.
        this.data = data;
        this.panelStatus = panelStatus;
        titleView.setText(data.getTitle());
        // refreshList reads this.data, so the fields have to be assigned first.
        refreshList();
        // The danger header's desc takes priority over the list header's desc message.
        descView.setText(data.dangerHeader != null ? data.dangerHeader.desc
                : (data.listHeader != null && data.listHeader.desc != null ? data.listHeader.desc.message : null));
        // Visibility follows the text just set, so a null or empty description hides the view.
        descView.setVisibility(TextUtils.isEmpty(descView.getText()) ? GONE : VISIBLE);
        bindActions(data.actions);
        // Buttons come only from the danger header. Without one, bindButtons(null) still clears
        // the buttons of the previous bind.
        bindButtons(data.dangerHeader != null ? data.dangerHeader.buttons : null);
    }

    /**
     * 当前行程：选中的订单（没有时为第一个）的标题，多个行程时可点击切换
     */
    public void refreshList() {
        if (data == null) {
            return;
        }
        // When orderInfo is null and hasList() holds, the first list entry stands in as the
        // current trip.
        BtsSheroListModel.OrderInfo order = data.orderInfo;
        if (order == null && data.hasList()) {
            order = data.listHeader.list.get(0);
        }
        // Same text rule as the trip dialog: the title, or otherwise "from → to" with null ends
        // shown as empty.
        String text = order == null ? null : (!TextUtils.isEmpty(order.title) ? order.title
                : (order.from == null ? "" : order.from) + " → " + (order.to == null ? "" : order.to));
        // The arrow marks that another trip can be picked. Example: two trips and the title "A"
        // give "A  ▾"; one trip gives "A".
        if (data.hasList() && data.listHeader.list.size() > 1 && text != null) {
            text = text + "  ▾";
        }
        orderView.setText(text);
        orderView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Taps reach onOrderListClick only while hasList() holds.
        orderView.setClickable(data.hasList());
    }

    public void updateTitle(CharSequence title) {
        // A null title keeps the current one; an empty title is still set.
        if (title != null) {
            titleView.setText(title);
        }
    }

    /**
     * 安全工具：一行可横向滑动的工具按钮，点击交给 onPanelActionClick（按钮文案为工具标题）
     */
    private void bindActions(List<BtsSheroListModel.Action> actions) {
        boolean record = false;
        if (actions != null) {
            for (BtsSheroListModel.Action action : actions) {
                // The flag stays true once any action has the type "record".
                record |= action != null && "record".equals(action.type);
            }
        }
        toolsView.bindData(actions, 0, new BtsSafeActionItemView.ActionClickListener() {
            @Override
            public void onClick(BtsSheroListModel.Action action, String descText) {
                if (callback != null) {
                    // The tool's title is passed as the button text; the descText from the item is
                    // not used here.
                    callback.onPanelActionClick(action, action.title, data);
                }
            }
        });
        // The row is hidden for a null or empty list.
        toolsView.setVisibility(actions == null || actions.isEmpty() ? GONE : VISIBLE);
        if (callback != null) {
            // Called on every bind, with false as well, so a panel without a record tool turns the
            // recorder off.
            callback.setRecorderActive(record);
        }
    }

    private void bindButtons(List<BtsUserAction> buttons) {
        // Old buttons are removed before the null check, so a null list leaves none.
        buttonsView.removeAllViews();
        if (buttons == null) {
            return;
        }
        for (final BtsUserAction button : buttons) {
            if (button == null) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setText(button.text);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.parseColor("#E53935"));
            int pad = DensityUtils.dpToPx(10);
            view.setPadding(0, pad, 0, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // data and panelStatus are read at tap time, so the values come from the
                        // latest bind.
                        callback.onBottomButtonClick(data, button, panelStatus);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Each button has 8dp of space above it, the first one included.
            lp.topMargin = DensityUtils.dpToPx(8);
            buttonsView.addView(view, lp);
        }
    }
}
