/*
 * Backs the bottom list with a filtered copy of recommend or sug POIs and reports taps through
 * ContentListListener. setData stores isRecommend, a non-null source and the POIs that are
 * non-null and have base_info, replacing whatever was there before. getView binds each row to the
 * shared item layout and attaches a click listener. isRecommend and source are read when a row is
 * tapped, so they hold the values from the latest setData. The scroll callbacks do nothing.
 */
package com.sdk.address.address.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;
import java.util.List;

/**
 * 选点页、途经点页底部的地址列表：推荐或 sug 结果，每行显示名称与地址，点击回调选中的地点
 */
public class ContentListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * 选中一个地点：是否推荐列表、地点、列表来源、行号、子地点序号（没有子地点时为 -1）
     */
    public interface ContentListListener {
        /**
         * secondaryPosition is always -1 from this adapter, because its only call passes -1.
         */
        void onAddressSelected(boolean isRecommend, RpcPoi rpcPoi, RpcRecSug.RecSugSource source,
                               int position, int secondaryPosition);
    }

    private final Context context;
    private final List<RpcPoi> addresses = new ArrayList<>();
    private boolean isRecommend;
    private RpcRecSug.RecSugSource source;
    private ContentListListener listener;

    public ContentListAdapter(Context context) {
        this.context = context;
    }

    public void setContentListListener(ContentListListener listener) {
        this.listener = listener;
    }

    /**
     * 换成新的结果；没有 base_info 的地点不显示
     */
    public void setData(boolean isRecommend, List<RpcPoi> list, RpcRecSug.RecSugSource source) {
        this.isRecommend = isRecommend;
        // A null source becomes an empty RecSugSource, so a tapped row never reports null.
        this.source = source != null ? source : new RpcRecSug.RecSugSource();
        // setData does not call notifyDataSetChanged. The ListView shows the new rows only after
        // the caller notifies it or sets the adapter again.
        addresses.clear();
        if (list != null) {
            for (RpcPoi poi : list) {
                // Filtering keeps getView from reading a null base_info. Positions refer to this
                // filtered list, so for an input of a, null and b, a is at 0 and b is at 1.
                if (poi != null && poi.base_info != null) {
                    addresses.add(poi);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public RpcPoi getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated only when the ListView has none to recycle. Everything below
            // is set again on each bind.
            view = LayoutInflater.from(context).inflate(R.layout.poi_one_address_item_address, parent, false);
        }
        final RpcPoi poi = addresses.get(position);
        ((TextView) view.findViewById(R.id.text_address_name)).setText(poi.base_info.displayname);
        TextView detail = (TextView) view.findViewById(R.id.text_address_detail);
        // address wins over addressAll when it is non-empty. For example, address "" with
        // addressAll null gives empty text, and the detail line is set to GONE.
        String address = !TextUtils.isEmpty(poi.base_info.address) ? poi.base_info.address : poi.base_info.addressAll;
        detail.setText(address);
        detail.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so a recycled row reports its current poi and
        // position, not the ones it was first built with.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(isRecommend, poi, source, position, -1);
                }
            }
        });
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
