/*
 * Row showing one POI: an icon, a title and a detail line inflated from its layout. setPoi copies
 * the POI's display name and address into the title and detail.
 */
package com.sdk.address.commmomaddress.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sdk.address.ResourceIds;
import com.sdk.poibase.model.RpcPoi;

public class CommonAddressItem extends ConstraintLayout {

    private ImageView icon;

    private TextView detail;

    public TextView title;


    private RpcPoi poi = null;

    private Activity activity = null;

    public CommonAddressItem(Context context) {
        super(context);
        initViews();
    }

    public CommonAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_common_address_item, this);
        icon = findViewById(ResourceIds.Id.common_address_icon);
        title = findViewById(ResourceIds.Id.common_address_title);
        detail = findViewById(ResourceIds.Id.common_address_detail);
    }

    /**
     * An empty name or address keeps whatever text the view already had, from the layout or an
     * earlier POI. A null POI or base_info changes no text but is still stored.
     */
    public void setPoi(RpcPoi poi) {
        this.poi = poi;
        if (poi != null && poi.base_info != null) {
            if (!TextUtils.isEmpty(poi.base_info.displayname)) {
                title.setText(poi.base_info.displayname);
            }

            if (!TextUtils.isEmpty(poi.base_info.address)) {
                detail.setText(poi.base_info.address);
            }
        }
    }
}
