/*
 * Shows a dialog with a title and a vertical list of route plan nodes. Each node is drawn by a
 * BtsRoutePlanNodeView bound to one entry of detail.nodes. The constructor builds the list and its
 * adapter once, then calls update, which replaces the held detail, rebinds the title and refreshes
 * the list. Because the adapter reads the detail field at bind time, a later update call changes
 * what the same list shows. A node's action button calls back into onActionClick, which closes the
 * dialog and hands the action to the activity's ActionClickEvent view model.
 */
package com.didi.carmate.detail.view.widget;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.base.vm.ActionClickEvent;
import com.didi.carmate.detail.cm.BtsRoutePlanNodeView;
import com.didi.carmate.detail.cm.BtsRoutePlanRecyclerView;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.view.widget.routeplan.RoutePlanNodeListener;

/**
 * 拼车行程计划: 标题 + 节点列表; 节点按钮交给页面的动作执行者.
 */
public class RoutePlanDialog extends Dialog implements RoutePlanNodeListener {

    private final FragmentActivity activity;
    private final TextView titleView;
    /**
     * Not final because each update call replaces it; the adapter reads it whenever it counts or
     * binds rows.
     */
    private BtsDetailModelV3.RoutePlanDetail detail;

    public RoutePlanDialog(FragmentActivity activity, BtsDetailModelV3.RoutePlanDetail detail) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.bts_route_plan_dialog);
        titleView = findViewById(R.id.route_plan_title);
        BtsRoutePlanRecyclerView listView = findViewById(R.id.route_plan_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                BtsRoutePlanNodeView nodeView = new BtsRoutePlanNodeView(parent.getContext());
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each node fills the
                // list's width and takes its own height.
                nodeView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                // Every node view sends its action clicks back to this dialog.
                nodeView.setListener(RoutePlanDialog.this);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(nodeView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((BtsRoutePlanNodeView) holder.itemView).bindNode(RoutePlanDialog.this.detail.nodes.get(position));
            }

            @Override
            public int getItemCount() {
                // A null node list shows as an empty list, so onBindViewHolder is never asked for
                // a position in that case.
                return RoutePlanDialog.this.detail.nodes == null ? 0 : RoutePlanDialog.this.detail.nodes.size();
            }
        });
        // Runs after setAdapter so that update can find the adapter through the list view.
        update(detail);
    }

    public void update(BtsDetailModelV3.RoutePlanDetail detail) {
        this.detail = detail;
        // Without a title the view keeps whatever it showed before; on the first call that is the
        // layout's own content.
        if (detail.title != null) {
            detail.title.bindView(titleView);
        }
        // The list is looked up again instead of kept in a field; the constructor has already set
        // its adapter, so getAdapter returns it here.
        RecyclerView.Adapter adapter = ((RecyclerView) findViewById(R.id.route_plan_list)).getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionClick(String orderId, String carpoolId, BtsUserAction action) {
        // The dialog closes before the action is passed on; ViewModelProviders.of(activity)
        // returns the same ActionClickEvent instance that other code scoped to this activity gets.
        dismiss();
        ViewModelProviders.of(activity).get(ActionClickEvent.class).getClickAction().b(action);
    }
}
