/*
 * Shows the home and company entries side by side, inflating its layout into itself and keeping
 * the last address given to each setter. Each setter stores the address and shows its name, or the
 * "set" prompt string when the address is null. The getters return those stored objects, so
 * callers read back exactly what they set.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * 家和公司两栏：有地址时显示地址名，没有时显示“设置”提示
 */
public class CommonAddressView extends LinearLayout {
    private TextView homeView;
    private TextView companyView;
    private RpcCommonPoi home;
    private RpcCommonPoi company;

    public CommonAddressView(Context context) {
        super(context);
        init(context);
    }

    public CommonAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both text views must be found before setHome and setCompany run, since those write to them;
     * calling them with null here puts the prompt text in place from the start.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_common_address_view, this, true);
        homeView = (TextView) findViewById(R.id.text_home_address);
        companyView = (TextView) findViewById(R.id.text_company_address);
        setHome(null);
        setCompany(null);
    }

    public void setHomeClickListener(OnClickListener listener) {
        findViewById(R.id.layout_home).setOnClickListener(listener);
    }

    public void setCompanyClickListener(OnClickListener listener) {
        findViewById(R.id.layout_company).setOnClickListener(listener);
    }

    public RpcCommonPoi getHomeAddress() {
        return home;
    }

    public RpcCommonPoi getCompanyAddress() {
        return company;
    }

    public void setHome(RpcCommonPoi home) {
        this.home = home;
        homeView.setText(name(home, R.string.poi_one_address_set_home));
    }

    public void setCompany(RpcCommonPoi company) {
        this.company = company;
        companyView.setText(name(company, R.string.poi_one_address_set_company));
    }

    /**
     * Prefers the lowercase-n displayname and falls back to displayName only when the first is
     * null or empty; the fallback may itself be empty.
     */
    private CharSequence name(RpcCommonPoi poi, int emptyText) {
        if (poi == null) {
            return getContext().getString(emptyText);
        }
        return !TextUtils.isEmpty(poi.displayname) ? poi.displayname : poi.displayName;
    }
}
