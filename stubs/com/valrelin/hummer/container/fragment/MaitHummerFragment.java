/*
 * Stand-in for the Hummer container's dynamic-bundle page fragment
 * (com.valrelin.hummer.container.fragment.MaitHummerFragment): the page is a MFEMaitNavPage (its bundle url, else
 * its url); otherwise as HummerFragment.
 */
package com.valrelin.hummer.container.fragment;

import com.valrelin.hummer.bean.MFEMaitNavPage;

public class MaitHummerFragment extends HummerFragment {

    public static MaitHummerFragment newInstance(MFEMaitNavPage page) {
        MaitHummerFragment fragment = new MaitHummerFragment();
        fragment.setArguments(args(page));
        return fragment;
    }

    @Override
    protected String pageUrl() {
        Object page = getArguments() != null ? getArguments().getSerializable(KEY_PAGE) : null;
        if (page instanceof MFEMaitNavPage) {
            MFEMaitNavPage p = (MFEMaitNavPage) page;
            return p.maitUrl != null && !p.maitUrl.isEmpty() ? p.maitUrl : p.url;
        }
        return null;
    }
}
