/*
 * Stand-in for the wallet's sign-list adapter: a row for each pay channel (title, description,
 * and its state: the sign button when not signed, "default" or "signed" else), then a row with a
 * switch for each auto-pay option, then the insurance text when it shows.
 */
package com.didi.payment.wallet.china.signlist.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.payment.wallet.R;
import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.Holder> {

    public interface OnSignItemListener {
        /** A tap on a channel's row. */
        void onSignItemClick(SignInfo info);

        /** A tap on a channel's sign button. */
        void onSignItemAction(SignInfo info);

        void onAutoPayChanged(AutoPayInfo info, boolean isOn);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView title;
        final TextView desc;
        final TextView state;
        final Switch toggle;

        Holder(LinearLayout row, TextView title, TextView desc, TextView state, Switch toggle) {
            super(row);
            this.row = row;
            this.title = title;
            this.desc = desc;
            this.state = state;
            this.toggle = toggle;
        }
    }

    private final Context context;
    private final List<Object> rows = new ArrayList<Object>();
    private OnSignItemListener listener;

    public SignListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSignItemListener(OnSignItemListener listener) {
        this.listener = listener;
    }

    public void setData(List<SignInfo> signInfos, List<AutoPayInfo> autoPayInfos, SignStatus.Insurance insurance) {
        rows.clear();
        if (signInfos != null) {
            rows.addAll(signInfos);
        }
        if (autoPayInfos != null) {
            rows.addAll(autoPayInfos);
        }
        if (insurance != null && insurance.isShow == 1 && !TextUtils.isEmpty(insurance.text)) {
            rows.add(insurance);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int pad = dp(16);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(pad, dp(14), pad, dp(14));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = text(16, 0xFF333333);
        TextView desc = text(12, 0xFF999999);
        texts.addView(title);
        texts.addView(desc);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView state = text(14, 0xFFFC9153);
        row.addView(state);
        Switch toggle = new Switch(context);
        row.addView(toggle);
        return new Holder(row, title, desc, state, toggle);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = rows.get(position);
        holder.toggle.setOnCheckedChangeListener(null);
        holder.row.setOnClickListener(null);
        holder.state.setOnClickListener(null);
        if (item instanceof SignInfo) {
            final SignInfo info = (SignInfo) item;
            bindTexts(holder, info.title, info.desc);
            holder.toggle.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);
            if (info.signStatus == 0) {
                holder.state.setText(!TextUtils.isEmpty(info.buttonTitle) ? info.buttonTitle
                        : context.getString(R.string.wallet_sign_action_open));
                holder.state.setTextColor(0xFFFC9153);
                holder.state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSignItemAction(info);
                        }
                    }
                });
            } else {
                holder.state.setText(info.defaultFlag == 1 ? R.string.wallet_sign_state_default
                        : R.string.wallet_sign_state_signed);
                holder.state.setTextColor(0xFF999999);
            }
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSignItemClick(info);
                    }
                }
            });
        } else if (item instanceof AutoPayInfo) {
            final AutoPayInfo info = (AutoPayInfo) item;
            bindTexts(holder, info.title, info.desc);
            holder.state.setVisibility(View.GONE);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setChecked(info.status == 1);
            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onAutoPayChanged(info, isChecked);
                    }
                }
            });
        } else {
            SignStatus.Insurance insurance = (SignStatus.Insurance) item;
            bindTexts(holder, insurance.text, null);
            holder.state.setVisibility(View.GONE);
            holder.toggle.setVisibility(View.GONE);
        }
    }

    private void bindTexts(Holder holder, String title, String desc) {
        holder.title.setText(title);
        holder.desc.setText(desc);
        holder.desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }

    private TextView text(int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
