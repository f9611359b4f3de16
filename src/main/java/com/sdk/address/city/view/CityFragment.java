/*
 * Holds a city list and a keyword, and rebuilds the visible rows from both whenever either
 * changes, once the view exists. If no list was supplied before the view is created, it asks the
 * address API for the product's cities. It refreshes on success or shows a network error on
 * failure. The shown list matches the adapter's rows position for position, so a click index maps
 * straight back to its city. The top-tab and index flags are only stored.
 */
package com.sdk.address.city.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.R;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表：给定的城市，没有给定时按产品线请求城市列表；可按名称或拼音过滤，点击选中
 */
public class CityFragment extends Fragment {

    /**
     * 选中城市后回调
     */
    public interface OnCitySelectedListener {
        void onCitySelected(RpcCity rpcCity);
    }

    /**
     * Stays -1 until setProductId is called; it is passed unchanged to the city request.
     */
    private int productId = -1;
    private boolean firstClassCity;
    private boolean gatherHotCity;
    private RpcCity currentCity;
    private ArrayList<RpcCity> cities;
    /**
     * After each refresh this has the same order and length as the adapter rows; the click handler
     * indexes it by row position.
     */
    private final List<RpcCity> shown = new ArrayList<>();
    private String keyword = "";
    private OnCitySelectedListener citySelectedListener;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private boolean needDisplayCityTopTab;
    private boolean showCityIndexControlView = true;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setFirstClassCity(boolean firstClassCity) {
        this.firstClassCity = firstClassCity;
    }

    public void setGatherHotCity(boolean gatherHotCity) {
        this.gatherHotCity = gatherHotCity;
    }

    public void setCity(RpcCity city) {
        currentCity = city;
    }

    /**
     * Before onCreateView the adapter is null, so the list is only stored and gets shown when the
     * view is built.
     */
    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
        if (adapter != null) {
            refresh();
        }
    }

    /**
     * 城市页顶部的 tab 是否可点（本页没有 tab，只记下）
     */
    public void setNeedDisplayCityTopTab(boolean needDisplayCityTopTab) {
        this.needDisplayCityTopTab = needDisplayCityTopTab;
    }

    /**
     * 同 setNeedDisplayCityTopTab（选点页的叫法）
     */
    public void setNeedEnableClickCityTopTab(boolean needEnableClickCityTopTab) {
        setNeedDisplayCityTopTab(needEnableClickCityTopTab);
    }

    /**
     * 是否显示城市首字母索引（本页没有索引，只记下）
     */
    public void setShowCityIndexControlView(boolean showCityIndexControlView) {
        this.showCityIndexControlView = showCityIndexControlView;
    }

    public void setCitySelectedListener(OnCitySelectedListener listener) {
        citySelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.poi_one_address_fragment_city, container, false);
        ListView list = (ListView) root.findViewById(R.id.list_city);
        emptyView = (TextView) root.findViewById(R.id.text_city_empty);
        TextView current = (TextView) root.findViewById(R.id.text_current_city);
        // A current city without a name hides the header row entirely rather than showing an empty
        // label.
        boolean hasCity = currentCity != null && !TextUtils.isEmpty(currentCity.name);
        current.setText(hasCity ? getString(R.string.poi_one_address_current_city, currentCity.name) : "");
        current.setVisibility(hasCity ? View.VISIBLE : View.GONE);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.poi_one_address_item_city, R.id.text_city_name);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a row position outside the shown list from being looked up.
                if (citySelectedListener != null && position < shown.size()) {
                    citySelectedListener.onCitySelected(shown.get(position));
                }
            }
        });
        if (cities == null) {
            loadCities();
        } else {
            refresh();
        }
        return root;
    }

    private void loadCities() {
        emptyView.setText(R.string.poi_one_address_waiting);
        // firstClassCity is negated before sending, so its default false sends true. The callbacks
        // may arrive after the fragment is detached, which is why each checks isAdded before
        // touching views.
        DidiAddressApiFactory.createDidiAddress(getContext()).getCityList(getContext(), productId, !firstClassCity, gatherHotCity,
                new ResultCallback<ArrayList<RpcCity>>() {
                    @Override
                    public void success(ArrayList<RpcCity> result) {
                        // The list is stored even when the fragment is no longer added, so a later
                        // onCreateView refreshes from it without a new request.
                        cities = result;
                        if (adapter != null && isAdded()) {
                            refresh();
                        }
                    }

                    @Override
                    public void failure(IOException e) {
                        if (emptyView != null && isAdded()) {
                            emptyView.setText(R.string.poi_one_address_error_net);
                        }
                    }
                });
    }

    /**
     * 按名称或拼音过滤城市
     */
    public void filterView(String keyword) {
        // Trimming means a keyword of only spaces shows every city.
        this.keyword = keyword == null ? "" : keyword.trim();
        if (adapter != null) {
            refresh();
        }
    }

    /**
     * 同 filterView(String)；城市与地址类型无关
     */
    public void filterView(int addressType, String keyword) {
        filterView(keyword);
    }

    private void refresh() {
        shown.clear();
        // Names are matched anywhere by a case-sensitive substring of the trimmed keyword. Pinyin
        // is matched only as a prefix, after lowercasing both sides: "BEI" becomes "bei" and
        // matches "beijing", but "jing" does not. Cities with a null name are skipped in every
        // case.
        String k = keyword.toLowerCase(Locale.ROOT);
        if (cities != null) {
            for (RpcCity c : cities) {
                if (c == null || c.name == null) {
                    continue;
                }
                if (k.isEmpty() || c.name.contains(keyword)
                        || (c.cityNamePinyin != null && c.cityNamePinyin.toLowerCase(Locale.ROOT).startsWith(k))) {
                    shown.add(c);
                }
            }
        }
        adapter.clear();
        for (RpcCity c : shown) {
            adapter.add(c.name);
        }
        adapter.notifyDataSetChanged();
        // With no list yet the text is cleared instead of showing the no-city message; the empty
        // view stays visible whenever nothing is shown.
        emptyView.setText(shown.isEmpty() && cities != null ? getString(R.string.poi_one_address_no_city) : "");
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
