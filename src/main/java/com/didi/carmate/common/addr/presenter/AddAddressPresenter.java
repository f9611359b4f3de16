/*
 * Drives the route add/edit page as the shared action target of its title bar, form and save
 * views. parseIntent reads the mode and ids and fetches the page texts. bindInit fills the form
 * and clears the change flags, and each form callback then sets aliasChanged or addrChanged and
 * recomputes whether save is enabled. Point clicks record the side in pickingStart and open the
 * search page, whose pick returns through onAddressResult or onSdkAddressResult. Save sends
 * toParams to the add or update call, delete sends the route id after a confirm, and either
 * success ends in finishChanged. initView must run before parseIntent, which uses the views.
 */
package com.didi.carmate.common.addr.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.R;
import com.didi.carmate.common.addr.model.BtsAddrAddInitResult;
import com.didi.carmate.common.addr.model.BtsAddrAddResult;
import com.didi.carmate.common.addr.model.BtsAddrDeleteResult;
import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.addr.view.BtsAddrAdd;
import com.didi.carmate.common.addr.view.BtsAddrAddAction;
import com.didi.carmate.common.addr.view.BtsAddrSave;
import com.didi.carmate.common.addr.view.BtsAddrTitleBar;
import com.didi.carmate.common.addr.view.BtsAddrTitleBarAction;
import com.didi.carmate.common.map.model.Address;
import com.didi.carmate.common.map.sug.BtsSugLauncher;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.toast.ToastUtils;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;

/**
 * Presenter of the add/edit page (BtsAddrAddActivity). It loads the page data, lets the user
 * pick the start and end through the address search, and saves or deletes the route. A saved or
 * deleted route is announced with AddrChangedEvent, so a list page reloads.
 */
public class AddAddressPresenter extends AddressPresenter implements BtsAddrAddAction, BtsAddrTitleBarAction {

    private static final String TAG = "AddAddressPresenter";

    /** Request code of the carpool search page (answers 100 with "address_result"). */
    public static final int REQUEST_SUG = 103;
    /** Request code of the address SDK page (answers RESULT_OK with "ExtraAddressResult"). */
    public static final int REQUEST_SDK = 10002;

    /**
     * Posted after a route was added, changed or deleted.
     */
    public static class AddrChangedEvent {
        public final String routeId;

        public AddrChangedEvent(String routeId) {
            this.routeId = routeId;
        }
    }

    private BtsAddrTitleBar titleBar;
    private BtsAddrAdd addView;
    private BtsAddrSave saveView;

    private boolean isAdd;
    private String alias;
    private String routeType;
    private boolean needResult;
    private String tmpId;
    private String routeId;

    private boolean aliasChanged;
    private boolean addrChanged;
    /** Which side the open search page picks for. */
    private boolean pickingStart;
    /**
     * Set while a save request is in flight, so repeated taps send one request.
     */
    private boolean submitting;

    public AddAddressPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void initView(View contentView) {
        titleBar = contentView.findViewById(R.id.bts_addr_add_title);
        addView = contentView.findViewById(R.id.bts_addr_add_view);
        saveView = contentView.findViewById(R.id.bts_addr_save_view);

        titleBar.setAddrTitleBarAction(this);
        addView.setAddrAddAction(this);
        saveView.setAddrAddAction(this);
        saveView.setSubmitText(ResUtils.getString(R.string.bts_common_addr_save));
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent == null) {
            return;
        }
        // A missing extra means add mode. Add mode identifies the draft by tmp_id and edit mode
        // identifies the saved route by route_id, in both init and save requests.
        isAdd = intent.getBooleanExtra("key_action_add", true);
        alias = intent.getStringExtra("alias");
        routeType = intent.getStringExtra("route_type");
        needResult = intent.getBooleanExtra("need_result", false);
        tmpId = intent.getStringExtra("key_tmp_id");
        routeId = intent.getStringExtra("route_id");

