/*
 * Homepage tab fragment that keeps the base class's visibility and controller handling but
 * inflates the list layout instead, without calling the base onCreateView.
 */
package com.didi.carmate.homepage.view.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.carmate.resources.AppResources;

public abstract class BtsHpListFragment extends BtsHpBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.LayoutIds.bts_hp_list_fragment, container, false);
    }
}
