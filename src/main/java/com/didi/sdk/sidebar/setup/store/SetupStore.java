/*
 * Store behind the sidebar setup screen: it handles logout and fetches two pieces of remote data,
 * passing results to listeners through dispatch under the ACTION_* keys. exit sends a logged-out
 * user straight to login; a logged-in user is first asked to confirm, and is then logged out,
 * their notifications are cleared, the navigation stack is popped and login opens.
 * getFastCarStatus and getUserProperty build a query map from location or phone plus shared user
 * and system parameters. They then create a SetupService client with getService and turn its
 * callbacks into success or error messages.
 */
package com.didi.sdk.sidebar.setup.store;

import android.app.NotificationManager;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.log.Logger;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.sidebar.compatible.SideBarAdapterStore;
import com.didi.sdk.sidebar.http.response.OpenFastCarResponse;
import com.didi.sdk.sidebar.http.response.UserPropertyResponse;
import com.didi.sdk.sidebar.sdk.api.model.CommonDispatchMessage;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.sidebar.util.SideBarBusinessUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetupStore extends SideBarAdapterStore{

	public static final String ACTION_GET_FASTCAR_STATUS = "action_get_fastcar_status";
	public static final String ACTION_GET_USER_PROPERTY = "action_get_user_property";

	/**
	 * Holds the dialog from the most recent exit call; both button listeners dismiss it through
	 * this field.
	 */
	AlertDialogFragment dialog;


	public SetupStore() {

	}

	/**
	 * Shared instance obtained from SingletonHolder, keyed by this class.
	 */
	public static SetupStore getInstance() {
		return SingletonHolder.getInstance(SetupStore.class);
	}

	public void exit(final BusinessContext businessContext, final FragmentManager manager) {
		// In the logged-out path no confirmation is needed: notifications are cleared and the user
		// goes straight to login.
		if (!LoginFacade.isLoginNow()) {

			NotificationManager notificationManager = (NotificationManager) businessContext.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			businessContext.getNavigation().popBackStack();
			LoginHelper.Login(businessContext.getContext());

		} else if (businessContext.getContext() instanceof FragmentActivity) {
			// Reached only for a logged-in user whose context is a FragmentActivity; with any
			// other context a logged-in exit does nothing.
			AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder(businessContext.getContext());
			dialogBuilder.setIcon(R.drawable.common_dialog_icon_info)
				.setMessage(ResourcesHelper.getString(businessContext.getContext(), R.string.exit_tips))
				.setPositiveButton(R.string.exit_confirm, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Confirming logs out through LoginFacade.loginOutBySideBar, then repeats
						// the cleanup used by the logged-out path.
						LoginFacade.loginOutBySideBar();
						NotificationManager notificationManager = (NotificationManager) businessContext.getContext()
								.getSystemService(Context.NOTIFICATION_SERVICE);
						if (notificationManager != null) {
							notificationManager.cancelAll();
						}

						businessContext.getNavigation().popBackStack();
						LoginHelper.Login(businessContext.getContext());
					}
				})
				.setPositiveButtonDefault()
				.setNegativeButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			// Assigned before show so that the listeners, which read this field when clicked, find
			// the dialog.
			this.dialog = dialogBuilder.create();
			try {
				// Any exception from show is printed and swallowed, which leaves no dialog on
				// screen.
				this.dialog.show(manager, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The RPC interface's base URL is given when the client is created. Each method sends its map
	 * as query parameters and delivers the Gson-decoded reply on the main thread.
	 */
	public interface SetupService extends RpcService{

		@Get
		@Path("/geo/reversecoding")
		@Serialization(GsonSerializer.class)
		@Deserialization(GsonDeserializer.class)
		Object getFastCarStatus(@QueryParameter("") Map<String, String> queryParameter,

                                @TargetThread(ThreadType.MAIN)

                                Callback<OpenFastCarResponse> callback
		);


		@Get
		@Path("/p_checkvipuser")
		@Serialization(GsonSerializer.class)
		@Deserialization(GsonDeserializer.class)
		Object getUserProperty(@QueryParameter("") Map<String, String> queryParameter,

									   @TargetThread(ThreadType.MAIN)

									   Callback<UserPropertyResponse> callback
		);

	}

	public void getFastCarStatus(final BusinessContext businessContext) {
		// Returns without dispatching when there is no context or no known location, so listeners
		// receive neither success nor error.
		if (null == businessContext || businessContext.getLocation() == null || LocationPerformer.getInstance().getLastLocation() == null) {
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		DIDILocation locationClicent = LocationPerformer.getInstance().getLastLocation();
		// The same last-known fix fills both the lat/lng and the dlat/dlng pairs, and accuracy is
		// sent as an empty value.
		param.put("dlat", locationClicent.getLatitude() + "");
		param.put("lat", locationClicent.getLatitude() + "");
		param.put("lng", locationClicent.getLongitude() + "");
		param.put("dlng", locationClicent.getLongitude() + "");
		param.put("phone", LoginFacade.getPhone());
		param.put("accuracy", "");
		// The common user and system fields are merged into the same map before it is sent.
		CommonAPIPublicParamCombiner.combineUserInfo(param);
		CommonAPIPublicParamCombiner.combineSystemInfo(param, businessContext.getContext());
		
		// The base URL is picked per environment by Consts.getCommonApiByEnviroment.
		SetupService service = getService(businessContext.getContext(), SetupService.class,
				Consts.getCommonApiByEnviroment(businessContext.getContext()));

		service.getFastCarStatus(param, new RpcService.Callback<OpenFastCarResponse>() {

			@Override
			public void onSuccess(OpenFastCarResponse response) {
				handleFastCarResponse(response);
			}

			@Override
			public void onFailure(IOException e) {
				// A network failure dispatches an error message that carries no response.
				dispatch(ACTION_GET_FASTCAR_STATUS,CommonDispatchMessage.getErrorMessage(null));
			}

			private void handleFastCarResponse(OpenFastCarResponse response) {
				// errno 0 is success. A non-zero errno dispatches an error only when
				// isRedirectToLogin returns false, so a reply that leads to login produces no
				// dispatch.
				if(response.errno == 0){
					dispatch(ACTION_GET_FASTCAR_STATUS, CommonDispatchMessage.getSuccessMessage(response));
				}else if (!SideBarBusinessUtil.isRedirectToLogin(businessContext.getContext(), response)){
					dispatch(ACTION_GET_FASTCAR_STATUS, CommonDispatchMessage.getErrorMessage(response));
				}
			}

		});
	}

	public void getUserProperty(final Context context) {
		Map<String, String> param = new HashMap<>();
		param.put("phone", LoginFacade.getPhone());
		CommonAPIPublicParamCombiner.combineUserInfo(param);
		CommonAPIPublicParamCombiner.combineSystemInfo(param, context);

		// Test environments use the QA host; all others use the production API host.
		String url = Consts.isTestEnviroment(context) ? "http://common.rdtest.rideco.example/qa" : "https://api.rideco.example/api/v2";

		SetupService service = getService(context, SetupService.class, url);

		service.getUserProperty(param, new RpcService.Callback<UserPropertyResponse>() {
			@Override
			public void onSuccess(UserPropertyResponse userPropertyResponse) {
				handleUserPropertyResponse(userPropertyResponse);
			}

			@Override
			public void onFailure(IOException e) {
				// A failure here is only logged; unlike getFastCarStatus, no error message is
				// dispatched.
				Logger.d("onBusinessError:" + e.toString());
			}

			private void handleUserPropertyResponse(UserPropertyResponse response) {
				// Only success is dispatched. A business error is just logged, and only when no
				// login redirect takes place.
				if (response.errno == 0) {
					dispatch(ACTION_GET_USER_PROPERTY, CommonDispatchMessage.getSuccessMessage(response));
				} else if (!SideBarBusinessUtil.isRedirectToLogin(context, response) && response != null) {
					Logger.d("onBusinessError:" + response.getErrorMsg());
				}
			}
		});
	}

}
