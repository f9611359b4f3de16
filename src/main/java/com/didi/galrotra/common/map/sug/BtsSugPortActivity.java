/*
 * Shows a list of points of interest for the target city of an AddressParam and returns the one
 * the user taps as an AddressResult. onCreate reads the param from the intent, bindViews wires the
 * views, and requestPois sends a BtsSugPortPoiRequest for targetAddress.city_id. Its callback
 * switches between the progress, list and error views and feeds PoiAdapter. The city button opens
 * the SDK city picker; the chosen city is written into addressParam and the list is requested
 * again. The search field opens BtsAddressActivity, and an address coming back under
 * REQUEST_CODE_PORT is passed straight on to this screen's caller.
 */
package com.didi.galrotra.common.map.sug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.net.anticheat.ResponseCallback;
import com.didi.galrotra.common.net.anticheat.ResponseCallbackAdapter;
import com.didi.galrotra.common.net.anticheat.RpcManager;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.sidebar.SidebarApi;
import com.didi.galrotra.framework.api.sidebar.city.CityInfo;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.address.AddressResult;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.widget.EmptyView;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.List;

public class BtsSugPortActivity extends BtsBaseActivity implements View.OnClickListener {
    private static final String TAG = "BtsSugPortActivity";
    /**
     * Key for the AddressParam extra; start writes it and onCreate reads it back.
     */
    private static final String EXTRA_PARAM = "param";

    /**
     * Read once in onCreate and changed in place by applyCity, so later requests and the search
     * screen see the selected city.
     */
    private AddressParam addressParam;

    private ListView listView;
    private TextView cityButton;
    private PoiAdapter adapter;
    private View progressLayout;
    private EmptyView errorView;

    /**
     * Request code for the city picker opened by selectCity2; onActivityResult tells its result
     * apart by this value.
     */
    private static final int REQUEST_CODE_CITY = 100;

