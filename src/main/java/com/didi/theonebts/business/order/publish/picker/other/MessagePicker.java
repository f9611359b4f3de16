/*
 * Manages a half-height web panel where the user enters a message for the driver; the page URL
 * arrives in the data's message field. setModel and updateModel both go through showPicker. On
 * first use it creates the panel; otherwise it resizes and repoints the existing one, then shows
 * or reloads it. The panel reference is shared state and is cleared when the panel dismisses or
 * its action is clicked, so the next call builds a fresh panel. The listener is told about
 * visibility changes and, on dismiss, that picking is done.
 */
package com.didi.theonebts.business.order.publish.picker.other;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.common.widget.BasePopupDialog;
import com.didi.galrotra.common.widget.HalfH5Config;
import com.didi.galrotra.common.widget.HalfH5Panel;
import com.didi.galrotra.framework.utils.LogUtils;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.galrotra.framework.web.BridgeWebView;
import com.didi.galrotra.framework.web.ShareItem;
import com.didi.carmate.publish.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.order.publish.api.picker.PickerContract;

/**
 * 用于管理乘客输入想对司机说的内容
 */
public class MessagePicker implements PickerContract<BtsMessagePickerData> {

	private Context context;
	private MessagePickerListener listener;
	private HalfH5Panel picker;
	private static final String TAG = "msgPicker";

	public MessagePicker(@NonNull Context context, MessagePickerListener listener) {
		this.context = context;
		this.listener = listener;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	private void showPicker(BtsMessagePickerData data, boolean isUpdate) {
		// The message field carries the page URL, not message text.
		String url = data.message;
		// Both heights stay 0 when no extra info is supplied.
		int contentHeight = 0;
		int minorHeight = 0;
		BtsMessagePickerData.BtsExtraInfo extraInfo = data.extraInfo;
		if (extraInfo != null) {
			contentHeight = extraInfo.extraHeight;
			minorHeight = extraInfo.extraMinorHeight;
		}
		LogUtils.info(TAG, ReusableStringBuilder.obtain()
				.append("MessagePicker show...")
				.append("url=").append(url)
				.append(", height=").append(contentHeight)
				.append(", minorHeight=").append(minorHeight)
				.toString());
		if (picker == null) {
			// The context must be an Activity, since any other context fails this cast.
			picker = new HalfH5Panel((Activity) context, url, createPickerConfig(extraInfo));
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
						listener.onPickerDone();
					}
					picker = null;
				}
			});
		} else {
			// An existing panel is reused, with its size and URL replaced instead of building a
			// new one.
			picker.setSize(contentHeight, minorHeight);
			picker.setUrl(url);
		}
		// An update never pops up a hidden panel; only setModel shows it. When the panel reports
		// its default URL, the page is reloaded instead.
		if (!picker.isUsingDefaultUrl()) {
			if(!picker.isShowing2() && !isUpdate) {
				picker.show();
			}
		} else {
			picker.loadUrl();
		}
		// Visibility is reported as shown only if the panel is on screen after the steps above.
		if (picker.isShowing2() && listener != null) {
			listener.onVisibilityChanged(true);
		}
	}

	private HalfH5Config createPickerConfig(final BtsMessagePickerData.BtsExtraInfo extraInfo) {
		return new HalfH5Config() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {
					}
				}
			}

			@Override
			public CharSequence getMainTitle() {
				return ResourceStrings.getString(R.string.bts_publish_message_hint);
			}

			@Override
			public int getContentHeight(boolean isMinor) {
				if (extraInfo != null) {
					// Example: with extraHeight 400 and extraMinorHeight 200, the minor state asks
					// for 200 and the full state for 400.
					return isMinor ? extraInfo.extraMinorHeight : extraInfo.extraHeight;
				}
				return 0;
			}

			@Override
			public ShareItem[] getResourceHandlers(BridgeWebView webView) {
				return null;
			}

			@Override
			public void onActionClick() {
				// Dropping the reference makes isValid return false and makes the next showPicker
				// create a new panel.
				picker = null;
				if (listener != null) {
					listener.onVisibilityChanged(false);
				}
			}
		};
	}

	@Override
	public void setModel(@NonNull BtsMessagePickerData data) {
		showPicker(data, false);
	}

	@Override
	public void updateModel(@NonNull BtsMessagePickerData data) {
		showPicker(data, true);
	}

	@Override
	public boolean isValid() {
		return picker != null && picker.isShowing2();
	}

	@Override
	public void onReset() {
		if (picker != null) {
			// onDismissed runs first, and dismiss is skipped when the panel is already hidden.
			picker.onDismissed();
			if(picker.isShowing2()) {
				picker.dismiss();
			}
		}
	}

	public interface MessagePickerListener extends PickerContract.PickerCallback {
		void onVisibilityChanged(boolean isShow);
	}
}
