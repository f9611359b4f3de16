/*
 * Renders an in-order safety timeline inside a GridLayout. bindData walks the event nodes of an
 * OrderProgress and inflates one row per node into the inner grid. For each node, bindStages
 * inflates stage rows, and each stage row holds either a driver card or a list of protect items
 * built by bindProtectItems. Colors come from each node's color string ("red", "blue", anything
 * else gray) through setNodeStyle and setTimelineColor. bindData stores the listener, callback and
 * tracking map in fields that the protect-item click handlers read later, so taps use whatever the
 * latest bindData call supplied.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.safetyguard.util.EventTracker;
import com.didi.sdk.safetyguard.util.Logger;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.EventNode;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.OrderProgress;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.ProtectItem;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.StageInfo;
import com.didi.sdk.util.collection.CollectionUtils;

import java.util.List;
import java.util.Map;

public class NzContentDuringOrder extends GridLayout {

    private Context context;

    private TextView bottomTipView;

    private GridLayout eventGrid;

    /**
     * Title view of the last node whose activeStatus is 1 in any bindData call; it stays null
     * until one is seen and is not cleared when a later bind has no active node.
     */
    private View currentNodeView;

    /**
     * Held by reference, not copied, so the "secondary_entrance" entry written on each
     * protect-item click lands in the caller's map.
     */
    private Map<String, Object> trackParams;

    private SafetyEventListener eventListener;

    private ActionCallback clickCallback;

    public NzContentDuringOrder(Context context) {
        super(context);
        initView(context);
    }

    public NzContentDuringOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzContentDuringOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated with no parent, so layout_* attributes on its root are dropped and
     * addView gives it default params; the two child lookups depend on that layout containing
     * those ids.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.nz_psg_panel_content_order_ing, null);
        addView(view);
        eventGrid = view.findViewById(R.id.panel_event_grid);
        bottomTipView = view.findViewById(R.id.bottomTip);
    }

    /**
     * Returns this for chaining. A null progress or empty node list returns before touching the
     * tip or the stored listener, callback and map. The grid is never cleared here, so binding
     * twice appends a second set of rows.
     */
    public NzContentDuringOrder bindData(SafetyEventListener eventListener, OrderProgress orderProgress, ActionCallback callback , Map<String, Object> trackParams){

        if (orderProgress == null || CollectionUtils.isEmpty(orderProgress.eventNodes)) {
            return this;
        }

        bottomTipView.setVisibility(TextUtils.isEmpty(orderProgress.bottomNotice) ? GONE : VISIBLE);
        bottomTipView.setText(orderProgress.bottomNotice);

        this.trackParams = trackParams;
        this.eventListener = eventListener;
        this.clickCallback = callback;
        List<EventNode> eventNodes = orderProgress.eventNodes;
        for (int i =0; eventNodes != null && i< eventNodes.size();i++) {
            // Inflating against eventGrid without attaching gives the row the grid's LayoutParams
            // type; it is added only after its stages are bound.
            ViewGroup node = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nz_panel_event_item    , eventGrid, false);
            TextView nodeTitle = node.findViewById(R.id.event_name);
            ImageView indicator = node.findViewById(R.id.event_timeline_img_point);
            View timelineTop = node.findViewById(R.id.event_timeline_bg_half_top);
            View timelineBottom = node.findViewById(R.id.event_timeline_bg_half_bottom);
            View timelineBtm = node.findViewById(R.id.event_timeline_btm_bg);

            EventNode eventNode = eventNodes.get(i);
            EventNode previousNode = null;
            if (i > 0) {
                previousNode = eventNodes.get(i -1);
            }

            // A null entry produces no row but still serves as previousNode for the next index,
            // whose top connector then falls back to gray.
            if (eventNode != null) {
                nodeTitle.setText(eventNode.eventName);

                // Each row colors the connector above itself with the previous node's color and
                // the one below with its own, so a segment takes the color of the node it leaves.
                // For colors [red, blue, gray], row 0 gets a red bottom, row 1 a red top and blue
                // bottom, and row 2 a blue top with no bottom.
                if (i == 0) {
                    timelineTop.setVisibility(GONE);
                    timelineBottom.setVisibility(VISIBLE);
                    setNodeStyle(true, eventNode.nodeColor, timelineBottom, indicator, nodeTitle);
                    setTimelineColor(eventNode.nodeColor, timelineBtm);
                } else if (i == eventNodes.size() -1){
                    timelineTop.setVisibility(VISIBLE);
                    setTimelineColor(previousNode == null ? null : previousNode.nodeColor, timelineTop);
                    timelineBottom.setVisibility(GONE);
                    setNodeStyle(true, eventNode.nodeColor, null, indicator, nodeTitle);
                    timelineBtm.setVisibility(GONE);
                } else {
                    timelineTop.setVisibility(VISIBLE);
                    setTimelineColor(previousNode == null ? null : previousNode.nodeColor, timelineTop);
                    timelineBottom.setVisibility(VISIBLE);
                    setTimelineColor(eventNode.nodeColor, timelineBtm);
                    setNodeStyle(true, eventNode.nodeColor, timelineBottom, indicator, nodeTitle);
                }

                GridLayout stages = node.findViewById(R.id.stage_container);
                bindStages(stages, eventNode.stages, eventNode.nodeColor);
                eventGrid.addView(node);
                // Later active nodes overwrite earlier ones, so the last match wins.
                if (eventNode.activeStatus == 1) {
                    currentNodeView = nodeTitle;
                }
            }
        }
        return this;
    }

    public View getCurrentNodeView() {
        return currentNodeView;
    }

    /**
     * An empty stage list returns before the removeAllViews step, so whatever the container
     * already held stays in place.
     */
    private void bindStages(GridLayout stageContainer, List<StageInfo> stages, String nodeColor) {

        if (CollectionUtils.isEmpty(stages)) {
            return;
        }

        if (stageContainer.getChildCount() > 0) {
            stageContainer.removeAllViews();
        }

        for (int i=0; i< stages.size(); i++) {

            // eventGrid only supplies the LayoutParams type here; the row is added to
            // stageContainer, not to the grid.
            ViewGroup stageContainerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nz_panel_stage_item    , eventGrid, false);
            TextView stageTitle = stageContainerView.findViewById(R.id.stage_name);
            TextView stageTime = stageContainerView.findViewById(R.id.stage_time);
            View stageTimelineBg = stageContainerView.findViewById(R.id.stage_timeline_bg);
            ImageView stagePoint = stageContainerView.findViewById(R.id.stage_timeline_point_img);
            View protectItemTimeline = stageContainerView.findViewById(R.id.protectItem_timeline_bg);

            StageInfo stageInfo = stages.get(i);

            if (stageInfo != null) {
                stageTitle.setText(highlightBraces(stageInfo.title));
                stageTime.setText(stageInfo.time);
                // Both calls use the parent node's color. The second passes no point, so it colors
                // only the protect-item line and sets the same title color again.
                setNodeStyle(false, nodeColor, stageTimelineBg, stagePoint, stageTitle);
                setNodeStyle(false, nodeColor, protectItemTimeline, null, stageTitle);

                GridLayout protectGrid = stageContainerView.findViewById(R.id.protect_grid);
                if (protectGrid.getChildCount() >0) {
                    protectGrid.removeAllViews();
                }
                // A driver card takes precedence, so the stage's protect items are not shown when
                // driverInfo is present.
                if (stageInfo.driverInfo != null) {
                    ViewGroup.LayoutParams layoutParams = protectGrid.getLayoutParams();

                    // The card gets a copy of the protect grid's own width and height as its
                    // params.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(layoutParams);
                    protectGrid.addView(new NzDriverCardView(getContext()).bindDriver(eventListener, stageInfo.driverInfo, trackParams), params);
                } else {
                    bindProtectItems(protectGrid, stageInfo.protectItems, nodeColor, stageInfo.bgColor);
                }
                stageContainer.addView(stageContainerView);
            }
        }
    }

    /**
     * Fills one stage's protect grid with rows and, when a background color is given, turns the
     * grid into a padded card with dividers between rows.
     */
    private void bindProtectItems(GridLayout container, final List<ProtectItem> protectItems, String nodeColor, String bgColor) {

        if (CollectionUtils.isEmpty(protectItems)) {
            return;
        }

        if (container.getChildCount() >0) {
            container.removeAllViews();
        }

        // Any non-empty bgColor adds padding and a bottom margin, but only "red" and "blue" set a
        // background drawable below. The cast requires the container's parent to be a
        // LinearLayout, or it throws ClassCastException.
        if (!TextUtils.isEmpty(bgColor)) {
            int stagePaddingLf = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_lf);
            int stagePaddingTop = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_top);

            container.setPadding(stagePaddingLf, stagePaddingTop, stagePaddingLf, stagePaddingTop);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.nz_stage_bg_padding_bottom);
            container.setLayoutParams(layoutParams);

            Logger.log("NzContentOrdering", "padding lf=" + stagePaddingLf + ", padding top=" +stagePaddingTop);
        }

        if ("red".equals(bgColor)) {
            ViewCompat.setBackground(container,ContextCompat.getDrawable(getContext(), R.drawable.nz_stage_bg_red));
        } else if ("blue".equals(bgColor)) {
            ViewCompat.setBackground(container,ContextCompat.getDrawable(getContext(), R.drawable.nz_stage_bg_blue));
        }

        for (int i =0; i< protectItems.size(); i++) {
            // Rows are inflated against eventGrid only for the LayoutParams type and are attached
            // to container further down.
            ViewGroup protectItem = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nz_panel_protect_item, eventGrid, false);

            TextView protectName = protectItem.findViewById(R.id.protect_name);
            TextView protectDesc = protectItem.findViewById(R.id.protect_desc);

            TextView status = protectItem.findViewById(R.id.status);

            final ProtectItem item = protectItems.get(i);
            if (item != null) {
                protectName.setText(item.text);

                //兼容这个字段返回是空串
                if (!TextUtils.isEmpty(item.desc)) {
                    protectDesc.setVisibility(VISIBLE);
                    protectDesc.setText(item.desc);
                } else {
                    protectDesc.setVisibility(GONE);
                }

                // This comparison is case-sensitive, so only lowercase "gray" picks the lighter
                // text color.
                if ("gray".equals(nodeColor)) {
                    protectName.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_gray));
                } else {
                    protectName.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_dark_gray));
                }

                // Only the first status item is shown. Its text color comes from the server
                // string, with dark gray as the fallback.
                if (!CollectionUtils.isEmpty(item.statusItems) && item.statusItems.get(0) != null) {
                    status.setText(item.statusItems.get(0).text);
                    status.setTextColor(ColorParser.parseColor(getContext(),  item.statusItems.get(0).textColor,R.color.nz_psg_text_dark_gray));
                    // 有箭头
                    Drawable rightArrowDrawable = (!TextUtils.isEmpty(item.statusItems.get(0).text) && (item.statusItems.get(0).status) != 0) ?
                            ContextCompat.getDrawable(getContext(), R.drawable.nz_right) : null;
                    // The left slot shows an arrow only when the text is non-empty and the status
                    // is non-zero; passing null clears any arrow the layout set.
                    status.setCompoundDrawablesWithIntrinsicBounds(rightArrowDrawable, null, null, null);
                }

                // In card mode each row fills the width with a minimum height of 92 px. A divider
                // is inflated and attached before every row except the first, so n rows get n - 1
                // dividers.
                if (!TextUtils.isEmpty(bgColor)) {
                    ViewGroup.LayoutParams itemLayoutParams = protectItem.getLayoutParams();
                    itemLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    itemLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    protectItem.setMinimumHeight(92);
                    protectItem.setLayoutParams(new GridLayout.LayoutParams(itemLayoutParams));
                    if (i != 0) {
                        inflate(getContext(), R.layout.nz_line_horizonal, container);
                    }
                }

                // 有link才可点击跳转
                if (TextUtils.isEmpty(item.link)) {
                    // Rows without a link get no click listener, and any compound drawable on the
                    // name is cleared.
                    protectName.setCompoundDrawables(null, null, null, null);
                } else {
                    // A tap first asks the listener to open the link with an empty title and -1,
                    // then runs the callback, then records the item text in the shared map. The
                    // event is tracked even when the map is null.
                    protectName.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (eventListener != null) {
                                eventListener.onOpenWebView("", item.link, -1);
                            }

                            if (clickCallback != null) {
                                clickCallback.onClick();
                            }

                            if (trackParams != null) {
                                trackParams.put("secondary_entrance", item.text);
                            }
                            EventTracker.trackEvent("safeguard_timeline_secondary_entrance_ck", trackParams);
                        }
                    });
                }

                container.addView(protectItem);
            }
        }
    }

    /**
     * Case-insensitive match; null or any unrecognized value gets the gray drawable. A null view
     * is ignored.
     */
    private void setTimelineColor(String nodeColor, View timeline) {
        if (timeline != null) {
            // 获取时间轴背景并设置颜色
            ViewCompat.setBackground(timeline,
                    "red".equalsIgnoreCase(nodeColor) ? ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_red) : ("blue".equalsIgnoreCase(nodeColor) ? ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_blue) : ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_gray_3)));
        }
    }

    /**
     * isEventNode picks the large node icon over the small stage dot. A gray stage hides its dot
     * entirely, while a gray event node shows the gray icon. For titles, event nodes use red, blue
     * or gray; stages use gray only for "gray" and dark text otherwise, so a null color is gray on
     * an event and dark on a stage.
     */
    private void setNodeStyle(boolean isEventNode, String nodeColor, View timeline, ImageView point, TextView title) {

        if (timeline != null) {
            // 获取时间轴背景并设置颜色
            ViewCompat.setBackground(timeline,
                    "red".equalsIgnoreCase(nodeColor) ? ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_red) : ("blue".equalsIgnoreCase(nodeColor) ? ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_blue) : ContextCompat.getDrawable(getContext(),
                            R.drawable.nz_timeline_gray_3)));
        }

        if (point != null) {
            point.setVisibility(VISIBLE);
            if ("red".equalsIgnoreCase(nodeColor)) {
                point.setImageResource( isEventNode ? R.drawable.nz_stage_event_node_red : R.drawable.nz_stage_point_red);
            } else if ("blue".equalsIgnoreCase(nodeColor)) {
                point.setImageResource( isEventNode ? R.drawable.nz_stage_event_node_blue : R.drawable.nz_stage_point_blue);
            } else {
                if (isEventNode) {
                    point.setImageResource(R.drawable.nz_stage_event_node_gray);
                }
                else {
                    point.setVisibility(GONE);
                }
            }
        }

        if (title != null) {
            if (isEventNode) {
                if ("red".equalsIgnoreCase(nodeColor)) {
                    title.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_red));
                } else if ("blue".equalsIgnoreCase(nodeColor)) {
                    title.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_blue));
                } else {
                    title.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_gray));
                }
            } else {
                if ("gray".equalsIgnoreCase(nodeColor)) {
                    title.setTextColor(ContextCompat.getColor(context, R.color.nz_psg_text_gray));
                } else {
                    title.setTextColor(ContextCompat.getColor(context, R.color.sg_textdark_color));
                }
            }
        }
    }

    /**
     * Colors the text between the first "{" and first "}". Every brace is replaced with a space,
     * which keeps the length and the found indices valid. The span is end-exclusive, so it covers
     * the space left by "{" plus the inner text. For "a{bc}d" the result is "a bc d" with left 1
     * and right 4, so " bc" is colored. Later brace pairs are only blanked, not colored.
     */
    private Spanned highlightBraces(String origin) {
        try {
            int leftBrace = origin.indexOf("{");
            int rightBrace = origin.indexOf("}");

            if (leftBrace < 0 || rightBrace < 0 || rightBrace < leftBrace) {
                return new SpannableString(origin);
            }

            origin = origin.replace("{", " ");
            origin = origin.replace("}", " ");

            SpannableString textSpan = new SpannableString(origin);
            ForegroundColorSpan colorSpanBrace = new ForegroundColorSpan(0xFFFF4340);
            textSpan.setSpan(colorSpanBrace, leftBrace, rightBrace, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return textSpan;
        } catch (Exception e) {
            return new SpannableString(origin == null ? "" : origin);
        }
    }

    /**
     * Run after a linked protect item is tapped, once the listener has been asked to open the
     * link.
     */
    public interface ActionCallback {
        void onClick();
    }
}
