/*
 * Dialog form that collects an insured person's name and ID number, with its title, labels, hints
 * and button text laid out from a JSON description. setModel inflates the layout, wires the close
 * and confirm buttons, sizes the dialog, fills the texts through fillFields and then shows the
 * dialog. Confirm shows a progress bar and passes both raw texts to the listener, leaving the
 * dialog open. The owner later calls hideLoading or hideDialog once it has a verdict. Every
 * dismissal reports onPickerDone.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险投保人乘客信息表单
 */
public class InsuranceEditDialog extends Dialog implements PickerContract<BtsInsuranceFormData> {

    private static final String TAG = "insuranceEditPicker";

    private InsuranceEditListener listener;
    private Context context;
    private EditText nameEdit;
    private EditText idEdit;
    private ImageView closeButton;
    private TextView confirmButton;
    private ProgressBar loadingView;
    private TextView titleLabel;
    private TextView nameLabel;
    private TextView idLabel;
    private BtsInsuranceFormData data;

    public InsuranceEditDialog(@NonNull Context context, InsuranceEditListener listener) {
        super(context, R.style.BtsDialogTheme);
        this.context = context;
        this.listener = listener;

        // Fires on any dismissal, whether from the close button, hideDialog or onReset.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (InsuranceEditDialog.this.listener != null) {
                    InsuranceEditDialog.this.listener.onPickerDone();
                }
            }
        });
    }

    @Override
    public void setModel(@NonNull BtsInsuranceFormData model) {
        LogUtils2.info(TAG, ReusableStringBuilder.getInstance()
                .append("InsuranceEditPicker show...")
                .append("data=")
                .append(model.formData)
                .toString());

        data = model;
        // Inflated without a parent; the size comes from the layout params given to setContentView
        // instead.
        View view = LayoutInflater.from(context).inflate(com.didi.carmate.publish.R.layout.bts_publish_edit_dialog, null);
        closeButton = (ImageView) view.findViewById(com.didi.carmate.publish.R.id.close_dialog_btn);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The keyboard is hidden through idEdit before dismissing, so it does not stay up
                // after the dialog closes.
                BtsUtils.hideKeyboard(context, idEdit);
                dismiss();
            }
        });

        confirmButton = (TextView) view.findViewById(com.didi.carmate.publish.R.id.edit_dialog_confirm_btn);
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The spinner stays visible until the owner calls hideLoading. Confirm neither
                // checks the input nor closes the dialog.
                loadingView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    // nameEdit and idEdit are assigned later in setModel, which returns before any
                    // click can arrive.
                    listener.onConfirm(nameEdit.getText().toString(), idEdit.getText().toString());
                }
            }
        });

        nameEdit = (EditText) view.findViewById(com.didi.carmate.publish.R.id.to_buy_insurance_people_name);
        idEdit = (EditText) view.findViewById(com.didi.carmate.publish.R.id.to_buy_insurance_people_no);
        titleLabel = (TextView) view.findViewById(com.didi.carmate.publish.R.id.title_label);
        nameLabel = (TextView) view.findViewById(com.didi.carmate.publish.R.id.insurance_name_label);
        idLabel = (TextView) view.findViewById(com.didi.carmate.publish.R.id.insurance_id_label);

        loadingView = (ProgressBar) view.findViewById(com.didi.carmate.publish.R.id.psg_add_loading_view);
        // Hidden at the start so a reused layout never opens in the loading state.
        loadingView.setVisibility(View.GONE);

        // A fixed width of 267dp is converted to pixels for the screen density, and the height
        // wraps the content.
        setContentView(view, new ViewGroup.LayoutParams(ViewUtils2.dp2px(context, 267.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // Asks for the soft keyboard to appear along with the dialog.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Must follow every findViewById above, because fillFields writes into those views.
        fillFields();
        super.show();
    }

    @Override
    public void updateModel(@NonNull BtsInsuranceFormData model) {

    }

    @Override
    public boolean isValid() {
        return super.isShowing();
    }

    @Override
    public void onReset() {
        super.dismiss();
    }

    /**
     * Expects formData to hold an "inputGroup" array. If it is missing, optJSONArray returns null
     * and length() throws NullPointerException. Each entry is routed by its "key": for example
     * {"key":"name","label":"Name","placeholder":"Your name"} sets the name label and hint.
     * Entries with other keys are ignored, and a repeated key overwrites the earlier one.
     */
    private void fillFields() {
        JSONArray inputArray = data.formData.optJSONArray("inputGroup");
        for (int i = 0; i < inputArray.length(); i++) {
            JSONObject jObject = inputArray.optJSONObject(i);
            // optString returns an empty string for a missing field, which then clears the label
            // or hint.
            String label = jObject.optString("label");
            String placeHolder = jObject.optString("placeholder");
            String key = jObject.optString("key");

            if ("name".equals(key)) {
                setNameFields(label, placeHolder);
            } else if ("identity_num".equals(key)) {
                setIdFields(label, placeHolder);
            }
        }

        // Applied after the inputs; a missing title or button text also becomes an empty string.
        setTitleFields(data.formData.optString("title"), data.formData.optString("confirmBtnText"));
    }

    private void setNameFields(String label, String placeHolder) {
        nameLabel.setText(label);
        nameEdit.setHint(placeHolder);
    }

    private void setIdFields(String label, String placeHolder) {
        idLabel.setText(label);
        idEdit.setHint(placeHolder);
    }

    private void setTitleFields(String title, String confirmBtnText) {
        titleLabel.setText(title);
        confirmButton.setText(confirmBtnText);
    }

    /**
     * Used by the owner after a successful check; it closes the form the same way as the close
     * button.
     */
    public void hideDialog() {
        BtsUtils.hideKeyboard(context, idEdit);
        dismiss();
    }

    /**
     * Used after a failed check so the user can edit and confirm again.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Receives the raw, unchecked name and ID text on each confirm click.
     */
    public interface InsuranceEditListener extends PickerCallback {
        void onConfirm(String name, String idNum);
    }
}
