/*
 * Lets the user pick an industry from a list fetched from the server. onViewCreated sets up the
 * title bar and reads the previously chosen id from the arguments. It then calls TradeListService
 * with list_type 1 plus the shared user and system parameters. A response with errno 0 is bound to
 * a TradeListAdapter, which pre-checks the entry whose id matches; any other outcome shows a
 * toast. Tapping a row makes it the only checked entry, and if a SelectTradeListener is set,
 * passes its id and name to it and dismisses the fragment.
 */
package com.didi.sdk.sidebar.account.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.sidebar.account.MyAccountBaseFragment;
import com.didi.sdk.sidebar.http.response.TradeListResponse;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择行业
 */
public class SelectTradeFragment extends MyAccountBaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CommonTitleBar titleBar;
    private SelectTradeListener listener;
    /**
     * Id of the entry to pre-check. It stays null when no arguments were given, and then nothing
     * starts checked.
     */
    private String selectedTradeId;

    private FragmentManager fragmentManager = null;
    /**
     * Argument key under which the caller passes the currently chosen industry id.
     */
    public static final String KEY_MODIFY_TRADE_OLD = "key_modify_trade_old";

    public void setListener(SelectTradeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class's style check fails, no view is returned, so onViewCreated never
        // runs and the list is never requested.
        boolean check = initStyle();
        if (check) {

            return inflater.inflate(R.layout.f_normal_list, null);
        } else {
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        initViews();

    }

    private void initViews() {
        titleBar.setTitle(ResourcesHelper.getString(this.getActivity(), R.string.account_txt_trade_title));
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Read before requestTradeList so the adapter built from the response can pre-check the
        // old choice.
        Bundle bundle = getArguments();
        if (null != bundle) {
            selectedTradeId = bundle.getString(KEY_MODIFY_TRADE_OLD);
        }

        requestTradeList();
    }

    private void requestTradeList() {
        Map<String, String> params = new HashMap<>();
        params.put("list_type", String.valueOf(1));
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, getActivity());
        // A new service instance is built on each request, and its base URL comes from the current
        // environment.
        TradeListService tradeListService = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(TradeListService.class, Consts.getCommonApiByEnviroment(getActivity()));
        tradeListService.getTradeList(params, new RpcService.Callback<TradeListResponse>() {
            @Override
            public void onSuccess(TradeListResponse tradeListResponse) {
                onTradeListResponse(tradeListResponse);
            }

            @Override
            public void onFailure(IOException e) {
                // The fragment may have been detached while the request was in flight, so the
                // toast is shown only while it is attached to an activity.
                if (isAdded() && getActivity() != null) {
                    ToastUtil.show(SelectTradeFragment.this.getActivity(), R.string.modify_fail);
                }

            }

            public void onTradeListResponse(TradeListResponse response) {
                // errno 0 is the only success case; any other errno shows the same failure toast
                // as a network error.
                if (response.errno == 0) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // Uses selectedTradeId as it is when the response arrives.
                    TradeListAdapter tradeListAdapter = new TradeListAdapter(response, selectedTradeId);
                    listView.setAdapter(tradeListAdapter);
                } else {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }

                    ToastUtil.show(SelectTradeFragment.this.getActivity(), R.string.modify_fail);
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TradeListAdapter adapter = (TradeListAdapter) parent.getAdapter();
        // The adapter is null until the list has loaded.
        if (adapter != null) {
            int count = adapter.getCount();
            // Enforces a single choice. With three rows and a tap on position 1, rows 0 and 2 are
            // unchecked and row 1 is checked. This changes the Trade objects held in the response.
            for (int i = 0; i < count; i++) {
                final TradeListResponse.Trade trade = adapter.getTrade(i);
                if (i == position) {
                    trade.setIsChecked(true);
                } else {
                    trade.setIsChecked(false);
                }
            }

            // Needed because getView reads the check mark from each Trade, so rows stay stale
            // until the list redraws.
            adapter.notifyDataSetChanged();

            // Without a listener only the check marks change and the fragment stays open.
            if (listener != null) {

                listener.onSelectTrade(adapter.getTrade(position).getListid(), adapter.getTrade(position).getName());

                SelectTradeFragment.this.dismiss();
            }

        }
    }

    private class TradeListAdapter extends BaseAdapter {

        private TradeListResponse response;

        /**
         * Only marks the entry whose id equals selectedId; others keep whatever checked state the
         * response gave them. Entries that are null or have a null id are skipped.
         */
        public TradeListAdapter(TradeListResponse response, String selectedId) {
            this.response = response;

            if (!TextUtils.isEmpty(selectedId)) {
                List<TradeListResponse.Trade> list = this.response.getListInfo();
                for (TradeListResponse.Trade trade : list) {
                    if (trade == null || trade.getListid() == null) {
                        continue;
                    }

                    if (trade.getListid().equals(selectedId)) {
                        trade.setIsChecked(true);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // Row count is the response's list size, read on every call, so it follows the same
            // list that onItemClick changes.
            return response.getListInfo().size();
        }

        @Override
        public Object getItem(int position) {
            return getTrade(position);
        }

        public TradeListResponse.Trade getTrade(int position) {
            return response.getListInfo().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must use the position, as onItemClick does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its cached text view; only a new row is inflated and
            // looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.v_trade_itemview, null);
                holder = new ViewHolder();
                holder.nameView = (CheckedTextView) convertView.findViewById(R.id.business_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TradeListResponse.Trade trade = getTrade(position);
            holder.nameView.setText(trade.getName());
            // The check mark always comes from the Trade, so a recycled row never shows the
            // previous row's state.
            holder.nameView.setChecked(trade.isChecked());
            return convertView;
        }

        private class ViewHolder {
            private CheckedTextView nameView;
        }
    }

    public interface SelectTradeListener {
        /**
         * Receives the chosen entry's list id and display name.
         */
        void onSelectTrade(String id, String name);
    }

    public interface TradeListService extends RpcService {

        /**
         * GET on this path. The params map built in requestTradeList goes in as the query, and the
         * body is read with Gson. The callback is marked for the main thread, which lets it touch
         * views directly.
         */
        @Get
        @Path("/comm/api/getcfglist")
        @Serialization(value = GsonSerializer.class)
        @Deserialization(value = GsonDeserializer.class)
        Object getTradeList(@QueryParameter("") Map<String, String> params,
                            @TargetThread(ThreadType.MAIN) Callback<TradeListResponse> callback);
    }
}
