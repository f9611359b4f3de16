/*
 * Horizontal bar with home, company, common-address and drag-map entries, inflated from one layout
 * in the constructor. The data setters store the address and write either its name or a prompt
 * string into the matching text view, while the listener and visibility setters act on the entry
 * containers. Every view access is null-checked, so if the layout lacks an id, calls for that
 * entry do nothing. Home and company survive recreation through SavedState, and restoring replays
 * them through setHome and setCompany so the text follows the data.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.ResourceIds;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 常用地址view
 *
 */
public class CommonAddressViewV6 extends LinearLayout {

    /**
     * 家
     */
    private TextView homeTitle = null;
    private ViewGroup homeLayout = null;
    private TextView homeContent = null;

    /**
     * 公司
     */
    private TextView companyTitle = null;
    private ViewGroup companyLayout = null;
    private TextView companyContent = null;

    /**
     * 常用地址
     */
    private ViewGroup commonAddressLayout = null;
    private TextView commonAddressContent = null;

    /**
     * 拖动地图的布局
     */
    private ViewGroup dragMapLayout = null;

    /**
     * Data behind the labels: home and company are returned by the getters and saved with the view
     * state, while the common list only drives the count text.
     */
    private RpcCommonPoi homeAddress = null;
    private RpcCommonPoi companyAddress = null;
    private ArrayList<RpcPoi> commonAddresses = null;

    /**
     * 构造函数
     */
    public CommonAddressViewV6(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     */
    public CommonAddressViewV6(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, which has to happen before the findViewById lookups
        // below can find the child views.
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.poi_one_address_common_address_view_v6, this);
        setOrientation(LinearLayout.HORIZONTAL);

        homeLayout = findViewById(ResourceIds.Id.layout_home);
        homeContent = findViewById(ResourceIds.Id.text_home_content);
        homeTitle = findViewById(ResourceIds.Id.text_home_title);

        companyLayout = findViewById(ResourceIds.Id.layout_company);
        companyContent = findViewById(ResourceIds.Id.text_company_content);
        companyTitle = findViewById(ResourceIds.Id.text_company_title);

        commonAddressLayout = findViewById(ResourceIds.Id.layout_common_address);
        commonAddressContent = findViewById(ResourceIds.Id.text_common_address_content);

        dragMapLayout = findViewById(ResourceIds.Id.layout_drag_map);
    }

    /**
     * 设置家的地址
     */
    public void setHome(RpcCommonPoi address) {
        // The address is stored before the view check, so the getter and the saved state hold it
        // even when the text view is missing. A null address shows the set-home prompt in place of
        // a name.
        this.homeAddress = address;
        if(homeContent != null) {
            if(address != null) {
                homeContent.setText(address.displayName);
            } else {
                homeContent.setText(ResourceIds.StringRes.poi_one_address_set_home);
            }
        }
    }

    /**
     * 设置公司的地址
     */
    public void setCompany(RpcCommonPoi address) {
        // Same rule as setHome: the data is always kept, and a null address shows the set-company
        // prompt.
        this.companyAddress = address;
        if(companyContent != null) {
            if(address != null) {
                companyContent.setText(address.displayName);
            } else {
                companyContent.setText(ResourceIds.StringRes.poi_one_address_set_company);
            }
        }
    }

    /**
     * 设置常用地址，数量为list的size
     */
    public void setCommonAddress(ArrayList<RpcPoi> list) {
        // The count comes from the list size, e.g. a list of 3 gives "3个常用地址"; a null or empty
        // list shows the set-common-address prompt instead.
        this.commonAddresses = list;
        if(commonAddressContent != null) {
            if(commonAddresses != null && commonAddresses.size() > 0) {
                int len = commonAddresses.size();
                commonAddressContent.setText(len + "个常用地址");
            } else {
                commonAddressContent.setText(ResourceIds.StringRes.poi_one_address_set_common_address);
            }
        }
    }

    /**
     * 获取家的地址
     */
    public RpcCommonPoi getHomeAddress() {
        return homeAddress;
    }

    /**
     * 获取公司的地址
     */
    public RpcCommonPoi getCompanyAddress() {
        return companyAddress;
    }

    /**
     * 设置点击家的布局的监听器
     */
    public void setHomeClickListener(OnClickListener listener) {
        if(homeLayout != null) {
            homeLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击公司的布局的监听器
     */
    public void setCompanyClickListener(OnClickListener listener) {
        if(companyLayout != null) {
            companyLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击常用地址的布局的监听器
     */
    public void setCommonAddressClickListener(OnClickListener listener) {
        if(commonAddressLayout != null) {
            commonAddressLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置常用地址的可见性
     */
    public void setCommonAddressVisibility(int vis) {
        if(commonAddressLayout != null) {
            commonAddressLayout.setVisibility(vis);
        }
    }

    /**
     * 设置点击拖动地图定位的布局的监听器
     */
    public void setDragMapClickListener(OnClickListener listener) {
        if(dragMapLayout != null) {
            dragMapLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置点击拖动地图定位的可见性
     */
    public void setDragMapVisibility(int vis) {
        if(dragMapLayout != null) {
            dragMapLayout.setVisibility(vis);
        }
    }

    /**
     * 获取拖动地图定位的布局
     */
    public ViewGroup getDragMapLayout() {
       // Null when the layout has no drag-map container.
       return dragMapLayout;
    }


    @Override
    public Parcelable onSaveInstanceState() {
        // Only home and company go into the state. As with any view, the framework asks for this
        // state only when the view has an id.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.home = homeAddress;
        ss.company = companyAddress;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State of another class belongs to the parent chain, so it is passed straight to super.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring through the setters updates both the stored data and the shown text.
        setHome(ss.home);
        setCompany(ss.company);
    }

    public static final class SavedState extends BaseSavedState {

        /**
         * Written and read as Serializable in the same order, home then company; changing one side
         * without the other breaks restoring. A null entry comes back as null.
         */
        RpcCommonPoi home = null;
        RpcCommonPoi company = null;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            home = (RpcCommonPoi) in.readSerializable();
            company = (RpcCommonPoi) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(home);
            out.writeSerializable(company);
        }

        /**
         * Parcelable factory the framework uses to rebuild the state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
