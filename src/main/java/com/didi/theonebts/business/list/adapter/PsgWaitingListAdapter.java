/*
 * Renders the passenger's waiting page as a list of mixed cards: guide, reserve, waiting reserve,
 * operation banner, rich text and blank filler. getItemViewType derives a CardType from each
 * item's cardType, route status and viewType. onCreateViewHolder maps that type to an inner holder
 * class, and onBindViewHolder calls that holder's CardBinder.bind with the item and position. The
 * adapter keeps the list object it is given rather than a copy, so appends in setItems and
 * operation-card removals change that same list. Card actions go out through the
 * CardActionListener, and the order id from setItems feeds card binding and tracking events.
 */
package com.didi.theonebts.business.list.adapter;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.model.order.BtsAlertInfo;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.holder.ExplainHolder;
import com.didi.theonebts.business.list.holder.MoreItemHolder;
import com.didi.theonebts.business.list.holder.TipViewHolder;
import com.didi.theonebts.business.list.item.ListCardData;
import com.didi.theonebts.business.list.item.RichInfoItem;
import com.didi.theonebts.business.list.model.BtsPsgBookWaitingCardItem;
import com.didi.theonebts.business.list.model.order.BtsOrderOperationInfo;
import com.didi.theonebts.business.list.view.BtsReserveItemCardView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PsgWaitingListAdapter extends RecyclerView.Adapter {

    /**
     * Limits card type values to the constants below. SOURCE retention means the annotation exists
     * only for compile-time and lint checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {
            TYPE_NONE,
            TYPE_RICH_INFO,
            TYPE_RESERVE,
            TYPE_RESERVE_WAITING,
            TYPE_GUIDE,
            TYPE_OPERATION,
            TYPE_BLANK
    })
    public @interface CardType {}

    public static final int TYPE_NONE = -1;
    public static final int TYPE_RICH_INFO = 1;
    public static final int TYPE_RESERVE = 2;
    public static final int TYPE_RESERVE_WAITING = 3;
    public static final int TYPE_GUIDE = 4;
    public static final int TYPE_OPERATION = 5;
    // 作占位使用，不绑定数据
    public static final int TYPE_BLANK = 6;

    /**
     * The caller's list object itself, not a copy; null counts as zero items.
     */
    private List<BtsPsgBookWaitingCardItem> cardItems;


    /**
     * Every holder this adapter creates implements this, so onBindViewHolder can bind any of them
     * through one cast.
     */
    private interface CardBinder {
        void bind(BtsPsgBookWaitingCardItem item, int position);
    }

    /**
     * Shows a guide card with a main title, a subtitle and an action button built only from the
     * first guide button.
     */
    private class GuideCardHolder extends RecyclerView.ViewHolder implements CardBinder {

        private TextView mainText;
        private TextView subText;
        private TextView actionButton;

        public GuideCardHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bts_psg_book_waiting_guide_card, parent, false));
            mainText = (TextView) this.itemView.findViewById(R.id.bts_guide_main_tv);
            subText = (TextView) this.itemView.findViewById(R.id.bts_guide_sub_tv);
            actionButton = (TextView) this.itemView.findViewById(R.id.bts_guide_btn);
        }

        @Override
        public void bind(final BtsPsgBookWaitingCardItem item, int position) {
            // Only the card at position 0 gets the extra top margin.
            if (position == 0) {
                applyTopSpacing(this.itemView);
            }
            final BtsPsgBookWaitingCardItem.BtsGuideCardItem guideItem = item.guideInfo;
            // With no guide data, only the spacing step above runs and the views are left as they
            // are.
            if (guideItem == null) {
                return;
            }
            if (guideItem.mainTitle != null) {
                guideItem.mainTitle.bindView(mainText);
            }

            if (guideItem.subTitle != null) {
                guideItem.subTitle.bindView(subText);
            }

            if (guideItem.guideBtns != null && !guideItem.guideBtns.isEmpty() && guideItem.guideBtns.get(0) != null) {
                final BtsPsgBookWaitingCardItem.BtsGuideButton button = guideItem.guideBtns.get(0);
                actionButton.setText(button.text);
                // The button offers the two alert choices only when both are present. Otherwise
                // its listener is cleared so a recycled holder does not keep the previous item's
                // click action.
                if (button.alertAutoCreate != null && button.alertManualCreate != null) {
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onAlertChosen(button.alertAutoCreate, button.alertManualCreate);
                            }
                        }
                    });
                } else {
                    actionButton.setOnClickListener(null);
                }
                // An exposure event with the order id and the current time is reported on every
                // bind that shows a button, so rebinding the card, for example after scrolling
                // back, reports it again.
                OmegaTracker.createEventBuilder("beat_p_nova_typechange_sw")
                        .add("order_id", orderId)
                        .add("sw_time", System.currentTimeMillis())
                        .report();
            }
        }
    }

    /**
     * Filler card for TYPE_BLANK. Its bind does nothing, so it shows only what MoreItemHolder's
     * constructor sets up.
     */
    private class BlankCardHolder extends MoreItemHolder implements CardBinder {

        public BlankCardHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(BtsPsgBookWaitingCardItem item, int position) {}
    }

    /**
     * Shows an operation banner from item.extendInfo cast to BtsOrderOperationInfo. Closing it
     * removes the card, and tapping the image opens the info's h5URL.
     */
    private class OperationCardHolder extends TipViewHolder implements CardBinder {

        public OperationCardHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(final BtsPsgBookWaitingCardItem item, int position) {
            if (position == 0) {
                applyTopSpacing(itemView);
            }
            bindOperationInfo((BtsOrderOperationInfo)item.extendInfo);

            setCloseListener(new OnCloseListener() {
                @Override
                public void onClose(BtsOrderOperationInfo info) {
                    // Removing from the shared list also shrinks the caller's list. The full
                    // refresh then rebinds every position, so the next card becomes position 0 and
                    // gets the top spacing.
                    cardItems.remove(item);
                    notifyDataSetChanged();
                }
            });

            setImageClickListener(new OnImageClickListener() {
                @Override
                public void onClick(BtsOrderOperationInfo info) {
                    if (info != null) {
                        String url = info.h5URL;
                        openUrl(url, itemView.getContext());
                    }
                }
            });
        }
    }

    /**
     * Shows BtsRichInfo text through ExplainHolder. It also serves TYPE_NONE, so a null item only
     * gets the spacing step and the null check skips the rest.
     */
    private class RichInfoCardHolder extends ExplainHolder implements CardBinder {

        public RichInfoCardHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(BtsPsgBookWaitingCardItem item, int position) {
            if (position == 0) {
                applyTopSpacing(itemView);
            }
            if (item != null && item.extendInfo instanceof BtsRichInfo) {
                bindExplain(new RichInfoItem((BtsRichInfo) item.extendInfo));
            }
        }
    }

    /**
     * Shows route and user data in a BtsReserveItemCardView. Tapping the order area passes the
     * whole item to onCardAction, and detail taps do nothing.
     */
    private class ReserveCardHolder extends RecyclerView.ViewHolder implements CardBinder {

        public ReserveCardHolder(ViewGroup parent) {
            super(new BtsReserveItemCardView(parent.getContext()));
            ((BtsReserveItemCardView) itemView).setBackgroundResource(R.drawable.bts_list_corner_all_round);
        }

        @Override
        public void bind(final BtsPsgBookWaitingCardItem item, int position) {
            if (position == 0) {
                applyTopSpacing(itemView);
            }
            ((BtsReserveItemCardView)itemView).setCardPos(2);
            ((BtsReserveItemCardView)itemView).setItemClickListener(new BtsReserveItemCardView.ItemClickListener() {
                @Override
                public void onDetailClick(String routeId) {}

                @Override
                public void onOrderClick(String routeId) {
                    if (actionListener != null) {
                        actionListener.onCardAction(item);
                    }
                }
            });
            ((BtsReserveItemCardView)itemView).bind(ListCardData.create(item.routeInfo, item.userInfo), orderId);
        }
    }

    /**
     * Holder for TYPE_RESERVE_WAITING. It binds like ReserveCardHolder but calls resetState on the
     * card view once, at creation, before any bind.
     */
    private class ReserveStyledCardHolder extends ReserveCardHolder implements CardBinder {

        public ReserveStyledCardHolder(ViewGroup parent) {
            super(parent);
            applyCardStyle();
        }

        private void applyCardStyle() {
            ((BtsReserveItemCardView)itemView).resetState();
        }

    }

    /**
     * Takes the list as given; null is allowed and shows nothing until setItems.
     */
    public PsgWaitingListAdapter(List<BtsPsgBookWaitingCardItem> items) {
        cardItems = items;
    }

    /**
     * When isAdd is false, or no list exists yet, the given list replaces the current one. When
     * isAdd is true, the items are appended to the existing list object. Either way the order id
     * is stored for later binds and every card is redrawn.
     */
    public void setItems(List<BtsPsgBookWaitingCardItem> items,  String orderId, boolean isAdd) {
        if (!isAdd || cardItems == null) {
            cardItems = items;
        } else {
            cardItems.addAll(items);
        }
        this.orderId = orderId;
        notifyDataSetChanged();
    }

    private String orderId;

    /**
     * Maps each CardType to its holder. TYPE_NONE reuses the rich info holder, so items without a
     * usable type still get a CardBinder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch ((int)viewType) {
            case TYPE_BLANK:
                holder = new BlankCardHolder(parent);
                break;
            case TYPE_GUIDE:
                holder = new GuideCardHolder(parent);
                break;
            case TYPE_RESERVE:
                holder = new ReserveCardHolder(parent);
                break;
            case TYPE_OPERATION:
                holder = new OperationCardHolder(parent);
                break;
            case TYPE_RICH_INFO:
                holder = new RichInfoCardHolder(parent);
                break;
            case TYPE_RESERVE_WAITING:
                holder = new ReserveStyledCardHolder(parent);
                break;
            case TYPE_NONE:
                holder = new RichInfoCardHolder(parent);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * May stay null; every click handler checks for null before calling it.
     */
    private CardActionListener actionListener;

    public interface CardActionListener {
        void onCardAction(BtsPsgBookWaitingCardItem itemData);
        void onAlertChosen(BtsAlertInfo autoCrete, BtsAlertInfo manualCreate);
    }

    public void setActionListener(CardActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BtsPsgBookWaitingCardItem item = cardItems.get(position);
        ((CardBinder)holder).bind(item, position);
    }

    /**
     * Checks run in this order: a null item gives TYPE_NONE; cardType 4 gives TYPE_GUIDE; cardType
     * 1 with route info gives TYPE_RESERVE when routeStatus is 0 and TYPE_RESERVE_WAITING
     * otherwise; after that, a viewType other than -1 is used as is. Example: cardType 1 with
     * routeStatus 2 yields 3, which onCreateViewHolder turns into ReserveStyledCardHolder.
     */
    @CardType
    @Override
    public int getItemViewType(int position) {
        @CardType int retType = TYPE_NONE;
        BtsPsgBookWaitingCardItem item = cardItems.get(position);
        if (item == null) {
            // 保持 TYPE_NONE
        } else if (item.cardType == TYPE_GUIDE) {
            retType = TYPE_GUIDE;
        } else if (item.cardType == 1 && item.routeInfo != null) {
            retType = item.routeInfo.routeStatus == 0 ? TYPE_RESERVE : TYPE_RESERVE_WAITING;
        } else if (item.viewType != TYPE_NONE) {
            retType = item.viewType;
        } else {
            // 保持 TYPE_NONE
        }
        return retType;
    }

    @Override
    public int getItemCount() {
        return cardItems != null ? cardItems.size() : 0;
    }

    /**
     * Sets the top margin to 8dp converted to pixels for the screen density and keeps the left,
     * right and bottom margins. setLayoutParams is called so the new margin is applied on the next
     * layout. A view without layout params is left unchanged.
     */
    public void applyTopSpacing(View v) {
        if (v != null) {
            ViewGroup.MarginLayoutParams itemLp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (itemLp != null) {
                itemLp.setMargins(itemLp.leftMargin, ViewUtils2.dp2px(v.getContext(), 8.0F), itemLp.rightMargin, itemLp.bottomMargin);
                v.setLayoutParams(itemLp);
            }
        }
    }
}
