/*
 * Shows the user's common routes. After initView binds the views and onCreate registers on the
 * EventBus, requestList fetches the list through the shared rpc service, and bindList rebuilds the
 * title, description, one inflated row per route, the add bar and the rules text from the answer.
 * Each change event from the add/edit page starts another fetch. The loading and reloadPending
 * flags keep at most one request in flight and still make sure that a change seen during a request
 * gets a fresh load. Rows open the add page in edit mode, and the add bar opens it in add mode.
 */
package com.didi.carmate.common.addr.presenter;

import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.addr.BtsAddrAddActivity;
import com.didi.carmate.common.addr.model.BtsAddrAddBar;
import com.didi.carmate.common.addr.model.BtsAddrGetListResult;
import com.didi.carmate.common.addr.model.BtsCommonAddress;
import com.didi.carmate.common.addr.model.BtsRulesDesc;
import com.didi.carmate.common.addr.util.AddressUtils;
import com.didi.carmate.common.addr.view.BtsAddrTitleBar;
import com.didi.carmate.common.addr.view.BtsAddrTitleBarAction;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.microsys.Logger;
import com.didichuxing.foundation.rpc.RpcCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * Presenter of the common address list (BtsAddrManageActivity). It loads the list when the page
 * is created and again whenever the add/edit page reports a change; an item opens the edit page,
 * the add bar the add page.
 */
public class ManageAddressPresenter extends AddressPresenter implements BtsAddrTitleBarAction {

    private static final String TAG = "ManageAddressPresenter";

    private BtsAddrTitleBar titleBar;
    private TextView descView;
    private ViewGroup listContainer;
    private TextView statusView;
    private View addBar;
    private TextView addBarText;
    private TextView rulesTitleView;
    private TextView rulesContentView;

    /**
     * Stays null until a list has been bound once. Non-null means a list is on screen, so later
     * failures keep it and the status line no longer retries.
     */
    private BtsAddrGetListResult listResult;
    /**
     * True while a list request is out; it is set in requestList and cleared first thing in both
     * callbacks, even when the page is gone.
     */
    private boolean loading;
    /**
     * Set when requestList is called during a load. The answer of that load is then dropped and
     * one new load starts, so several changes during one load cost a single extra request.
     */
    private boolean reloadPending;

