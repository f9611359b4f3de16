/*
 * Renders a grid of safety entries. bindCards clears the GridLayout and inflates one card per
 * SafetyItem, filling in the icon, title and description. Each card opens the item's link through
 * the stored SafetyEventListener and sends a click event. The listener and extra-parameter map are
 * kept in fields and read at click time, so they reflect the latest bindCards call.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.SafetyItem;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.safetyguard.util.EventTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 安全卡片网格, 点击卡片通过 SafetyEventListener 打开对应页面
 */
public class NzSafetyCardView extends FrameLayout {

    private GridLayout grid;
    private Context context;
    private SafetyEventListener listener;
    private Map<String, Object> extraParams;

    public NzSafetyCardView(Context context) {
        super(context);
        initView(context);
    }

    public NzSafetyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzSafetyCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.nz_sg_safety_card_container, null);
        addView(root);
        grid = root.findViewById(R.id.grid);
    }

    /**
     * Returns this for chaining, and rebinding replaces every card. safetyItemList must be
     * non-null because its size is read without a check. A missing grid makes the call do nothing.
     */
    public NzSafetyCardView bindCards(final SafetyEventListener listener, final List<SafetyItem> safetyItemList, Map<String, Object> extraParams) {
        if (grid == null) {
            return this;
        }
        this.extraParams = extraParams;
        if (grid.getChildCount() > 0) {
            grid.removeAllViews();
        }

        this.listener = listener;
        for (int i = 0; i < safetyItemList.size(); i ++) {
            // Inflating with grid as the parent but without attaching applies the card's
            // GridLayout params from XML; the card is added only at the end of the iteration.
            ViewGroup card = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nz_sg_safety_card, grid, false);

            ImageView icon = card.findViewById(R.id.icon);
            TextView name = card.findViewById(R.id.name);
            TextView status = card.findViewById(R.id.status);

            final SafetyItem item = safetyItemList.get(i);
            // The listener is set before the emptiness check below, so skipped items get one as
            // well, but their cards never join the grid.
            card.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NzSafetyCardView.this.listener != null) {
                        NzSafetyCardView.this.listener.onOpenWebView(item.title, item.link, -1);
                    }
                    if (NzSafetyCardView.this.extraParams != null) {
                        NzSafetyCardView.this.extraParams.put("secondary_entrance", item.title);
                    }
                    EventTracker.trackEvent("safeguard_all_secondary_entrance_ck", NzSafetyCardView.this.extraParams);
                }
            });

            // An item with both title and desc empty produces no card, so the grid can hold fewer
            // cards than the list has items.
            if (TextUtils.isEmpty(safetyItemList.get(i).title) && TextUtils.isEmpty(safetyItemList.get(i).desc)) {
                continue;
            }

            // With no icon URL nothing is loaded, and the icon keeps whatever the card layout
            // sets.
            if (!TextUtils.isEmpty(safetyItemList.get(i).icon)) {
                ColorParser.loadImage(context, icon, safetyItemList.get(i).icon,
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_safety_card_default_icon),
                        ContextCompat.getDrawable(getContext(), R.drawable.nz_safety_card_default_icon)
                );
            }
            name.setText(safetyItemList.get(i).title);
            status.setText(safetyItemList.get(i).desc);

            // showArrow 是否隐藏右箭头
            if (safetyItemList.get(i).showArrow == 0) {
                // Only 0 clears the arrow; any other value keeps the layout's compound drawables
                // on the name.
                name.setCompoundDrawables(null, null, null, null);
            }

            grid.addView(card);
        }
        return this;
    }

    /***** test case *******/
    private List<SafetyItem> getTestCase() {
        // Five entries, two of them repeated. The last has an empty desc and icon, so it shows a
        // title with no loaded icon and keeps its arrow.
        List<SafetyItem> items = new ArrayList<>();
        SafetyItem item1 = new SafetyItem()
                .setTitle("紧急联系人")
                .setDesc("紧急联系人")
                .setLink("http://www.baidu.com")
                .setIcon("http://images.example/static/img/safety_icon.png");
        SafetyItem item2 = new SafetyItem()
                .setTitle("位置保护")
                .setDesc("监测行程轨迹")
                .setLink("http://www.baidu.com")
                .setIcon("http://images.example/static/img/safety_icon.png");
        SafetyItem item3 = new SafetyItem()
                .setTitle("安全中心")
                .setDesc("")
                .setLink("http://www.baidu.com")
                .setIcon("")
                .setShowArrow(1);
        items.add(item1);
        items.add(item2);
        items.add(item1);
        items.add(item2);
        items.add(item3);
        return items;

    }
}
