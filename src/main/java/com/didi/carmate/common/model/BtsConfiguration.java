/*
 * Holds app configuration parsed from JSON through Gson field mappings and keeps one shared
 * instance of it. getInstance installs a built-in default with timestamp 0, then reads a per-user
 * disk cache on an IO thread and swaps that copy in only while the default is still current.
 * setInstance with a positive timestamp notifies every registered ConfigUpdateListener.
 * instanceSetTimeStamp is the shared state that decides whether a cached copy may still replace
 * the current instance. The nested classes map the JSON sub-objects, and afterParse passes the
 * dynamic wording section to an XML manager to check and download.
 */
package com.didi.carmate.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.AppServiceProvider;
import com.didi.carmate.common.model.order.BtsWebModel;
import com.didi.carmate.common.navi.model.BtsNaviConfig;
import com.didi.carmate.common.navi.model.BtsNaviTypeModel;
import com.didi.galrotra.common.prefs.AppPrefs;
import com.didi.galrotra.common.prefs.DiskCache;
import com.didi.galrotra.common.utils.config.IBtsApollo;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlManager;
import com.didi.galrotra.common.utils.xmlstrings.BtsXmlModel;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.order.OrderStore;
import com.didi.galrotra.framework.thread.IoThreader;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsConfiguration extends BtsBaseObject {

    /**
     * Name the response is stored under in DiskCache. readCache opens it together with the user
     * id, so the cached copy is looked up per user.
     */
    public static final String KEY_CONFIGURATION_RESPONSE = "configuration";

    /**
     * 可用的唯一ConfigAPI Instance
     */
    private static BtsConfiguration sInstance;

    /**
     * 单例的设置时间，0 表示当前为默认实例
     */
    private static long instanceSetTimeStamp = 0L;

    @SerializedName("global_operation_info")
    public BtsMainOperationInfo mainOperationInfo;// 全局运营，弹窗

    @SerializedName("didialift")
    public Didialift didialift;

    @SerializedName("operation_info")
    public BtsRoleOperationInfo roleOperationInfo = new BtsRoleOperationInfo();

    @SerializedName("route_push_config")
    public BtsRouteDefaultConfig routeConfig = new BtsRouteDefaultConfig();// 推单默认配置信息

    /**
     * Last fallback in getCityId, used only when neither the order store nor the preferences give
     * a positive city id. It holds "0" unless parsed JSON sets it.
     */
    @SerializedName("city_id")
    private String cityid = "0";

    @SerializedName("is_open")
    public boolean open = false; // 是否已经对当前城市开启

    @SerializedName("profile_red_point_status")
    public int profileRedPointStatus;// 用户中心是否显示红点

    @SerializedName("navi_driver_red_point_status")
    public int naviDriverRedPointStatus;// 导航是否显示红点

    @SerializedName("navi_driver_icon")
    public String naviDriverOperationIcon; // 司机导航菜单运营位图标

    @SerializedName("android_navi")
    public BtsNaviConfig naviConfig;// 多地图支持

    @SerializedName("android_navi_nation")
    public BtsNaviConfig naviNationConfig;// 国外多地图支持

    /**
     * 数据标记：
     * 在本次本服务中读取到的就是缓存 isCache = true / 当次从网络接口获取到的 isCache = false
     */
    public boolean isCache;

    /**
     * Has no SerializedName, so Gson maps it to a JSON key with the same name as the field.
     */
    public int socialNotice;

    @SerializedName("float_layer")
    public ArrayList<BtsHotModel> hotModels;

    @SerializedName("top_navi")
    public BtsTopNavi topNavi;

    @SerializedName("dynamic_wording_disp")
    private BtsXmlModel xmlModel;

    /**
     * Transient, so Gson leaves it out of parsing and serialization. It keeps its initializer
     * value, and afterParse calls it to check and download the wording files.
     */
    private transient BtsXmlManager btsXmlManager = new BtsXmlManager();

    private BtsConfiguration() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 配置单例的引用获取接口，<br/>
     * 此实现将首先调用在getDefaultInstance中构造默认配置值，保证即便是本地第一次使用，也能拿到有效数据（即默认值）
     * 同时，还会采用异步IO线程，独立进行缓存读取，最终一致.
     */
    public static BtsConfiguration getInstance() {
        // The default is installed synchronously, so this call returns a non-null object even on
        // first launch, before the disk read finishes. Only the first call, or a call after
        // sInstance was set to null, starts a cache read.
        if (sInstance == null) {
            setInstance(getDefaultInstance(), 0L);

            // The uid is read on the calling thread, so the cache file chosen is the one for the
            // user logged in at the time of this call. A null uid becomes an empty string.
            String uid = LoginFacade.getUid();
            final String userId = uid == null ? "" : uid;
            IoThreader.executeTask(new IoThreader.BackgroundTask<Object>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                protected void onResult(Object cache) {
                    applyConfig(((BtsConfiguration) cache));
                }

                @Override
                protected Object doInBackground() {
                    // The disk read and the JSON parse run in doInBackground, and onResult passes
                    // the returned object to applyConfig.
                    return readCache();
                }

                /**
                 * 读取缓存数据
                 */
                protected BtsConfiguration readCache() {
                    BtsConfiguration cache = JsonUtils.fromJson(
                            DiskCache.openReader(KEY_CONFIGURATION_RESPONSE, userId),
                            BtsConfiguration.class);

                    LogUtils2.info("", "BtsConfiguration readCache done:" + instanceSetTimeStamp);
                    if (cache != null) {
                        if (cache.naviConfig != null && cache.naviConfig.typeList != null) {
                            LogUtils2.info("",
                                    "BtsConfiguration readCache:" + cache.naviConfig.typeList.size());
                        }
                    }

                    // The timestamp is checked here and again in applyConfig, because a
                    // setInstance call can land between the read and the result. isCache marks the
                    // object as loaded from disk.
                    if (cache != null && instanceSetTimeStamp <= 0L) {
                        cache.isCache = true;
                    }
                    return cache;
                }

                /**
                 * 读取到缓存后替换单例
                 */
                protected void applyConfig(BtsConfiguration cache) {
                    // A missing file or a failed parse gives null and leaves the current instance
                    // in place. A hit replaces the singleton, while it is still the default, with
                    // a positive timestamp, which notifies the listeners.
                    if (cache != null && instanceSetTimeStamp <= 0L) {
                        setInstance(cache, System.currentTimeMillis());
                    }
                }
            });
        }
        return sInstance;
    }

    public String getCityId() {
        // The order store is tried first, then the city saved in AppPrefs, then the cityid field.
        // Example: store gives 0 and prefs give 5, so the result is "5". If both give 0, the field
        // is returned, which is "0" by default.
        int cityId = FrameworkServiceCache.loadImpl(OrderStore.class).getCityId();
        String cityid2;
        if (cityId > 0) {
            cityid2 = cityId + "";
        } else {
            LogUtils2.error("BtsCongiguration", "get cache city id fail->" + cityid);
            int city = AppPrefs.getInstance(AppServiceProvider.getAppContext()).getConfigCityId();
            if (city > 0) {
                cityid2 = city + "";
            } else {
                cityid2 = cityid;
            }
        }
        return cityid2;
    }

    /**
     * 单例引用设置接口
     */
    public static void setInstance(BtsConfiguration instance, long timeStamp) {
        // Null is accepted: the next getInstance then builds the default again and starts a new
        // cache read. A timestamp of 0 or less notifies no one and still lets a pending cache read
        // replace the instance.
        sInstance = instance;
        instanceSetTimeStamp = timeStamp;

        // 仅在设置的不是默认实例时进行通知
        if (timeStamp > 0) {
            notifyUpdate();
        }
    }

    /**
     * Configuration变化监听器
     */
    private static List<ConfigUpdateListener> listenerList = new ArrayList<>();

    /**
     * Configuration变化监听器回调
     */
    public interface ConfigUpdateListener {

        /**
         * Configuration更新的回调
         */
        void onConfigUpdate();
    }

    /**
     * 通知变化监听器
     */
    private static void notifyUpdate() {
        // Listeners run synchronously on the thread that called setInstance, in the order they
        // were added.
        for (ConfigUpdateListener listener : listenerList) {
            listener.onConfigUpdate();
        }
    }

    /**
     * 添加一个变化监听
     */
    public static void addUpdateListener(ConfigUpdateListener listener) {
        // There is no duplicate check. A listener added twice is called twice per update, and each
        // remove call drops only one occurrence.
        listenerList.add(listener);
    }

    /**
     * 移除一个变化监听
     */
    public static void removeUpdateListener(ConfigUpdateListener listener) {
        listenerList.remove(listener);
    }

    /**
     * 配置缺省值设置
     * <p>
     * 不在本方法中设置的部分将采用当前类的默认构造器初始化值
     */
    private static BtsConfiguration getDefaultInstance() {
        BtsConfiguration config = new BtsConfiguration();
        // The default is flagged as cached data, like a copy read from disk, so it never reads as
        // a fresh network result.
        config.isCache = true;

        config.socialNotice = 0;
        config.open = false;
        config.cityid = "0";

        // Two default buttons, with styles 0 and 1. Both keep the default type 0, so isTryOpen
        // returns false for the default instance.
        config.didialift = new Didialift();
        Button recruitment = new Button();
        recruitment.text = "注册车主";
        recruitment.style = 0;
        recruitment.url = "https://wap.carpool.example/pinche/driver_recruit/appopen";
        recruitment.title = "注册车主";
        config.didialift.buttons.add(recruitment);

        Button inviteDriver = new Button();
        inviteDriver.text = "邀请车主";
        inviteDriver.style = 1;
        inviteDriver.url = "https://wap.carpool.example/pinche/driver_invitation/invi?regfrom=501465&psource=3172";
        inviteDriver.title = "邀请车主";
        config.didialift.buttons.add(inviteDriver);

        config.didialift.picType = 0;
        // Both picture slots share one image URL.
        String descPic = "https://static.carpool.example/static/wb/resource/img_notopen_2.png";
        config.didialift.picUrl1 = descPic;
        config.didialift.picUrl2 = descPic;
        config.didialift.url = "https://wap.carpool.example/pinche/native/guide";

        // Four app entries with ids 1 to 4 are added. The capacity of 3 is only an initial size
        // and the list grows. Every entry has routeSupport false, and the URIs are templates
        // holding placeholders in angle brackets.
        List<BtsNaviTypeModel> naviTypeModels = new ArrayList<>(3);
        BtsNaviTypeModel naviTypeModel = new BtsNaviTypeModel();
        naviTypeModel.id = 1;
        naviTypeModel.appId = "com.autonavi.minimap";
        naviTypeModel.directUri =
                "androidamap://navi?sourceApplication=<app_name>&poiname=<to_name>&lat=<to_lat>&lon=<to_lng>&dev=0&style=4";
        naviTypeModel.psgDirectUri =
                "androidamap://route?sourceApplication=<app_name>&slat=<from_lat>&slon=<from_lng>&sname=<from_name>&dlat=<to_lat>&dlon=<to_lng>&dname=<to_name>&dev=0&m=4&t=1";
        naviTypeModel.routeUri =
                "androidamap://" +
                        "<p_from_lat><p_from_lng><p_from_name><p_to_lat><p_to_lng><p_to_name>" +
                        "<d_from_lat><d_from_lng><d_from_name><d_to_lat><d_to_lng><d_to_name>";
        naviTypeModel.mapUrl = "http://www.autonavi.com/download.html";
        naviTypeModel.routeSupport = false;
        naviTypeModel.title = "高德地图";
        naviTypeModel.suggest = true;
        naviTypeModel.suggestText = "（推荐）";
        naviTypeModel.suggestUninstall = "（未安装，点击下载）";
        naviTypeModels.add(naviTypeModel);

        naviTypeModel = new BtsNaviTypeModel();
        naviTypeModel.id = 2;
        naviTypeModel.appId = "com.baidu.BaiduMap";
        naviTypeModel.directUri =
                "baidumap://map/navi?location=<to_lat>,<to_lng>&type=BLK&coord_type=gcj02";
        naviTypeModel.psgDirectUri =
                "bdapp://map/direction?origin=latlng:<from_lat>,<from_lng>|name:<from_name>&destination=latlng:<to_lat>,<to_lng>|name:<to_name>&src=<app_name>&mode=transit&coord_type=gcj02";
        naviTypeModel.routeUri =
                "bdapp://" +
                        "<p_from_lat><p_from_lng><p_from_name><p_to_lat><p_to_lng><p_to_name>" +
                        "<d_from_lat><d_from_lng><d_from_name><d_to_lat><d_to_lng><d_to_name>";
        naviTypeModel.mapUrl = "http://wuxian.baidu.com/map/map_download.html";
        naviTypeModel.routeSupport = false;
        naviTypeModel.title = "百度地图";
        naviTypeModels.add(naviTypeModel);

        naviTypeModel = new BtsNaviTypeModel();
        naviTypeModel.id = 3;
        naviTypeModel.appId = "com.tencent.map";
        naviTypeModel.directUri =
                "qqmap://map/routeplan?type=drive&from=<from_name>&fromcoord=<from_lat>,<from_lng>&to=<to_name>&tocoord=<to_lat>,<to_lng>&coord_type=2&policy=0&referer=<app_name>&car_avoid_jam=true";
        naviTypeModel.psgDirectUri =
                "qqmap://map/routeplan?type=bus&from=<from_name>&fromcoord=<from_lat>,<from_lng>&to=<to_name>&tocoord=<to_lat>,<to_lng>&coord_type=2&policy=0&referer=<app_name>&car_avoid_jam=true";
        naviTypeModel.routeUri =
                "qqmap://" +
                        "<p_from_lat><p_from_lng><p_from_name><p_to_lat><p_to_lng><p_to_name>" +
                        "<d_from_lat><d_from_lng><d_from_name><d_to_lat><d_to_lng><d_to_name>";
        naviTypeModel.mapUrl = "http://map.qq.com/mobile/downloadinstall.html#";
        naviTypeModel.routeSupport = false;
        naviTypeModel.title = "腾讯地图";
        naviTypeModels.add(naviTypeModel);

        // This entry sets only id, appId, routeSupport and title. It has no launch URIs and no
        // download URL.
        naviTypeModel = new BtsNaviTypeModel();
        naviTypeModel.id = 4;
        naviTypeModel.appId = "com.xiaojukeji.map";
        naviTypeModel.routeSupport = false;
        naviTypeModel.title = "内置地图";
        naviTypeModels.add(naviTypeModel);

        config.naviConfig = new BtsNaviConfig();
        config.naviConfig.typeList = naviTypeModels;

        List<BtsNaviTypeModel> naviNationTypeModules = new ArrayList<>(2);
        BtsNaviTypeModel googleTypeModel = new BtsNaviTypeModel();
        googleTypeModel.id = 10;
        googleTypeModel.appId = "com.google.android.apps.maps";
        googleTypeModel.directUri =
                "http://maps.google.com/maps?saddr=<from_lat>,<from_lng>&daddr=<to_lat>,<to_lng>&hl=zh-TW&dirflg=r";
        googleTypeModel.psgDirectUri =
                "http://maps.google.com/maps?saddr=<from_lat>,<from_lng>&daddr=<to_lat>,<to_lng>&hl=zh-TW&dirflg=r";
        googleTypeModel.mapUrl = "https://play.google.com/store/apps/details?id=com.google.android.apps.maps";
        googleTypeModel.routeSupport = false;
        googleTypeModel.title = "谷歌地圖";
        googleTypeModel.suggest = true;
        googleTypeModel.suggestText = "（推薦）";
        googleTypeModel.suggestUninstall = "（未安裝，點擊下載）";
        // 国外列表只加入内置地图
        naviNationTypeModules.add(naviTypeModel);

        config.naviNationConfig = new BtsNaviConfig();
        config.naviNationConfig.typeList = naviNationTypeModules;
        return config;
    }

    public void afterParse() {
        // Only a wording model with errNo 0 is acted on. Any exception from the download check is
        // logged and swallowed, so afterParse itself never throws from this step.
        if (xmlModel != null && xmlModel.errNo == 0) {
            try {
                btsXmlManager.checkAndDownload(xmlModel);
            } catch (Exception e) {
                LogUtils2.logException(e);
            }
        }
    }

    public boolean isTryOpen() {
        try {
            // Only the first two buttons are examined, and either one having type 1 gives true. A
            // null didialift, a null list or fewer than two buttons gives false. Example: types
            // [0, 1, 5] give true, and a single button of type 1 gives false.
            ArrayList<Button> buttons = didialift == null ? null : didialift.buttons;
            if (buttons != null && buttons.size() >= 2) {
                if (buttons.get(0).type == 1) {
                    return true;
                } else if (buttons.get(1).type == 1) {
                    return true;
                }
            }
        } catch (ClassCastException e) {
            return false;
        }
        return false;
    }

    /**
     * Top navigation icon and link. mkId defaults to "" and mkFlag to 0 when the JSON omits them.
     */
    public static class BtsTopNavi implements MkProvider, BaseModel2 {
        @SerializedName("top_navi_icon")
        public String topNavIcon;

        @SerializedName("top_navi_link")
        public String topNaviLink;

        @SerializedName("mk_id")
        public String mkId = "";

        @SerializedName("mk_flag")
        public int mkFlag = 0;

        public BtsTopNavi() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String getMkId() {
            return mkId;
        }

        @Override
        public int getMkFlag() {
            return mkFlag;
        }
    }

    /**
     * The button list starts empty and non-null, so getDefaultInstance can add to it directly.
     */
    public static class Didialift implements BaseModel2 {

        @SerializedName("pic_type")
        public int picType;

        @SerializedName("pic_url_1")
        public String picUrl1;

        @SerializedName("pic_url_2")
        public String picUrl2;

        public String url;

        public ArrayList<Button> buttons = new ArrayList<>();

        public Didialift() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * type defaults to 0, and isTryOpen looks for the value 1.
     */
    public static class Button implements BaseModel2 {
        public String text;
        public String title;
        public int type = 0;
        public int style;
        public String url;

        public Button() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsRoleOperationInfo implements BaseModel2 {
        @SerializedName("passengerpage")
        public BtsWebModel passengerPopupModel = new BtsWebModel();

        @SerializedName("driverpage")
        public BtsWebModel driverPopupModel = new BtsWebModel();

        public static final String HOMEPAGE_RECOMMAND_ROUTE_ID = "10001000";

        public BtsRoleOperationInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class BtsMainOperationInfo implements BaseModel2 {

        @SerializedName("mainpage")
        public BtsWebModel mainPopupModel = new BtsWebModel();

        public BtsMainOperationInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Both push flags default to false, and both item configs are created up front, so a default
     * instance has non-null sub-objects.
     */
    public static class BtsRouteDefaultConfig implements BaseModel2 {

        @SerializedName("has_route_push")
        public boolean showInvitePush = false;

        @SerializedName("has_order_push")
        public boolean showOrderPush = false;

        @SerializedName("route_push")
        public BtsRouteItemConfig invitePush = new BtsRouteItemConfig();

        @SerializedName("order_push")
        public BtsRouteItemConfig orderPush = new BtsRouteItemConfig();

        public BtsRouteDefaultConfig() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Workday and weekend availability are kept as separate flags.
     */
    public static class BtsRouteItemConfig implements BaseModel2 {

        @SerializedName("workday_open")
        public boolean openWork;

        @SerializedName("weekend_open")
        public boolean openRest;

        public BtsRouteItemConfig() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * key is mapped under its own name and value under "val".
     */
    public static class BtsFilter extends BtsBaseObject implements IBtsApollo {
        public int key;

        @SerializedName("val")
        public String value;

        public BtsFilter() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Address extends BtsBaseObject {
        public double lat;
        public double lng;
        public String address;
        public String displayname;
        public int area;

        public Address() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Implemented by BtsTopNavi and BtsHotModel to expose their mk id and flag.
     */
    public interface MkProvider {

        String getMkId();

        int getMkFlag();
    }
}
