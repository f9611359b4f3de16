/*
 * Shows a list of service products for a new user to pick, then opens the main screen with the
 * chosen menu id, or with none. onCreate plays staggered entry animations, builds a fixed table of
 * seven known products keyed by menu id, and requests a remote config with the longitude, latitude
 * and map type from the launching intent. When the response parses with errno 0 and non-null data,
 * the list shows only tabs the table knows, in response order, and its height is trimmed to the
 * screen. On failure only the loading view is hidden. The start button and a row tap both show a
 * progress dialog, start the main activity and finish this one.
 */
package com.didi.sdk.guide;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.log.Logger;
import com.didi.sdk.misconfig.model.MisConfigInfo;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.store.MisConfigParams;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSelectActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * The title starts at once, the content after 50 ms and the button after 100 ms.
     */
    private static final int ANIM_DELAY = 50; // 动画间隔时间，毫秒
    /**
     * These extras are read in onCreate. Missing coordinates default to 0 and a missing map type
     * is null.
     */
    public static final String EXTRA_LON = "EXTRA_LON";
    public static final String EXTRA_LAT = "EXTRA_LAT";
    public static final String EXTRA_MAPTYPE = "EXTRA_MAPTYPE";

    private ListView serviceList;
    private View titleView;
    private View shadowView;
    private View contentView;
    private View loadingView;
    private View startButton;
    private double lon;
    private double lat;
    private String mapType;
    /**
     * Filled by updateProducts. It backs both the adapter rows and the positions used in
     * onItemClick.
     */
    private List<ProductItem> products = new ArrayList<ProductItem>();
    private BaseAdapter adapter;
    /**
     * Maps menu id to display data. Only ids in this table can appear in the list.
     */
    private Map<String, ProductItem> productMap;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userguide_product_select);
        OmegaSDK.trackEvent("tone_p_x_wbiz_guide_sw");
        serviceList = (ListView) findViewById(R.id.userguide_service_lv);
        titleView = findViewById(R.id.userguide_service_title);
        contentView = findViewById(R.id.userguide_content);
        startButton = findViewById(R.id.userguide_start_use);
        loadingView = findViewById(R.id.userguide_loading);
        startButton.setOnClickListener(this);
        serviceList.setOnItemClickListener(this);
        shadowView = findViewById(R.id.userguide_shadow);

        adapter = new ProductAdapter();
        serviceList.setAdapter(adapter);

        lon = getIntent().getDoubleExtra(EXTRA_LON, 0);
        lat = getIntent().getDoubleExtra(EXTRA_LAT, 0);
        mapType = getIntent().getStringExtra(EXTRA_MAPTYPE);

        startEnterAnimations();
        initLoadingDialog();
        // The table is filled before the request is sent, because the response handler looks up
        // every tab in it.
        loadProductMap();
        requestMisConfig();
    }

    private void loadProductMap() {
        productMap = new HashMap<String, ProductItem>();
        ProductItem item = new ProductItem("premium", getString(R.string.history_record_premium_car), getString(R.string.des_premium),
                R.drawable.userguide_product_icon_luxury);
        productMap.put(item.menuId, item);

        item = new ProductItem("dache", getString(R.string.history_record_dache), getString(R.string.des_taxi),
                R.drawable.userguide_product_icon_taxi);
        productMap.put(item.menuId, item);

        item = new ProductItem("galrotra", getString(R.string.history_record_galrotra), getString(R.string.des_galrotra),
                R.drawable.userguide_product_icon_tailwind);
        productMap.put(item.menuId, item);

        item = new ProductItem("flash", getString(R.string.history_record_car), getString(R.string.des_flash),
                R.drawable.userguide_product_icon_fast);
        productMap.put(item.menuId, item);

        item = new ProductItem("driverservice", getString(R.string.history_record_driverservice), getString(R.string.des_driverservice),
                R.drawable.userguide_product_icon_driver);
        productMap.put(item.menuId, item);

        item = new ProductItem("gongjiao", getString(R.string.history_record_bus), getString(R.string.des_bus),
                R.drawable.userguide_product_icon_bus);
        productMap.put(item.menuId, item);

        item = new ProductItem("trydrive", getString(R.string.history_record_trydrive), getString(R.string.des_trydrive),
                R.drawable.userguide_product_icon_test);
        productMap.put(item.menuId, item);
    }

    private void startEnterAnimations() {
        // 先设置为不可见状态
        titleView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        serviceList.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.INVISIBLE);

        // 依次启动title、contentView、startButton的动画
        final Animation titleAminAnimation = AnimationUtils.loadAnimation(this,
                R.anim.userguide_in_from_right);
        final Animation contentAnimation = AnimationUtils.loadAnimation(this,
                R.anim.userguide_in_from_right);
        final Animation buttonAnim = AnimationUtils.loadAnimation(this,
                R.anim.userguide_in_from_right);
        // There are three instances of the same slide-in animation, one per view, each with the
        // same interpolator.
        titleAminAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        contentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        titleView.setVisibility(View.VISIBLE);
        titleView.startAnimation(titleAminAnimation);
        // Each view becomes visible only when its delayed animation starts.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(contentAnimation);
            }
        }, ANIM_DELAY);

        startButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                startButton.setVisibility(View.VISIBLE);
                startButton.startAnimation(buttonAnim);
            }
        }, 2 * ANIM_DELAY);
    }

    private void requestMisConfig() {
        // The loading view stays visible and the list stays hidden until a usable response
        // arrives.
        loadingView.setVisibility(View.VISIBLE);
        serviceList.setVisibility(View.INVISIBLE);
        MisConfigParams.MisConfigService service = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(
                MisConfigParams.MisConfigService.class, MisConfigParams.URL);

        Log.d("guide", "getMisConfigFromNet maptype:" + mapType + " lat:" + lat + " lon:" + lon);
        // The response is later cast to String and parsed as JSON.
        service.getMisConfigFromNet(
                MisConfigParams.createParams(mapType, lat, lon, "0", this),
                new RpcService.Callback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleConfigResponse((String) o);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // View changes are posted with runOnUiThread, so they run on the main
                        // thread whatever thread the callback uses.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Logger.t("Guide").normalLog("MisConfigStore get config fail!");
                                hideLoading();
                            }
                        });
                    }

                    public void handleConfigResponse(final String json) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MisConfigInfo config = null;
                                // A parse error is logged and leaves config null, which falls
                                // through to the else branch below.
                                try {
                                    config = new Gson().fromJson(json,
                                            MisConfigInfo.class);
                                } catch (RuntimeException e) {
                                    Logger.t("Guide").normalLog("MisConfigStore parse config fail!");
                                }
                                // All three conditions must hold. Otherwise the list stays
                                // invisible and only the loading view is hidden.
                                if (config != null && config.getErrno() == 0 && config.getData() != null) {
                                    ArrayList<FirstTabInfo> tabs = config.getData();
                                    updateProducts(tabs);
                                    adjustListHeight(); // 必须在update后产品列表有值的时候，要不永远无法正确设置高度
                                    adapter.notifyDataSetChanged();
                                    loadingView.setVisibility(View.INVISIBLE);
                                    serviceList.setVisibility(View.VISIBLE);
                                } else {
                                    hideLoading();
                                }
                            }
                        });
                    }

                    // Hides only the loading view, so the title, content and button remain with an
                    // empty, invisible list.
                    private void hideLoading() {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * lvHeight holds one row's pixel height, and itemHeight holds the space left for the list.
     * Example at density 2 on a 1280-pixel-tall display with 7 products: lvHeight is 124 and
     * itemHeight is 1280 - 568 = 712. Since 868 >= 712, the loop drops to 5 because 5.5 × 124 =
     * 682 ≤ 712. Both views become 712 pixels tall, showing five and a half rows. On a
     * 1920-pixel-tall display, itemHeight is 1352 and 868 fits, so only the shadow is hidden.
     */
    private void adjustListHeight() {
        // 每个Item高度62dp,其余部分高度为284dp
        DisplayMetrics dm = new DisplayMetrics();
        // Density converts the dp sizes, 62 per row and 284 for the rest of the screen, into
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int lvHeight = (int) (62 * dm.density); // item高度
        int itemHeight = (int) (getWindowManager().getDefaultDisplay().getHeight() - 284 * dm.density); // listview剩余高度

        int productCount = 0;
        if (products != null) {
            productCount = products.size();
        }
        if (lvHeight * productCount < itemHeight) {
            shadowView.setVisibility(View.GONE);
        } else {
            // The count shrinks until the count plus half a row fits, so the last visible row is
            // cut in half.
            while ((productCount + 0.5) * lvHeight > itemHeight) {
                -- productCount;
            }
            int finalHeight = (int) ((productCount + 0.5) * lvHeight);
            // The same height, plus 30 pixels, is applied to both the list and its content
            // container.
            serviceList.getLayoutParams().height = finalHeight + 30;
            contentView.getLayoutParams().height = finalHeight + 30;
            serviceList.requestLayout();
            Log.d("guide", "caculate listview height. lvHeight:" + itemHeight + " itemHeight:" + lvHeight + " finalHeight:" + finalHeight);
        }
    }

    private void updateProducts(ArrayList<FirstTabInfo> tabs) {
        // Cleared first, so each response replaces the list instead of appending to it.
        products.clear();
        for (FirstTabInfo tab : tabs) {
            // Tabs whose menu id is not in the table are skipped; the rest keep the response
            // order.
            ProductItem item = productMap.get(tab.getMenuId());
            if (item != null) {
                products.add(item);
            }
        }
    }

    private boolean containsMenuId(ArrayList<FirstTabInfo> tabs, String menuId) {
        for (FirstTabInfo tab : tabs) {
            if (menuId.equals(tab.getMenuId())) {
                return true;
            }
        }
        return false;
    }

    private void initLoadingDialog() {
        // Built here but shown only in openMainActivity, and dismissed in onStop.
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载...");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from dismissing is printed and ignored, so onStop always completes.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        OmegaSDK.trackEvent("tone_p_x_wguide_start_ck");
        // A null parent id means the main activity gets no tab extra.
        openMainActivity(null);
    }

    private void openMainActivity(String parentId) {
        // Show failures are printed and ignored, so the main activity still starts.
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The select_tab_id extra is added only when a product row was tapped.
        if (parentId != null) {
            intent.putExtra("select_tab_id", parentId);
        }
        startActivity(intent);
        // Finishing removes this screen from the back stack once the main activity is started.
        finish();
    }

    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return products != null ? products.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductItem item = (ProductItem) getItem(position);
            // Each call inflates a new row and fills its title, description and icon from the item
            // at that position.
            View root = LayoutInflater.from(ProductSelectActivity.this).inflate(
                    R.layout.userguide_product_select_item, null);
            ((TextView) root.findViewById(R.id.userguide_service_item_title)).setText(item.title);
            ((TextView) root.findViewById(R.id.userguide_service_item_desc)).setText(item.desc);
            ((ImageView) root.findViewById(R.id.userguide_service_item_icon))
                    .setBackgroundResource(item.iconRes);
            return root;
        }
    }

    /**
     * Plain holder for one product: its menu id key, title, description and icon resource.
     */
    class ProductItem {
        String menuId;
        String title;
        String desc;
        int iconRes;

        ProductItem(String menuId, String title, String desc, int icon) {
            this.menuId = menuId;
            this.title = title;
            this.desc = desc;
            this.iconRes = icon;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same products list the adapter displays.
        ProductItem item = products.get(position);
        Map<String, Object> params = new HashMap<String, Object>();
        // The tapped product's menu id is sent under tabty with the click event, then passed on as
        // the tab to select.
        params.put("tabty", item.menuId);
        OmegaSDK.trackEvent("tone_p_x_wguide_biz_ck", params);
        openMainActivity(item.menuId);
    }
}
