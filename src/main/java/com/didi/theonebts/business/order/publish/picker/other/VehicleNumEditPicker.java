/*
 * Shows a small fixed-size dialog for entering a flight number, which the caller checks before it
 * is accepted. The dialog also watches its own text field: each edit is copied into vehicleNum and
 * toggles the confirm button, which stays disabled while the field is empty. Confirm reports the
 * action, shows a spinner and passes the number with a callback to the listener's checkFlightNum.
 * Success confirms the number and closes the dialog; an error keeps it open with a toast. Every
 * dismissal, whatever its cause, tells the listener that picking is done.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.galrotra.common.net.ResponseCallback;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;
import com.didi.theonebts.business.order.publish.model.BtsFlightCheckResult;

/**
 * 用于编辑航班号的弹窗
 *
 */
public class VehicleNumEditPicker extends Dialog
		implements TextWatcher, PickerContract<VehicleNumEditPickerData> {

	private Context context;
	private VehicleNumEditPickerListener listener;
	private EditText editText;
	private TextView confirmButton;
	private ProgressBar loadingView;
	/**
	 * Latest text of the field, updated by onTextChanged and read by the confirm handler.
	 */
	private String vehicleNum;
	private static final String TAG = "vehiclePicker";

	public VehicleNumEditPicker(@NonNull Context context, VehicleNumEditPickerListener listener) {
		super(context, R.style.BtsDialogTheme);
		this.context = context;
		this.listener = listener;
		// Registered once in the constructor, so closing through the close button, a successful
		// check or onReset all end in onPickerDone.
		super.setOnDismissListener(new OnDismissListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (VehicleNumEditPicker.this.listener != null) {
					VehicleNumEditPicker.this.listener.onPickerDone();
				}
			}
		});
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void setModel(@NonNull VehicleNumEditPickerData data) {
		LogUtils.info(TAG, ReusableStringBuilder.obtain()
				.append("VehicleNumEditPicker show...")
				.append("currVehicleNum=").append(data.vehicleNum)
				.toString());
		// The layout, ids and strings come from the publish module's R, while the dialog theme
		// comes from the common module's R imported above.
		View view = LayoutInflater.from(context).inflate(
				com.didi.carmate.publish.R.layout.bts_vehicle_number_edit_dialog, null);
		((TextView) view.findViewById(com.didi.carmate.publish.R.id.vehicle_title))
				.setText(ResourceStrings.getString(com.didi.carmate.publish.R.string.bts_vehicle_title));
		((ImageView) view.findViewById(com.didi.carmate.publish.R.id.vehicle_close_btn)).setOnClickListener(
				new SafeClickListener() {
					{
						if (Boolean.FALSE) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onSafeClick(View v) {
						// The close button dismisses the dialog first, then reports action 1 with
						// empty content.
						BtsUtils.hideKeyboard(context, editText);
						VehicleNumEditPicker.this.dismiss();
						if (listener != null) {
							listener.onAction(1, "");
						}
					}
				});
		confirmButton = (TextView) view.findViewById(com.didi.carmate.publish.R.id.vehicle_confirm_btn);
		// Starts disabled; onTextChanged enables it once the field holds text, including the
		// prefill set below.
		confirmButton.setEnabled(false);
		confirmButton.setText(ResourceStrings.getString(com.didi.carmate.publish.R.string.bts_common_dlg_ok));
		confirmButton.setOnClickListener(
				new SafeClickListener() {
					{
						if (Boolean.FALSE) {
							try {
								System.out.println(Hack.class);
							} catch (Throwable e) {
							}
						}
					}

					@Override
					public void onSafeClick(View v) {
						if (listener != null) {
							// Action 2 is reported with the current text before any check, even
							// when that text is empty.
							listener.onAction(2, vehicleNum);
						}
						if (!TextUtils.isEmpty(vehicleNum)) {
							loadingView.setVisibility(View.VISIBLE);
							// The number is copied so the callback confirms exactly what was
							// checked, even if the field changes while the request is pending.
							final String checkedNum = vehicleNum;
							if (listener != null) {
								listener.checkFlightNum(checkedNum,
										new ResponseCallback<BtsFlightCheckResult>() {
											{
												if (Boolean.FALSE) {
													try {
														System.out.println(Hack.class);
													} catch (Throwable e) {
													}
												}
											}

											@Override
											public void onSuccess(BtsFlightCheckResult result) {
												LogUtils.info(TAG, "checkFlightNum --> onSuccess...");
												BtsUtils.hideKeyboard(context, editText);
												loadingView.setVisibility(View.GONE);
												if (listener != null) {
													listener.onVehicleNumConfirmed(checkedNum);
												}
												// On success the dialog is dismissed before the
												// optional success toast appears.
												dismiss();
												if (result != null && !TextUtils.isEmpty(result.successMsg)) {
													LogUtils.info(TAG, ReusableStringBuilder.obtain()
															.append("checkFlightNum --> successMsg=")
															.append(result.successMsg).toString());
													ToastHelper.showLongInfo(context, result.successMsg);
												}
											}

											@Override
											public void onError(int errorNo, String errorMsg) {
												LogUtils.info(TAG, ReusableStringBuilder.obtain()
														.append("checkFlightNum --> onFail... errorNo=")
														.append(errorNo)
														.append(", errorMsg=").append(errorMsg)
														.toString());
												// On failure the dialog stays open with the entered
												// number so the user can correct it and retry.
												loadingView.setVisibility(View.GONE);
												ToastHelper.showLongInfo(context, errorMsg);
											}
										});
							}
						}
					}
				});
		// Assigned after the confirm listener is built, which works because the listener reads it
		// only on a click, after setModel has returned.
		loadingView = (ProgressBar) view.findViewById(com.didi.carmate.publish.R.id.vehicle_loading_view);
		loadingView.setVisibility(View.GONE);

		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Fixed at 267 by 178 dp, regardless of screen width.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewUtils.dp2px(context, 267.0F),
				ViewUtils.dp2px(context, 178.0F));
		setContentView(view, params);
		if (getWindow() != null) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		editText = (EditText) view.findViewById(com.didi.carmate.publish.R.id.vehicle_edit);
		editText.setHint(ResourceStrings.getString(com.didi.carmate.publish.R.string.bts_vehicle_edit_hint));
		// The watcher is attached before setText, and confirmButton is assigned earlier. So the
		// prefill runs onTextChanged, which fills vehicleNum and enables confirm when the prefill
		// is non-empty.
		editText.addTextChangedListener(this);
		editText.setText(data.vehicleNum);
		editText.setCursorVisible(true);
		if (!TextUtils.isEmpty(data.vehicleNum)) {
			// Places the cursor after the prefilled number.
			editText.setSelection(data.vehicleNum.length());
		}

		super.show();
	}

	@Override
	public void updateModel(@NonNull VehicleNumEditPickerData data) {
		// do nothing
	}

	@Override
	public boolean isValid() {
		return super.isShowing();
	}

	@Override
	public void onReset() {
		super.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: typing "CA1" stores "CA1" and enables confirm; deleting back to empty stores ""
		// and disables it.
		vehicleNum = s.toString();
		if (TextUtils.isEmpty(s)) {
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Callbacks for the caller: action reports (1 from close, 2 from confirm), the asynchronous
	 * flight number check, and the confirmed number after a successful check.
	 */
	public interface VehicleNumEditPickerListener extends PickerContract.PickerCallback {
		void onAction(int action, String content);
		void checkFlightNum(String flightNum, ResponseCallback<BtsFlightCheckResult> callback);
		void onVehicleNumConfirmed(String flightNum);
	}
}
