/*
 * A fragment that hosts a full-screen dynamic layout for a url taken from its arguments, driven by
 * the fragment's own lifecycle. The layout is built in onCreate; onCreateView then reads the url,
 * starts loading and returns the layout as the fragment view.
 */
package com.didi.carmate.common.widget.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BaseFragment;
import com.didi.carmate.microsys.Logger;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public class BtsDynamicFragment extends BaseFragment {
    private String url;

    private BtsDynamicFrameLayout frameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context == null) {
            Logger.instance().warn("getContext() empty");
            return;
        }
        // onCreateView uses this field, so it is set here, before the view is requested.
        frameLayout = new BtsDynamicFrameLayout(context);
        StatusBarUtil.setStatusBar(getActivity(), true, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        readArguments();
        renderContent();
        return frameLayout;
    }

    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            Logger.instance().warn("getArguments() empty");
            return;
        }
        // Only the "web_view_url" key is read; if it is absent, url keeps its previous value,
        // which is null on first use.
        if (bundle.containsKey("web_view_url")) {
            url = bundle.getString("web_view_url");
        }
    }

    private void renderContent() {
        // An empty url skips loading, and the returned layout then has no child.
        if (TextUtils.isEmpty(url)) {
            Logger.instance().warn("getArguments() empty");
            return;
        }
        // Passing the fragment lifecycle lets the renderer follow this fragment's create, resume,
        // pause and destroy events without manual driving.
        frameLayout.load(url, getLifecycle());
    }

}
