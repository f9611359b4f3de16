/*
 * Holds a push that asks for passenger verification; it shows only as a notification whose text is
 * changeText. Tapping it opens the passenger order detail page with role 0 and source "170".
 * Before dispatching, it stores url in a static field. A later call to tryHandleVerifyMsg hands
 * that stored url to VerifyHelper once and then clears it. showMenu opens the verification menu
 * dialog unless VerifyHelper reports one is already showing.
 */
package com.didi.carmate.common.push.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.safe.verify.VerifyHelper;
import com.didi.carmate.common.safe.verify.VerifyMenuDialog;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BtsDrvVerifyPsgMsg extends BtsBaseMsg {
	private static final String TAG = "BtsDrvVerifyPsgMsg";


	@SerializedName("url")
	public String url;

	@SerializedName("change_text")
	public String changeText;

	@SerializedName("order_id")
	public String orderId;

	@SerializedName("route_id")
	public String routeId;

	@SerializedName("carpool_id")
	public String carpoolId;

	@Override
	public boolean showNotification() {
		return true;
	}

	@Override
	public boolean showFloatWindow() {
		return false;
	}

	@Override
	public String getContent() {
		return changeText;
	}

	@Override
	public boolean startRedirectActivity(Context context) {
		// An empty orderId returns false before mRedirectUrl is touched, so a pending redirect
		// from an earlier message survives.
		if (TextUtils.isEmpty(orderId)) {
			return false;
		}

		Map<String, Object> params = getCommonParams();

		params.put("order_id", orderId);
		if (routeId != null && !routeId.equals("null")) {
			params.put("routeid", routeId);
		}

		if (carpoolId != null && !carpoolId.equals("null")) {
			params.put("carpool_id", carpoolId);
		}

		params.put("role", 0);
		params.put("from_source", "170");

		// Set before dispatch so the redirect is already pending when the detail page comes up.
		mRedirectUrl = url;

		Dispatcher.getInstance().dispatch(context, "/beatles_passenger_orderdetail", params);

		return true;
	}


	public void showMenu(FragmentActivity activity) {
		if (VerifyHelper.isShowing) {
			return;
		}

		VerifyMenuDialog dlg = new VerifyMenuDialog(activity, this);
		dlg.show();

	}

	/**
	 * Static, so it is shared by all instances: a newer message's url replaces an unconsumed older
	 * one.
	 */
	private static String mRedirectUrl; //保存回跳地址

	public static void tryHandleVerifyMsg(Context ctx) {

		if (ctx == null) {
			return;
		}

		if (TextUtils.isEmpty(mRedirectUrl)) {
			return;
		}

		VerifyHelper.handleRedirect(ctx, mRedirectUrl);

		// Cleared after use so each stored url is handled at most once.
		mRedirectUrl = null;

	}
}
