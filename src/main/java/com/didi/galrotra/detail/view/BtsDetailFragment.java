/*
 * Fragment that inflates the shared detail layout and hands the root view to the top controller,
 * so that controller binds its widgets to it.
 */
package com.didi.galrotra.detail.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.galrotra.detail.R;

public class BtsDetailFragment extends BtsTopControllerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bts_detail_frag_layout, container, false);
        // With no controller the inflated layout is still returned, just not bound.
        if (getTopController() != null) {
            getTopController().bindView(view);
        }
        return view;
    }
}
