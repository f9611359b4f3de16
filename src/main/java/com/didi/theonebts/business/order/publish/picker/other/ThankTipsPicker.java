/*
 * Shows a dialog for adjusting the thank-you fee added to an order, built from an optional price
 * config and an optional preset amount. Each setModel call creates a new dialog, wires its dismiss
 * and price listeners to the caller's listener, then shows it. Price changes are forwarded as they
 * happen, while the final result callback is ignored. isValid checks whether that dialog is
 * showing, and onReset dismisses it and drops the reference.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.model.order.BtsOrderAddPriceResult;
import com.didi.carmate.common.widget.AddPriceDialog;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

/**
 * 用于调整感谢费的弹窗
 */
public class ThankTipsPicker implements PickerContract<ThankTipsPickerData> {

	private Context context;
	private ThankTipsPickerListener listener;
	private AddPriceDialog picker;
	private static final String TAG = "thankTipsPicker";

	public ThankTipsPicker(@NonNull Context context, ThankTipsPickerListener listener) {
		this.context = context;
		this.listener = listener;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void setModel(@NonNull ThankTipsPickerData data) {
		LogUtils.info(TAG, "ThankTipsPicker show...");
		if (data.config == null) {
			// The context must be a FragmentActivity. Without a config, the dialog is built with a
			// null config and an empty string.
			picker = new AddPriceDialog((FragmentActivity) context, "", null);
		} else {
			LogUtils.info(TAG, ReusableStringBuilder.obtain()
					.append("thankTipsPickerData: ")
					.append("addedPrice=").append(data.addedPrice)
					.append(", configAdded=").append(data.config.added)
					.append(", itemSize=").append(data.config.items == null ? 0 : data.config.items.size())
					.toString());
			// A positive preset overrides the config's added amount in place, so the caller's
			// config object is changed. For example, addedPrice 5 over added 3 leaves added at 5,
			// while addedPrice 0 keeps 3.
			if (data.addedPrice > 0) {
				data.config.added = data.addedPrice;
			}
			picker = new AddPriceDialog((FragmentActivity) context, "", data.config);
		}
		picker.setDismissCallback(new BasePopupDialog.OnDismissListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onDismiss2() {
				if (listener != null) {
					// onClosed is reported before onPickerDone.
					listener.onClosed();
					listener.onPickerDone();
				}
			}
		});
		picker.setupDismissListener();
		picker.setPriceListener(new AddPriceDialog.AddPriceListener() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public void onResult(BtsOrderAddPriceResult result) {
				// do nothing
			}

			@Override
			public void onPriceChanged(int added) {
				if (listener != null) {
					listener.onAddedPriceChanged(added);
				}
			}
		});
		if (!picker.isShowing2()) {
			picker.show();
		}
	}

	@Override
	public void updateModel(@NonNull ThankTipsPickerData data) {

	}

	@Override
	public boolean isValid() {
		return picker != null && picker.isShowing2();
	}

	@Override
	public void onReset() {
		if (picker != null) {
			if (picker.isShowing2()) {
				picker.dismiss();
			}
			// Clearing the reference keeps isValid false until setModel builds a new dialog.
			picker = null;
		}
	}

	public interface ThankTipsPickerListener extends PickerContract.PickerCallback {
		void onClosed();
		void onAddedPriceChanged(int added);
	}
}
