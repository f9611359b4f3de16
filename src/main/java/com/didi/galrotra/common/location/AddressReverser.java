/*
 * Turns a coordinate into an address through the POI reverse-geocoding API, caching results and
 * merging requests that hit the same point. A caller sets a location or lat/lng, and optionally
 * the recommend flag and a module name, then calls reverse. reverse answers at once when input is
 * missing or the point is cached. Otherwise it queues the caller behind a request already in
 * flight for that point, or starts a new request. The static cache, in-flight set and listener map
 * are shared by every instance, and finish drains them once the request ends. findCached searches
 * the same cache to map a known address to its stored destination.
 */
package com.didi.galrotra.common.location;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.map.sug.BtsSugHelper;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.utils.OmegaTracker;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ParamFormatter;
import com.didi.common.map.model.LatLng;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.location.DIDILocation;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressReverser {

    private static final String TAG = "BtsReverser";

    /**
     * Holds at most three entries, because LruCache counts each entry as size one unless sizeOf is
     * overridden.
     */
    private static LruCache<LatLngKey, CacheEntry> cache = new LruCache<>(3);
    /**
     * Keys whose request is in flight. A later reverse call for the same point checks this set and
     * waits instead of fetching again. finish removes the key.
     */
    private static Set<LatLngKey> fetching = new HashSet<>(3);
    /**
     * Callers waiting on an in-flight key, each with its own recommend mode. finish notifies them
     * and then drops the list.
     */
    private static Map<LatLngKey, List<Listener>> listeners = new HashMap<>(3);

    private Context context;

    private DIDILocation location;
    private LatLng latLng;
    private boolean useRecommend;
    private String module;

    private final String LANG_EN_US = "en-US";
    private final String LANG_ZH_CN = "zh-CN";
    private final String LANG_ZH_TW = "zh-TW";

    public AddressReverser(Context context) {
        this.useRecommend = false;
        this.context = context;
    }

    public AddressReverser setLocation(DIDILocation location) {
        this.location = location;
        return this;
    }

    public AddressReverser setLatLng(LatLng latLng) {
        this.latLng = latLng;
        return this;
    }

    public AddressReverser setLatLng(double lat, double lng) {
        return setLatLng(new LatLng(lat, lng));
    }

    public AddressReverser setRecommend(boolean recommend) {
        this.useRecommend = recommend;
        return this;
    }

    public AddressReverser setModule(String module) {
        this.module = module;
        return this;
    }

    /**
     * The callback fires once per call. It fires immediately for missing context or coordinates
     * and for a cache hit. Otherwise it fires from the request listener, either directly or
     * through notifyListener. A null address means no result.
     */
    public void reverse(@NonNull final Callback callback) {
        if (context == null) {
            callback.onResult(null);
            return;
        }

        if (latLng == null && location == null) {
            callback.onResult(null);
            return;
        }

        // latLng takes precedence over location when building the key. Returning earlier when both
        // are null guarantees the key is set here.
        LatLngKey positon = null;
        if (latLng != null) {
            positon = new LatLngKey(latLng.latitude, latLng.longitude);
        } else if (location != null) {
            positon = new LatLngKey(location.getLatitude(), location.getLongitude());
        }
        // The flag is stored on the key, but equals and hashCode ignore it. One entry, which holds
        // both addresses, serves both modes.
        positon.recommend = useRecommend;

        LogUtils2.info(TAG, ParamFormatter.format("module ", module, " reverse wz=", positon));

        // Report reversals started off the main thread
        Thread thread = Thread.currentThread();
        // The current thread is compared with the main looper's thread. An off-main call is only
        // logged and reported, and the reverse still proceeds.
        if (thread != Looper.getMainLooper().getThread()) {
            LogUtils2.info(TAG, ParamFormatter.format("reverse thread=", thread.getId(),
                ",name=", thread.getName()));

            OmegaTracker.createEventBuilder("bts_reverse_thread_error")
                .add("thread_id", thread.getId())
                .add("thread_name", thread.getName())
                .add("module", module)
                .add("start", true)
                .report();
        }

        // Only entries with both departure and recommend set are cached, so a hit hands back a
        // non-null address for either mode.
        CacheEntry entry = cache.get(positon);
        if (entry != null) {
            LogUtils2.info(TAG, "use cached address");
            if (useRecommend) {
                callback.onResult(entry.recommend);
            } else {
                callback.onResult(entry.departure);
            }
            return;
        }

        if (fetching.contains(positon)) {
            LogUtils2.info(TAG, "is fetching, add listener");
            List<Listener> list = listeners.get(positon);
            // A first waiter for a key creates the list, so the put below is what registers it.
            if (list == null) {
                list = new ArrayList<>(3);
            }
            list.add(new Listener(useRecommend, callback));
            listeners.put(positon, list);
            return;
        }

        PoiInfoParam param = new PoiInfoParam();
        param.productid = 259;
        param.acckey = "YOUR_ACC_KEY";
        param.passengerId = LoginFacade.getUid();
        param.phoneNum = LoginFacade.getPhone();
        param.token = LoginFacade.getToken();
        param.requsterType = "1";

        // Default language. It is switched to the traditional-Chinese tag when the location
        // reports wgs84 coordinates.
        param.lang = LANG_ZH_CN;
        param.filterRec = 4;

        // The user's own position is sent separately from the point being reversed, and only when
        // LocationHelper has one.
        LatLng llFirst = LocationHelper.getLatLng();
        if (llFirst != null) {
            param.userLat = llFirst.latitude;
            param.userLng = llFirst.longitude;
        }
        // Here location is checked before latLng, while the cache key prefers latLng. Only a
        // location also supplies provider, accuracy and coordinate-system fields.
        if (location != null) {
            param.reverseLat = location.getLatitude();
            param.reverseLng = location.getLongitude();
            param.provider = location.getProvider();
            param.accuracy = location.getAccuracy();
            param.mapSdkType = CoordinateUtils.getCoordinateString(location);
            param.coordinateType = CoordinateUtils.getCoordinateName(location);
            if ("wgs84".equals(param.coordinateType)) {
                param.lang = LANG_ZH_TW;
            }
        } else if (latLng != null) {
            param.reverseLat = latLng.latitude;
            param.reverseLng = latLng.longitude;
        }

        LogUtils2.info(TAG, "to fetch");
        // The key is marked before the request starts, so calls arriving in the meantime queue as
        // listeners.
        fetching.add(positon);

        // The anonymous listener needs a final copy of the key, because positon is reassigned
        // above.
        final LatLngKey finalPositon = positon;
        PoiBaseApiFactory.createDidiApi(context).fetchPoiInfo(param, new IHttpListener<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                handleResult(result);
            }

            private void handleResult(ReverseStationsInfo reverseStationsInfo) {
                // 解析数据并处理缓存和指定地址输出
                CacheEntry entry = null;
                // Without a departure address the entry stays null, so this caller and every
                // waiter receive null and nothing is cached.
                if (reverseStationsInfo != null
                    && reverseStationsInfo.getDepartureAddress() != null) {
                    entry = new CacheEntry();
                    entry.departure = new Address(reverseStationsInfo.getDepartureAddress());
                    entry.recommend = getRecommendAddress(reverseStationsInfo);
                    entry.destination = getDestinationAddress(reverseStationsInfo);

                    if (entry.isComplete()) {
                        cache.put(finalPositon, entry);
                        if ("current location".equals(
                            entry.departure.getDisplayName())) {
                            LogUtils2.error(TAG, "reverse result is current location");
                        }
                    }
                    BtsSugHelper.updateCurrentAddress(entry.departure);

                    LatLng latLng = new LatLng(entry.departure.getLat(), entry.departure.getLng());
                    // The departure's city id is saved as the last hot city only when the
                    // departure lies within 500 of the user, as LocationHelper.isNearby measures
                    // that distance.
                    if (entry.departure != null
                        && LocationHelper.isNearby(latLng, 500)) {
                        AppPrefs.getInstance(context)
                            .setLastFetchHotCityId(String.valueOf(entry.departure.getCityId()));
                    }
                }
                Address departure = null;
                Address recommend = null;
                // The caller that started the fetch is answered before any queued listener.
                if (useRecommend) {
                    recommend = entry != null ? entry.recommend : null;
                    callback.onResult(recommend);
                } else {
                    departure = entry != null ? entry.departure : null;
                    callback.onResult(departure);
                }

                // finish gets the same entry, complete or not, so waiters see exactly what this
                // caller saw.
                finish(entry);
            }

            @Override
            public void onFail(IOException e) {
                // A failure reaches the caller and all waiters as null. Nothing is cached, so the
                // next reverse for this point fetches again.
                callback.onResult(null);
                finish(null);
            }

            private void finish(CacheEntry result) {
                LogUtils2.info(TAG, ParamFormatter.format("module ", module, " reverse finish"));
                // The key is cleared before notifying, so any reverse call made from a listener no
                // longer queues on this finished request.
                fetching.remove(finalPositon);
                if (listeners.containsKey(finalPositon)) {
                    List<Listener> list = listeners.get(finalPositon);
                    if (list != null) {
                        LogUtils2.info(TAG, ParamFormatter
                            .format("pos=", finalPositon, " listener size=", list.size()));
                        for (Listener listener : list) {
                            notifyListener(listener, result);
                        }
                    }
                    listeners.remove(finalPositon);
                }
            }
        });
    }

    /**
     * Returns the first recommended destination, or null when the list is absent or empty.
     * findCached reports it later through LookupResult.
     */
    private Address getDestinationAddress(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo == null || reverseStationsInfo.recDestination == null
                || reverseStationsInfo.recDestination.size() <= 0) {
            return null;
        }

        return new Address(reverseStationsInfo.recDestination.get(0));
    }

    private void notifyListener(Listener listener, CacheEntry entry) {
        // A failed or empty fetch yields null for every waiter, whatever its mode.
        if (entry == null) {
            listener.callback.onResult(null);
            return;
        }
        if (listener.recommend) {
            listener.callback.onResult(entry.recommend);
        } else {
            listener.callback.onResult(entry.departure);
        }
    }

    /**
     * 获取推荐上车点Address：优先从推荐上车点里面获取，如果没有则使用departure_address
     */
    @NonNull
    private Address getRecommendAddress(@NonNull ReverseStationsInfo reverseStationsInfo) {
        // 从reverse结果中收集推荐上车点
        List<RpcPoi> PoiList = collectPois(reverseStationsInfo);

        // Picks the first POI flagged is_recommend_absorb == 1, in collectPois order. For example,
        // a flagged first list item wins over any flagged recommended start point, because it is
        // collected first.
        Address recomPoiAddress = null;
        if (!CollectionUtil.isEmpty(PoiList)) {
            for (RpcPoi poi : PoiList) {
                if (poi.base_info.is_recommend_absorb == 1) {
                    recomPoiAddress = new Address(poi);
                    break;
                }
            }
        }

        LogUtils2.debug("DepartureAddress", "getRecomPoiResultAddress:" + recomPoiAddress);

        // Falls back to the departure address, so the result is never null and matches the
        // @NonNull contract.
        if (null == recomPoiAddress) {
            recomPoiAddress = new Address(reverseStationsInfo.getDepartureAddress());
            LogUtils2.error("DepartureAddress", "CheckRecomPoiResultAddress: set first Address");
        }

        return recomPoiAddress;
    }

    /**
     * Order decides priority in getRecommendAddress: first a flagged first list item, then
     * recommended start points, then the whole list again.
     */
    private List<RpcPoi> collectPois(@NonNull ReverseStationsInfo reverseStationsInfo) {
        List<RpcPoi> PoiList = new ArrayList<>();

        List<RpcPoi> resultList = reverseStationsInfo.getList();
        if (!CollectionUtil.isEmpty(resultList)) {
            RpcPoi poi = resultList.get(0);
            if (1 == poi.base_info.is_recommend_absorb) {
                PoiList.add(resultList.get(0));
            }
        }

        if (reverseStationsInfo.getRecStartPoints() != null) {
            PoiList.addAll(reverseStationsInfo.getRecStartPoints()); // 推荐上车点
        }

        if (reverseStationsInfo.getList() != null) {
            PoiList.addAll(reverseStationsInfo.getList());
        }

        return PoiList;
    }

    /**
     * Reverses the current LocationHelper location in departure mode, since setRecommend is never
     * called here.
     */
    public static void reverse(Context context, String module, final Callback callback) {
        AddressReverser reverser = new AddressReverser(context);
        reverser.setLocation(LocationHelper.getLocation()).setModule(module).reverse(callback);
    }

    /**
     * Adapts to FetchCallback. A null address becomes onFail(-1), and a null callback is skipped
     * silently.
     */
    public static void reverse(Context context,
                               String module, final FetchCallback<Address> callback) {
        reverse(context, module, new Callback() {
            @Override
            public void onResult(@Nullable Address address) {
                if (callback != null) {
                    if (address != null) {
                        callback.onSuccess(address);
                    } else {
                        callback.onFail(-1);
                    }
                }
            }
        });
    }

    public interface Callback {
        void onResult(@Nullable Address address);
    }

    private static class Listener {

        boolean recommend;
        Callback callback;

        Listener(boolean recommend, Callback callback) {
            this.recommend = recommend;
            this.callback = callback;
        }
    }

    private static class CacheEntry {
        Address departure;
        Address recommend;
        Address destination;

        /**
         * Only complete entries are put in the cache.
         */
        boolean isComplete() {
            return departure != null && recommend != null;
        }
    }

    /**
     * Two keys are equal when their coordinates fall in the same 0.00001-degree cell after
     * truncate. The recommend flag plays no part.
     */
    private static class LatLngKey {

        private static DecimalFormat FORMAT;
        private double lat;
        private double lng;

        private boolean recommend;

        static {
            FORMAT = new DecimalFormat(".000000");
        }

        LatLngKey(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            LatLngKey latLng = (LatLngKey) o;

            // Truncated values are compared, so nearby points in one cell share a cache slot and
            // one in-flight request.
            if (Double.compare(truncate(latLng.lat), truncate(lat)) != 0) {
                return false;
            }

            return Double.compare(truncate(latLng.lng), truncate(lng)) == 0;
        }

        @Override
        public int hashCode() {
            int result;
            long temp;

            // The hash uses the same truncated values as equals, which keeps both consistent for
            // LruCache, HashSet and HashMap lookups.
            temp = Double.doubleToLongBits(truncate(lat));
            result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(truncate(lng));
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        /**
         * Scales to 1e-5 degrees and floors. For 39.9876543: 3998765.43 floors to 3998765. For
         * -0.000001: -0.1 floors to -1, so small negatives and positives land in different cells.
         */
        private double truncate(double d) {
            return Math.floor(d * 100000);
        }

        @Override
        public String toString() {
            // Passes lng before lat to CoordinateUtils.toLatLngString.
            return new StringBuilder(25)
                .append("(")
                .append(CoordinateUtils.toLatLngString(lng, lat))
                .append(")")
                .toString();
        }
    }

    /**
     * Matches the address against each cached departure or recommend address on the truncated
     * grid. It iterates a snapshot copy, which does not change LRU order, and returns the first
     * match. A match can carry a null destination. The method returns null when the address is
     * null or nothing matches.
     */
    public static LookupResult findCached(Address address) {
        if (address == null) {
            return null;
        }
        Map<LatLngKey, CacheEntry> map = cache.snapshot();
        if (map == null) {
            return null;
        }
        for (Map.Entry<LatLngKey, CacheEntry> entry : map.entrySet()) {
            CacheEntry value = entry.getValue();
            if (isSameAddress(value.departure, address) || isSameAddress(value.recommend, address)) {
                LookupResult result = new LookupResult();
                result.found = true;
                result.address = value.destination;
                return result;
            }
        }
        return null;
    }

    /**
     * Same 1e-5-degree floor as LatLngKey.truncate, so findCached matches on the same grid as the
     * cache keys.
     */
    private static double truncate(double d) {
        return Math.floor(d * 100000);
    }

    /**
     * Returns false when either address is null.
     */
    private static boolean isSameAddress(Address a1, Address a2) {
        return a1 != null && a2 != null
            && Double.compare(truncate(a1.getLat()), truncate(a2.getLat())) == 0
            && Double.compare(truncate(a1.getLng()), truncate(a2.getLng())) == 0;
    }


    /**
     * findCached returns an instance only on a match, with found set to true. No match is
     * signalled by null.
     */
    public static class LookupResult {

        public boolean found;
        @Nullable
        public Address address;

    }

}
