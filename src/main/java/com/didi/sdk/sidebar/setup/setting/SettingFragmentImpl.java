/*
 * Settings screen built on AbsSettingFragment. It supplies the settings list array and the title
 * from com.didi.product.zh resources. After the base class handles a click, it opens the
 * version-introduction web page in WebActivity when the item at index 11 is tapped.
 */
package com.didi.sdk.sidebar.setup.setting;

import android.content.Intent;

import com.didi.passenger.sdk.R;
import com.didi.sdk.sidebar.setup.AbsSettingFragment;
import com.didi.sdk.sidebar.setup.manager.SetupH5Provider;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

public class SettingFragmentImpl extends AbsSettingFragment {

    @Override
    public void onListItemClicked(int index) {
        // The base handler runs first for every index; index 11 is the only one that gets extra
        // handling here.
        super.onListItemClicked(index);
        switch (index) {
            case 11:

                // The model carries the localized title and the fixed page URL to WebActivity
                // under the "web_view_model" extra.
                final WebViewModel model = new WebViewModel();
                model.title = ResourcesHelper.getString(getActivity(), R.string.version_introduction);
                model.url = SetupH5Provider.VERSION_INTRODUCTION_WEB_URL;
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web_view_model", model);
                startActivity(intent);

                break;
        }
    }


    @Override
    public int getListResId() {
        return com.didi.product.zh.R.array.setting_list;
    }

    @Override
    public String getTitle() {
        return getContext().getResources().getString(com.didi.product.zh.R.string.sidebar_setting);
    }

}
