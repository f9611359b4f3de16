/*
 * Hosts one page of a car picture gallery. The album data passes through the arguments, and
 * onViewCreated builds a CarGalleryPageController, binds a CarGalleryListView to the inflated
 * layout and attaches it. Lifecycle events are forwarded to the controller as resume, pause and
 * release, and the controller is dropped in onDestroyView. Visibility reaches the controller only
 * through setUserVisibleHint while the fragment is resumed.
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
import com.didi.theonebts.minecraft.car.controller.CarGalleryPageController;
import com.didi.theonebts.minecraft.car.model.McPicAlbumData;
import com.didi.theonebts.minecraft.car.ui.view.CarGalleryListView;

public class McCarGalleryPagerFragment extends BtsBaseFragment {
    private View rootView;
    private CarGalleryPageController controller;

    public McCarGalleryPagerFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Stores the album under the key onViewCreated reads back.
     */
    public static McCarGalleryPagerFragment newInstance(McPicAlbumData albumData) {
        McCarGalleryPagerFragment fragment = new McCarGalleryPagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("album", albumData);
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
        rootView = inflater.inflate(R.layout.mc_car_gallery_pager_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        McPicAlbumData albumData = null;
        if (getArguments() != null) {
            Bundle args = getArguments();
            albumData = (McPicAlbumData) args.getSerializable("album");
        }

        controller = new CarGalleryPageController(getActivity(), albumData);
        CarGalleryListView listView = new CarGalleryListView();
        listView.bindViews(rootView);
        controller.attach(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }

        if (getUserVisibleHint()) {
            setPageVisible(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            setPageVisible(false, false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause is forwarded on stop, not in onPause.
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            // Released once and nulled so the null checks in onResume and onStop skip it
            // afterwards.
            controller.release();
            controller = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive while the fragment is not resumed are not forwarded, and onResume does
        // not replay them, because its own call passes fromUser false.
        if (isResumed()) {
            setPageVisible(isVisibleToUser, true);
        }
    }

    /**
     * Acts only when fromUser is true, which only setUserVisibleHint passes; the calls from
     * onResume and onPause pass false and change nothing.
     */
    public void setPageVisible(boolean isVisibleToUser, boolean fromUser) {
        if (fromUser) {
            if (isVisibleToUser) {
                controller.setPageVisible(true);
            } else {
                controller.setPageVisible(false);
            }
        }
    }
}
