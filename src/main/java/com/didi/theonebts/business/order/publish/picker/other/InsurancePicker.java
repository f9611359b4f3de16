/*
 * Shows the insurance selection as a half-screen web panel and bridges its events back to native
 * code. setModel calls showPicker, which creates the panel once (or points it at a new URL) and
 * then either loads or shows it. The panel's config registers two bridge handlers.
 * openFormPromptWithConfirm opens an InsuranceEditDialog, and its confirm is sent back to the page
 * as a beforeWindowClose event. dataValidationResponse passes the page's verdict to
 * handleValidationResponse. Hiding the panel asks the page for the selected tickets in the same
 * way, and a successful insuranceTicket reply is joined into a comma-separated id list for the
 * listener.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.HalfH5Config;
import com.didi.galrotra.common.widget.HalfH5Panel;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.publish.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsurancePicker implements PickerContract<BtsInsurancePickerData> {

    private static final String TAG = "insurancePicker";

    private InsurancePickerListener listener;
    /**
     * Created on first use and set to null by the action click, so the next setModel builds a
     * fresh panel.
     */
    private HalfH5Panel insuranceDialog;
    /**
     * Replaced each time a form prompt opens; onReset closes only the latest one.
     */
    private InsuranceEditDialog editDialog;
    /**
     * Captured in getResourceHandlers, and every event is dispatched to it. It is null before the
     * handlers are requested and after the action click.
     */
    private BridgeWebView webBridge;
    private Context context;

    public interface InsurancePickerListener extends PickerCallback {
        void onTicketsSelected(String ticketIds);
    }

    public InsurancePicker(@NonNull Context context, InsurancePickerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void showPicker(BtsInsurancePickerData model) {
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("InsurancePicker show...")
                .append("url=")
                .append(model.url)
                .toString());
        if (insuranceDialog == null) {
            // The display info is read only when the panel is built; later models change only the
            // URL.
            insuranceDialog = new HalfH5Panel((Activity) context, model.url, createPickerView(model.pubSafeInfo));
        } else {
            insuranceDialog.setUrl(model.url);
        }
        // A panel using its default URL is loaded rather than shown. Otherwise it is shown only
        // when not already showing, so a repeat setModel does not show it twice.
        if (insuranceDialog.isUsingDefaultUrl()) {
            insuranceDialog.loadUrl();
        } else {
            if (!insuranceDialog.isShowing2()) {
                insuranceDialog.show();
            }
        }
    }

    /**
     * 打开表单弹窗
     *
     */
    private void openFormPrompt(JSONObject formData) {
        InsuranceEditDialog.InsuranceEditListener insuranceEditListener = new InsuranceEditDialog.InsuranceEditListener() {
            @Override
            public void onConfirm(String name, String idNum) {
                // The confirm is sent to the page as beforeWindowClose, with actionType confirm,
                // businessType formPromptWithConfirm and a data object holding name and
                // identity_num. The page answers through dataValidationResponse with the same
                // businessType.
                H5EventMessage msg = new H5EventMessage();
                msg.eventKey = "beforeWindowClose";
                msg.putBody("actionType", "confirm");
                msg.putBody("businessType", "formPromptWithConfirm");

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", name);
                    jsonObject.put("identity_num", idNum);
                    msg.putBody("data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                H5Utils.dispatch(webBridge, msg);
            }

            @Override
            public void onPickerDone() {

            }
        };

        // A new dialog is built for every prompt, wrapping the page's raw form JSON as its model.
        BtsInsuranceFormData formData1 = new BtsInsuranceFormData();
        formData1.formData = formData;
        editDialog = new InsuranceEditDialog(context, insuranceEditListener);
        editDialog.setModel(formData1);
    }

    private void handleValidationResponse(JSONObject data) {
        // Hides the progress that onHidden showed, whatever the outcome.
        insuranceDialog.hideProgress();

        // Code 1 means success; a missing code reads as 0 and takes the failure path.
        int code = data.optInt("code");
        String businessType = data.optString("businessType");
        if (1 != code) {
            // On failure, the form's spinner is cleared only when the reply is about the form. The
            // page's message is then shown as a toast, or an empty one if "msg" is missing.
            if (editDialog != null && TextUtils.equals("formPromptWithConfirm", businessType)) {
                editDialog.hideLoading();
            }
            ToastHelper.showShortInfo(context, data.optString("msg"));
        } else {
            if ("formPromptWithConfirm".equals(businessType)) {
                if (editDialog != null) {
                    // A successful form check closes the form and clears its spinner, but leaves
                    // the panel open.
                    editDialog.hideDialog();
                    editDialog.hideLoading();
                }
            }
            // 从数据中提取出所选ticket_id
            else if ("insuranceTicket".equals(businessType)) {
                // For ticket replies, "data" must be a JSON array. An empty array reports null to
                // the listener and closes the panel.
                JSONArray ticketArray = (JSONArray) data.opt("data");
                if (ticketArray.length() == 0) {
                    if (listener != null) {
                        listener.onTicketsSelected(null);
                    }
                    insuranceDialog.dismiss();
                } else {
                    ReusableStringBuilder builder = ReusableStringBuilder.getInstance();
                    // Joins the ticket ids with commas, adding the last one without a trailing
                    // comma. Example: ids a, b, c give "a," and "b," from the loop, then "c", so
                    // "a,b,c"; a single ticket skips the loop and gives "a". The listener gets the
                    // list, then the panel closes.
                    for (int i = 0; i < ticketArray.length() - 1; i++) {
                        JSONObject ticketObj = (JSONObject) ticketArray.opt(i);
                        builder.append(ticketObj.optString("ticket_id")).append(",");
                    }
                    JSONObject ticketObj = (JSONObject) ticketArray.opt(ticketArray.length() - 1);
                    builder.append(ticketObj.optString("ticket_id"));
                    String selectedTickets = builder.toString();

                    if (listener != null) {
                        listener.onTicketsSelected(selectedTickets);
                    }
                    insuranceDialog.dismiss();
                }
            }
        }
    }

    // 包装结合h5与原生的view
    @NonNull
    private HalfH5Config createPickerView(final BtsInsurancePickerData.BtsPubSafeInfo pubSafeInfo) {
        return new HalfH5Config() {
            @Override
            public int getContentHeight(boolean hasToolbar) {
                return 0;
            }

            @Override
            public void onHidden() {
                // Hiding the panel does not report anything directly. It shows progress and asks
                // the page to confirm the ticket choice, and the answer comes back through
                // dataValidationResponse with businessType insuranceTicket.
                insuranceDialog.showProgress();
                H5EventMessage msg = new H5EventMessage();
                msg.eventKey = "beforeWindowClose";
                msg.putBody("actionType", "confirm");
                msg.putBody("businessType", "insuranceTicket");
                H5Utils.dispatch(webBridge, msg);
            }

            @Override
            public CharSequence getMainTitle() {
                // Falls back to the built-in resource title when the info or its halfPageTitle is
                // null; an empty string is still used as given.
                return pubSafeInfo == null ||
                        pubSafeInfo.halfPageTitle == null ?
                        ResourceStrings.getString2(R.string.bts_insurance_title) :
                        pubSafeInfo.halfPageTitle;
            }

            @Nullable
            @Override
            public CharSequence getSubtitle() {
                if (pubSafeInfo != null) {
                    BtsRichInfo richInfo = pubSafeInfo.halfPageSubTitle;
                    // A subtitle appears only when the rich info has a non-empty message;
                    // otherwise there is none.
                    if (richInfo != null && !TextUtils.isEmpty(richInfo.message)) {
                        return new RichInfoText(richInfo);
                    }
                }
                return null;
            }

            @Override
            public CharSequence getConfirmText() {
                return "确定";
            }

            @Override
            public void onActionClick() {
                // Reports done and drops both the panel and the bridge, so the next setModel
                // builds a new panel from that model's display info.
                if (listener != null) {
                    listener.onPickerDone();
                }
                insuranceDialog = null;
                webBridge = null;
            }

            @Override
            public ShareItem[] getResourceHandlers(BridgeWebView webView) {
                // Keeps the web view so that later dispatches reach the page now loaded.
                webBridge = webView;
                return new ShareItem[]{
                        // 数据校验接口
                        new ShareItem("dataValidationResponse", new ShareItem.Callback() {
                            @Override
                            public JSONObject handle(JSONObject data) {
                                // Both handlers return null after handing the page's JSON on.
                                handleValidationResponse(data);
                                return null;
                            }
                        }),
                        new ShareItem("openFormPromptWithConfirm", new ShareItem.Callback() {
                            @Override
                            public JSONObject handle(JSONObject data) {
                                openFormPrompt(data);
                                return null;
                            }
                        })};
            }
        };
    }

    @Override
    public void setModel(@NonNull BtsInsurancePickerData model) {
        showPicker(model);
    }

    @Override
    public void updateModel(@NonNull BtsInsurancePickerData model) {
    }

    @Override
    public boolean isValid() {
        // Valid only while a panel exists and is showing.
        return insuranceDialog != null && insuranceDialog.isShowing2();
    }

    @Override
    public void onReset() {
        // Dismisses the panel if showing and always calls onDismissed, but keeps the reference, so
        // a later setModel reuses it through setUrl. An open form dialog is then reset as well.
        if (insuranceDialog != null) {
            if (insuranceDialog.isShowing2()) {
                insuranceDialog.dismiss();
            }
            insuranceDialog.onDismissed();
        }
        if (editDialog != null && editDialog.isValid()) {
            editDialog.onReset();
        }
    }
}
