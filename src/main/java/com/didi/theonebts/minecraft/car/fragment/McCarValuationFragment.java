/*
 * Hosts the car valuation page. A series id and a tag list travel in the arguments, and
 * onViewCreated builds a McCarValuationController with them, sets up a ValuationView over the
 * inflated layout and attaches it. The controller is resumed in onResume, paused in onStop and
 * released in onDestroyView.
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
import com.didi.theonebts.minecraft.car.controller.McCarValuationController;
import com.didi.theonebts.minecraft.car.model.McTagInfo;
import com.didi.theonebts.minecraft.car.ui.view.ValuationView;

import java.util.ArrayList;

public class McCarValuationFragment extends BtsBaseFragment {
    private View rootView;
    private McCarValuationController controller;

    public McCarValuationFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The tag list is stored as a Serializable and read back in onViewCreated with an unchecked
     * cast.
     */
    public static McCarValuationFragment newInstance(String seriesId, ArrayList<McTagInfo> tagList) {
        McCarValuationFragment fragment = new McCarValuationFragment();
        Bundle args = new Bundle();
        args.putString("series_id", seriesId);
        args.putSerializable("tags", tagList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mc_car_valuation_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the id stays empty and tags stay null, and the controller is still
        // built with them; getString also falls back to an empty id when the key is absent.
        String seriesId = "";
        ArrayList<McTagInfo> tags = null;
        if (getArguments() != null) {
            Bundle args = getArguments();
            seriesId = args.getString("series_id", "");
            tags = (ArrayList<McTagInfo>) args.getSerializable("tags");
        }

        controller = new McCarValuationController(getActivity(), seriesId, tags);
        ValuationView listView = new ValuationView();
        // The view's widgets are set up from the layout before the controller is attached to it.
        listView.initViews(rootView);
        controller.attach(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing happens on stop rather than in onPause, so the controller is not paused while
        // the fragment is merely paused.
        if (controller != null) {
            controller.pause();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            // Nulled after release so a later onResume or onStop cannot reach the released
            // controller.
            controller.release();
            controller = null;
        }
    }
}
