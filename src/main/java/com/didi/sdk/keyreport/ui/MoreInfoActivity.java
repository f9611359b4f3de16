/*
 * Screen where the user adds a free-text description to one report item before it is submitted.
 * jumpToThis packs the item's show info, map position and the dialog's MoreInfo into the Intent.
 * onCreate reads them back and rebuilds a ReportItem only to learn whether a description is
 * required, then fills in the title, tips, address, input label and button. The submission goes
 * out as a broadcast holding just the text, so the receiver must already hold the item itself.
 */
package com.didi.sdk.keyreport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.unity.ReportItem;

/**
 * 详细上报页：面板上选中的事件（和它的地点）补上文字描述后提交。事件要求描述时（need_description 为 "1"，
 * ItemExtraInfo.mustWriteMessage）标题带“（必填）”，描述为空不能提交；提交时广播 POPUP_MORE_INFO_FINISH_BROADCAST
 * （带描述 ONE_KEY_REPORT_ITEM_DATA），打开本页的一方据此上报，然后本页关闭
 */
public class MoreInfoActivity extends Activity {

    /**
     * The ReportItem's showInfo must be set. The three extra keys put here are the ones onCreate
     * reads back.
     */
    public static void jumpToThis(Activity activity, ReportItem reportItem, DialogInfo.MoreInfo moreInfo, String userType) {
        Intent intent = new Intent(activity, MoreInfoActivity.class);
        intent.putExtra(Constant.MORE_INFO_ITEM_KEY, reportItem.showInfo);
        intent.putExtra(Constant.MAP_PARAMETER_KEY, reportItem.mapParameter);
        intent.putExtra(Constant.MORE_INFO_CONTENT_KEY, moreInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_more_info_activity);
        Intent intent = getIntent();
        ItemShowInfo showInfo = (ItemShowInfo) intent.getSerializableExtra(Constant.MORE_INFO_ITEM_KEY);
        MapParameter mapParameter = (MapParameter) intent.getSerializableExtra(Constant.MAP_PARAMETER_KEY);
        // The MoreInfo extra is required: its detail supplies the tips, the input label and the
        // button text.
        DialogInfo.Detail detail = ((DialogInfo.MoreInfo) intent.getSerializableExtra(Constant.MORE_INFO_CONTENT_KEY)).detail;
        final ReportItem reportItem = new ReportItem(showInfo, mapParameter);

        ((TextView) findViewById(R.id.report_more_title)).setText(showInfo.report_title);
        ((TextView) findViewById(R.id.report_more_tips)).setText(detail.tips);
        TextView poi = (TextView) findViewById(R.id.report_more_poi);
        // The address line shows only when a map position with a non-empty addressAmend came in;
        // otherwise it takes no space.
        if (mapParameter != null && !TextUtils.isEmpty(mapParameter.addressAmend)) {
            poi.setText(mapParameter.addressAmend);
        } else {
            poi.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.report_more_input_title)).setText(detail.description
                + (reportItem.extraInfo.mustWriteMessage ? Constant.MORE_INFO_TITLE_TEXT_INPUT_SUFFIX_NEEDED
                : Constant.MORE_INFO_TITLE_TEXT_INPUT_SUFFIX_OPTIONAL));
        final EditText input = (EditText) findViewById(R.id.report_more_input);
        input.setHint(showInfo.hint_text);
        TextView submit = (TextView) findViewById(R.id.report_more_submit);
        submit.setText(detail.button_desc);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the input is trimmed, spaces-only input counts as empty. It is refused
                // when a description is required and sent as "" when it is optional.
                String description = input.getText().toString().trim();
                if (reportItem.extraInfo.mustWriteMessage && TextUtils.isEmpty(description)) {
                    Toast.makeText(MoreInfoActivity.this, R.string.report_more_info_need_description, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The broadcast goes out before finish, so the opener can report while this page
                // closes; it carries only the description.
                sendBroadcast(new Intent(Constant.POPUP_MORE_INFO_FINISH_BROADCAST)
                        .putExtra(Constant.ONE_KEY_REPORT_ITEM_DATA, description));
                finish();
            }
        });
    }
}
