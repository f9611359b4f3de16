/*
 * Lets many callers share one location subscription and one POI lookup. For the first listener
 * only, startLocation subscribes didiLocationListener to the location manager and arms a 10-second
 * timeout on the main thread. Each fix re-arms that timeout, and if it fires, every listener gets
 * the last stored error. Once no listeners remain, stopLocation and forceStopLocation unsubscribe
 * and cancel the timeout. startLocatePoi sends at most one POI request per process; its result is
 * posted on the main thread to POI listeners, and a listener that registers later gets a cached
 * result or error at once. Static helpers map provider status codes to a 0/1/2/-1 scale.
 */
package com.didi.loc.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.loc.business.locatepoi.LocatePoiController;
import com.didi.loc.business.locatepoi.LocatePoiListener;
import com.didi.loc.business.locatepoi.LocatePoiParam;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private static final String logTag = "LocationHelper";
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = -1;
    /**
     * 10 * 1000 gives 10000 ms; both the first subscription and every fix arm the timeout with
     * this delay.
     */
    private static final long LOCATION_TIMEOUT_MS = 10 * 1000L;
    private static final double DISTANCE_FAR_THRESHOLD = 30;
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static LocationHelper instance;
    /**
     * Static and cleared after the first POI request, so later startLocatePoi calls send nothing
     * for the rest of the process; volatile so a write on one thread is seen by others.
     */
    private static volatile boolean canLocatePoi = true;
    private static final int STATUS_CODE_TWO = 2;

    /**
     * Changed only inside synchronized methods; when its size goes from 0 to 1, updates start, and
     * when it goes back to 0, they stop.
     */
    private List<LocationListener> listeners = new ArrayList<>();

    private List<LocatePoiListener> poiListeners = new ArrayList<>();//地点查询监听 ， 负责地点查询结果的回调
    /**
     * Starts as an empty ErrInfo and is replaced by each error the location manager reports; only
     * the timeout task reads it.
     */
    private ErrInfo lastError;
    private Handler mainHandler;
    // 定位超时后，把最后一次错误（无错误时为 1000）回调给所有监听者
    private Runnable locationTimeoutTask = new Runnable() {
        @Override
        public void run() {
            int errno = lastError.getErrNo();
            if (errno == 0) {
                errno = 1000;
            }
            for (LocationListener listener : snapshot(listeners)) {
                listener.onLocationErr(errno, lastError);
            }
        }
    };

    private Context appContext;
    private final LocatePoiController locatePoiController;//负责地点查询

    /**
     * Keeps the application context rather than the one passed in; the Handler is bound to the
     * main looper, so the timeout and POI notifications run on the UI thread.
     */
    private LocationHelper(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        lastError = new ErrInfo();
        locatePoiController = new LocatePoiController(appContext);
    }

    /**
     * The context from the first call is used; later calls ignore their argument.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }


    /**
     * Returns -1 for null, the location manager's result when this call starts updates, and 0
     * otherwise; a listener that is already registered gets no second onLocating call.
     */
    public synchronized int startLocation(LocationListener locationListener) {
        if (locationListener == null) {
            return RESULT_ERROR;
        }
        if (listeners.contains(locationListener)) {
            L.d(logTag, "listener: %s  has register", locationListener.hashCode());
        } else {
            listeners.add(locationListener);
            locationListener.onLocating();//回调 定位开始， 对外说明当前正在定位
            if (listeners.size() == 1) {
                //there : 防止重复设置，有一个就够了
                DIDILocationManager lm = DIDILocationManager.getInstance(appContext);
                DIDILocationUpdateOption option = lm.getDefaultLocationUpdateOption();
                option.setModuleKey("home_page");
                int result = lm.requestLocationUpdates(didiLocationListener, option);
                // The timeout is armed right after subscribing, so if no fix arrives within 10000
                // ms, every listener gets onLocationErr.
                mainHandler.postDelayed(locationTimeoutTask, LOCATION_TIMEOUT_MS);
                return result;
            }
        }

        return RESULT_OK;
    }

    /**
     * Does nothing unless the running app's package name matches; canLocatePoi is cleared only
     * after the request call returns.
     */
    public void startLocatePoi(LocatePoiParam param) {

        // 仅在乘客 APP 上发起
        if (!"com.sdu.didi.psnger".equals(appContext.getPackageName())) {
            return;
        }

        L.i("LocationDeparture", "start locate poi");
        if (canLocatePoi) {
            // 只发起一次地点查询
            LocatePoiListener poiListener = new LocatePoiListener() {
                @Override
                public void onDepartureStationsSucess(ReverseStationsInfo info) {
                    // Tracking records 0 for success, or the error code for failure, before the
                    // result is forwarded.
                    TrackMainPageElementLaunch.getInstance().trackLocPoiResponse(0);
                    notifyPoiSuccess(info);
                }

                @Override
                public void onDepartureStationsErr(int err) {
                    TrackMainPageElementLaunch.getInstance().trackLocPoiResponse(err);
                    notifyPoiError(err);
                }
            };
            locatePoiController.requestLocationPoiinfo(param, poiListener);
            canLocatePoi = false;
        }
    }

    /**
     * The single listener handed to the location manager; it forwards fixes and status changes to
     * every registered LocationListener.
     */
    private DIDILocationListener didiLocationListener = new DIDILocationListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            // Each fix restarts the window, so the timeout fires only after 10000 ms with no
            // update; removing first keeps at most one timeout pending.
            mainHandler.removeCallbacks(locationTimeoutTask);
            mainHandler.postDelayed(locationTimeoutTask, LOCATION_TIMEOUT_MS);
            for (LocationListener listener : snapshot(listeners)) {
                listener.onLocationUpdate(location);
            }
        }

        @Override
        public void onLocationError(int errType, ErrInfo errInfo) {
            // Errors are only stored here; listeners learn of them only when the timeout fires.
            lastError = errInfo;

        }

        @Override
        public void onStatusUpdate(String provider, int status, String msg) {
            for (LocationListener listener : snapshot(listeners)) {
                listener.onStatusUpdate(provider, status, msg);
            }
        }
    };

    /**
     * Removing the last listener unsubscribes from the manager and cancels the pending timeout, so
     * a later startLocation subscribes afresh.
     */
    public synchronized void stopLocation(LocationListener locationListener) {
        if (locationListener == null) {
            return;
        }
        if (listeners.contains(locationListener) == false) {
            L.d(logTag, "listener: %s not register", locationListener.hashCode());
        } else {
            listeners.remove(locationListener);
            if (listeners.size() == 0) {
                DIDILocationManager lm = DIDILocationManager.getInstance(appContext);
                lm.removeLocationUpdates(didiLocationListener);
                mainHandler.removeCallbacks(locationTimeoutTask);
            }
        }
    }

    /**
     * Drops every listener without calling any of them and tears down updates even when none were
     * registered.
     */
    public synchronized void forceStopLocation() {
        listeners.clear();
        DIDILocationManager lm = DIDILocationManager.getInstance(appContext);
        lm.removeLocationUpdates(didiLocationListener);
        mainHandler.removeCallbacks(locationTimeoutTask);
    }

    /**
     * 两个位置是否相隔超过30m
     */
    public boolean isDistanceFar(DIDILocation lastLocation, DIDILocation location) {
        // With a threshold of 30, a distance of exactly 30 gives false and 30.5 gives true.
        double d = DIDILocation.distanceBetween(lastLocation, location);
        return d > DISTANCE_FAR_THRESHOLD;
    }

    public DIDILocation getLastLocation() {
        return DIDILocationManager.getInstance(appContext).getLastKnownLocation();
    }

    /**
     * A new listener first receives the cached result, or the cached error when it is not 0, and
     * is then added; if neither exists yet, it waits for notifyPoiSuccess or notifyPoiError. A
     * listener already present gets nothing.
     */
    public synchronized void registerLocatePoiListener(LocatePoiListener locationListener) {
        if (poiListeners.contains(locationListener) == false) {
            //there : 不存在 ，则进行相关的注册操作
            ReverseStationsInfo reInfo = getFirstReverseStationInfo();
            if (reInfo != null) {
                //there : 此时 reInfo 有值 ， 可以直接进行业务数据传递
                locationListener.onDepartureStationsSucess(reInfo);
            } else {
                int err = locatePoiController.getReverseStationErr();
                if (err != RESULT_OK) {
                    locationListener.onDepartureStationsErr(err);
                }
            }
            poiListeners.add(locationListener);
        }

    }

    /**
     * Unknown listeners are ignored.
     */
    public synchronized void unregisterLocatePoiListener(LocatePoiListener locationListener) {
        if (poiListeners.contains(locationListener) == true) {
            poiListeners.remove(locationListener);
        }
    }

    /**
     * A copy taken under the lock, so a listener may register or unregister while it is told.
     */
    private synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<>(list);
    }

    /**
     * 返回地址解析 ，站点聚类
     */
    public ReverseStationsInfo getFirstReverseStationInfo() {
        return locatePoiController.getReverseStationInfo();
    }

    /**
     * Posts to the main thread, so POI listeners are called there whatever thread the controller
     * reports on.
     */
    private void notifyPoiError(final int err) {
        L.i("LocationDeparture", "err: " + err);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (LocatePoiListener listener : snapshot(poiListeners)) {
                        listener.onDepartureStationsErr(err);
                    }
                }
            }
        });
    }

    /**
     * The same ReverseStationsInfo object is handed to every listener in the snapshot taken when
     * the post runs.
     */
    private void notifyPoiSuccess(final ReverseStationsInfo info) {
        L.i("LocationDeparture", "success: " + info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (poiListeners != null) {
                    for (LocatePoiListener listener : snapshot(poiListeners)) {
                        listener.onDepartureStationsSucess(info);
                    }
                }
            }
        });
    }

    /**
     * Maps a provider name and its status to 0, 1 or 2, or to -1 for an unknown provider or
     * status; for example, "gps" with 768 gives 1, while "wifi" with 768 gives -1. A null provider
     * makes the string switch throw NullPointerException.
     */
    public static int switchDidiLocStatus2Tencent(String provider, int status) {
        int flag = -1;//定义返回值
        switch (provider) {
            case "gps":
                flag = switchGPSStatus(status);
                break;
            case "wifi":
                flag = switchWifiStatus(status);

                break;
            case "cell":
                flag = switchCellStatus(status);
                break;

            default:
                flag = -1;
                break;
        }


        return flag;
    }

    /**
     * 基站状态转换
     */
    private static int switchCellStatus(int status) {

        int tmpFlag = -1;

        switch (status) {
            case 1:
                tmpFlag = 0;
                break;

            case 0:
                tmpFlag = 1;
                break;

            case 2:
                tmpFlag = STATUS_CODE_TWO;
                break;
            default:
                tmpFlag = -1;
                break;
        }

        return tmpFlag;
    }

    /**
     * wifi状态转换
     */
    private static int switchWifiStatus(int status) {
        int tmpFlag = -1;

        switch (status) {
            case 16:
                tmpFlag = 0;
                break;

            case 0:
                tmpFlag = 1;
                break;

            case 32:
                tmpFlag = STATUS_CODE_TWO;
                break;

            default:
                tmpFlag = -1;
                break;
        }

        return tmpFlag;
    }

    /**
     * gps状态转换
     */
    private static int switchGPSStatus(int status) {
        int tmpFlag = -1;
        switch (status) {
            case 256:
                tmpFlag = 0;
                break;

            case 0:
            case 768:
                tmpFlag = 1;
                break;

            case 1024:
                tmpFlag = STATUS_CODE_TWO;
                break;
            default:
                tmpFlag = -1;
                break;
        }

        return tmpFlag;
    }

    /**
     * onLocating runs synchronously inside startLocation on the caller's thread, and onLocationErr
     * runs on the main thread from the timeout; the other two are called as the location manager
     * delivers them.
     */
    public interface LocationListener {

        void onLocating();

        void onLocationUpdate(DIDILocation location);

        void onLocationErr(int errType, ErrInfo errInfo);

        void onStatusUpdate(String provider, int status, String msg);
    }
}
