/*
 * Stand-in for the Hummer container's page fragment (com.valrelin.hummer.container.fragment.HummerFragment). It
 * makes the page's context, lets the host register its bridges, and would run the page's JS bundle: there is no
 * JS engine here, so a page without a url is a parameter error and any other ends as "render failed" (shown as
 * text in the fragment).
 */
package com.valrelin.hummer.container.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.hummer.context.HummerContext;
import com.valrelin.hummer.bean.MFENavPage;
import com.valrelin.hummer.callback.HummerHost;
import com.valrelin.hummer.callback.HummerLifecycleListener;

import java.io.Serializable;

public class HummerFragment extends Fragment {
    protected static final String KEY_PAGE = "mfe_navpage";

    private HummerContext hummerContext;
    private TextView stateView;

    public static HummerFragment newInstance(MFENavPage page) {
        HummerFragment fragment = new HummerFragment();
        fragment.setArguments(args(page));
        return fragment;
    }

    protected static Bundle args(Serializable page) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_PAGE, page);
        return args;
    }

    public HummerContext getHummerContext() {
        return hummerContext;
    }

    /** The page's address, or null. */
    protected String pageUrl() {
        Object page = getArguments() != null ? getArguments().getSerializable(KEY_PAGE) : null;
        return page instanceof MFENavPage ? ((MFENavPage) page).url : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stateView = new TextView(inflater.getContext());
        stateView.setGravity(Gravity.CENTER);
        return stateView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Object host = getActivity();
        String namespace = host instanceof HummerHost ? ((HummerHost) host).getNamespace() : null;
        hummerContext = new HummerContext(requireContext(), namespace);
        if (host instanceof HummerHost) {
            ((HummerHost) host).initHummerRegister(hummerContext);
        }
        HummerLifecycleListener listener = host instanceof HummerLifecycleListener ? (HummerLifecycleListener) host : null;
        String url = pageUrl();
        if (url == null || url.isEmpty()) {
            stateView.setText("page url missing");
            if (listener != null) {
                listener.onParamError(new IllegalArgumentException("page url missing"));
            }
            return;
        }
        stateView.setText("no hummer runtime: " + url);
        if (listener != null) {
            listener.onPageRenderFailed(new IllegalStateException("no hummer runtime"));
        }
    }
}