    public ManageAddressPresenter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void initView(View contentView) {
        // initView must run before onCreate, because requestList writes to the status line.
        titleBar = contentView.findViewById(R.id.bts_addr_list_title);
        descView = contentView.findViewById(R.id.bts_addr_list_desc);
        listContainer = contentView.findViewById(R.id.bts_addr_list_container);
        statusView = contentView.findViewById(R.id.bts_addr_list_status);
        addBar = contentView.findViewById(R.id.bts_addr_add_bar);
        addBarText = contentView.findViewById(R.id.bts_addr_add_bar_text);
        rulesTitleView = contentView.findViewById(R.id.bts_addr_rules_title);
        rulesContentView = contentView.findViewById(R.id.bts_addr_rules_content);

        titleBar.setAddrTitleBarAction(this);
        titleBar.setActionVisible(false);

        // A tap on the status line retries a failed load.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only before the first successful bind; after that, the empty-list text
                // shown on this line does not react to taps.
                if (listResult == null) {
                    requestList();
                }
            }
        });
        addBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddBarClick();
            }
        });
        // The add bar stays hidden until an answer enables it in bindList.
        addBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate() {
        // Registering before the first request means a change posted while that request is out is
        // not missed.
        EventBus.getDefault().register(this);
        requestList();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so a page destroyed before onCreate never asks
        // EventBus to drop a subscriber it never had.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Posted by the add/edit page after an address was added, changed or deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddrChanged(AddAddressPresenter.AddrChangedEvent event) {
        requestList();
    }

    public void requestList() {
        // One load at a time; a change reported during a load starts a new load after its answer.
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        // Only the first load shows the loading text; a reload keeps the current list on screen
        // until its answer arrives.
        if (listResult == null) {
            showStatus(ResUtils.getString(R.string.bts_common_addr_loading));
        }
        getRpcService().btsAddrGetListRequest(newParams(), PATH_GET_LIST, new RpcCallbacks.RpcCallback<BtsAddrGetListResult>() {
            @Override
            public void onSuccess(BtsAddrGetListResult result) {
                // Cleared before the page check, so the flag never stays set after an answer.
                loading = false;
                if (!isPageValid()) {
                    return;
                }
                // Example: a load is out, an edit posts a change, and requestList sets
                // reloadPending. This answer may predate the edit, so it is dropped and a fresh
                // load starts.
                if (reloadPending) {
                    reloadPending = false;
                    requestList();
                    return;
                }
                // A null answer, or one the model marks unavailable, counts as a failure; its full
                // error message, if any, becomes the status text on a first load.
                if (result == null || !result.isAvailable()) {
                    Logger.get().error(TAG, "get list failed: " + result);
                    onListFailed(result != null ? result.getFullErrorMsg() : null);
                    return;
                }
                bindList(result);
            }

            @Override
            public void onFailure(IOException e) {
                loading = false;
                Logger.get().error(TAG, "get list error: " + e);
                if (isPageValid()) {
                    // A pending reload also wins over a failure, so a passing error does not hide
                    // a later change.
                    if (reloadPending) {
                        reloadPending = false;
                        requestList();
                        return;
                    }
                    onListFailed(null);
                }
            }
        });
    }

    private void onListFailed(String msg) {
        // A list already shown stays; only a first load shows the error line.
        if (listResult != null) {
            return;
        }
        // An empty or null message falls back to the generic load-failed text.
        showStatus(TextUtils.isEmpty(msg) ? ResUtils.getString(R.string.bts_common_addr_load_failed) : msg);
    }

    private void showStatus(String text) {
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(text);
    }

    void bindList(BtsAddrGetListResult result) {
        // Stored first, so from here on failures leave this list in place and the retry tap does
        // nothing.
        listResult = result;
        titleBar.setTitle(result.getTitle());
        // The description is shown only when it carries a non-empty message, which its model binds
        // to the view.
        if (result.getDesc() != null && !TextUtils.isEmpty(result.getDesc().message)) {
            descView.setVisibility(View.VISIBLE);
            result.getDesc().bindView(descView);
        } else {
            descView.setVisibility(View.GONE);
        }

        // Rows are rebuilt from scratch on each bind, so a reload never duplicates them.
        listContainer.removeAllViews();
        BtsCommonAddress[] addresses = result.getCommonAddresses();
        // A null or empty array shows the empty text on the status line. Null entries inside a
        // non-empty array are skipped, so an array holding only nulls leaves the list blank with
        // the status line hidden.
        if (addresses == null || addresses.length == 0) {
            showStatus(ResUtils.getString(R.string.bts_common_addr_empty));
        } else {
            statusView.setVisibility(View.GONE);
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (final BtsCommonAddress address : addresses) {
                if (address == null) {
                    continue;
                }
                // Inflated without attaching, so the container's layout params apply; the row is
                // then added explicitly.
                View item = inflater.inflate(R.layout.bts_common_addr_list_item, listContainer, false);
                bindItem(item, address);
                listContainer.addView(item);
            }
        }

        BtsAddrAddBar bar = result.getAddrAddBar();
        // Text priority: the rich message if present, else the plain content, else the default add
        // label.
        if (bar != null && bar.isEnable()) {
            addBar.setVisibility(View.VISIBLE);
            if (bar.getMessage() != null) {
                bar.getMessage().bindView(addBarText);
            } else if (!TextUtils.isEmpty(bar.content)) {
                addBarText.setText(bar.content);
            } else {
                addBarText.setText(ResUtils.getString(R.string.bts_common_addr_add));
            }
        } else {
            addBar.setVisibility(View.GONE);
        }

        BtsRulesDesc rules = result.getRulesDesc();
        // Rules show only when there is content; a title without content is not shown.
        if (rules != null && rules.content != null) {
            rulesContentView.setVisibility(View.VISIBLE);
            rules.content.bindView(rulesContentView);
            if (rules.title != null) {
                rulesTitleView.setVisibility(View.VISIBLE);
                rules.title.bindView(rulesTitleView);
            } else {
                rulesTitleView.setVisibility(View.GONE);
            }
        } else {
            rulesTitleView.setVisibility(View.GONE);
            rulesContentView.setVisibility(View.GONE);
        }
    }

    private void bindItem(View item, final BtsCommonAddress address) {
        TextView aliasView = item.findViewById(R.id.bts_addr_item_alias);
        TextView startView = item.findViewById(R.id.bts_addr_item_start);
        TextView endView = item.findViewById(R.id.bts_addr_item_end);
        // An empty alias hides its line instead of leaving a blank row.
        if (TextUtils.isEmpty(address.alias)) {
            aliasView.setVisibility(View.GONE);
        } else {
            aliasView.setVisibility(View.VISIBLE);
            aliasView.setText(address.alias);
        }
        // formatAddress joins city and place with a dot: city "A" and name "B" give "A·B", a
        // missing city gives "B", and a missing name gives an empty line.
        startView.setText(AddressUtils.INSTANCE.formatAddress(address.fromCityName, address.fromName));
        endView.setText(AddressUtils.INSTANCE.formatAddress(address.toCityName, address.toName));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode: the id goes as "route_id".
                BtsAddrAddActivity.launch(activity, address.routeId, address.alias, fromSource,
                        String.valueOf(address.routeType), false, false, null);
            }
        });
    }

    /**
     * Passes a null route id, an empty alias and the normal route type, and true as the sixth
     * argument where rows pass false.
     */
    private void onAddBarClick() {
        // Add mode: there is no route id yet.
        BtsAddrAddActivity.launch(activity, null, "", fromSource,
                String.valueOf(BtsCommonAddress.ROUTE_TYPE_NORMAL), true, false, null);
    }

    @Override
    public void onBackClick() {
        // Back closes the page through the activity.
        activity.finish();
    }

    @Override
    public void onActionClick() {
        // The list page shows no action.
    }
}
