/*
 * Holds the passenger wait-screen header. It inflates its layout once, keeps references to the
 * add-price view, wait tip, divider and shadow, and fills them from a BtsPsgRouteListResult.
 * bindRouteResult first updates the wait tip, then shows or hides the add-price area depending on
 * the header description and extra info. Views passed to the add methods are appended as children
 * of the inflated header.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsPsgRouteListResult;
import com.didi.theonebts.business.list.widget.BtsGroupTitleFilterView;

/**
 * 乘客待接单页面Header View
 * 支持Header增加View
 * 支持Footer增加View
 */
public class BtsWaitForCarHeaderView {

    public static class IntHolder {
        public int value;
    }

    public BtsOrderAddPriceView addPriceView;

    private ImageView headerShadow;

    public ViewGroup headerView;
    private Context context;
    private View tipContainer;
    private TextView tipText;
    private ImageView tipIcon;
    private View dividerLine;

    public BtsWaitForCarHeaderView(Context context) {
        // Inflated with no parent; headerView is public so it can be placed into another view
        // hierarchy.
        headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.bts_psg_wait_for_car_header_view,
                null, false);
        this.context = context;
        bindViews(context, headerView);
    }

    private void bindViews(Context context, View headerView) {
        addPriceView = (BtsOrderAddPriceView) headerView.findViewById(R.id.bts_psg_add_price_layout);

        tipContainer = headerView.findViewById(R.id.tip_con);
        tipIcon = (ImageView) headerView.findViewById(R.id.tip_icon);
        tipText = (TextView)headerView.findViewById(R.id.tip_tv);

        dividerLine = headerView.findViewById(R.id.divide_line2);

        headerShadow = (ImageView) headerView.findViewById(R.id.bts_header_shadow);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden shadow takes no space.
     */
    public void setShadowVisible(boolean isVisible) {
        if (isVisible) {
            headerShadow.setVisibility(View.VISIBLE);
        } else {
            headerShadow.setVisibility(View.GONE);
        }
    }

    public void hideAddPrice() {
        addPriceView.setVisibility(View.GONE);
    }

    public void bindRouteResult(Context context, final BtsPsgRouteListResult listResult, final String oid) {
        if (listResult == null) {
            return;
        }

        bindWaitInfo(listResult);

        // Without a header description, the add-price view is hidden and nothing else is bound.
        if(listResult.headerDesc == null){
            addPriceView.setVisibility(View.GONE);
            return;
        }

        //设置加价视图
        addPriceView.setVisibility(View.VISIBLE);
        addPriceView.setHeaderInfo(listResult.headerDesc);
        // The publish area is bound only when extra info exists, the order status is not "11" and
        // modelType is 1. If the first two conditions hold but modelType differs, the publish area
        // is left as it was. In every other case it is hidden.
        if(listResult.headerExtraInfo != null && !listResult.headerExtraInfo.isEmpty() && !"11".equals(listResult.orderInfo.status)){
            if(listResult.modelType == 1){
                final BtsPsgRouteListResult.HeaderExtraInfoListItem listItem = listResult.headerExtraInfo.getAddPriceInfo();
                addPriceView.bindPublish(context,listItem.message,listResult.addPriceConfig,oid, listResult.getOrderStatus());
            }
        }else{
            addPriceView.hidePublish();
        }
    }


    public void setHeaderSize(int width, int height) {

    }

    /**
     * Appends after every existing child, the same as addFooterView and addFilterView.
     */
    public void addHeaderView(View view) {
        headerView.addView(view);
    }

    public void addFooterView(View view) {
        headerView.addView(view);
    }

    private void bindWaitInfo(BtsPsgRouteListResult listResult) {
        if (listResult == null || listResult.orderInfo == null) {
            return;
        }
        // The icon loads only for a non-empty url; an empty url leaves whatever image was already
        // there.
        if (!TextUtils.isEmpty(listResult.waitIcon)) {
            ImageLoaderFactory.getLoader(context).load(listResult.waitIcon, tipIcon);
        }

        // A missing or empty wait message hides both the tip and its divider line.
        if (listResult.waitText == null || TextUtils.isEmpty(listResult.waitText.message)) {
            ViewUtils2.hide(tipContainer);
            ViewUtils2.hide(dividerLine);
            return;
        }

        ViewUtils2.show(tipContainer);
        ViewUtils2.show(dividerLine);
        tipText.setText(new RichInfoText(listResult.waitText));
    }

    public void addFilterView(BtsGroupTitleFilterView filterView) {
        headerView.addView(filterView);
    }
}
