/*
 * Edits an existing route opened through startModifyRoute. initRouteData keeps a cloned snapshot
 * of the route. After each time, address or name edit, and after result 108 with data, the live
 * route is compared with the snapshot and the submit button is enabled or disabled to match. Back
 * press leaves at once when nothing changed and otherwise asks for confirmation. Saving sends the
 * whole route in a modify request. A usable result is reported, shown in a toast and passed to
 * route listeners with the old and new ids before the screen closes; otherwise an error dialog is
 * shown.
 */
package com.didi.theonebts.business.profile.route;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.platform.PlatformService;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.carmate.profile.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.profile.route.model.BtsRoute;
import com.didi.theonebts.business.profile.route.model.BtsRouteEditResult;
import com.didi.theonebts.business.profile.route.request.BtsRouteModifyRequest;

public class BtsModifyRouteActivity extends BtsAddNewRouteActivity {

  public BtsModifyRouteActivity() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  /**
   * A null route is only logged and nothing is started, although the Intent was already built. The
   * caller gets the result under request code 111, and any exception from starting is caught and
   * printed.
   */
  public static void startModifyRoute(Activity from, BtsRoute route) {
    Intent intent = new Intent(from, BtsModifyRouteActivity.class);
    if (route == null) {
      LogUtils2.error("error", "route is null");
      return;
    } else {
      intent.putExtra("route_info", route);
    }

    try {
      from.startActivityForResult(intent, 111);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Snapshot of the route as loaded, set in initRouteData; isNewRoute reads it, so it must be set
   * before any edit callback runs.
   */
  BtsRoute originalRoute;

  /**
   * Returns true when the route differs from the snapshot and sets submit to match. Checks in
   * order: departure time, start or end name, trimmed route name, then the four push flags.
   * Example: if only openOrderPushWork flipped, the final else runs, so submit is enabled and true
   * returned; a name differing only by outer spaces counts as unchanged. The snapshot's time,
   * names and routeName must be non-null.
   */
  private boolean isNewRoute() {
    boolean isNewRoute = true;
    if (!originalRoute.departureTime.equals(route.departureTime)) {
      submitView.setEnabled(true);
    } else if (!originalRoute.fromName.equals(route.fromName)
      || !originalRoute.toName.equals(route.toName)) {
      submitView.setEnabled(true);
    } else if (!TextUtils.equals(originalRoute.routeName.trim(), route.routeName.trim())) {
      submitView.setEnabled(true);
    } else if (originalRoute.openInvitePushRest == route.openInvitePushRest
      && originalRoute.openInvitePushWork == route.openInvitePushWork
      && originalRoute.openOrderPushRest == route.openOrderPushRest
      && originalRoute.openOrderPushWork == route.openOrderPushWork) {
      submitView.setEnabled(false);
      isNewRoute = false;
    } else {
      submitView.setEnabled(true);
    }

    return isNewRoute;

  }

  @Override
  protected boolean initRouteData() {
    if (route != null) {
      // Cloned before any edit so the snapshot is taken from the route as loaded; submit starts
      // disabled because nothing differs yet.
      originalRoute = (BtsRoute) route.clone();
      submitView.setEnabled(false);
      titleBar.setTitle(ResourceStrings.getString2(R.string.bts_route_modify_activity_title));
      submitView.setText(ResourceStrings.getString2(R.string.bts_route_modify_submit));
      submitView.setOnClickListener(saveClickListener);
      updateView();
      return true;
    }
    // Returned when there is no route to edit; nothing on the screen is set up here.
    return false;
  }

  @Override
  protected void releaseResources() {

  }

  @Override
  protected void enforceNameLimit(Editable s) {
    String content = s.toString();
    String str = getLimitedRouteName();

    if (!TextUtils.equals(content, str)) {
      nameView.setText(str);
      try {
        nameView.setSelection(nameView.getText().length());
      } catch (IndexOutOfBoundsException e) {
        LogUtils2.warn("mNameView.setSelection IndexOutOfBoundsException -> " + nameView.getText());
      }
    }
    route.routeName = str;
    isNewRoute();
  }

  @Override
  protected void setStartAddress(Address address, boolean needUpdateMap) {
    // The recheck runs after the parent's update, so it compares whatever that update wrote into
    // route.
    super.setStartAddress(address, needUpdateMap);
    isNewRoute();
  }

  @Override
  protected void setEndAddress(Address address, boolean needUpdateMap) {
    super.setEndAddress(address, needUpdateMap);
    isNewRoute();

  }

  @Override
  public void onBackPressed() {
    // With changes pending, a confirm dialog opens instead of leaving; with none, the keyboard is
    // hidden and the screen closes.
    if (isNewRoute()) {
      refreshSubmitState();
    } else {
      hideKeyboard();
      finish();
    }
  }

  /**
   * Positive hides the keyboard and finishes; negative only records the event and keeps the user
   * editing.
   */
  private void refreshSubmitState() {
    OmegaTracker.trackEvent("beat_*_ylw_route_savbub_sw");
    BtsDialogFactory.showTypedIconDialog(this, AlertController.IconType.INFO,
      ResourceStrings.getString2(R.string.bts_route_modify_back_msg),
      ResourceStrings.getString2(R.string.bts_route_modify_back_right),
      ResourceStrings.getString2(R.string.bts_route_modify_back_left),
      new BtsDialog.DialogActionListener() {
        {
          if (Boolean.FALSE) {
            try {
              System.out.println(Hack.class);
            } catch (Throwable e) {
            }
          }
        }

        @Override
        public void onPositive() {
          OmegaTracker.trackEvent("beat_*_ylw_rutsav_quit_ck");
          BtsModifyRouteActivity.this.hideKeyboard();
          BtsModifyRouteActivity.this.finish();
        }

        @Override
        public void onNegative() {
          OmegaTracker.trackEvent("beat_*_ylw_rutsav_wrte_ck");
        }
      }).show("back_confirm");
  }

  @Override
  public void onTimeSelected(int topValue, int middleValue, int bottomValue) {
    super.onTimeSelected(topValue, middleValue, bottomValue);
    // Hour comes from middleValue and minute from bottomValue, zero-padded, so 7 and 5 give
    // "07:05"; topValue is not used here.
    route.departureTime = String.format("%02d:%02d", middleValue, bottomValue);
    isNewRoute();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Only request 108 with non-null data triggers a recheck; every other result gets just the
      // parent's handling.
      case 108:
        if (data != null) {
          isNewRoute();
        }
        break;
      default:
        break;
    }
  }

  private View.OnClickListener saveClickListener = new SafeClickListener() {
    {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e1) {
        }
      }
    }