        // Delete is offered only for a route that exists.
        titleBar.setActionVisible(!isAdd);
        // The init request starts from here, so the views from initView must already exist.
        requestInit();
    }

    @Override
    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
        addView.hideKeyboard();
    }

    @Override
    public void onDestroy() {
        // Clears the guard. Pending callbacks still check isPageValid() before touching the page.
        submitting = false;
    }

    private void requestInit() {
        // Sends tmp_id when adding or route_id when editing, plus route_type; any empty value is
        // left out.
        Map<String, Object> params = newParams();
        if (isAdd) {
            putIfNotEmpty(params, "tmp_id", tmpId);
        } else {
            putIfNotEmpty(params, "route_id", routeId);
        }
        putIfNotEmpty(params, "route_type", routeType);
        getRpcService().btsAddrAddInitRequest(params, PATH_ADD_INIT, new RpcCallbacks.RpcCallback<BtsAddrAddInitResult>() {
            @Override
            public void onSuccess(BtsAddrAddInitResult result) {
                if (!isPageValid()) {
                    return;
                }
                // A missing or unavailable reply binds an empty result, so the page falls back to
                // its local title and the intent's alias.
                if (result == null || !result.isAvailable()) {
                    Logger.get().error(TAG, "add init failed: " + result);
                    bindInit(new BtsAddrAddInitResult());
                    return;
                }
                bindInit(result);
            }

            @Override
            public void onFailure(IOException e) {
                Logger.get().error(TAG, "add init error: " + e);
                if (isPageValid()) {
                    // The page still works without the server's texts.
                    bindInit(new BtsAddrAddInitResult());
                }
            }
        });
    }

    void bindInit(BtsAddrAddInitResult result) {
        // The server's title is used first; otherwise a local title is chosen by mode.
        if (result.title != null) {
            titleBar.setTitle(result.title);
        } else {
            titleBar.setTitle(new BtsRichInfo(ResUtils.getString(
                    isAdd ? R.string.bts_common_addr_add_title : R.string.bts_common_addr_edit_title)));
        }
        if (!TextUtils.isEmpty(result.buttonText)) {
            saveView.setSubmitText(result.buttonText);
        }
        // The alias from the intent wins. The edited route's alias fills in only when the intent
        // gave none.
        String shownAlias = alias;
        if (TextUtils.isEmpty(shownAlias) && result.route != null) {
            shownAlias = result.route.alias;
        }
        addView.bindData(isAdd, shownAlias, result);
        // The flags are cleared after bindData, so change callbacks fired while the form is filled
        // do not count as user edits.
        aliasChanged = false;
        addrChanged = false;
        updateSubmit();
    }

    /**
     * Example: in edit mode with both points set and nothing changed, the result is true && false,
     * so save is disabled. Typing sets aliasChanged, which enables it; onAliasUnchanged clears the
     * flag and save greys out again.
     */
    private void updateSubmit() {
        // A new route may be saved once both points are set; an edited one once something changed.
        saveView.setSubmitEnable(!addView.isRouteIncomplete() && (isAdd || aliasChanged || addrChanged));
    }

    public void onContentClick() {
        addView.hideKeyboard();
    }

    /**
     * The start or end picked on the carpool search page.
     */
    public void onAddressResult(Address address) {
        onPicked(address);
    }

    /**
     * The start or end picked on the address SDK page.
     */
    public void onSdkAddressResult(Address address) {
        onPicked(address);
    }

    /**
     * The picked address goes to the side whose field was clicked last. A null result changes
     * nothing.
     */
    private void onPicked(Address address) {
        if (address == null) {
            return;
        }
        if (pickingStart) {
            addView.setSelectedStartAddr(address);
        } else {
            addView.setSelectedEndAddr(address);
        }
        updateSubmit();
    }

    public void handleBack() {
        addView.hideKeyboard();
        // Unsaved edits ask for confirmation first: quit finishes without saving, and cancel keeps
        // the page open.
        if (aliasChanged || addrChanged) {
            new AlertDialog.Builder(activity)
                    .setMessage(ResUtils.getString(R.string.bts_common_addr_quit_confirm))
                    .setPositiveButton(ResUtils.getString(R.string.bts_common_addr_quit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .setNegativeButton(ResUtils.getString(R.string.bts_common_addr_cancel), null)
                    .show();
            return;
        }
        activity.finish();
    }

    // ---- BtsAddrAddAction

    @Override
    public void onAliasChanged() {
        aliasChanged = true;
        updateSubmit();
    }

    @Override
    public void onAliasUnchanged() {
        aliasChanged = false;
        updateSubmit();
    }

    @Override
    public void onAliasTouched() {
    }

    @Override
    public void onAddrChanged() {
        addrChanged = true;
        updateSubmit();
    }

    @Override
    public void onAddrUnchanged() {
        addrChanged = false;
        updateSubmit();
    }

    @Override
    public void onStartAddrClick(BtsCommonAddress selected) {
        pickingStart = true;
        // Type 1 asks the search for a start and 2 for an end. The current point's city id, or 0
        // when no point is set, seeds the search.
        launchSug(1, selected != null ? selected.fromCityId : 0);
    }

    @Override
    public void onEndAddrClick(BtsCommonAddress selected) {
        pickingStart = false;
        launchSug(2, selected != null ? selected.toCityId : 0);
    }

    private void launchSug(int addressType, int cityId) {
        addView.hideKeyboard();
        Address address = null;
        // Only a positive city id builds a seed address; otherwise the search opens with no preset
        // city.
        if (cityId > 0) {
            address = new Address();
            address.setCityId(cityId);
        }
        // Both request codes are set, so the pick can come back from either the carpool search
        // page or the SDK page, matching the two result methods above.
        new BtsSugLauncher()
                .setActivity(activity)
                .setAddressType(addressType)
                .setAddress(address)
                .setCrossCity(true)
                .setRequestCode(REQUEST_SUG)
                .setSelectRequestCode(REQUEST_SDK)
                .launch();
    }

    @Override
    public void onSubmitClick() {
        // Ignored while a save is pending.
        if (submitting) {
            return;
        }
        // An incomplete route shows a toast instead of sending.
        if (addView.isRouteIncomplete()) {
            ToastUtils.showToast(activity, ResUtils.getString(R.string.bts_common_addr_incomplete));
            return;
        }
        BtsCommonAddress selected = addView.getSelectedAddr();
        if (selected == null) {
            return;
        }
        Map<String, Object> params = toParams(selected);
        // Set only after every check has passed, just before the request, so an early return
        // leaves the guard off.
        submitting = true;
        RpcCallbacks.RpcCallback<BtsAddrAddResult> callback = new RpcCallbacks.RpcCallback<BtsAddrAddResult>() {
            @Override
            public void onSuccess(BtsAddrAddResult result) {
                // Each callback clears the guard first, before the page check, so the guard does
                // not stay on when the page is gone.
                submitting = false;
                if (!isPageValid()) {
                    return;
                }
                if (result == null || !result.isAvailable()) {
                    // Shows the server's error text when there is one, otherwise a local failure
                    // text.
                    String msg = result != null ? result.getFullErrorMsg() : null;
                    ToastUtils.showToast(activity, TextUtils.isEmpty(msg)
                            ? ResUtils.getString(R.string.bts_common_addr_save_failed) : msg);
                    return;
                }
                // The server's returned id is preferred. If it is empty, the intent's route_id is
                // used instead, as for an edit whose reply carries no id.
                String id = TextUtils.isEmpty(result.routeId) ? routeId : result.routeId;
                ToastUtils.showToast(activity, TextUtils.isEmpty(result.successMsg)
                        ? ResUtils.getString(R.string.bts_common_addr_saved) : result.successMsg);
                finishChanged(id);
            }

            @Override
            public void onFailure(IOException e) {
                submitting = false;
                Logger.get().error(TAG, "save error: " + e);
                if (isPageValid()) {
                    ToastUtils.showToast(activity, ResUtils.getString(R.string.bts_common_addr_save_failed));
                }
            }
        };
        // The same params and callback go to the add call or the update call, depending on the
        // mode.
        if (isAdd) {
            getRpcService().btsAddrAddRequest(params, PATH_ADD, callback);
        } else {
            getRpcService().btsAddrUpdateRequest(params, PATH_UPDATE, callback);
        }
    }

    Map<String, Object> toParams(BtsCommonAddress selected) {
        Map<String, Object> params = newParams();
        if (isAdd) {
            putIfNotEmpty(params, "tmp_id", tmpId);
        } else {
            putIfNotEmpty(params, "route_id", routeId);
        }
        putIfNotEmpty(params, "route_type", routeType);
        // alias is sent even when empty, as "", so a cleared alias reaches the server. Both city
        // ids are sent even when they are 0. Each other field here is left out when empty.
        params.put("alias", selected.alias == null ? "" : selected.alias);
        putIfNotEmpty(params, "from_name", selected.fromName);
        putIfNotEmpty(params, "from_address", selected.fromAddress);
        putIfNotEmpty(params, "from_lat", selected.fromLat);
        putIfNotEmpty(params, "from_lng", selected.fromLng);
        putIfNotEmpty(params, "starting_poi_id", selected.startPoiId);
        params.put("from_city_id", selected.fromCityId);
        putIfNotEmpty(params, "from_city_name", selected.fromCityName);
        putIfNotEmpty(params, "to_name", selected.toName);
        putIfNotEmpty(params, "to_address", selected.toAddress);
        putIfNotEmpty(params, "to_lat", selected.toLat);
        putIfNotEmpty(params, "to_lng", selected.toLng);
        putIfNotEmpty(params, "dest_poi_id", selected.destPoiId);
        params.put("to_city_id", selected.toCityId);
        putIfNotEmpty(params, "to_city_name", selected.toCityName);
        return params;
    }

    // ---- BtsAddrTitleBarAction

    @Override
    public void onBackClick() {
        handleBack();
    }

    @Override
    public void onActionClick() {
        // In add mode or without an id there is no route to delete. The delete request is sent
        // only after the user confirms.
        if (isAdd || TextUtils.isEmpty(routeId)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(ResUtils.getString(R.string.bts_common_addr_delete_confirm))
                .setPositiveButton(ResUtils.getString(R.string.bts_common_addr_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDelete();
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.bts_common_addr_cancel), null)
                .show();
    }

    void requestDelete() {
        Map<String, Object> params = newParams();
        // Deletion sends route_id alone, without tmp_id or route_type.
        params.put("route_id", routeId);
        getRpcService().btsAddrDeleteRequest(params, PATH_DELETE, new RpcCallbacks.RpcCallback<BtsAddrDeleteResult>() {
            @Override
            public void onSuccess(BtsAddrDeleteResult result) {
                if (!isPageValid()) {
                    return;
                }
                if (result == null || !result.isAvailable()) {
                    String msg = result != null ? result.getFullErrorMsg() : null;
                    ToastUtils.showToast(activity, TextUtils.isEmpty(msg)
                            ? ResUtils.getString(R.string.bts_common_addr_delete_failed) : msg);
                    return;
                }
                // The page's own routeId is reported as changed.
                finishChanged(routeId);
            }

            @Override
            public void onFailure(IOException e) {
                Logger.get().error(TAG, "delete error: " + e);
                if (isPageValid()) {
                    ToastUtils.showToast(activity, ResUtils.getString(R.string.bts_common_addr_delete_failed));
                }
            }
        });
    }

    private void finishChanged(String id) {
        // Posted before finish(). The route_id result is set only when the opener passed
        // need_result.
        EventBus.getDefault().post(new AddrChangedEvent(id));
        if (needResult) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("route_id", id));
        }
        activity.finish();
    }

    private static void putIfNotEmpty(Map<String, Object> params, String key, String value) {
        // TextUtils.isEmpty skips both null and "", so such keys are absent rather than sent
        // blank.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
