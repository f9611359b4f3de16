/*
 * Hosts the settings screen: the activity only inflates a container layout, and the sidebar
 * service loaded through FrameworkServiceCache puts its settings fragment into
 * R.id.setting_container.
 */
package com.didi.theonebts.business.profile.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.carmate.profile.R;

public class BtsSettingActivity extends BtsBaseActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bts_setting_activity);
    // Must follow setContentView so that the container id exists in the layout.
    showSettingFragment();
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, BtsSettingActivity.class));
  }

  //显示设置 Fragment
  public void showSettingFragment() {
    FrameworkServiceCache.loadImpl(SidebarApi.class)
        .showSettingFragment(getSupportFragmentManager(), R.id.setting_container);
  }
}