    @Override
    public void onSafeClick(View v) {
      OmegaTracker.trackEvent("beat_*_ylw_route_save_ck");
      // Built from the live route, with all edits applied.
      BtsRouteModifyRequest request = new BtsRouteModifyRequest(route);

      LoadingCallback loadingCallback =
        new LoadingCallback(
          BtsModifyRouteActivity.this, ResourceStrings.getString2(R.string.bts_route_modify_loading),
          "modify_loading") {
        {
          if (Boolean.FALSE) {
            try {
              System.out.println(Hack.class);
            } catch (Throwable e1) {
            }
          }
        }

        @Override
        public void onFinish(BtsBaseObject object) {
          // A null response reaches handleResult as null and ends in the generic error branch.
          handleResult((BtsRouteEditResult) object);
        }
        
        public void handleResult(BtsRouteEditResult result) {
          // The base loading callback handles the result before it is examined.
          super.onFinish(result);
          if (result != null && result.isAvailable()) {
            FrameworkServiceCache.loadImpl(PlatformService.class).reportAlways(
                String.valueOf(259), 1, "bts_d_publish_route",
                ReusableStringBuilder.getInstance().append("routeId=").append(result.routeId).toString());
            
            ToastHelper.showShortCompleted(BtsModifyRouteActivity.this,
              ResourceStrings.getString2(R.string.bts_route_modify_submit_success));
            // Listeners get both the original id and the returned one, which may differ.
            RouteEventDispatcher.getInstance().notifyConfigChanged(originalRoute.routeId,
              result.routeId);
            BtsModifyRouteActivity.this.finish();

          } else if (result != null && !TextUtils.isEmpty(result.getFullErrorMsg())) {
            BtsModifyRouteActivity.this.showErrorDialog(result.getFullErrorMsg());
          } else {
            BtsModifyRouteActivity.this.showErrorDialog(ResourceStrings
              .getString2(R.string.bts_common_no_net_error_tips2));

          }
        }
      };
        
      // The adapter gets the loading callback, whose onFinish above handles the response.
      RpcManager.getInstance().executeRequest(request,
        new ResponseCallbackAdapter<BtsRouteEditResult>(loadingCallback) {
          {
            if (Boolean.FALSE) {
              try {
                System.out.println(Hack.class);
              } catch (Throwable e2) {
              }
            }
          }
        });
    }
  };

}
