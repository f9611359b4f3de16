/*
 * Lists reserve route cards, each with a selection box beside it, for the passenger to pick from.
 * setCards converts the server's card infos into ListCardData and skips incomplete entries. The
 * single holder type binds each card together with its selection state. Selection is kept outside
 * the adapter: the ReserveSelectionCallback accepts or refuses each toggle, reports the state on
 * bind, supplies the order id and receives card taps with their adapter position.
 */
package com.didi.theonebts.business.list.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.item.ListCardData;
import com.didi.theonebts.business.list.model.BtsGetReserveListResult;
import com.didi.theonebts.business.list.view.BtsReserveItemCardView;

import java.util.ArrayList;
import java.util.List;

public class ReserveListAdapter extends RecyclerView.Adapter {

    private List<ListCardData> cardInfos;

    /**
     * Implemented by whoever owns the selection state. Every position passed to it is an adapter
     * position.
     */
    public interface ReserveSelectionCallback {
        String getOrderId();
        int getSelectionMode();
        boolean isItemSelected(int position);
        boolean setItemSelected(int position, boolean selected);
        void onCardIdClick(String cardId, int adapterPos);
    }

    /**
     * Returns null when no cards are set or pos is past the end.
     */
    private ListCardData getCardAt(int pos) {
        if (cardInfos != null && cardInfos.size() > pos) {
            return cardInfos.get(pos);
        }
        return null;
    }

    /**
     * select item view holder
     */
    public static class ReserveItemHolder extends RecyclerView.ViewHolder
            implements BtsReserveItemCardView.ItemClickListener{
        /**
         * The adapter's callback, shared by all holders. Selection is read from and written to it
         * rather than stored in the holder.
         */
        private ReserveSelectionCallback callback;
        private CheckBox selectorBox;
        private BtsReserveItemCardView cardView;

        ReserveItemHolder(ViewGroup parent, @NonNull ReserveSelectionCallback callback) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.bts_psg_reserve_item_holder, parent, false));
            this.callback = callback;
            selectorBox = (CheckBox) itemView.findViewById(R.id.bts_reserve_item_selector);
            cardView = (BtsReserveItemCardView) itemView.findViewById(R.id.bts_reserve_item_view);
            cardView.setItemClickListener(this);
            cardView.setCardPos(1);
            cardView.setBackgroundResource(R.drawable.bts_left_top_bottom_corner_shadow);
        }

        /**
         * The box flips only if setItemSelected returns true; a refusal leaves it unchanged. The
         * box uses the view's selected state, not the CheckBox checked state.
         */
        private void toggleSelection() {
            boolean targetState = !selectorBox.isSelected();
            if(callback.setItemSelected(getAdapterPosition(), targetState)) {
                selectorBox.setSelected(targetState);
            }
        }

        /**
         * Sets the box directly without asking the callback.
         */
        public void setSelected(boolean selected) {
            selectorBox.setSelected(selected);
        }

        /**
         * A null card binds nothing. The first card gets 9dp top and 6dp bottom padding, and the
         * others get only 6dp bottom padding, so the list starts with a gap and the cards stay
         * evenly spaced.
         */
        void bindCard(final ListCardData card, int pos) {
            if (card != null) {
                if (pos == 0) {
                    itemView.setPadding(0, ViewUtils2.dp2px(itemView.getContext(), 9.0F), 0, ViewUtils2.dp2px(itemView.getContext(), 6.0F));
                } else {
                    itemView.setPadding(0, 0, 0, ViewUtils2.dp2px(itemView.getContext(), 6.0F));
                }

                // Selection is read from the callback on every bind, so a recycled holder does not
                // show the previous card's state.
                selectorBox.setSelected(callback.isItemSelected(getAdapterPosition()));
                cardView.bind(card, callback.getOrderId());
                // A tap toggles selection and reports a click event with ck_point 4. Empty ids are
                // sent as "0", so a card without a route id reports route_id "0".
                itemView.findViewById(R.id.bts_reserve_item_selector_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReserveItemHolder.this.toggleSelection();
                        String orderId = callback.getOrderId();
                        String routeId = card.routeId;
                        orderId = TextUtils.isEmpty(orderId) ? "0" : orderId;
                        routeId = TextUtils.isEmpty(routeId) ? "0" : routeId;
                        OmegaTracker.createEventBuilder("beat_p_nova_cards_ck")
                                .add("ck_point", 4)
                                .add("order_id", orderId)
                                .add("route_id", routeId)
                                .report();
                    }
                });
            }
        }

        /**
         * Detail and order taps both reach onCardIdClick with the route id and the holder's
         * current adapter position.
         */
        @Override
        public void onDetailClick(String routeId) {
            callback.onCardIdClick(routeId, getAdapterPosition());
        }

        @Override
        public void onOrderClick(String routeId) {
            onDetailClick(routeId);
        }
    }

    public ReserveListAdapter(@NonNull ReserveSelectionCallback callback) {
        this.callback = callback;
    }

    private ReserveSelectionCallback callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReserveItemHolder(parent, callback);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ListCardData item = getCardAt(position);
        if (item != null) {
            if (holder instanceof ReserveItemHolder) {
                ((ReserveItemHolder) holder).bindCard(item, position);
            }
        }
    }

    /**
     * A null or empty list keeps the current cards and only redraws. Otherwise the cards are
     * rebuilt without entries that lack info, route or user, so input [full, missing user, full]
     * gives two cards, and later positions no longer match the input indexes.
     */
    public void setCards(@Nullable List<BtsGetReserveListResult.BtsReserveCardInfo> cardInfoList) {
        if (cardInfoList != null && cardInfoList.size() > 0) {
            cardInfos = new ArrayList<>(cardInfoList.size());
            for (int i = 0; i < cardInfoList.size(); i++) {
                BtsGetReserveListResult.BtsReserveCardInfo info = cardInfoList.get(i);
                if (info == null || info.routeInfo == null || info.userInfo == null) {
                    continue;
                }
                cardInfos.add(ListCardData.create(info.routeInfo, info.userInfo));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cardInfos == null ? 0 : cardInfos.size();
    }
}
