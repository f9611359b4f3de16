/*
 * Builds a city list fragment from the CityParam extra, falling back to a default param when the
 * extra is missing, and wires the search box to the fragment's filter. When the fragment reports a
 * city, the activity sets the result, sends the local broadcast and finishes. Cancel only
 * finishes, so no result is set. Every finish plays the bottom-out exit animation.
 */
package com.sdk.address.city.view;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sdk.address.R;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 城市选择页：选中的城市作为 "ExtraCityResult" 返回，同时发出 sdk_address_city_selected_action_for_inner 广播
 */
public class CityActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_city);
        CityParam param = (CityParam) getIntent().getSerializableExtra("ExtraCityParam");
        if (param == null) {
            param = new CityParam();
        }
        final CityFragment fragment = new CityFragment();
        fragment.setProductId(param.productId);
        fragment.setFirstClassCity(param.isShowAllCity);
        fragment.setGatherHotCity(param.isGatherCity);
        fragment.setCity(param.currentCity);
        // An empty list is not passed on, so the fragment keeps a null list and requests cities
        // itself when its view is created.
        if (param.getCities() != null && !param.getCities().isEmpty()) {
            fragment.setCities(param.getCities());
        }
        fragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity rpcCity) {
                // A null selection leaves the page open and sends nothing.
                if (rpcCity == null) {
                    return;
                }
                CityResult result = new CityResult();
                result.city = rpcCity;
                Intent data = new Intent();
                data.putExtra("ExtraCityResult", result);
                setResult(RESULT_OK, data);
                // Sent through LocalBroadcastManager, so only receivers registered with this
                // process's local manager get it.
                Intent broadcast = new Intent("sdk_address_city_selected_action_for_inner");
                broadcast.putExtra("city", rpcCity);
                LocalBroadcastManager.getInstance(CityActivity.this).sendBroadcast(broadcast);
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_city_list, fragment).commit();
        EditText search = (EditText) findViewById(R.id.edit_search_city);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the whole list; the fragment trims the text itself.
                fragment.filterView(s == null ? "" : s.toString());
            }
        });
        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        // The transition override must follow super.finish(). Enter animation 0 shows the page
        // below without animation.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }
}
