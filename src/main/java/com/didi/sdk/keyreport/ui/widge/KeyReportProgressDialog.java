/*
 * A dialog with a fixed progress layout whose text label can be set before showing; exceptions
 * while showing are caught and printed instead of thrown.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.keyreport.R;

/**
 * 进度对话框
 *
 */
public class KeyReportProgressDialog extends Dialog {

	private Context mContext = null;
	private View mRootView = null;

	public KeyReportProgressDialog(Context context) {
		// The layout is inflated in the constructor, so the label exists before any show call.
		super(context, R.style.Dialog);
		mContext = context;
		initView();
	}

	private void initView() {
		View rootView = View.inflate(mContext, R.layout.report_progress_dialog_layout,
				null);
		super.setContentView(rootView);
		mRootView = rootView;
	}

	/**
	 * 显示对话框
	 * 
	 * @param cancelable
	 *            点击外部是否取消对话框
	 * @param text
	 *            显示文字
	 */
	public void showDialog(boolean cancelable, String text) {
		if (null != mRootView) {
			// The label lookup depends on the layout containing a view with id loading_text.
			TextView textView = (TextView) mRootView
					.findViewById(R.id.loading_text);
			textView.setText(text);
		}

		showDialog(cancelable);
	}

	public void showDialog(boolean cancelable) {
		try {
			// cancelable controls only cancelling by a touch outside; back-key cancelling is set
			// separately through setCancelable by callers.
			setCanceledOnTouchOutside(cancelable);
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