    public BtsSugPortActivity() {
        // 热修复插桩，运行时不执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * A null activity or param starts nothing. On success the caller's onActivityResult for
     * REQUEST_CODE_PORT gets RESULT_OK with an AddressResult under "ExtraAddressResult".
     */
    public static void start(Activity activity, AddressParam param) {
        if (activity == null || param == null) {
            return;
        }
        Intent intent = new Intent(activity, BtsSugPortActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        activity.startActivityForResult(intent, BtsSugHelper.REQUEST_CODE_PORT);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment instead.
     */
    public static void start(Fragment fragment, AddressParam param) {
        if (fragment == null || param == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), BtsSugPortActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        fragment.startActivityForResult(intent, BtsSugHelper.REQUEST_CODE_PORT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bts_sug_port_activity);

        Intent lastIt = getIntent();
        if (lastIt == null) {
            LogUtils2.error(TAG, "intent is null, finish");
            finish();
        } else {
            addressParam = (AddressParam) lastIt.getSerializableExtra(EXTRA_PARAM);
            // bindViews must run before requestPois, which shows and hides the views that
            // bindViews looks up.
            bindViews();
            requestPois();
        }
    }

    private void requestPois() {
        // Without a target address nothing is requested and the views keep whatever visibility the
        // layout gave them.
        if (addressParam == null || addressParam.targetAddress == null) {
            return;
        }
        // Progress is shown and the list and error view hidden, so a retry from the error view
        // restarts in the loading state.
        progressLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        int cityId = addressParam.targetAddress.city_id;
        BtsSugPortPoiRequest request = new BtsSugPortPoiRequest(cityId);
        ResponseCallback<BtsSugCityPois> callback = new ResponseCallback<BtsSugCityPois>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onSuccess(BtsSugCityPois pois) {
                super.onSuccess(pois);

                // Called before the empty check, so an empty list still reaches the adapter and
                // clears old rows. A null response leaves the adapter as it was and ends in the
                // empty tip.
                showPois(pois);

                if (pois == null || CollectionUtil.isEmpty(pois.pois)) {
                    showErrorTip(ResourceStrings.getString2(R.string.bts_sug_port_tip_empty));
                } else {
                    listView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }

            // Both failure callbacks end in the same error tip; tapping the error view then calls
            // requestPois again.
            @Override
            public void onFailure(@Nullable BtsSugCityPois pois) {
                super.onFailure(pois);

                showErrorTip(ResourceStrings.getString2(R.string.bts_sug_port_tip_error));
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);

                showErrorTip(ResourceStrings.getString2(R.string.bts_sug_port_tip_error));
            }

            // Hides progress and list so that only the error view with the given message is
            // visible.
            private void showErrorTip(CharSequence errorStr) {
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);

                errorView.showError(errorStr);
            }
        };
        RpcManager.getInstance().executeRequest(request, new ResponseCallbackAdapter<BtsSugCityPois>(callback) {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    private void showPois(BtsSugCityPois cityPois) {
        if (cityPois == null) {
            return;
        }

        // The adapter and its click listener are created on the first response only; later
        // responses just swap the list.
        if (adapter != null) {
            adapter.setPois(cityPois.pois);
        } else {
            adapter = new PoiAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable ignored) {
                        }
                    }
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Wraps the tapped RpcPoiBaseInfo in a new RpcPoi, so the caller receives an
                    // AddressResult with address set, as with a result forwarded from the search
                    // screen.
                    RpcPoiBaseInfo poi = adapter.getPoi(position);
                    AddressResult result = new AddressResult();
                    result.address = new RpcPoi();
                    result.address.base_info = poi;
                    finishWithResult(result);
                }
            });
            adapter.setPois(cityPois.pois);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any outcome other than RESULT_OK with an address, including cancelling the search
        // screen, closes this screen too without setting a result.
        if (BtsSugHelper.REQUEST_CODE_PORT == requestCode) {
            if (resultCode == RESULT_OK) {
                AddressResult result =
                        (AddressResult) data.getSerializableExtra("ExtraAddressResult");
                if (result != null && result.address != null) {
                    finishWithResult(result);
                    return;
                }
            }
            finish();
        } else if (REQUEST_CODE_CITY == requestCode) {
            if (resultCode == RESULT_OK) {
                CityResult cityResult =
                        (CityResult) data.getSerializableExtra("ExtraCityResult");
                // The label takes the picker's name right away, while the CityInfo from SidebarApi
                // supplies the id and coordinates written into addressParam. If that lookup
                // returns null, the list is still requested again, but for the old city id.
                if (cityResult != null && cityResult.city != null) {
                    setCityName(cityResult.city.name);
                    SidebarApi sidebarapi = FrameworkServiceCache.loadImpl(SidebarApi.class);
                    CityInfo cityInfo = sidebarapi.queryCity(this, cityResult.city.cityId);
                    if (cityInfo != null) {
                        applyCity(cityInfo);
                    }
                    requestPois();
                }
            }
        }
    }

