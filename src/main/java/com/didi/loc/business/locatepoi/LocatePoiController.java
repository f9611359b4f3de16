/*
 * Gathers the device's Wi-Fi scan, cell towers and sensor state, then sends them as a
 * gzip-compressed, encrypted JSON body, with query parameters, to a location service that returns
 * recommended start points and nearby POIs. The constructor starts a private HandlerThread.
 * requestLocationPoiinfo posts one job onto that thread, which initializes networking, Wi-Fi and
 * CellManager and then runs requestStations; the listener is called back on that worker thread.
 * requestStations always ends in release, which quits the thread and nulls the handler, so each
 * instance carries out one request. Callers read the outcome through the volatile result,
 * timestamp and error fields, which the worker thread writes.
 */
package com.didi.loc.business.locatepoi;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.didi.loc.business.Util;
import com.didi.loc.business.net.NetUtils;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.CellManager;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.Const;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.WifiManagerWrapper;
import com.google.gson.Gson;
import com.sdk.poibase.L;
import com.sdk.poibase.TrackMainPageElementLaunch;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LocatePoiController {

    /**
     * Replaced on every request and called from the worker thread, not the caller's thread.
     */
    private LocatePoiListener listener;

    private Context context;

    /**
     * Set by initWifiManager, or built lazily in fillWifiInfo if still null; cleared by release.
     */
    private WifiManagerWrapper wifiManager;

    /**
     * The model serialized into the request body; a fresh one is created for each request.
     */
    private LocationServiceRequest serviceRequest;

    private PoiInfoParam poiInfoParam;

    private HandlerThread workThread;

    private Handler workHandler;

    private CellManager cellManager;

    /**
     * Last successful response; volatile because the worker thread writes it and other threads
     * read it through getReverseStationInfo.
     */
    private volatile ReverseStationsInfo reverseStationsInfo;

    /**
     * Wall-clock millis of the last success; it stays 0 until one arrives.
     */
    private volatile long lastResultTime = 0;

    /**
     * Last nonzero code passed to onDepartureStationsErr; a later success does not reset it.
     */
    private volatile int errorCode = 0;

    public LocatePoiController(Context context) {
        this.context = context;
        SystemUtil.init(this.context);
        // The thread must be started before getLooper, or there is no looper to bind the handler
        // to.
        workThread = new HandlerThread("LocPoi_WorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Runs on the caller's thread only long enough to store the listener and create new request
     * objects; all I/O happens in the posted job.
     */
    public void requestLocationPoiinfo(final LocatePoiParam param, final LocatePoiListener listener) {
        TrackMainPageElementLaunch.getInstance().trackEventInfo("locationpoi_request_time");
        this.listener = listener;
        serviceRequest = new LocationServiceRequest();
        poiInfoParam = new PoiInfoParam();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // This order matters because buildRequestBody uses cellManager and the Wi-Fi
                // wrapper, so both must exist before requestStations runs.
                NetUtils.init(context);
                initWifiManager(context);
                initCellManager();
                requestStations(param);
            }
        });
    }

    /**
     * Sends nothing if the body is null or empty, yet release still runs. Otherwise errno starts
     * at -1 and ends as 0 on success, as the server's errno, or as the HTTP status. For example,
     * an HTTP 500 reply calls onDepartureStationsErr(500).
     */
    private void requestStations(LocatePoiParam param) {
        byte[] body = buildRequestBody();
        if (body != null && body.length > 0) {
            Uri locUri = Uri.parse("https://poi.api.example/mapapi/locationandpoiinfo");
            Uri.Builder uriBuilder = locUri.buildUpon();
            // Seconds, not milliseconds.
            poiInfoParam.departureTime = System.currentTimeMillis() / 1000;
            poiInfoParam.filterRec = 4;
            poiInfoParam.isFence = true;
            poiInfoParam.isFirstLaunch = true;
            poiInfoParam.requsterType = Util.getRequesterType(context);
            poiInfoParam.productid = 30001;
            poiInfoParam.acckey = "YOUR_ACC_KEY";
            poiInfoParam.requsterType = Util.getRequesterType(context);
            if (param != null) {
                // An empty mapSdkType falls back to "tmap".
                poiInfoParam.mapSdkType = TextUtils.isEmpty(param.mapSdkType) ? "tmap" : param.mapSdkType;
                poiInfoParam.passengerId = param.passengerId;
                poiInfoParam.phoneNum = param.phoneNum;
                poiInfoParam.token = param.token;
                poiInfoParam.lang = param.lang;
            }
            try {
                // If getParamMap or appending throws, the error is only printed, and the request
                // still goes out with whatever parameters were appended before it.
                Map<String, Object> infoParamMap = poiInfoParam.getParamMap(context);
                for (String key : infoParamMap.keySet()) {
                    uriBuilder.appendQueryParameter(key, String.valueOf(infoParamMap.get(key)));
                }
                // The length of the compressed, encrypted body, not of the JSON text.
                uriBuilder.appendQueryParameter("len", String.valueOf(body.length));
            } catch (Exception e) {
                e.printStackTrace();
            }
            L.i("LocationDeparture", "complete prepare param");
            // Any path that never assigns errno reports -1: a null response, an empty body, or an
            // exception before success.
            int errno = -1;
            try {
                NetUtils.HttpResponse rsp = NetUtils.post(uriBuilder.toString(), body);
                if (rsp != null) {
                    if (rsp.httpRespCode == 200) {
                        String content = rsp.body;
                        if (!TextUtils.isEmpty(content)) {
                            Gson gson = new Gson();
                            ReverseStationsInfo info = gson.fromJson(content, ReverseStationsInfo.class);
                            if (info.errno != 0) {
                                errno = info.errno;
                            } else {
                                // A reply with errno 0 counts as success only if start points or
                                // the POI list is non-empty; otherwise the listener gets -1.
                                if (!CollectionUtil.isEmpty(info.getRecStartPoints()) || !CollectionUtil.isEmpty(info.getList())) {
                                    // Entries are stamped before the result is published, so
                                    // readers of reverseStationsInfo always see the timestamps.
                                    appendAddressTime(info);
                                    reverseStationsInfo = info;
                                    lastResultTime = System.currentTimeMillis();
                                    errno = 0;
                                    if (listener != null) {
                                        listener.onDepartureStationsSucess(info);
                                    }
                                }
                            }
                        }
                    } else {
                        // report the HTTP status as the error code
                        errno = rsp.httpRespCode;
                    }
                }
            } catch (Throwable t) {
                // Exceptions are swallowed here; an error is still reported below unless errno had
                // already reached 0.
                L.i("LocationDeparture", "Request Exception: " + t.getMessage());
                t.printStackTrace();
            }
            // errorCode is recorded only when a listener exists.
            if (errno != 0 && listener != null) {
                errorCode = errno;
                listener.onDepartureStationsErr(errno);
            }
        }
        // Runs on every path, including when no body could be built.
        release();
    }

    /**
     * Destroys CellManager, drops the per-request objects and quits the looper. The nulled handler
     * means a later requestLocationPoiinfo on this instance cannot be posted. The cached result
     * and error fields survive.
     */
    private void release() {
        cellManager.destroy();
        cellManager = null;
        this.wifiManager = null;
        serviceRequest = null;
        poiInfoParam = null;
        workThread.quit();
        workThread = null;
        workHandler = null;
    }

    /**
     * Steps: refresh the CGI data if stale, fill Wi-Fi once, refresh and fill cell data, add
     * sensor and user fields, serialize to UTF-8 JSON, gzip, then encrypt. Returns null only if
     * encoding fails.
     */
    private byte[] buildRequestBody() {
        byte[] body = null;
        // check whether need refresh cgi data
        if (cellManager.cgiNeedUpdate(Utils.airPlaneModeOn(context))) {
            cellManager.requestCgiLocationUpdate();
        }

        // fill in wifi info only if not filled yet
        if (this.serviceRequest.wifis.size() == 0) {
            fillWifiInfo(this.serviceRequest);
        }
        cellManager.refresh();
        fillCellInfo(this.serviceRequest);
        fillOtherData(serviceRequest);
        try {
            String json = new Gson().toJson(this.serviceRequest);
            body = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        if (body != null && body.length > 0) {
            // Compression has to come before encryption; the service receives both applied in this
            // order.
            body = Const.getGZipCompressed(body);
            body = Const.encrypt(body, false);
        }
        return body;
    }



    private void initWifiManager(Context context) {
        if (context != null) {
            // Uses the application context's WIFI_SERVICE, not the passed context's.
            wifiManager = new WifiManagerWrapper(context, (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        }
    }

    /**
     * halo is the connected BSSID, lowercased with colons removed. With no scan results, only the
     * connected AP is sent. Otherwise scan entries are sent, capped after the 31st, because count
     * is checked after incrementing. Returns true whenever either source gave anything; the list
     * is then sorted strongest first.
     */
    private boolean fillWifiInfo(LocationServiceRequest curLoc) {
        WifiManager wifi = null;
        if (this.wifiManager == null) {
            wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return false;
            }
            this.wifiManager = new WifiManagerWrapper(context, wifi);
        }
        String halo = "";
        List<ScanResult> scans = null;
        WifiInfo curCon = null;
        try {
            curCon = this.wifiManager.getConnectionInfo();
            if (curCon != null) {
                String ssid = curCon.getBSSID();
                if (!TextUtils.isEmpty(ssid)) {
                    halo = ssid.replace(":", "").toLowerCase();
                    // An all-zero BSSID is treated as no connection.
                    if (halo.matches("0+")) {
                        halo = "";
                    }
                }
            }
            scans = this.wifiManager.getScanResults();
        } catch (SecurityException ex) {
            L.i("LocationDeparture", "exception when getting wifi info:" + ex.getMessage());
        } catch (NullPointerException ex) {
            L.i("LocationDeparture", "exception when getting wifi info:" + ex.getMessage());
        }
        if (scans == null || scans.size() == 0) {
            L.i("LocationDeparture", "WIFI SCAN no results");
        }

        if (!TextUtils.isEmpty(halo) || (scans != null && scans.size() > 0)) {
            if ((scans == null || scans.size() <= 0) && (!TextUtils.isEmpty(halo))) {
                wifi_info_t wifiInfo = new wifi_info_t();
                wifiInfo.mac = halo;
                wifiInfo.level = curCon.getRssi();
                // getFrequency exists on WifiInfo only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    wifiInfo.frequency = curCon.getFrequency();
                wifiInfo.ssid = encodeSsid(curCon.getSSID(), true);
                wifiInfo.connect = true;
                curLoc.wifis.add(wifiInfo);
            } else if (scans != null && scans.size() > 0) {
                long time_boot = Utils.getTimeBoot();
                int count = 0;
                for (ScanResult ws : scans) {
                    if (!TextUtils.isEmpty(ws.BSSID)) {
                        wifi_info_t wifiInfo = new wifi_info_t();
                        wifiInfo.mac = ws.BSSID.replace(":", "").toLowerCase();
                        wifiInfo.level = ws.level;
                        wifiInfo.frequency = ws.frequency;
                        // Only the scan entry whose BSSID equals the connected one is flagged, so
                        // only its SSID is encoded.
                        wifiInfo.connect = wifiInfo.mac.toLowerCase().equals(halo);
                        wifiInfo.ssid = encodeSsid(ws.SSID, wifiInfo.connect);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // ScanResult.timestamp is in microseconds since boot; dividing by 1000
                            // gives milliseconds before subtracting from Utils.getTimeBoot().
                            wifiInfo.time_diff = time_boot - ws.timestamp / 1000;
                        }
                        curLoc.wifis.add(wifiInfo);
                        count++;
                        if (count > 30) {
                            break;
                        }
                    }
                }
            }
            Collections.sort(curLoc.wifis, new Comparator() {

                @Override
                public int compare(Object arg0, Object arg1) {
                    return compareByLevel((wifi_info_t) arg0, (wifi_info_t) arg1);
                }

                public int compareByLevel(wifi_info_t lhs, wifi_info_t rhs) {
                    // Descending by signal: comparing -40 with -70 gives -70 - (-40) = -30, so the
                    // -40 entry comes first.
                    return (int) (rhs.level - lhs.level);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Non-connected networks, or an empty SSID, yield "". Otherwise the SSID is cut to 20
     * characters and sent as hex of its UTF-8 bytes.
     */
    private String encodeSsid(String ssid, boolean current) {
        String ssid_ = "";
        if (current && !TextUtils.isEmpty(ssid)) {
            if (ssid.length() > 20) {
                ssid = ssid.substring(0, 20);
            }
            try {
                ssid_ = Const.bytesToHex(ssid.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // ignore this case
            }
        }
        return ssid_;
    }

    /**
     * Uses one timestamp across all three lists, so every POI from one response carries the same
     * time; null or empty lists are skipped.
     */
    public void appendAddressTime(ReverseStationsInfo info) {
        if (null != info){
            long mills = System.currentTimeMillis();
            if (info.getList() != null && info.getList().size() > 0){
                for (RpcPoi poi : info.getList()) {
                    poi.curTimeMills = mills;
                }
            }
            if (info.getRecStartPoints() != null && info.getRecStartPoints().size() > 0){
                for (RpcPoi poi : info.getRecStartPoints()) {
                    poi.curTimeMills = mills;
                }
            }

            if (info.recDestination != null && info.recDestination.size() > 0){
                for (RpcPoi poi : info.recDestination) {
                    poi.curTimeMills = mills;
                }
            }
        }
    }

    private boolean isWifiEnabled() {
        // Reports false when no wrapper has been created.
        return wifiManager != null ? wifiManager.wifiEnabled() : false;
    }


    private void initCellManager() {
        if (context != null) {
            cellManager = new CellManager(context, null);
            cellManager.init();
        }
    }

    /**
     * In airplane mode the cell state is reset instead of refined. Neighbours are cleared first,
     * so a rebuild does not duplicate them. The first non-null Cgi fills the serving cell only
     * while all four of its id fields are 0; the rest become neighbours. For example, [A, B, C]
     * gives serving A and neighbours B and C.
     */
    private void fillCellInfo(LocationServiceRequest curLoc) {
        if (context != null) {
            if (Utils.airPlaneModeOn(context)) {
                LogHelper.logBamai("air plane mode on");
                cellManager.reset();
            } else {
                cellManager.refineCellT();
            }
            List<Cgi> detectedCgiList = cellManager.getDetectedCgiList();

            if (detectedCgiList != null && !detectedCgiList.isEmpty()) {
                curLoc.cell.neighcells.clear();
                for (int i = 0; i < detectedCgiList.size(); i++) {
                    Cgi cgi = detectedCgiList.get(i);
                    if (cgi != null) {
                        if (curLoc.cell.mnc_sid == 0 && curLoc.cell.mcc == 0
                                && curLoc.cell.cellid_bsid == 0 && curLoc.cell.lac_nid == 0) {// no serving cell yet: use this one
                            curLoc.cell.mcc = Long.parseLong(cgi.mcc);
                            curLoc.cell.mnc_sid = Long.parseLong(cgi.mnc_sid);
                            curLoc.cell.lac_nid = cgi.lac_nid;
                            curLoc.cell.cellid_bsid = cgi.cid_bid;
                            curLoc.cell.rssi = cgi.sig;
                            curLoc.cell.type = cgi.type;
                        } else {
                            neigh_cell_t neighCell = new neigh_cell_t();
                            neighCell.lac = detectedCgiList.get(i).lac_nid;
                            neighCell.cid = detectedCgiList.get(i).cid_bid;
                            neighCell.rssi = detectedCgiList.get(i).sig;
                            curLoc.cell.neighcells.add(neighCell);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false, filling nothing, if any dependency is null.
     */
    private boolean fillOtherData(LocationServiceRequest locationInfo) {
        if (cellManager == null || context == null || locationInfo == null)
            return false;
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        if (locationInfo.user_sensors_info != null) {
            locationInfo.user_sensors_info.timestamp = System.currentTimeMillis();
            locationInfo.user_sensors_info.wifi_open_not = sensorMonitor.isWifiEnabled();
            locationInfo.user_sensors_info.wifi_scan_available = sensorMonitor.isWifiAllowScan();
            locationInfo.user_sensors_info.gps_open_not = sensorMonitor.isGpsEnabled();
            locationInfo.user_sensors_info.connect_type = Utils.getConnectedType(context);
            locationInfo.user_sensors_info.location_switch_level = Utils.getLocationSwitchLevel(context);
        }

        try {
            if (locationInfo.user_info != null) {
                locationInfo.user_info.timestamp = System.currentTimeMillis();
                // If getDeviceId throws SecurityException, the version, trace id and valid flag
                // below are left unset and false is returned.
                locationInfo.user_info.imei = cellManager.getDeviceId();
                locationInfo.user_info.modellevel = Build.MODEL + "/" + Build.VERSION.SDK_INT;
                locationInfo.user_info.app_id = "passenger";
                // Although named user_id, this holds the app's package name.
                locationInfo.user_info.user_id = context == null ? "" : context.getPackageName();
            }
            locationInfo.version = 242L;
            // random trace id
            locationInfo.trace_id = (long) (Math.random() * 100000);
            // Later checks override earlier ones: cell only gives cell, Wi-Fi only gives wifi,
            // both give mixed, and neither leaves invalid.
            locationInfo.valid_flag = ValidFlagEnum.invalid.ordinal();
            boolean valid_cell = (locationInfo.cell.mcc != 0) || (locationInfo.cell.mnc_sid != 0) || (locationInfo.cell.lac_nid != 0)
                    || (locationInfo.cell.cellid_bsid != 0);
            boolean valid_wifi = locationInfo.wifis != null && locationInfo.wifis.size() > 0;
            if (valid_cell) {
                locationInfo.valid_flag = ValidFlagEnum.cell.ordinal();
            }
            if (valid_wifi) {
                locationInfo.valid_flag = ValidFlagEnum.wifi.ordinal();
            }
            if (valid_cell && valid_wifi) {
                locationInfo.valid_flag = ValidFlagEnum.mixed.ordinal();
            }
        } catch (SecurityException e) {
            L.i("LocationDeparture", "Exception when fill other data:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns the cached result only within 30 s of its arrival. A result at time t read at
     * t+31000 gives null.
     */
    public ReverseStationsInfo getReverseStationInfo() {
        long mills = System.currentTimeMillis();
        return mills - lastResultTime <= (30 * 1000) ? reverseStationsInfo : null;
    }

    /**
     * Returns 0 if no error has been reported yet.
     */
    public int getReverseStationErr() {
        return this.errorCode;
    }
}
