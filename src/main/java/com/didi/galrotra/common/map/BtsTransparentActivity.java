/*
 * Opens the address suggestion picker as soon as it is created. When a result comes back, it
 * converts the chosen address into an IM address and sends it by local broadcast. It finishes
 * after every result, so it lives only for one pick.
 */
package com.didi.galrotra.common.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.beatles.im.module.entity.IMAddress;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.sdk.address.address.AddressResult;

/**
 * 透传 IM 地址搜索
 */
public class BtsTransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BtsSugLauncher().setActivity(this).setAddressType(1).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 with RESULT_OK and non-null data produces a broadcast; a
        // cancelled pick just finishes.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            AddressResult result = (AddressResult) data.getSerializableExtra(
                    "ExtraAddressResult");
            IMAddress imAddress = new IMAddress();
            Address address = new Address(result.address);
            imAddress.setLat(address.getLat());
            imAddress.setLng(address.getLng());
            imAddress.setDisplayname(address.getDisplayName());
            imAddress.setCityId(address.getCityId());
            imAddress.setAddress(address.getAddress());
            imAddress.setmCityName(address.getCityName());
            imAddress.setIsoCode(address.getCountryCode());

            Intent backIntent = new Intent();
            // Local receivers listening for this action get the IMAddress under the address extra.
            backIntent.setAction("im_action_location_response");
            backIntent.putExtra("address", imAddress);
            LocalBroadcastManager.getInstance(this).sendBroadcast(backIntent);
        }
        finish();
    }
}