    /**
     * Drops one trailing character when the name ends with the bts_sug_shi string, and skips
     * setText when the trimmed label already matches. An empty name leaves the label unchanged.
     */
    private void setCityName(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            if (cityName.endsWith(ResourceStrings.getString2(R.string.bts_sug_shi))) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            if (!TextUtils.equals(cityName, cityButton.getText().toString().trim())) {
                cityButton.setText(cityName);
            }
        }
    }

    /**
     * The extra key is the one onActivityResult reads, so results picked here and forwarded ones
     * look the same to the caller. The transition is overridden after finish so the closing screen
     * slides out with no enter animation.
     */
    private void finishWithResult(AddressResult result) {
        Intent lastIt = new Intent();
        lastIt.putExtra("ExtraAddressResult", result);
        setResult(RESULT_OK, lastIt);
        finish();
        overridePendingTransition(0, R.anim.up_to_down_slide_out);
    }

    private void bindViews() {
        findViewById(R.id.sug_et_location).setOnClickListener(this);
        findViewById(R.id.sug_cancel_btn).setOnClickListener(this);

        cityButton = (TextView) findViewById(R.id.sug_city_btn);
        cityButton.setOnClickListener(this);
        // The first label comes from the target address, before any city has been picked.
        setCityName(new Address(addressParam.targetAddress).getCityName());

        listView = (ListView) findViewById(R.id.list_content);
        progressLayout = findViewById(R.id.layout_progress);
        errorView = (EmptyView) findViewById(R.id.empty_view_error);
        errorView.setEmptyClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            @Override
            public void onClick(View view) {
                requestPois();
            }
        });

        ((TextView) errorView.findViewById(R.id.text_error_title)).setTextColor(Color.rgb(75, 75, 75));
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the three views bound in bindViews; other ids are ignored.
        int id = v.getId();
        if (id == R.id.sug_cancel_btn) {
            finish();
        } else if (id == R.id.sug_city_btn) {
            selectCity2();
        } else if (id == R.id.sug_et_location) {
            openAddressSearch();
        }
    }

    private void openAddressSearch() {
        // The search screen is started with addressParam as it stands, including any city written
        // by applyCity.
        BtsAddressActivity.start(this, addressParam, true);
    }

    private void selectCity2() {
        CityParam cityParam = new CityParam();
        // 259 is the same product id that getMergedHotCities passes when reading the city cache.
        cityParam.productId = 259;
        cityParam.isShowAllCity = true;
        cityParam.isGatherCity = false;
        DidiAddressApiFactory.createDidiAddress(this.getApplicationContext())
                .selectCity(this, cityParam, REQUEST_CODE_CITY);
    }

    private void applyCity(CityInfo cityInfo) {
        if (cityInfo == null || addressParam == null || addressParam.targetAddress == null) {
            return;
        }
        // Both city_id fields are set so the param and its target address agree; requestPois reads
        // targetAddress.city_id.
        addressParam.city_id = cityInfo.getCityId();
        addressParam.targetAddress.city_id = cityInfo.getCityId();
        addressParam.targetAddress.city_name = cityInfo.getCityName();
        addressParam.targetAddress.lat = cityInfo.getLat();
        addressParam.targetAddress.lng = cityInfo.getLng();
    }

    /**
     * Holds the list reference given to setPois without copying it, so later changes to that list
     * show after the next notify.
     */
    public static class PoiAdapter extends BaseAdapter {
        private List<RpcPoiBaseInfo> pois;

        PoiAdapter() {
            // 热修复插桩，运行时不执行
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        /**
         * notifyDataSetChanged makes the ListView ask getCount again and redraw its rows.
         */
        void setPois(List<RpcPoiBaseInfo> pois) {
            this.pois = pois;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            ViewHolder holder;
            // A row is inflated only when none is recycled, and its two text views are kept in a
            // ViewHolder tag so recycled rows skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.bts_sug_poi_item, viewGroup, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.sug_name);
                holder.addressView = (TextView) view.findViewById(R.id.sug_addr);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // set info
            RpcPoiBaseInfo poi = getPoi(i);
            holder.nameView.setText(poi.displayname);
            holder.addressView.setText(poi.address);
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView asks for no positions when there is
            // no data.
            return pois != null ? pois.size() : 0;
        }

        public RpcPoiBaseInfo getPoi(int i) {
            // Returns null for a null or empty list; otherwise i must lie within the list's
            // bounds.
            return !CollectionUtil.isEmpty(pois) ? pois.get(i) : null;
        }

        @Override
        public Object getItem(int i) {
            return getPoi(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as item ids.
            return i;
        }

        private class ViewHolder {
            TextView nameView;
            TextView addressView;

            private ViewHolder() {
                // 热修复插桩，运行时不执行
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    }
}
