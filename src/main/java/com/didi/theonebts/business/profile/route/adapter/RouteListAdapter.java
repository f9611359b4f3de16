/*
 * Backs a RecyclerView of saved routes that can show an optional top header, one row per route,
 * and a last row that is either an add-route row or a bottom header, plus a multi-select delete
 * mode. The store supplies the routes, the route limit, the wording and the driver flag. The
 * activity is called back to open the add, modify and push-setting screens and to switch edit or
 * delete mode. Selected route ids live in one comma-terminated string that the row checkboxes,
 * getSelectedCount and deleteSelected all read. Deletion shows a confirm dialog, sends a delete
 * request and broadcasts the result; rows are only re-read from the store through reload.
 */
package com.didi.theonebts.business.profile.route.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.model.BtsConfiguration;
import com.didi.galrotra.common.net.anticheat.LoadingCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.galrotra.framework.ui.dialog.BtsDialog;
import com.didi.galrotra.framework.ui.dialog.BtsDialogFactory;
import com.didi.carmate.profile.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.theonebts.business.profile.route.BtsAddNewRouteActivity;
import com.didi.theonebts.business.profile.route.BtsModifyRouteActivity;
import com.didi.theonebts.business.profile.route.BtsRouteConfigActivity;
import com.didi.theonebts.business.profile.route.BtsRoutePushSetActivity;
import com.didi.theonebts.business.profile.route.RouteEventDispatcher;
import com.didi.theonebts.business.profile.route.model.BtsRoute;
import com.didi.theonebts.business.profile.route.request.BtsRouteDelRequest;
import com.didi.theonebts.business.profile.route.response.BtsRoutePushInfo;
import com.didi.theonebts.business.profile.route.store.BtsRouteConfigStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * A simple adapter for route config list.
 */
