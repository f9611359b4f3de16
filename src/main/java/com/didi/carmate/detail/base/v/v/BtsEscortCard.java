/*
 * Shows an escort-method card as a title plus a two-column grid of method items, in one of two
 * visual styles. bindCard records the card's identity (cardId plus escortKey) and renders the
 * store-filtered card. While attached to a window, the view listens to the shared BtsEscortStore.
 * Store updates re-render it only when the identity matches. Contact changes make it request fresh
 * data for that identity.
 */
package com.didi.carmate.detail.base.v.v;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.SimpleColorFilter;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.TextViewUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.detail.DetailResources;
import com.didi.carmate.detail.net.model.BtsDetailModelV3;
import com.didi.carmate.detail.store.BtsEscortStore;

/**
 * description : 护航方式卡片
 */
public class BtsEscortCard extends RelativeLayout implements BtsEscortStore.EscortListener {

    private static final String TAG = "BtsEscortCard";

    /**
     * 0 is the default style with padded 20dp title, white spacers and icons; 1 is a compact style
     * with 16dp title, no icons and tighter margins. Set it before binding, since it is read only
     * while rendering.
     */
    private int style = 0;

    private int cardId;
    private String escortKey;

    private LinearLayout escortList;
    private View contentLayout;
    private TextView titleView;

    private EscortUpdateListener updateListener;

    public BtsEscortCard(Context context) {
        this(context, null);
    }

    public BtsEscortCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsEscortCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), DetailResources.Layout.bts_detail_escort_card, this);
        escortList = findViewById(DetailResources.Id.bts_detail_escort_rv);
        contentLayout = findViewById(DetailResources.Id.bts_detail_escort_content_layout);
        titleView = findViewById(DetailResources.Id.bts_detail_escort_title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening is tied to window attachment, so a detached card gets no store updates and is
        // not held by the store.
        BtsEscortStore.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BtsEscortStore.getInstance().removeListener(this);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * 绑定数据
     */
    public void bindCard(int cardId, String escortKey, BtsDetailModelV3.EscortCard escortCard) {
        // An empty key or a null card leaves the previous identity and content untouched.
        if (escortCard == null || TextUtils.isEmpty(escortKey)) {
            return;
        }
        this.cardId = cardId;
        this.escortKey = escortKey;
        BtsDetailModelV3.EscortCard nowCard = BtsEscortStore.filterOpenedEscortCard(escortCard);
        renderCard(nowCard);
    }

    @Override
    public void onEscortCardChanged(int cardId, String escortKey, BtsDetailModelV3.EscortCard escortCard) {
        // Both id and key must match because the store broadcasts changes for every card to every
        // listener.
        if (cardId == this.cardId && TextUtils.equals(escortKey, this.escortKey)) {
            renderCard(escortCard);
        }
    }

    @Override
    public void onContactChanged() {
        // Reuses the identity from the last bindCard; the refreshed card comes back through
        // onEscortCardChanged.
        BtsEscortStore.getInstance().requestEscort(escortKey, cardId);
    }


    private void renderCard(BtsDetailModelV3.EscortCard card) {
        if (card == null) {
            return;
        }
        // Old rows are removed first so a re-render replaces the grid instead of appending to it.
        escortList.removeAllViews();
        TextViewUtils.bindText(titleView, card.title, false);
        if (style == 1) {
            int margin = ScreenUtils.dp2px(8);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setPadding(0, 0, 0, 0);
            contentLayout.setPadding(0, margin, 0, 0);
        } else {
            int margin = ScreenUtils.dp2px(16);
            int padding = ScreenUtils.dp2px(9.5f);
            titleView.setPadding(margin, padding, margin, padding);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            contentLayout.setPadding(0, margin, 0, margin);
        }
        FrameLayout itemContainerView = null;
        if (card.escortMethods != null && !card.escortMethods.isEmpty()) {
            ViewUtils.show(contentLayout);
            escortList.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            // In style 0 a borderless white 9 dp ShapeDrawable acts as spacing between rows; style
            // 1 keeps whatever divider the layout defines.
            if (style == 0) {
                ShapeDrawable drawable = new ShapeDrawable();
                drawable.setColorFilter(new SimpleColorFilter(Color.WHITE));
                drawable.setIntrinsicHeight(ScreenUtils.dp2px(9));
                escortList.setDividerDrawable(drawable);
            }
            for (int i = 0; i < card.escortMethods.size(); i++) {
                BtsDetailModelV3.EscortMethod method = card.escortMethods.get(i);
                View itemView = createMethodView(method);
                // Even indices start a new FrameLayout row and odd ones join it. For example, 5
                // methods give rows {0,1}, {2,3}, {4}.
                int index = i % 2;
                if (index == 0) {
                    // 每行两个，偶数位新建一行
                    itemContainerView = new FrameLayout(getContext());
                    escortList.addView(itemContainerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (style == 0) {
                    // The second item in a row is placed by left margin: 150 dp in style 0 or 134
                    // dp in style 1, rather than by weights.
                    itemLayoutParams.leftMargin = index == 0 ? ScreenUtils.dp2px(16) : ScreenUtils.dp2px(150);
                } else {
                    itemLayoutParams.leftMargin = index == 0 ? 0 : ScreenUtils.dp2px(134);
                    // In style 1, rows after the first get 8 dp of top margin on their items,
                    // since no spacer divider is set.
                    if (i > 1) {
                        itemLayoutParams.topMargin = ScreenUtils.dp2px(8);
                    }
                }
                itemContainerView.addView(itemView, itemLayoutParams);
            }
            // The update callback fires only when methods were rendered, not when the content is
            // hidden.
            if (updateListener != null) {
                updateListener.onUpdated();
            }
        } else {
            ViewUtils.hide(contentLayout);
        }
    }

    private View createMethodView(BtsDetailModelV3.EscortMethod method) {
        View itemView = LayoutInflater.from(getContext()).inflate(DetailResources.Layout.bts_detail_escort_item_view, this, false);
        TextView titleView = itemView.findViewById(DetailResources.Id.bts_detail_escort_item_title);
        // A null method still produces an item, with an empty title.
        titleView.setText(method != null ? method.title : "");
        if (style == 1) {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.leftMargin = 0;
            // Style 1 hides the icon and removes the title's left margin so the text sits flush
            // left.
            itemView.findViewById(DetailResources.Id.bts_detail_escort_item_icon).setVisibility(GONE);
            titleView.setTextColor(getResources().getColor(DetailResources.Color.bts_palette_text_minor));
        } else {
            titleView.setTextColor(getResources().getColor(DetailResources.Color.bts_palette_text_light));
        }
        return itemView;
    }

    public interface EscortUpdateListener {
        void onUpdated();
    }

    public void setUpdateListener(EscortUpdateListener escortListManager) {
        this.updateListener = escortListManager;
    }
}
