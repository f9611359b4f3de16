/*
 * Builds one settings card in code: a title row holding a Switch and a text button, a description
 * line, and a row of equal-width option labels. bindSetting shows only the parts the setting's
 * shape calls for. A user change is shown on screen first, then reported to the listener along
 * with a DegreeChangeCallback, and a failure undoes it. The binding flag is the shared guard that
 * keeps the code's own changes to the Switch from being reported as user changes. Subclasses can
 * hook the item type, the switch handling and the revert through the protected methods.
 */
package com.didi.carmate.common.widget.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.didi.galrotra.common.dispatcher.DispatchRouter;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.autoaccept.model.BtsAACheckLabel;
import com.didi.carmate.common.widget.notification.callback.DegreeChangeCallback;
import com.didi.carmate.common.widget.notification.model.BtsDrvNotificationSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒设置页的一项：标题、说明，右侧为开关（style 2）或文字按钮（style 1），
 * 带选项（items）时下方是一排单选标签。开关与选项的改动交给 {@link OnSettingChangeListener} 保存，
 * 保存失败时回到原状态。
 */
public class BtsNotificationSwitchItem extends LinearLayout {

    /**
     * 设置项改动
     */
    public interface OnSettingChangeListener {

        void onSwitchChange(int itemType, BtsDrvNotificationSettingModel.Setting setting, boolean isChecked,
                            DegreeChangeCallback callback);

        void onIndexChange(int itemType, BtsDrvNotificationSettingModel.Setting setting, int index,
                           DegreeChangeCallback callback);
    }

    private final TextView titleText;
    private final TextView descText;
    private final Switch switchView;
    private final TextView buttonText;
    private final LinearLayout labelLayout;
    /**
     * Holds the labels in the same order as the items and is rebuilt by bindItems; selectIndex
     * restyles them by position.
     */
    private final List<TextView> labelViews = new ArrayList<>();

    private BtsDrvNotificationSettingModel.Setting setting;
    private OnSettingChangeListener listener;
    /**
     * True while the code itself sets the Switch, in bindSetting and revertSwitch; the checked
     * listener ignores those changes, so only user taps are saved.
     */
    private boolean binding;
    /**
     * Index highlighted on screen, -1 before any options are bound; it can run ahead of
     * setting.select, which moves only after a save succeeds.
     */
    private int selectedIndex = -1;

