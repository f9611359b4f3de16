/*
 * Screen that lists the addresses passed in its intent and lets the user pick the wrong one; a
 * pick is tracked and opens the report detail page through SugReportPoiWrapper. It stays open
 * while reporting and finishes itself when the report flow sends its finish broadcast. The
 * receiver is registered in onCreate and unregistered once, either on the first broadcast or in
 * onDestroy.
 */
package com.sdk.address.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.view.AddressAdapter;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

public class ReportPoiActivity extends BaseActivity {

    public ReportPoiActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates into the base class content area, which exists only after super.onCreate has
        // run.
        setContentView(R.layout.poi_one_address_activity_address);

        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_address_wrong));
        //  Hide header
        findViewById(R.id.header_view_title).setVisibility(View.GONE);
        // Hide progress view
        findViewById(R.id.layout_progress).setVisibility(View.GONE);

        Intent intent = getIntent();
        // Both extras are read without checks; param is captured by the listener and passed on to
        // the report.
        final AddressParam param = (AddressParam) intent.getSerializableExtra("param");
        ArrayList addresses = (ArrayList) intent.getSerializableExtra("addresses");
        //  Init adapter
        AddressAdapter adapter = new AddressAdapter(this);
        adapter.updateAddress(addresses, null);
        adapter.setOnItemSelectedListener(new AddressAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RpcPoi pickupPoi, RpcRecSug.TrackParameterForChild childTrack, int type, int fromType) {
                // A pick without base info is ignored. The POI id is tracked only when it is
                // non-empty, but the report starts either way.
                if (pickupPoi != null && pickupPoi.base_info != null) {
                    if (!TextUtils.isEmpty(pickupPoi.base_info.poi_id)) {
                        AddressTrack.trackReportChooseReportPoi(pickupPoi.base_info.poi_id);
                    }
                    SugReportPoiWrapper.startReport(ReportPoiActivity.this, param, ReportEntry.DetailPageType.TYPE_REPORT_ERROR, pickupPoi.base_info);
                }
            }
        });

        ListView listView = (ListView) findViewById(R.id.list_content);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView((ViewGroup) LayoutInflater.from(this).inflate(R.layout.poi_one_address_select_wrong_address, listView, false));
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        registerReceiver(finishReceiver, new IntentFilter(Constant.POPUP_MORE_INFO_FINISH_BROADCAST));
    }

    private void unregisterFinishReceiver(){
        // Nulling the field after the first unregister makes the second call, from onReceive or
        // onDestroy, a no-op; IllegalArgumentException from a receiver that is no longer
        // registered is ignored.
        if (finishReceiver != null){
            try {
                unregisterReceiver(finishReceiver);
            }catch (IllegalArgumentException ex){

            }
            finishReceiver = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    /**
     * Created during construction, so it exists before onCreate registers it.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Unregisters on any broadcast it receives, before the action is checked.
            unregisterFinishReceiver();
            if (action.equals(Constant.POPUP_MORE_INFO_FINISH_BROADCAST)) {
                finish();
            }
        }
    };

    @Override
    public void loadContentView(final Bundle bundle) {

    }
}
