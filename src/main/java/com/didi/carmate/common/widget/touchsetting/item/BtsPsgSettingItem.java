/*
 * Binds one alert setting to a row and routes its switch and go-open taps to the holder's
 * BtsPsgSettingCallback. The binding flag marks changes made by code, so the switch listener
 * reacts only to the user. When the callback rejects a change, the switch is turned back under
 * that flag, and data.status follows only accepted changes.
 */
package com.didi.carmate.common.widget.touchsetting.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;

/**
 * 被邀提醒设置的一行：标题、说明，右侧为开关（style 2）或“去开启”（style 1），style 0 时置灰不可操作
 */
public class BtsPsgSettingItem extends SolidViewHolder<BtsPsgAlertSettingsInfo.BtsSettingInfo, BtsPsgSettingCallback> {

    private final TextView titleView;
    private final TextView descView;
    private final Switch switchView;
    private final TextView goOpenView;
    private boolean binding;

    public BtsPsgSettingItem(ViewGroup parent, int layoutId) {
        // A layoutId of 0 picks the default row layout.
        super(parent, layoutId != 0 ? layoutId : ResIds.Layout.bts_psg_setting_item);
        titleView = findView(ResIds.Id.bts_psg_setting_item_title);
        descView = findView(ResIds.Id.bts_psg_setting_item_desc);
        switchView = findView(ResIds.Id.bts_psg_setting_item_switch);
        goOpenView = findView(ResIds.Id.bts_psg_setting_item_go_open);
    }

    @Override
    public void onBindData(final BtsPsgAlertSettingsInfo.BtsSettingInfo data, View itemView) {
        // A null item leaves the row's views and listeners as they were.
        if (data == null) {
            return;
        }
        binding = true;
        titleView.setText(data.mTitle);
        descView.setText(data.desc);
        descView.setVisibility(TextUtils.isEmpty(data.desc) ? View.GONE : View.VISIBLE);
        boolean isSwitch = data.style == BtsPsgAlertSettingsInfo.BtsSettingInfo.STYLE_SWITCH;
        switchView.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        goOpenView.setVisibility(data.canShowGoOpen() ? View.VISIBLE : View.GONE);
        switchView.setChecked(data.isSwitchOpen());
        // Style 0 dims the whole row to half opacity.
        itemView.setAlpha(data.style == 0 ? 0.5f : 1f);
        binding = false;

        // The listener is attached after the checked state is set. On a recycled row the previous
        // listener is still attached during setChecked, and the binding flag keeps it from
        // reacting.
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (binding) {
                    return;
                }
                BtsPsgSettingCallback callback = getListener();
                // No callback counts as acceptance; status becomes 1 for on and 0 for off.
                if (callback == null || callback.onSwitchChanged(data, isChecked)) {
                    data.status = isChecked ? 1 : 0;
                } else {
                    binding = true;
                    switchView.setChecked(!isChecked);
                    binding = false;
                }
            }
        });
        goOpenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtsPsgSettingCallback callback = getListener();
                if (callback != null) {
                    // The status passed is the opposite of the current one: 0 when the switch is
                    // open, 1 when it is not.
                    callback.onItemClick(data, data.isSwitchOpen() ? 0 : 1);
                }
            }
        });
    }
}
