/*
 * Shows what one order has already reported. onCreate binds the list, the empty text and the back
 * button, then calls requestList. requestList builds query parameters from the order extras and
 * calls getReportHistoryByOrder. On the main-thread callback it either fills the list with a
 * header row followed by one row per entry, or switches to the empty view with a "nothing
 * reported" or a "failed" message.
 */
package com.didi.sdk.keyreport.ui.historylist;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceReport;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItem;
import com.didi.sdk.keyreport.unity.fromserver.ReportedItems;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已上报页面：一个订单上报过的内容（ReportHistoryEntry.showReportedList 打开），订单标题行下一条一行；
 * 没有内容或请求失败时给出提示
 */
public class ReportedListActivity extends Activity {

    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_reported_list);
        listView = (ListView) findViewById(R.id.reported_list);
        emptyView = (TextView) findViewById(R.id.reported_list_empty);
        findViewById(R.id.reported_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestList();
    }

    private void requestList() {
        final String orderId = getIntent().getStringExtra(Constant.ORDER_ID_KEY);
        final String productName = getIntent().getStringExtra(Constant.ORDER_BUSSINESS_NAME_KEY);
        // Base parameters come from the order id and IMEI extras. op selects the list query, and
        // usertype is passed through, null if that extra is missing.
        HashMap<String, Object> params = NetworkParameter.getReportHistoryCountParameter(orderId,
                getIntent().getStringExtra(Constant.ORDER_IMEI_KEY));
        params.put("op", "getreportlist");
        params.put("usertype", getIntent().getStringExtra(Constant.ORDER_USERTYPE_KEY));
        RpcServiceReport service = NetworkParameter.getRpcService(this, Constant.GET_REPORTED_HISTORY_URL);
        service.getReportHistoryByOrder(params, "", new RpcService.Callback<ReportedItems>() {
            @Override
            public void onSuccess(ReportedItems result) {
                // The reply can arrive after the page has been closed; the views are then left
                // alone.
                if (isFinishing()) {
                    return;
                }
                // A null reply, a nonzero errno, and null or empty data all get the same empty
                // message; only a transport failure gets the failure text.
                if (result == null || result.errno != 0 || result.data == null || result.data.isEmpty()) {
                    showEmpty(R.string.reported_list_empty);
                    return;
                }
                List<ReportedItemUnities.ListItem> rows = new ArrayList<>();
                // Falls back to a generic order title when no product name came in. With no order
                // id the subtitle stays null, and TitleHolder hides it.
                String title = TextUtils.isEmpty(productName) ? getString(R.string.reported_list_order) : productName;
                rows.add(new ReportedItemUnities.OrderContent(title,
                        TextUtils.isEmpty(orderId) ? null : getString(R.string.reported_list_order_id, orderId)));
                // Null entries are skipped, so data [a, null, b] gives three rows: the header, a
                // and b. If every entry is null, only the header shows.
                for (ReportedItem item : result.data) {
                    if (item != null) {
                        rows.add(new ReportedItemUnities.ItemContent(item));
                    }
                }
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(new ReportHistoryListAdapter(ReportedListActivity.this, rows));
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.e("ReportLog", e, "Reported list failure.");
                if (!isFinishing()) {
                    showEmpty(R.string.reported_list_failed);
                }
            }
        });
    }

    /**
     * Swaps the list for the message view; used for both the empty case and the failure case.
     */
    private void showEmpty(int textRes) {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(textRes);
    }
}
