/*
 * ListView adapter over a private copy of WalletItemInfo rows, each drawn as either an empty
 * spacer row or a content row with a name, a value and a divider. setData replaces the copy and
 * triggers a redraw. The view type decides both the layout used and whether the row can be
 * clicked.
 */
package com.didi.carmate.blord.wallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.carmate.blord.wallet.model.WalletItemInfo;
import com.didi.carmate.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包列表: 分组前的空行和内容行两种
 */
public class WalletAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Owned copy: later changes to a caller's list do not reach the adapter until setData is
     * called again.
     */
    private final List<WalletItemInfo> data = new ArrayList<>();

    public WalletAdapter(Context context, List<WalletItemInfo> list) {
        inflater = LayoutInflater.from(context);
        setData(list);
    }

    public void setData(List<WalletItemInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public WalletItemInfo getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any data type other than TYPE_EMPTY is drawn as content. BaseAdapter requires both
        // returned values to lie in 0..getViewTypeCount()-1.
        return getItem(position).getDataType() == WalletItemInfo.TYPE_EMPTY
                ? WalletItemInfo.TYPE_EMPTY : WalletItemInfo.TYPE_CONTENT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Empty rows cannot be clicked or selected.
        return getItemViewType(position) == WalletItemInfo.TYPE_CONTENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletItemInfo info = getItem(position);
        if (getItemViewType(position) == WalletItemInfo.TYPE_EMPTY) {
            // Recycling is done per view type, so a convertView here is already an empty-row view
            // and is reused as is.
            return convertView != null ? convertView
                    : inflater.inflate(R.layout.blord_wallet_v_empty_item, parent, false);
        }
        // A recycled content row is fully rebound with its name, its value (desc when value is
        // null) and its divider visibility, so no stale text from an earlier item remains.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.blord_wallet_v_item, parent, false);
        ((TextView) view.findViewById(R.id.wallet_item_name)).setText(info.name);
        ((WalletHtmlView) view.findViewById(R.id.wallet_item_value))
                .setText(info.value != null ? info.value : info.desc);
        view.findViewById(R.id.wallet_item_divider)
                .setVisibility(info.isShowDivider() ? View.VISIBLE : View.GONE);
        return view;
    }
}
