/*
 * Lets the user pick an airport station from a wheel and returns it to the caller. onCreate reads
 * the PoiSelectParam and theme from the intent, picks the starting city from the end, start or
 * current address, and asks the AirportPresenter for that city's airports. The presenter answers
 * through the StationView methods, which switch between loading, empty, reload and the wheel.
 * Changing city opens CityActivity and reloads for the returned city. Confirming sends the chosen
 * airport both as the activity result and as a local broadcast; cancel and back slide the panel
 * down before finishing.
 */
package com.sdk.address.station.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.lifecycle.AppLifecycleManager;
import com.didi.sdk.map.locale.LocaleCodeHolder;
import com.didi.sdk.util.collection.CollectionUtils;
import com.didi.sdk.view.wheel.Wheel;
import com.sdk.address.ResourceIds;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.station.StationResult;
import com.sdk.address.station.presenter.AirportPresenter;
import com.sdk.address.station.presenter.AirportPresenterImpl;
import com.sdk.address.util.StationUtil;
import com.sdk.address.widget.DotLoadingView;
import com.sdk.poibase.Logger;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportParam;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StationSelectActivity extends FragmentActivity implements StationView {
    private Wheel stationPicker;
    private Button confirmButton;
    private AirportPresenter presenter;
    private TextView cityText;
    /**
     * City of param.currentAddress; it is only handed to CityActivity as the current city.
     */
    private RpcCity currentCity = null;
    /**
     * City whose airports are requested and whose name is shown; taken from the starting base info
     * and replaced by each city picked in CityActivity.
     */
    private RpcCity selectedCity = null;
    private DidiAddressTheme theme = null;
    private View rootContainer;
    private PoiSelectParam param = null;
    /**
     * True until a list first reaches showAirports, so the default station is chosen once; loads
     * that never reach showAirports leave it true.
     */
    private boolean firstLoad = true;

    /**
     * For addressType 2 with a filled end pair, returns the end POI; otherwise the start POI if
     * filled; otherwise param.currentAddress. For example, addressType 1 with both pairs set
     * returns the start POI.
     */
    private RpcPoiBaseInfo getCurrentBaseInfo() {
        if (param.addressType == 2 && param.isEndPoiAddressPairNotEmpty()) {
            return param.endPoiAddressPair.rpcPoi.base_info;
        } else {
            if (param.isStartPoiAddressPairNotEmpty()) {
                return param.startPoiAddressPair.rpcPoi.base_info;
            } else {
                return param.currentAddress;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform rejects a fixed orientation for a translucent or floating
        // activity, so the orientation is cleared before super.onCreate runs.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {  //8.0
            this.clearFixedOrientation();
        }

        Intent intent = getIntent();
        if (intent != null) {
            param = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
            // A fontScale of 0 keeps the system scale. Any other value replaces the resources'
            // configuration before super.onCreate and setContentView, so the inflated layout uses
            // it. setToDefaults also resets the other configuration fields.
            if (param != null && param.fontScale != 0) {
                Resources resources = super.getResources();
                Configuration config = new Configuration();
                config.setToDefaults();
                config.fontScale = param.fontScale;
                resources.updateConfiguration(config,resources.getDisplayMetrics());
            }

            this.theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }

        // Without a param there is nothing to show, so the activity finishes here, before
        // super.onCreate.
        if (param == null) {
            finish();
            return;
        }

        // A registered lifecycle listener is told about this activity before super.onCreate.
        AppLifecycleManager.AppLifecycleListener listener = AppLifecycleManager.getInstance().getListener();
        if(listener != null) {
            listener.onActivityCreate(this);
        }

        super.onCreate(savedInstanceState);
        super.setContentView(ResourceIds.Layout.poi_one_address_activity_station);

        currentCity = param.currentAddress.getCity();

        RpcPoiBaseInfo baseInfo = getCurrentBaseInfo();
        if (baseInfo != null) {
            selectedCity = baseInfo.getCity();
        }

        // The activity is passed in both remaining arguments; its StationView methods receive the
        // load results.
        presenter = new AirportPresenterImpl(param.isGlobalRequest, this, this);
        rootContainer = findViewById(ResourceIds.Id.cl_station_root_container);
        cityText = findViewById(ResourceIds.Id.station_city);
        cityText.setText(selectedCity.name);
        findViewById(ResourceIds.Id.tv_change_station).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the city chooser request: same product, top city tab hidden, current city
                // from the original address, and the caller's city list when that list has
                // entries.
                CityParam param = new CityParam();
                param.productId = StationSelectActivity.this.param.productid;
                param.isDisplayTopCityTab = false;
                param.currentCity = currentCity;
                ArrayList cities = StationSelectActivity.this.param.getCities();
                if (!CollectionUtils.isEmpty(cities)) {
                    param.setCities(cities);
                }

                android.content.Intent intent = new android.content.Intent(StationSelectActivity.this, CityActivity.class);
                intent.putExtra("ExtraCityParam", param);
                if (theme != null) {
                    intent.putExtra("extraTheme", theme);
                }
                // Request code 1113 opens CityActivity. Its answer returns in onActivityResult,
                // and the slide-in animation replaces the default transition.
                startActivityForResult(intent, 1113);
                overridePendingTransition(ResourceIds.AnimRes.poi_one_address_right_in, 0);
            }
        });
        stationPicker = findViewById(ResourceIds.Id.station_picker);
        confirmButton = findViewById(ResourceIds.Id.confirm_station);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Airport at the wheel's current index. If it is null, no result is set and
                    // the activity still finishes below, so the caller gets the default canceled
                    // result.
                    final Airport selectedAirport = presenter.getAirport(stationPicker.getSelectedIndex());
                    if (selectedAirport != null) {
                        StationUtil.reportSelected(selectedAirport.terminal);
                        StationResult result = new StationResult();
                        result.airport = selectedAirport;
                        Intent intent = new Intent();
                        // The result intent carries a StationResult wrapper, but the broadcast
                        // below carries the bare Airport under the same key, so each receiver
                        // reads a different type.
                        intent.putExtra("ExtraStationResult", result);
                        setResult(RESULT_OK, intent);
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("sdk_address_station_selected_action");
                        broadcastIntent.putExtra("code", Activity.RESULT_OK);
                        broadcastIntent.putExtra("ExtraStationResult", selectedAirport);
                        LocalBroadcastManager.getInstance(StationSelectActivity.this).sendBroadcast(broadcastIntent);
                    }
                }

                // Finishes through the overridden finish, with no exit animation.
                finish();
            }
        });
        // Stays disabled until showAirports has a list to pick from.
        confirmButton.setEnabled(false);

        // First request, for the starting selectedCity.
        loadAirports();

        findViewById(ResourceIds.Id.station_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel reports the highlighted terminal with the cancel flag set. It then slides
                // the panel out, and finish waits for the animation to end.
                reportTerminal(true);
                playExitAnimation();
            }
        });

        findViewById(ResourceIds.Id.reload).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retries with the current selectedCity.
                loadAirports();
            }
        });

        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the root container that no child handles report dismissal without the
                // cancel flag and finish at once, with no exit animation.
                reportTerminal(false);
                rootContainer.setVisibility(View.GONE);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with a CityResult under ExtraCityResult counts as a city pick, whatever
        // the request code; the label and the airport list then follow the new city.
        if (data != null && Activity.RESULT_OK == resultCode) {
            CityResult cityResult = (CityResult)
                    data.getSerializableExtra("ExtraCityResult");
            if (cityResult != null) {
                Logger.log("StationSelectActivity", cityResult.toString());
                selectedCity = cityResult.city;
                cityText.setText(selectedCity.name);
                loadAirports();
            }
        }
    }

    @Override
    public void showLoading() {
        // Each state method shows one of loading, empty, reload and the wheel and hides the rest.
        // Loading also disables confirm, so nothing can be confirmed while the wheel is hidden.
        confirmButton.setEnabled(false);
        DotLoadingView loadingView = findViewById(ResourceIds.Id.station_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        findViewById(ResourceIds.Id.reload).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.station_empty).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.station_picker).setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Confirm is left as it is here; after showLoading it stays disabled.
        findViewById(ResourceIds.Id.station_empty).setVisibility(View.VISIBLE);
        DotLoadingView loadingView = findViewById(ResourceIds.Id.station_loading);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        findViewById(ResourceIds.Id.station_picker).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.reload).setVisibility(View.GONE);
    }

    @Override
    public void showReload() {
        // Confirm is left as it is here; the reload button calls loadAirports again.
        findViewById(ResourceIds.Id.reload).setVisibility(View.VISIBLE);
        DotLoadingView loadingView = findViewById(ResourceIds.Id.station_loading);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        findViewById(ResourceIds.Id.station_empty).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.station_picker).setVisibility(View.GONE);
    }

    @Override
    public <T> void showAirports(List<T> airports) {
        // Enables confirm, fills the wheel, then applies the default index, so that index refers
        // to the new rows.
        confirmButton.setEnabled(true);
        stationPicker.setVisibility(View.VISIBLE);
        stationPicker.setData((List) airports);
        // The unchecked cast only feeds selectDefaultStation, which reads nothing but the list
        // size.
        selectDefaultStation((List<String>) airports);
        findViewById(ResourceIds.Id.station_loading).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.station_empty).setVisibility(View.GONE);
        findViewById(ResourceIds.Id.reload).setVisibility(View.GONE);
    }

    public void loadAirports() {
        if (presenter != null) {
            AirportParam airportParam = new AirportParam();
            // The ids go out as text; for example, cityId 1 becomes "1", and productid is
            // converted the same way.
            airportParam.area = String.valueOf(selectedCity.cityId);
            airportParam.lang = LocaleCodeHolder.getInstance().getLocaleCode();
            airportParam.productid = String.valueOf(param.productid);
            airportParam.acckey = param.accKey;
            presenter.loadAirports(airportParam);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the panel slides in each time the activity starts again, not
        // only the first time.
        playEnterAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the exit animation instead of super, so the activity finishes only once the
        // slide-down ends.
        playExitAnimation();
    }

    private void playEnterAnimation() {
        AlphaAnimation mHiddenBackgroundAnimation;
        Window window = getWindow();
        // Gives the window a colored background while the panel is shown; the exit animation
        // resets it to transparent.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3025262D")));
        mHiddenBackgroundAnimation = new AlphaAnimation(0.0f, 1.0f);
        mHiddenBackgroundAnimation.setDuration(3000);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, 0.5f, 0.5f);
        scaleAnimation.setDuration(3000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(mHiddenBackgroundAnimation);
        animationSet.addAnimation(scaleAnimation);

        // Slides the root container up from one parent height below to its place, over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        mHiddenAction.setDuration(300);
        findViewById(ResourceIds.Id.cl_station_root_container).startAnimation(mHiddenAction);
    }

    private void playExitAnimation() {
        Window window = getWindow();
        // Clears the window background at once, so only the panel animates out.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Moves the root container from its place down by one parent height, over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        mHiddenAction.setDuration(300);
        final View rootView = findViewById(ResourceIds.Id.cl_station_root_container);
        rootView.startAnimation(mHiddenAction);
        // When the slide ends, the container is hidden so it does not snap back into place, and
        // then the activity finishes.
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations suppress the system transition, because entry and exit are animated by
        // hand.
        overridePendingTransition(0, 0);
    }

    /**
     * Uses reflection to pass this activity's window attributes to the platform's hidden
     * ActivityInfo.isTranslucentOrFloating. The attribute array is recycled in finally, and any
     * failure yields false, which skips the orientation reset.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                        TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets screenOrientation in the Activity's private mActivityInfo to unspecified. It returns
     * whether the reflection succeeded, and onCreate ignores that value.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Runs once. On the first list shown, if a start POI exists, the wheel moves to that POI's
     * airport. An index outside 0..size-1, such as a negative one, leaves the wheel on its current
     * row.
     */
    private void selectDefaultStation(List<String> airports) {
        if (firstLoad) {
            firstLoad = false;
            if (param != null && param.isStartPoiAddressPairNotEmpty()) {
                int index = presenter.findIndexByPoiId(param.startPoiAddressPair.rpcPoi.base_info.poi_id);
                if (index >= 0 && index < airports.size()) {
                    stationPicker.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * Reports the terminal of the highlighted airport with the given cancel flag; nothing is
     * reported when there is no airport at that index.
     */
    private void reportTerminal(boolean isCancel) {
        if (presenter != null) {
            Airport airport = presenter.getAirport(stationPicker.getSelectedIndex());
            if (airport != null) {
                StationUtil.reportDismissed(isCancel, airport.terminal);
            }
        }
    }
}