public class RouteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType; onCreateViewHolder maps both header types to the
     * same header layout.
     */
    private final static int TYPE_ADD = 1;
    private final static int TYPE_ROUTE = 2;
    private final static int TYPE_TOP_HEADER = 3;
    private final static int TYPE_BOTTOM_HEADER = 4;


    private BtsRouteConfigActivity activity;
    private BtsRouteConfigStore store;
    private List<BtsRoute> routes;
    
    private boolean selectMode = false;
    /**
     * Each selected id is followed by a comma, e.g. "a,b,"; an empty string means nothing is
     * selected, and every reader relies on this trailing-comma format.
     */
    private String selectedIds = ""; // 多选删除需要被选中项的id
    private boolean routeEditable;

    private boolean showPushSet;

    /**
     * Set only from outside through the setters below, or by setSelectMode; the top header takes
     * position 0 and the bottom header takes the last position.
     */
    private boolean hasTopHeader, hasBottomHeader;


    public RouteListAdapter(BtsRouteConfigActivity activity, BtsRouteConfigStore store) {
        this.activity = activity;
        this.store = store;
        routes = store.getRoutes();
        routeEditable = store.isDriver();
        // showPushSet is computed once here from the global route config; nothing in this adapter
        // resets it later.
        BtsConfiguration.BtsRouteDefaultConfig config = BtsConfiguration.getInstance().routeConfig;
        if (config.showInvitePush || config.showOrderPush) {
            showPushSet = true;
        }
    }

    @Override
    public int getItemCount() {
        // Worked count: 3 routes, top header, no bottom header, limit not reached, not in select
        // mode gives 3 + 0 + 1 + 1 = 5. An empty or null list gives 0 rows, even when header flags
        // are set.
        return isEmpty() ? 0
        : routes.size()
        + (hasBottomHeader ?1:0)
        + (hasTopHeader ?1:0)
        + (isRouteLimitReached() || selectMode ?0:1);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * 进入或退出多选模式
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;

        // Leaving select mode clears the selection and shows the bottom header only when the limit
        // is reached, which is also when getItemCount drops the add row. Entering hides the bottom
        // header, and the add row is dropped because selectMode is true.
        if (!selectMode) {
            selectedIds = "";
            hasBottomHeader = isRouteLimitReached();
        } else {
            hasBottomHeader = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 进入多选模式，并将prepareId添加
     */
    public void enterSelectMode(String prepareId) {
        // Unlike setSelectMode(true), this leaves hasBottomHeader untouched, so a bottom header
        // can still show in select mode.
        selectMode = true;
        if (!TextUtils.isEmpty(prepareId)) {
            // Replaces any earlier selection with just this id; a null or empty id keeps the
            // previous selection.
            selectedIds = prepareId + ",";
        }
        notifyDataSetChanged();
    }

    /**
     * 获取已被选中路线的数量
     */
    public int getSelectedCount() {
        // split drops trailing empty strings, so "a,b," gives 2, matching the trailing-comma
        // format.
        return TextUtils.isEmpty(selectedIds) ? 0 : selectedIds.split(",").length;
    }

    /**
     * 删除被选中的路线
     */
    public void deleteSelected() {
        if (!TextUtils.isEmpty(selectedIds)) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("rut_cnt", selectedIds.split(",").length);
            OmegaTracker.trackEventWithParams("beat_*_ylw_route_del_ck", map);
            showDeleteConfirm(selectedIds);
        }
    }


    /**
     * 判断路线列表是否为空
     */
    public boolean isEmpty() {
        return routes == null || routes.size() == 0;
    }

    /**
     * 判断路线数量是否到达限制，不能添加
     */
    public boolean isRouteLimitReached() {
        // A null list counts as not reached; getItemCount already returns 0 for that case through
        // isEmpty.
        return routes != null && routes.size() >= store.getTotalSize();
    }

    /**
     * 刷新视图
     */
    public void reload() {
        // Re-reads routes and the driver flag only; header flags and the current selection are
        // kept as they are.
        routes = store.getRoutes();
        routeEditable = store.isDriver();
        notifyDataSetChanged();
    }

    public boolean isRouteEditable() {
        return routeEditable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Stays null for a view type outside the four constants; getItemViewType produces only
        // those four.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_TOP_HEADER:
            case TYPE_BOTTOM_HEADER:
                View v = inflater.inflate(R.layout.bts_route_header_view, parent, false);
                holder = new HeaderHolder(v);
                break;
            case TYPE_ADD:
                View view = inflater.inflate(R.layout.bts_add_route_layout, parent, false);
                holder = new AddRouteHolder(view);
                break;
            case TYPE_ROUTE:
                View itemView = inflater.inflate(R.layout.bts_route_item, parent, false);
                holder = new RouteItemHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderHolder) {
            HeaderHolder h = (HeaderHolder)holder;
            // Text is set only when the store has wording (top) or the limit is reached (bottom);
            // otherwise the layout's text is left unchanged.
            if (getItemViewType(position) == TYPE_TOP_HEADER && !TextUtils.isEmpty(store.getTopWording())) {
                h.descText.setText(store.getTopWording());
            }
            if (getItemViewType(position) == TYPE_BOTTOM_HEADER && isRouteLimitReached()) {
                h.descText.setText(store.getCountFullMsg());
            }

            return;
        }

        if (holder instanceof AddRouteHolder) {
            AddRouteHolder h = (AddRouteHolder)holder;
            if (!TextUtils.isEmpty(store.getAddWording())) {
                h.addText.setText(store.getAddWording());
            } else {
                h.addText.setText(ResourceStrings.getString2(R.string.bts_route_config_add_route_tips));
            }
            h.addLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    OmegaTracker.trackEvent("beat_*_ylw_route_add_ck");
                    // Opens the add screen for result, passing whether routes are editable.
                    BtsAddNewRouteActivity.launch(activity, routeEditable, 72);
                }
            });
            ImageLoaderFactory.getLoader(activity).
                    load(R.drawable.bts_cm_route_add_white, h.addIcon);
        } else if (holder instanceof RouteItemHolder) {
            final RouteItemHolder itemHolder = (RouteItemHolder)holder;
            // With a top header every route row sits one position lower, e.g. position 1 maps to
            // routes[0]. No adjustment is needed at the end because the add row or bottom header
            // always follows all routes.
            int pos = hasTopHeader ?  position -1:position;
            final BtsRoute route = routes.get(pos);
            if (route == null) {
                return;
            }

            if (!TextUtils.isEmpty(route.routeName)) {
                itemHolder.nameText.setText(route.routeName.trim());
            } else {
                itemHolder.nameText.setText(ResourceStrings.getString2(R.string.bts_route_add_name_default));
            }
            itemHolder.timeText.setText(route.departureTime);
            if (!TextUtils.isEmpty(route.fromCityName)) {
                itemHolder.fromText.setText(route.fromCityName + " · " + route.fromName);
            } else {
                itemHolder.fromText.setText(route.fromName);
            }
            if (!TextUtils.isEmpty(route.toCityName)) {
                itemHolder.toText.setText(route.toCityName + " · " + route.toName);
            } else {
                itemHolder.toText.setText(route.toName);
            }

            // Select mode shows the check icon and hides the push-setting link and arrow;
            // otherwise the link shows only when routes are editable and push settings are
            // enabled.
            if (selectMode) {
                ViewUtils2.hide(itemHolder.configText);
                ViewUtils2.hide(itemHolder.arrowIcon);
                ViewUtils2.show(itemHolder.editIcon);
            } else {
                if (!routeEditable) {
                    ViewUtils2.hide(itemHolder.configText);
                } else if (showPushSet) {
                    ViewUtils2.show(itemHolder.configText);
                } else {
                    ViewUtils2.hide(itemHolder.configText);
                }
                ViewUtils2.show(itemHolder.arrowIcon);
                ViewUtils2.hide(itemHolder.editIcon);
            }

            // The listener is attached even while the link is hidden.
            itemHolder.configText.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("route_id", route.routeId);
                    OmegaTracker.trackEventWithParams("beat_*_x_route_rutnote_ck", map);
                    BtsRoutePushSetActivity.startForResult(activity, routeEditable, 3, BtsRoutePushInfo.fromRoute(route));
                }
            });

            // Holders are recycled, so the check state is reset before matching. Matching ",id,"
            // against "," + selectedIds avoids partial hits: for "11,2," the text ",11,2,"
            // contains ",2," but not ",1,".
            itemHolder.editIcon.setSelected(false);
            if (("," + selectedIds).contains("," + route.routeId + ",")) {
                itemHolder.editIcon.setSelected(true);
            }

            itemHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.isSelected()) {
                        view.setSelected(false);
                        if (!TextUtils.isEmpty(selectedIds)) {
                            // Removal trace: "11,2," minus 2 becomes ",11,2,", then ",11,", then
                            // "11,". Removing the only id "2," gives "," and then "".
                            selectedIds = ("," + selectedIds).replace("," + route.routeId + ",", ",").substring(1);
                        }
                    } else {
                        view.setSelected(true);
                        // Appends the id with its trailing comma to keep the format.
                        selectedIds = selectedIds + route.routeId + ",";
                    }
                    if (selectMode) {
                        // Tells the activity whether any route is still selected after the toggle.
                        activity.updateEditMode(!TextUtils.isEmpty(selectedIds));
                    }
                }
            });

            itemHolder.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {

                    if (selectMode) {
                        // In select mode a tap on the row toggles selection through the check
                        // icon's own listener, so both paths share the same update logic.
                        itemHolder.editIcon.performClick();
                    } else {
                        BtsModifyRouteActivity.startModifyRoute(activity, route);
                    }
                }
            });

            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press outside select mode asks the activity to enter delete mode with
                    // this route pre-selected. In select mode it returns false, so the event is
                    // not consumed.
                    if (!selectMode) {
                        activity.enterDeleteMode(route.routeId);
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_ROUTE;
        // Checks run in order: top header at 0, then bottom header at the last position, then the
        // add row at the last position when the limit is not reached, select mode is off and there
        // is no bottom header; every other position is a route.
        if (position == 0 && hasTopHeader) {
            result = TYPE_TOP_HEADER;
        } else if (position == getItemCount() -1 && hasBottomHeader) {
            result = TYPE_BOTTOM_HEADER;
        } else if (!isRouteLimitReached()
           && position == getItemCount() - 1
           && !isSelectMode() && !hasBottomHeader ) {

            result = TYPE_ADD;
        }

        return result;
    }

    private static class AddRouteHolder  extends RecyclerView.ViewHolder {

        private TextView addText;
        private ImageView addIcon;
        private View addLayout;

        public AddRouteHolder (View view) {
            super(view);
            addText = (TextView) view.findViewById(R.id.tv_add_route_btn);
            addIcon = (ImageView) view.findViewById(R.id.iv_add_route_icon);
            addLayout = view.findViewById(R.id.add_route_layout);
        }
    }

    private static class RouteItemHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView nameText;
        private TextView fromText;
        private TextView toText;
        private TextView configText;
        private View editIcon;
        private View arrowIcon;

        public RouteItemHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.tv_route_time);
            nameText = (TextView) view.findViewById(R.id.tv_route_name);
            fromText = (TextView) view.findViewById(R.id.tv_route_from_addr);
            toText = (TextView) view.findViewById(R.id.tv_route_to_addr);
            configText = (TextView) view.findViewById(R.id.tv_route_set);
            // The label is set once when the holder is created, not on each bind.
            configText.setText(ResourceStrings.getString2(R.string.bts_route_item_config));
            editIcon = view.findViewById(R.id.bts_iv_edit);
            arrowIcon = view.findViewById(R.id.bts_iv_arrow);
        }

    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView descText;
        public HeaderHolder(View view) {
            super(view);
            descText = (TextView)view.findViewById(R.id.route_head_desc_text);
        }
    }


    /**
     * 确认后删除路线
     */
    private void showDeleteConfirm(final String routeIds)  {

        // Only the positive button acts; it passes the whole comma-terminated id list to
        // deleteRoute, and the negative button does nothing.
        BtsDialogFactory.showTypedIconDialog(activity,
                AlertController.IconType.INFO,
                ResourceStrings.getString2(R.string.bts_route_del_route_desc),
                ResourceStrings.getString2(R.string.bts_route_del_route_right),
                ResourceStrings.getString2(R.string.bts_route_del_route_left),
                new BtsDialog.DialogActionListener() {
                    @Override
                    public void onPositive() {
                        deleteRoute(routeIds);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show("del_confirm");
    }

    /**
     * routeId may hold several comma-separated ids; the same string goes to the request, the
     * dispatcher and the EventBus post.
     */
    private void deleteRoute(final String routeId) {
        BtsRouteDelRequest deleteRequest = new BtsRouteDelRequest(routeId);
        LoadingCallback<BtsBaseObject> callback = new LoadingCallback<BtsBaseObject>(activity,
                ResourceStrings.getString2(R.string.bts_route_delete_loading), "del_loading") {

            @Override
            public void onFinish(BtsBaseObject response) {
                // super.onFinish runs before any toast or event below.
                super.onFinish(response);
                // There are three outcomes: an available response shows a success toast and
                // broadcasts the deletion, any other response shows its full error message, and a
                // null response shows the no-network message.
                if (response != null && response.isAvailable()) {
                    ToastHelper.showShortInfo(activity,
                            ResourceStrings.getString2(R.string.bts_route_del_route_success));
                    RouteEventDispatcher.getInstance().notifyConfigChanged(routeId,null);
                    EventBus.getDefault().post(routeId, "BTS_DEL_ROUTE_EVENT");
                } else if (response != null){
                    ToastHelper.showLongError(activity, response.getFullErrorMsg());
                } else {
                    ToastHelper.showLongError(activity, ResourceStrings.getString2(R.string.bts_common_no_net_error_tips2));
                }
            }
        };
        // The callback is wrapped in an empty anonymous ResponseCallbackAdapter subclass and
        // handed to RpcManager.
        RpcManager.getInstance().executeRequest(deleteRequest, new ResponseCallbackAdapter<BtsBaseObject>(callback) {

        });
    }

    /**
     * These setters do not call notifyDataSetChanged, so the caller must refresh the list after
     * changing either flag.
     */
    public void setHasTopHeader(boolean hasTopHeader) {

        this.hasTopHeader = hasTopHeader;
    }

    public void setHasBottomHeader(boolean hasBottomHeader) {

        this.hasBottomHeader = hasBottomHeader;
    }
}