    public BtsNotificationSwitchItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(14), padding, dp(14));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);
        // The card sets its own params, which addView(view) keeps: full width, wrapped height, and
        // 12dp side and bottom margins.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(12);
        params.rightMargin = dp(12);
        params.bottomMargin = dp(12);
        setLayoutParams(params);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#FF333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the title all the room the switch and button leave.
        row.addView(titleText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        switchView = new Switch(context);
        row.addView(switchView);
        buttonText = new TextView(context);
        buttonText.setTextColor(Color.parseColor("#FFFC9153"));
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(buttonText);
        addView(row);

        descText = new TextView(context);
        descText.setTextColor(Color.parseColor("#FF999999"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descText.setPadding(0, dp(4), 0, 0);
        addView(descText);

        labelLayout = new LinearLayout(context);
        labelLayout.setOrientation(HORIZONTAL);
        labelLayout.setPadding(0, dp(10), 0, 0);
        addView(labelLayout);

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding && setting != null) {
                    onSwitchChanged(isChecked, setting);
                }
            }
        });
        buttonText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 14dp at density 2.75 is 38.5, and adding 0.5 gives 39.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnSettingChangeListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    public BtsDrvNotificationSettingModel.Setting getSetting() {
        return setting;
    }

    public void bindSetting(BtsDrvNotificationSettingModel.Setting setting) {
        this.setting = setting;
        // A null setting hides the whole card and leaves binding untouched.
        if (setting == null) {
            ViewUtils.hide(this);
            return;
        }
        binding = true;
        titleText.setText(setting.title);
        if (setting.richDesc != null) {
            TextViewUtils.setRichText(descText, setting.richDesc);
        } else {
            descText.setText(setting.desc);
        }
        // Visibility is decided from the text actually set, so it covers both the rich and the
        // plain source.
        descText.setVisibility(descText.getText().length() == 0 ? GONE : VISIBLE);
        if (setting.items != null && !setting.items.isEmpty()) {
            // 选项类设置项只有下方的标签
            ViewUtils.hide(switchView, buttonText);
        } else if (setting.style == BtsDrvNotificationSettingModel.SWITCH_STYLE_TEXT) {
            ViewUtils.hide(switchView);
            ViewUtils.show(buttonText);
            buttonText.setText(setting.btnText);
        } else {
            // Any style value other than the text style shows the switch.
            ViewUtils.show(switchView);
            ViewUtils.hide(buttonText);
            // Checked only when status is exactly 1; binding is still true, so this does not start
            // a save.
            switchView.setChecked(setting.status == 1);
        }
        // Runs for every shape; with no items it only hides the label row.
        bindItems(setting.items, setting.select);
        binding = false;
    }

    /**
     * Replaces the description only with rich text; a null setting or one without richDesc leaves
     * it as is, and neither visibility nor the bound setting changes.
     */
    public void bindDesc(BtsDrvNotificationSettingModel.Setting newSetting) {
        if (newSetting != null && newSetting.richDesc != null) {
            TextViewUtils.setRichText(descText, newSetting.richDesc);
        }
    }

    private void bindItems(List<BtsAACheckLabel.CheckLabelItem> items, int select) {
        labelLayout.removeAllViews();
        labelViews.clear();
        if (items == null || items.isEmpty()) {
            ViewUtils.hide(labelLayout);
            return;
        }
        ViewUtils.show(labelLayout);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setPadding(0, dp(6), 0, dp(6));
            label.setText(items.get(i) == null ? "" : items.get(i).text);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label that is already highlighted sends nothing.
                    if (index != selectedIndex) {
                        // The highlight moves before the save starts, so the tap shows at once.
                        selectIndex(index);
                        onIndexChanged(index);
                    }
                }
            });
            LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) {
                params.leftMargin = dp(8);
            }
            labelLayout.addView(label, params);
            labelViews.add(label);
        }
        // An index outside the items, such as -1, highlights nothing but is still stored in
        // selectedIndex.
        selectIndex(select);
    }

    private void selectIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < labelViews.size(); i++) {
            TextView label = labelViews.get(i);
            boolean selected = i == index;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setColor(selected ? Color.parseColor("#FFFFF4EE") : Color.parseColor("#FFF5F5F5"));
            background.setStroke(dp(1), selected ? Color.parseColor("#FFFC9153") : Color.parseColor("#FFF5F5F5"));
            label.setBackground(background);
            label.setTextColor(selected ? Color.parseColor("#FFFC9153") : Color.parseColor("#FF666666"));
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * 开关被拨动：交给监听者保存，失败时拨回
     */
    protected void onSwitchChanged(boolean isChecked, BtsDrvNotificationSettingModel.Setting setting) {
        if (listener != null) {
            // Success needs no work here: the switch already shows the new state, and
            // NotificationSettingPresenter writes setting.status.
            listener.onSwitchChange(getItemType(), setting, isChecked, new DegreeChangeCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                    revertSwitch();
                }
            });
        }
    }

    /**
     * 开关拨回原状态（不再触发保存）
     */
    protected void revertSwitch() {
        binding = true;
        // Inverts whatever the switch shows now; binding keeps the inversion from starting another
        // save.
        switchView.setChecked(!switchView.isChecked());
        binding = false;
    }

    /**
     * 选中了第 index 个选项：交给监听者保存，失败时回到原选项
     */
    public void onIndexChanged(int index) {
        if (listener == null || setting == null) {
            return;
        }
        listener.onIndexChange(getItemType(), setting, index, new DegreeChangeCallback() {
            @Override
            public void onSuccess() {
                // setting.select holds the last saved index, which is what a later failure falls
                // back to and what a rebind shows.
                setting.select = index;
            }

            @Override
            public void onFail() {
                // Rolls back only if the user has not moved on. For example, the user taps 1, then
                // 2, and the save for 1 fails; selectedIndex is 2, so the highlight stays on 2.
                if (selectedIndex == index) {
                    selectIndex(setting.select);
                }
            }
        });
    }

    /**
     * 设置项类型（服务端的 type）
     */
    protected int getItemType() {
        // 0 when no setting is bound.
        return setting == null ? 0 : setting.type;
    }

    /**
     * 点击文字按钮：有链接时打开
     */
    public void onItemClick() {
        // In this class only the text button calls this; a missing or empty url does nothing.
        if (setting != null && !TextUtils.isEmpty(setting.url)) {
            DispatchRouter.getInstance().openUrl(getContext(), setting.url);
        }
    }
}
