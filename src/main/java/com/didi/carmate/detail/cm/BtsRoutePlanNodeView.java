/*
 * Renders one step of a route plan: a title, one single-line description row per entry and an
 * optional action button, all filled from a Node by bindNode. It also implements RoutePlanNode,
 * handing its stored status and title view to a container that draws timeline markers beside it.
 * bindNode must therefore run before that drawing for the status to mean anything.
 */
package com.didi.carmate.detail.cm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.view.widget.routeplan.RoutePlanNode;
import com.didi.carmate.detail.view.widget.routeplan.RoutePlanNodeListener;

public class BtsRoutePlanNodeView extends RelativeLayout implements RoutePlanNode {

    private TextView titleView; // 计划节点的标题
    private LinearLayout descLayout; // 计划节点的描述区域
    private Button actionButton; // 动作按钮

    /**
     * Copied from the node in bindNode and stays 0 until then.
     */
    private int nodeStatus = 0; // 节点状态
    private RoutePlanNodeListener listener; // 交互回调

    public BtsRoutePlanNodeView(Context context) {
        this(context, null);
    }

    public BtsRoutePlanNodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsRoutePlanNodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, DetailResources.Layout.bts_detail_route_plan_node_view, this);
        titleView = findViewById(DetailResources.Id.bts_detail_route_plan_node_title);
        descLayout = findViewById(DetailResources.Id.bts_detail_route_plan_node_desc_layout);
        actionButton = findViewById(DetailResources.Id.bts_detail_route_plan_btn);
    }

    public void setListener(RoutePlanNodeListener listener){
        this.listener = listener;
    }

    /**
     * A null node returns early and leaves the previously bound content in place. The title is
     * rebound only when present, so a null title keeps the old text. Descriptions, by contrast,
     * are cleared and rebuilt on every call.
     */
    public void bindNode(final BtsDetailModelV3.RoutePlanDetail.Node node) {
        if (node == null) {
            return;
        }
        nodeStatus = node.status; // 赋值节点状态

        // 绑定计划标题
        if (node.title != null){
            node.title.bindView(titleView);
        }
        // 清空旧的描述信息
        descLayout.removeAllViews();
        // 绑定节点的描述信息
        if (node.descs != null) {
            int size = node.descs.size();
            for (int i = 0; i < size; i++) {
                BtsRichInfo richInfo = node.descs.get(i);
                if (richInfo != null) {
                    // Each non-null entry gets a fresh TextView that is added to the layout before
                    // binding; null entries are skipped without leaving a gap.
                    TextView descText = getDescTextView();
                    descLayout.addView(descText);
                    richInfo.bindView(descText);
                }
            }
        }

        // 绑定动作按钮
        if (node.action != null) {
            ViewUtils.show(actionButton);
            // Uses the rich title when its message is non-empty, and otherwise falls back to the
            // plain action text.
            if (node.action.title != null && !TextUtils.isEmpty(node.action.title.message)){
                node.action.title.bindView(actionButton);
            }else {
                actionButton.setText(node.action.text);
            }
            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The listener is read at click time, so setListener may be called after
                    // binding. The ids and the action come from the node captured at bind time.
                    if (listener != null){
                        listener.onActionClick(node.orderId, node.carpoolId, node.action);
                    }
                }
            });
        } else {
            ViewUtils.hide(actionButton);
        }
    }

    /**
     * Builds a description row: one line, ellipsized at the end, 14dp text, with a 4dp top margin
     * in wrap-content LinearLayout params to suit descLayout.
     */
    private TextView getDescTextView(){
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) ViewUtils.dp2px(getContext(), 4);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(DetailResources.Color.bts_palette_text_minor));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        return textView;
    }

    @Override
    public int getNodeStatus() {
        return nodeStatus;
    }

    @Override
    public View getTitleView() {
        return titleView;
    }
}
