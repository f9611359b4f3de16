/*
 * Builds and styles the custom tab views for the passenger home tab strip on top of the shared
 * tab-layout base class. Each tab view is inflated from a layout, given its label and operation
 * icon, and fixed to a width measured from its unselected content. A select listener on the label
 * switches between bold 16dp and normal 14dp text and resizes the icon to match. The selection
 * callbacks flip the label's selected flag by looking it up by id inside the tab's custom view.
 */
package com.didi.carmate.homepage.psnger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.framework.AppContext;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.resources.AppResources;
import com.didi.carmate.homepage.data.vm.BtsHpTabViewModel;
import com.didi.carmate.homepage.view.widget.BtsHpAbsTabLayout;
import com.didi.carmate.homepage.view.widget.BtsHpTabTextView;
import com.google.android.material.tabs.TabLayout;

public class BtsHpPsngerTabLayout extends BtsHpAbsTabLayout {

    public BtsHpPsngerTabLayout(Context context) {
        this(context, null);
    }

    public BtsHpPsngerTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsHpPsngerTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sets up the tab content container by id, with a 20dp value passed to the base class,
        // before any tab is created.
        initTabContent(AppResources.IdRes.bts_radio_content, ScreenUtils.dip2px(20));
    }

    @Override
    protected void onTabViewSelected(TabLayout.Tab tab) {
        super.onTabViewSelected(tab);
        // Tabs without a custom view are skipped, since the label is found by id inside that view.
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView txt = tabView.findViewById(AppResources.IdRes.bts_radio_txt);
            txt.setSelected(true);
        }
    }

    @Override
    protected void onTabViewUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView != null) {
            TextView txt = tabView.findViewById(AppResources.IdRes.bts_radio_txt);
            txt.setSelected(false);
        }
    }

    @Override
    public View createTabView(BtsHpTabViewModel.Tab tab, int position) {
        View tabView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.bts_hp_tab_item_psnger, this, false);
        // The operation icon is bound before measuring so that its presence counts toward the
        // measured tab width.
        final ImageView iconView = tabView.findViewById(AppResources.IdRes.img_op_right);

        bindOpIcon(tab, iconView);

        final BtsHpTabTextView txt = tabView.findViewById(AppResources.IdRes.bts_radio_txt);
        txt.setText(tab.name);
        // Unspecified specs let the view take its natural size, so the measured width is that of
        // the label at its initial size plus the icon.
        tabView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is pinned to the measured size plus 10dp, which leaves room for the larger
        // bold text when the tab is selected; for example, 80px measured at density 3 gives 80 +
        // 30 = 110px.
        int meaSize = tabView.getMeasuredWidth() + ViewUtils.dip2px(getContext(), 10);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = meaSize;
        tabView.setLayoutParams(lp);
        txt.setSelectListener(new BtsHpTabTextView.SelectListener() {
            @Override
            public void onSelectChanged(BtsHpTabTextView textView, boolean isSelected) {
                // Selected labels are drawn with fake bold at 16dp and unselected ones in normal
                // weight at 14dp.
                textView.getPaint().setFakeBoldText(isSelected);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSelected ? 16 : 14);

                ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                // The icon is only resized when it already has layout params; its side length
                // follows the text size, 16dp or 14dp.
                if (lp != null) {
                    lp.width = ViewUtils.dip2px(AppContext.getContext(), isSelected ? 16 : 14);
                    lp.height = ViewUtils.dip2px(AppContext.getContext(), isSelected ? 16 : 14);
                    iconView.setLayoutParams(lp);
                }
            }
        });
        return tabView;
    }

    @Override
    protected View findTabTextView(View view) {
        // The label id searched here is the same one used in createTabView and in the selection
        // callbacks.
        return view.findViewById(AppResources.IdRes.bts_radio_txt);
    }

    @Override
    protected int getTabAboveOpOffset() {
        // Reports a fixed 12dp offset to the base class.
        return ScreenUtils.dip2px(12);
    }
}
