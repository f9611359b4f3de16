/*
 * Shows the user's home and company entries and lets either be picked again. onCreate reads the
 * AddressParam from the intent extra "ExtraAddressParam" and finishes at once if it is missing.
 * Otherwise it wires the two rows and asks the presenter for the cached list and then the fresh
 * one. A row tap clones the parameter, sets addressType and opens the address picker with request
 * code 1 or 2. On a successful return the tapped row is updated locally, the picker's intent
 * becomes this activity's result, and the list is reloaded.
 */
package com.sdk.address.address.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.presenter.CommonAddressPresenter;
import com.sdk.address.address.presenter.ICommonAddressPresenter;
import com.sdk.address.address.widget.CommonAddressView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 常用地址页：显示家和公司（先显示缓存，再请求）；点击进入地址选择（addressType 3 家、4 公司），
 * 选中后由地址页保存，返回后重新读取常用地址。结果以 "ExtraAddressResult" 带回调用方
 */
public class CommonAddressActivity extends BaseActivity implements ICommonAddressView {
    private static final int REQUEST_HOME = 1;
    private static final int REQUEST_COMPANY = 2;

    private AddressParam addressParam;
    private ICommonAddressPresenter presenter;
    private CommonAddressView commonAddressView;
    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressParam = (AddressParam) getIntent().getSerializableExtra("ExtraAddressParam");
        if (addressParam == null) {
            // Calls super.finish directly, so the slide-out transition in the finish override is
            // not applied here.
            super.finish();
            return;
        }
        setContentView(R.layout.poi_one_address_activity_common_address);
        setTitle(getString(R.string.poi_one_address_common_address));
        commonAddressView = (CommonAddressView) findViewById(R.id.common_address_view);
        statusView = (TextView) findViewById(R.id.text_common_status);
        presenter = new CommonAddressPresenter(this, this, addressParam.isGlobalRequest);
        commonAddressView.setHomeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(AddressParam.ADDRESS_TYPE_HOME, REQUEST_HOME);
            }
        });
        commonAddressView.setCompanyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(AddressParam.ADDRESS_TYPE_COMPANY, REQUEST_COMPANY);
            }
        });
        loadContentView(savedInstanceState);
    }

    private void select(int addressType, int requestCode) {
        // Works on a clone so that the page's own addressParam keeps its addressType for later
        // loads.
        AddressParam param = addressParam.clone();
        param.addressType = addressType;
        try {
            DidiAddressApiFactory.createDidiAddress(this).selectAddress(this, param, requestCode, false);
        } catch (AddressException e) {
            showToastError(e.getMessage());
        }
    }

    @Override
    public void loadContentView(Bundle bundle) {
        // Clears the status text, then asks for the cached list before the network request.
        statusView.setText("");
        presenter.getCommonAdderssCache(addressParam);
        presenter.getCommonAdderss(addressParam);
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcCommonPoi> commonAddresses) {
        // Entries are matched by name against the home and company resource strings. A slot gets
        // null when nothing matches, including when the list itself is null.
        commonAddressView.setHome(find(commonAddresses, getString(R.string.poi_one_address_home_param)));
        commonAddressView.setCompany(find(commonAddresses, getString(R.string.poi_one_address_company_param)));
    }

    private static RpcCommonPoi find(ArrayList<RpcCommonPoi> list, String name) {
        if (list != null) {
            for (RpcCommonPoi poi : list) {
                // The first match wins, so a later entry with the same name is ignored. name sits
                // on the non-null side of equals, so a null poi.name simply does not match.
                if (poi != null && name.equals(poi.name)) {
                    return poi;
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data skips both the local update and the reload.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        if (result != null && result.address != null) {
            // The picked address appears at once under the home or company name, before the reload
            // finishes.
            RpcCommonPoi poi = AddressConvertUtil.recsugToCommon(result.address);
            if (requestCode == REQUEST_HOME) {
                poi.name = getString(R.string.poi_one_address_home_param);
                commonAddressView.setHome(poi);
            } else {
                poi.name = getString(R.string.poi_one_address_company_param);
                commonAddressView.setCompany(poi);
            }
            // The picker's own intent, with its ExtraAddressResult, becomes this page's result, so
            // the caller receives the latest pick.
            setResult(RESULT_OK, data);
        }
        // Reloads whenever the picker returned RESULT_OK with data, even if no address was inside
        // it.
        loadContentView(null);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish that goes through this override gets the right-out exit animation.
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }
}
