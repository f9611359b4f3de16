/*
 * Shows one card per balance account from a BalancePageResponse, filling currency and amount from
 * each account's detail. The detail link is hidden when an account has no detail. setData replaces
 * the whole list and redraws it. A tap on the link is passed to the listener with the detail and
 * the card's position.
 */
package com.didi.sdk.global.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.global.balance.model.bean.BalanceAccount;
import com.didi.sdk.global.balance.model.bean.BalanceDetail;
import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didi.sdk.payment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额账户卡片，一页一张：币种、余额，点“明细”看交易记录
 */
@Deprecated
public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.CardHolder> {

    public interface OnDetailClickListener {
        void onDetailClick(BalanceDetail detail, int position);
    }

    private final Context context;
    /**
     * The adapter's own list: setData copies the entries into it, so the adapter keeps its
     * contents even if the response's list changes later.
     */
    private final List<BalanceAccount> accounts = new ArrayList<>();
    private OnDetailClickListener onDetailClickListener;

    public BalanceDetailAdapter(Context context) {
        this.context = context;
    }

    public void setOnDetailClickListener(OnDetailClickListener listener) {
        this.onDetailClickListener = listener;
    }

    public void setData(BalancePageResponse pageResponse) {
        accounts.clear();
        // A null response, null data or null entry list all leave the adapter empty.
        if (pageResponse != null && pageResponse.data != null && pageResponse.data.allEntries != null) {
            accounts.addAll(pageResponse.data.allEntries);
        }
        // Full refresh, since the entire list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.one_payment_item_global_balance_card, parent, false);
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {
        // Views are recycled, so every field is set on each bind, including the empty and hidden
        // cases, to clear values left by a previous card.
        final BalanceDetail detail = accounts.get(position).detail;
        holder.currencyView.setText(detail == null ? "" : detail.currency);
        holder.amountView.setText(detail == null ? "" : detail.amount);
        holder.detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        // Captures this bind's position and detail; the listener field itself is read at click
        // time, so a listener set after binding is still called.
        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDetailClickListener != null && detail != null) {
                    onDetailClickListener.onDetailClick(detail, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView currencyView;
        final TextView amountView;
        final TextView detailView;

        CardHolder(View itemView) {
            super(itemView);
            currencyView = (TextView) itemView.findViewById(R.id.tv_balance_currency);
            amountView = (TextView) itemView.findViewById(R.id.tv_balance_amount);
            detailView = (TextView) itemView.findViewById(R.id.tv_balance_detail);
        }
    }
}
