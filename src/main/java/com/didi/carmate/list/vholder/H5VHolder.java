/*
 * Shows an H5 component inside the list. It sizes a WebView to the model's height in dp, loads the
 * model's URL and reports the component as shown.
 */
package com.didi.carmate.list.vholder;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.didi.carmate.common.utils.DensityUtils;
import com.didi.carmate.common.widget.solidlist.adapter.SolidViewHolder;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListH5Model;

/**
 * 列表里的H5组件：按给定高度加载 url
 */
public class H5VHolder extends SolidViewHolder<BtsListH5Model, H5VHolder.Listener> {

    public H5VHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void onBindData(BtsListH5Model data, View itemView) {
        WebView web = findView(R.id.bts_list_a_h5_web);
        // The height is written into the existing layout params before loading. loadUrl runs on
        // each bind, so a rebind reloads the page.
        web.getLayoutParams().height = DensityUtils.dpToPx(data.h5Height);
        web.loadUrl(data.h5Url);
        if (getListener() != null) {
            getListener().onH5Shown(data);
        }
    }

    public interface Listener {
        void onH5Shown(BtsListH5Model model);
    }
}
