/*
 * Holds the passenger home-page payload (discover cards, task, banners, pending orders, H5 block,
 * publish area and section order) and caches it on disk per phone number. Reads go through
 * getCachedData, which hands the shared handler to the shared BtsAsyncCache. The handler returns
 * the disk copy only while the save time stored in AppPrefs is still within the validity window.
 * Writes go through updateCachedData, which passes the same handler to saveData. The constructor
 * fills every list and sub-model, so fields whose keys are absent from a parsed response keep
 * usable defaults.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.framework.AppContext;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.business.main.model.cache.BtsAsyncCache;
import com.didi.theonebts.business.main.model.cache.CacheHandler;
import com.didi.theonebts.business.main.model.item.BtsHomeOrderInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomePsgData extends BtsHomeRoleData {

    /**
     * Disk-cache key under which the raw response is stored, paired with the phone number for each
     * user.
     */
    public static final String KEY_PASSENGER_HOME_RESPONSE = "passenger_home";
    public static final String TAG = BtsHomePsgData.class.getSimpleName();

    @SerializedName("passenger_discover")
    public List<BtsHomeRoleDiscoverModel> btsHomeRoleDiscoverModels;

    @SerializedName("driver_task")
    public BtsHomeDrvTaskWrapper psgTask;

    @SerializedName("delta")
    public String delta;

    @SerializedName("opbanner")
    public List<BtsHomeBrandBanner> btsHomeBrandBanners;

    @SerializedName(value = "suspense_list")
    public List<BtsHomePsgOrderModel> btsHomePsgOrderModels;

    @SerializedName(value = "home_h5")
    public BtsHomeH5Data btsHomeH5Data;

    @SerializedName(value = "send_area")
    public BtsHomePubAreaModel btsHomePubAreaModel;

    @SerializedName(value = "model_sort")
    public List<BtsHomeItemTitle> btsHomeItemTitles;

    /**
     * Both static members are shared by every instance and every phone number, so one cache and
     * one handler serve all passenger home-data reads and writes.
     */
    private static BtsAsyncCache<BtsHomePsgData> passengerHandler = new BtsAsyncCache<>();
    /**
     * Adapter that BtsAsyncCache calls for disk loads, disk saves and the default object, all tied
     * to the passenger key and the passenger time stamp in AppPrefs.
     */
    private static CacheHandler<BtsHomePsgData> homePassengerI = new CacheHandler<BtsHomePsgData>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public BtsHomePsgData createDefaultInstance() {
            return BtsHomePsgData.getDefaultInstance();
        }

        @Override
        public void loadCachedData(String phone, DiskCache.ObjectCallback callback) {
            long refTime = AppPrefs.getInstance(AppContext.getAppContext()).getPassengerConfigTime(phone);
            long current = System.currentTimeMillis();
            LogUtils2.debug("PassengerHomeData getCached time :" + current + ";" + refTime + ";" + getCacheValidMiliseconds());
            // A stamp of 0 counts as never saved. Otherwise the disk copy is used only while its
            // age is at most the window. With a three-day window of 259,200,000 ms, a copy saved
            // at T is read up to T+259,200,000 and gives null one millisecond later.
            if (refTime != 0 && (current - refTime <= getCacheValidMiliseconds())) {
                DiskCache.getAsync(KEY_PASSENGER_HOME_RESPONSE, phone, callback, BtsHomePsgData.class);
            } else {
                LogUtils2.debug("PassengerHomeData getCached time invalid:");
                callback.onResult(null);
            }
        }

        @Override
        public void saveCachedData(String phone, String data) {
            // The null check only guards the log line, because data.length() would throw. The
            // write and the stamp below still run for null data.
            if (data != null) {
                LogUtils2.debug("PassengerHomeData updateCachedData:" + phone + data.length());
            }
            // Writing before stamping means a fresh time stamp never belongs to data that was not
            // written.
            DiskCache.write(KEY_PASSENGER_HOME_RESPONSE, data, phone);
            AppPrefs.getInstance(AppContext.getAppContext()).setPassengerConfigTime(phone, System.currentTimeMillis());

        }

        @Override
        public BtsHomePsgData getDefaultData() {
            return createDefaultInstance();
        }
    };

    /**
     * Result arrives through objectCallback. The cached object, a null or the default instance may
     * come back, depending on the async cache and the freshness check above.
     */
    public static void getCachedData(String phone, DiskCache.ObjectCallback objectCallback) {
        LogUtils2.debug("AsyncCache", "getCachedDataAsync try Psg getCacheData -->");
        passengerHandler.getCachedDataAsync(phone, homePassengerI, objectCallback);
    }

    public static void updateCachedData(String phone, BtsHomePsgData passengerData) {
        passengerHandler.saveData(phone, passengerData, homePassengerI);
    }

    public static BtsHomePsgData getDefaultInstance() {
        return new BtsHomePsgData();
    }

    /**
     * Gson keeps these values for keys missing from the JSON, because the class has a no-arg
     * constructor. Null lists are avoided unless the response sends an explicit null.
     */
    public BtsHomePsgData() {
        super();
        btsHomeItemTitles = new ArrayList<BtsHomeItemTitle>();
        btsHomePubAreaModel = new BtsHomePubAreaModel();
        btsHomePsgOrderModels = new ArrayList<BtsHomePsgOrderModel>();
        btsHomeBrandBanners = new ArrayList<BtsHomeBrandBanner>();
        btsHomeRoleDiscoverModels = new ArrayList<BtsHomeRoleDiscoverModel>();
        // Default section order holds only the publish area. This matches the send_area key and
        // SEQUENCE_SEND_AREA, so that block still shows when model_sort is absent.
        BtsHomeItemTitle title = new BtsHomeItemTitle();
        title.key = "send_area";
        btsHomeItemTitles.add(title);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Wraps the id in a probe model so that sameItem's order-id comparison applies.
     * TextUtils.equals treats two nulls as equal, so a null id matches an order whose id is also
     * null.
     */
    public boolean isValidOrderId(String orderid){
        BtsHomePsgOrderModel btsHomePsgOrderModelToCompare = new BtsHomePsgOrderModel();
        btsHomePsgOrderModelToCompare.orderInfo = new BtsHomeOrderInfo();
        btsHomePsgOrderModelToCompare.orderInfo.orderId = orderid;
        for (BtsHomePsgOrderModel model : btsHomePsgOrderModels) {
            if (btsHomePsgOrderModelToCompare.sameItem(model)) {
                LogUtils2.debug(TAG, "isValidOrderId contains in btsHomePassengerTodoOrders-->");
                return true;
            }
        }
        LogUtils2.debug(TAG, "isValidOrderId false-->");
        return false;
    }

}
