/*
 * Vertical header holding a single city-and-address row built in the constructor. The address box
 * is made non-editable, and a click on it goes to EndOnlyHeaderListener. setParam picks the city
 * from the end point, then the start point, then the current address, and shows the end POI for
 * some entry operations. setShowMode picks the box's hint, and the getters pass through to the
 * row.
 */
package com.sdk.address.address.confirm.destination.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sdk.address.PoiSelectListener;
import com.sdk.address.ResourceIds;
import com.sdk.address.util.DisplayUtils;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 下车点确认页头部：一行城市 + 终点。地址框不能输入，点它打开地址列表（EndOnlyHeaderListener）。
 */
public class DestinationConfirmHeaderView extends LinearLayout {

    /**
     * 点击终点框
     */
    public interface EndOnlyHeaderListener {
        void onEndOnlyClicked();
    }

    private final DestinationConfirmCityAndAddressItem endPoiSearchItem;
    private PoiSelectListener listener;
    private EndOnlyHeaderListener endOnlyListener;
    private PoiSelectParam selectParam;
    private String showMode;

    public DestinationConfirmHeaderView(Context context) {
        this(context, null);
    }

    public DestinationConfirmHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        endPoiSearchItem = new DestinationConfirmCityAndAddressItem(context);
        // Turning editing off means a tap opens no keyboard and only fires the click listener
        // below.
        endPoiSearchItem.setAddressEditable(false);
        addView(endPoiSearchItem, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        endPoiSearchItem.getSearchAddressEditText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endOnlyListener != null) {
                    endOnlyListener.onEndOnlyClicked();
                }
            }
        });
    }

    /**
     * 按参数显示城市和终点。operation 是进入方式：从 sug、推荐或已有终点进入时显示终点名。
     */
    public void setParam(PoiSelectParam param, String operation) {
        selectParam = param;
        if (param == null) {
            return;
        }
        PoiSelectPointPair end = param.endPoiAddressPair;
        PoiSelectPointPair start = param.startPoiAddressPair;
        RpcCity city = null;
        // The first source with a positive city_id wins. For example, an end point with city_id 0
        // and a start point with city_id 1 give the start point's city.
        if (end != null && end.isRpcPoiNotempty() && end.rpcPoi.base_info.city_id > 0) {
            city = DisplayUtils.baseInfoToCity(end.rpcPoi.base_info);
        } else if (start != null && start.isRpcPoiNotempty() && start.rpcPoi.base_info.city_id > 0) {
            city = DisplayUtils.baseInfoToCity(start.rpcPoi.base_info);
        } else if (param.currentAddress != null && param.currentAddress.city_id > 0) {
            city = DisplayUtils.baseInfoToCity(param.currentAddress);
        }
        // When no source has a city, the row keeps whatever city it already shows.
        if (city != null) {
            endPoiSearchItem.setCity(city);
        }
        // Matching ignores case; any other operation, such as "drag", or a null operation leaves
        // the address box as it was.
        boolean showEnd = "default".equalsIgnoreCase(operation) || "sug_poi".equalsIgnoreCase(operation)
                || "rec_poi".equalsIgnoreCase(operation);
        if (showEnd && end != null && end.isRpcPoiNotempty()) {
            // Type 2 is passed as the address type of the end point.
            endPoiSearchItem.setSelectedPoi(end.rpcPoi, 2);
        }
    }

    public void setPoiSelectHeaderViewListener(PoiSelectListener listener) {
        this.listener = listener;
    }

    public void setOnEndOnlyHeaderViewListener(EndOnlyHeaderListener listener) {
        this.endOnlyListener = listener;
    }

    /**
     * 页面模式："o" 有终点，"n" 无终点（地址框提示不同）
     */
    public void setShowMode(String showMode) {
        this.showMode = showMode;
        // Only "n" gets the no-destination hint; every other value, null included, gets the
        // end-point hint.
        endPoiSearchItem.setAddressHint(getResources().getString("n".equals(showMode)
                ? ResourceIds.StringRes.poi_one_address_destination_none_hint
                : ResourceIds.StringRes.poi_one_address_hint_end));
    }

    public DestinationConfirmCityAndAddressItem getEndPoiSearchItem() {
        return endPoiSearchItem;
    }

    public RpcCity getCurrentCity() {
        return endPoiSearchItem.getCurrentRpcCity();
    }

    public RpcPoiBaseInfo getSearchTargetAddress() {
        return endPoiSearchItem.getSearchTargetAddress();
    }
}
