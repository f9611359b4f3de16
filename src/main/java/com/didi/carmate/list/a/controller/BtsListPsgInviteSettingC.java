/*
 * Fills a passenger invite settings panel shown inside a PsgInviteListView. The constructor takes
 * the order id from the invite view, binds the panel's title, status row and settings list, then
 * binds the given settings info through the base class's settingModel. applySettings updates the
 * title and status row from new info and asks the invite view to redraw. Detail clicks and the
 * switch listener are delegated to the invite view. Each start of the panel requests notification
 * permission.
 */
package com.didi.carmate.list.a.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.list.SpaceItemDecoration;
import com.didi.carmate.common.widget.solidlist.view.SolidRecyclerView;
import com.didi.carmate.common.widget.touchsetting.controller.BtsPsgInviteSettingBaseC;
import com.didi.carmate.common.widget.touchsetting.model.BtsPsgAlertSettingsInfo;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.widget.PsgInviteListView;
import com.didi.carmate.widget.ui.BtsTextView;

public class BtsListPsgInviteSettingC extends BtsPsgInviteSettingBaseC
{
  private PsgInviteListView inviteView;
  private SolidRecyclerView settingList;
  private LinearLayout statusLayout;
  private BtsTextView statusView;
  private TextView titleView;
  
  public BtsListPsgInviteSettingC(BtsBaseActivity activity, PsgInviteListView inviteView, View view, BtsPsgAlertSettingsInfo info)
  {
    // inviteView must be non-null, since its orderId is read right away. bindViews runs before
    // settingModel.bind, so the view fields are set before the info is bound.
    super(activity);
    this.inviteView = inviteView;
    this.orderId = this.inviteView.orderId;
    bindViews(view);
    this.settingModel.bind(info);
  }
  
  @Override
  protected void applySettings(BtsPsgAlertSettingsInfo info)
  {
    // Null info leaves every view unchanged and skips the invite view refresh.
    if (info == null) {
      return;
    }
    // An empty title keeps whatever text the title view already has.
    if (!TextUtils.isEmpty(info.title)) {
      this.titleView.setText(info.title);
    }
    // Only checkStatus 1 shows the status row. Any other value hides it.
    if (info.checkStatus == 1) {
      this.statusLayout.setVisibility(View.VISIBLE);
    } else {
      this.statusLayout.setVisibility(View.GONE);
    }
    // The invite view redraws after every non-null settings update.
    this.inviteView.refreshView();
  }
  
  protected void bindViews(View view)
  {
    this.titleView = ((TextView)view.findViewById(R.id.bts_psg_invite_title_tv));
    this.statusLayout = ((LinearLayout)view.findViewById(R.id.bts_trip_status_ll));
    this.statusView = ((BtsTextView)view.findViewById(R.id.bts_trip_status_tv));
    // The status text is fixed here and never changed by applySettings.
    this.statusView.setText(ResUtils.getString(R.string.bts_psg_invite_trip_had_active));
    this.settingList = ((SolidRecyclerView)view.findViewById(R.id.bts_psg_invite_setting_list));
    this.settingList.setLayoutManager(new LinearLayoutManager(this.activity));
    // Rows are spaced by 4dp. The adapter comes from the base class's createAdapter.
    this.settingList.addItemDecoration(new SpaceItemDecoration(ViewUtils.dp(this.activity, 4.0F), true));
    this.settingList.setItemAnimator(new DefaultItemAnimator());
    this.settingList.setAdapter(createAdapter());
  }
  
  @Override
  protected void onDetailClick()
  {
    this.inviteView.openDetail();
  }
  
  /**
   * Retry clicks do nothing in this panel.
   */
  @Override
  protected void onRetryClick() {}
  
  @Override
  protected void onSwitchClick()
  {
    // The request does not happen at once. A listener is set on the invite view, and a later
    // switch click there requests notification permission.
    this.inviteView.setSwitchListener(new SafeClickListener()
    {
      @Override
      public void onSafeClick(View view)
      {
        BtsListPsgInviteSettingC.this.requestNotificationPermission();
      }
    }, null);
  }
  
  @Override
  public void onStart()
  {
    // super.onStart runs first, then notification permission is requested again on every start.
    super.onStart();
    requestNotificationPermission();
  }
}
