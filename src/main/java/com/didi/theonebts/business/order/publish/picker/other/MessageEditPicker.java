/*
 * Shows a modal dialog where the user types a short custom message and hands the result back to a
 * web page. The message length is capped by a limit read from dynamic config. setModel builds the
 * whole view and shows it on every call, prefilling any earlier message. The confirm button
 * dispatches the text to the caller's bridge web view as an event named by the callback key; the
 * other button only closes the dialog. isValid reports whether the dialog is showing, onReset
 * dismisses it, and updateModel ignores new data.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.galrotra.common.h5.H5Utils;
import com.didi.galrotra.common.h5.model.H5EventMessage;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

/**
 * 用于发单自定义消息编辑的弹窗
 */
public class MessageEditPicker extends Dialog implements PickerContract<MessageEditPickerData> {

	/**
	 * Set once in the constructor and used for inflating views, toasts and keyboard handling.
	 */
	private Context context;
	private static final String TAG = "msgEditPicker";

	public MessageEditPicker(@NonNull Context context) {
		super(context, R.style.BtsDialogTheme);
		this.context = context;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void setModel(@NonNull MessageEditPickerData data) {
		LogUtils.info(TAG, ReusableStringBuilder.obtain()
				.append("MessageEditPicker show...")
				.append("callback=").append(data.callback)
				.toString());
		View view = LayoutInflater.from(context).inflate(R.layout.bts_extra_edit_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.bts_extra_edit_title);
		title.setText(ResourceStrings.getString(R.string.bts_publish_custom_message_title));
		final EditText editText = (EditText) view.findViewById(R.id.bts_extra_edit_content);
		editText.setCursorVisible(true);
		// Falls back to 20 characters when the config has no value. The same limit drives the
		// input filter, the hint text and the prefill truncation below.
		final int limitCount = BtsDynamicConfig.getInstance().getValue(
				"bts_taiwan_message", "bts_custom_message_limit", 20);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(limitCount) });
		// The limit is substituted into the hint resource's format string.
		editText.setHint(String.format(ResourceStrings.getString(
				R.string.bts_publish_custom_message_hint), limitCount));
		if (!TextUtils.isEmpty(data.message)) {
			String text = data.message;
			// Example: with a limit of 20, a 25-character message is cut to its first 20
			// characters and the cursor goes to position 20, so the selection stays within the
			// text.
			if (text.length() > limitCount) {
				editText.setText(text.substring(0, limitCount));
				editText.setSelection(limitCount);
			} else {
				editText.setText(text);
				editText.setSelection(text.length());
			}
		}
		// One listener serves both buttons. The confirm id is checked explicitly, and any other
		// view (here the cancel button) only hides the keyboard and closes the dialog.
		View.OnClickListener listener = new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onClick(View v) {
				if (R.id.bts_extra_edit_confirm == v.getId()) {
					// An empty message is rejected with a toast, and the dialog stays open for
					// another try.
					if (TextUtils.isEmpty(editText.getText().toString())) {
						ToastHelper.showShortInfo(context,
								ResourceStrings.getString(R.string.bts_publish_custom_message_toast));
						return;
					}
					// The text is dispatched and the dialog closed only when both a web view and a
					// non-empty callback key are present.
					if (data.webInfo != null && !TextUtils.isEmpty(data.callback)) {
						H5EventMessage message = new H5EventMessage();
						message.eventKey = data.callback;
						// The body carries the field's Editable under the key custom_mark.
						message.putBody("custom_mark", editText.getText());
						H5Utils.dispatch(data.webInfo, message);
						if (editText.getContext() != null) {
							BtsUtils.hideKeyboard(context, editText);
						}
						dismiss();
					}
				} else {
					if (editText.getContext() != null) {
						BtsUtils.hideKeyboard(context, editText);
					}
					dismiss();
				}
			}
		};
		(view.findViewById(R.id.bts_extra_edit_confirm)).setOnClickListener(listener);
		(view.findViewById(R.id.bts_extra_edit_cancel)).setOnClickListener(listener);
		// Neither a back press nor an outside tap closes the dialog, so it ends only through its
		// buttons or onReset.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// The width is the screen width less a 15 dp margin on each side, and the height wraps the
		// content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ScreenUtils.getScreenWidth() - ViewUtils.dp2px(context, 15.0F) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(view, params);
		if (getWindow() != null) {
			// Asks for the soft keyboard to open with the dialog so typing can start at once.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		super.show();
	}

	@Override
	public void updateModel(@NonNull MessageEditPickerData data) {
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
}
