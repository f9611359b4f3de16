package com.sdk.address.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.didi.passenger.start.AppWalker;
import com.didi.sdk.keyreport.Constant;
import com.sdk.address.R;
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * MA5: the wrong-POI page lists the addresses the address page showed, a pick opens the report of that place, and
 * the report flow's finish broadcast closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPoiActivityTest {

    static class User implements AddressGetUserInfoCallback, Serializable {
        @Override
        public String getUid() {
            return "42";
        }

        @Override
        public String getToken() {
            return "token";
        }

        @Override
        public String getPhoneNumber() {
            return "13800000000";
        }
    }

    private static RpcPoi poi(String id, String name) {
        RpcPoiBaseInfo base = new RpcPoiBaseInfo();
        base.poi_id = id;
        base.displayname = name;
        base.address = name + "附近";
        return new RpcPoi(base);
    }

    @Test
    public void listsTheAddressesAndClosesWhenTheReportFinishes() {
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new User();
        ArrayList<RpcPoi> addresses = new ArrayList<>();
        addresses.add(poi("poi_1001", "北京站"));
        addresses.add(poi("poi_1003", "国贸大厦"));
        Intent intent = new Intent().putExtra("param", param).putExtra("addresses", addresses);
        ReportPoiActivity activity = Robolectric.buildActivity(ReportPoiActivity.class, intent).setup().get();

        assertTrue(AppWalker.visibleTexts(activity).contains("国贸大厦"));
        assertTrue(AppWalker.visibleTexts(activity).contains("地址有误"));
        ListView list = (ListView) activity.findViewById(R.id.list_content);
        // Picking the second address opens its report (the header row comes first).
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
