/*
 * Shows the car series analysis page. The series data travels in the fragment arguments. Once the
 * view exists, a CarDetailItemBuilder is created with the activity and that data, and is bound to
 * an AnalysisListView over the inflated layout. The builder is not rendered from the lifecycle
 * here; the host drives it through setPageVisible.
 */
package com.didi.theonebts.minecraft.car.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.common.base.ui.BtsBaseFragment;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.controller.CarDetailItemBuilder;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.ui.view.AnalysisListView;

public class McCarAnalyFragment extends BtsBaseFragment {
    private View rootView;
    private CarDetailItemBuilder controller;

    public McCarAnalyFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Serializes the series data into the arguments under the key onViewCreated reads back.
     */
    public static McCarAnalyFragment newInstance(McCarSeriesData data) {
        McCarAnalyFragment fragment = new McCarAnalyFragment();
        Bundle args = new Bundle();
        args.putSerializable("car_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mc_car_analyst_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays null when no arguments were set, and the builder is still created with it.
        McCarSeriesData carData = null;
        if (getArguments() != null) {
            Bundle args = getArguments();
            carData = (McCarSeriesData) args.getSerializable("car_data");
        }

        controller = new CarDetailItemBuilder(getActivity(), carData);
        AnalysisListView listView = new AnalysisListView();
        // The list view binds to the layout inflated in onCreateView before the builder takes it.
        listView.bindView(rootView);
        controller.bindView(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Calls made before onViewCreated are ignored because controller is still null; showing
     * renders the builder, hiding calls onCleared.
     */
    public void setPageVisible(boolean visible) {
        if (controller != null && visible) {
            controller.render();
        } else if (controller != null && !visible) {
            controller.onCleared();
        }
    }
}
