/*
 * Acts as the process-wide front for location services. A lazily created singleton holds an
 * ordered list of provider classes, and init instantiates the first one by reflection, handing it
 * the context, this manager and the library's own manager. Every service method first checks that
 * init has succeeded, throwing a RuntimeException otherwise, and then forwards to that single
 * provider. So addProviderFirst must run before init to take effect, and a second init call does
 * nothing.
 */
package com.didi.sdk.location;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地定位基础服务提供
 */
public class DIDILocationManager
		implements
			LocationService {

	/**
	 * ACCKEY_CAR_MATE and ACCKEY_GALROTRA hold the same value, "galrotra", so a receiver cannot tell
	 * them apart.
	 */
	public static final String ACCKEY_BR_99TAXI = "99taxi";
	public static final String ACCKEY_BR_TOP = "top";

	public static final String ACCKEY_DABA = "bus";
	public static final String ACCKEY_KUAICHE = "flash";
	public static final String ACCKEY_PACIFIC = "pacific";
	public static final String ACCKEY_SMART = "smarttravel";
	public static final String ACCKEY_ELDER = "elder";
	public static final String ACCKEY_TAXI = "dache";
	public static final String ACCKEY_EBIKE = "ebike";
	public static final String ACCKEY_DAIJIA = "driverservice";
	public static final String ACCKEY_RENTCAR = "rentcar";
	public static final String ACCKEY_GUARANA_FCAR = "guarana";
	public static final String ACCKEY_CAR_MATE = "galrotra";
	public static final String ACCKEY_ZHUANCHE = "premium";
	public static final String ACCKEY_OFO = "ofo";
	public static final String ACCKEY_AFANTY = "afanty";
	public static final String ACCKEY_SHIJIA = "trydrive";
	public static final String ACCKEY_GONGJIAO = "gongjiao";
	public static final String ACCKEY_CARPOOL = "carpool";
	public static final String ACCKEY_WALI = "walle";
	public static final String ACCKEY_UNITAXI = "unitaxi";
	public static final String ACCKEY_SODA = "soda";
	public static final String ACCKEY_GALROTRA = "galrotra";
	public static final String ACCKEY_GALROTRA_DRIVER = "galrotra_driver";
	public static final String ACCKEY_GALROTRA_PASSENGER = "galrotra_psnger";
	public static final String ACCKEY_GALROTRA_IM = "im";
	public static final String ACCKEY_GLOBAL_JAPAN_FLASH = "japantaxi";
	public static final String ACCKEY_INTERCITY = "intercity";
	public static final String ACCKEY_ACTIVITYX = "activityX";
	public static final String ACCKEY_CAR_SHARING = "carsharing";
	public static final String ACCKEY_FIRSTCLASS = "firstclass";
	public static final String ACCKEY_SOFA = "sofa";
	public static final String ACCKEY_GLOBAL = "global";
	public static final String ACCKEY_FRAMEWORK = "framework";
    public static final String ACCKEY_OPERATION = "operation";

	private static final String TAG = "LocationManagerProxy";
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed manager
	 * to other threads.
	 */
	private static volatile DIDILocationManager instance;

	/**
	 * Written only in init and read only in checkInitialized, both synchronized on this instance;
	 * it is never reset to false.
	 */
	private boolean initialized = false;

	/**
	 * Null until init succeeds; after that it is the only target of every forwarding method.
	 */
	private DIDILocationProvider provider;
	/**
	 * Only index 0 is ever read, and only by init.
	 */
	private List<Class<? extends DIDILocationProvider>> providerClasses = new ArrayList<Class<? extends DIDILocationProvider>>(
			2);

	/**
	 * Public, so instances made here are separate from the getInstance singleton; each one starts
	 * with DefaultLocationProvider as its only candidate.
	 */
	public DIDILocationManager() {
		providerClasses.add(DefaultLocationProvider.class);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	/**
	 * The first null check avoids locking once the instance exists. The second, under the class
	 * lock, stops two threads that both saw null from creating two managers.
	 */
	public static DIDILocationManager getInstance() {
		if (instance == null) {
			synchronized (DIDILocationManager.class) {
				if (instance == null) {
					instance = new DIDILocationManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Inserts at index 0, so the most recently added class wins at init. A call after a successful
	 * init changes nothing, and a duplicate only shifts the list.
	 */
	void addProviderFirst(Class<? extends DIDILocationProvider> clazz) {
		this.providerClasses.add(0, clazz);
	}

	/**
	 * The context is ignored here; it still has to be passed to init.
	 */
	public static DIDILocationManager getInstance(Context context) {
		return DIDILocationManager.getInstance();
	}

	/**
	 * Synchronized so that it sees the latest write of initialized made by init on another thread.
	 */
	private synchronized void checkInitialized() {
		if (!initialized) {
			throw new RuntimeException("init(Context context) not called");
		}
	}

	/**
	 * Runs once per manager: later calls return at once, even with another Context. If the
	 * provider's constructor or init throws, the exception is wrapped in a RuntimeException and
	 * initialized stays false, so a later call retries with a fresh instance.
	 */
	public synchronized void init(Context context) {
		if (!initialized) {
			try {
				// Class.newInstance needs an accessible no-argument constructor on the chosen
				// provider class.
				provider = providerClasses.get(0).newInstance();
				provider.init(context, this,
						com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
								.getInstance(context));

				// Set only after provider.init returns, so a half-initialized provider never
				// passes checkInitialized.
				initialized = true;
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * 获得默认的定位模式配置
	 */
	@Override
	public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
		// Not synchronized itself; the lock is taken only inside checkInitialized.
		checkInitialized();
		return provider.getDefaultLocationUpdateOption();
	}

	@Override
	public synchronized DIDILocation getLastKnownLocation() {
		// This method and the three listener methods below are synchronized on the manager, so
		// they cannot interleave with init or with each other.
		checkInitialized();
		return provider.getLastKnownLocation();
	}

	@Override
	public synchronized int requestLocationUpdateOnce(
			DIDILocationListener listener, String signature) {
		checkInitialized();
		return provider.requestLocationUpdateOnce(listener, signature);
	}

	@Override
	public synchronized int requestLocationUpdates(
			DIDILocationListener listener, DIDILocationUpdateOption option) {
		checkInitialized();
		return provider.requestLocationUpdates(listener, option);
	}

	@Override
	public synchronized int removeLocationUpdates(DIDILocationListener listener) {
		checkInitialized();
		return provider.removeLocationUpdates(listener);
	}

	/**
	 * 设置当前登录用户手机号
	 * @param phonenum
	 */
	@Override
	public void setPhonenum(String phonenum) {
		// Setters from here on forward their value unchanged. Like the getters, they throw before
		// init rather than storing the value for later.
		checkInitialized();
		provider.setPhonenum(phonenum);
	}

	/**
	 * 设置appid
	 * @param appid
	 */
	@Override
	public void setAppid(String appid) {
		checkInitialized();
		provider.setAppid(appid);
	}
	/**
	 * 设置app版本名
	 * @param appVersionName
	 */
	@Override
	public void setAppVersionName(String appVersionName) {
		checkInitialized();
		provider.setAppVersionName(appVersionName);
	}

	/**
	 * 设置坐标类型
	 */
	@Override
	public void setCoordinateType(int type) {
		checkInitialized();
		provider.setCoordinateType(type);
	}

	/**
	 * 设置log路径
	 * @param logPath
	 */
	@Override
	public void setLogPath(File logPath) {
		checkInitialized();
		provider.setLogPath(logPath);
	}

	/**
	 * 在海外只使用系统定位
	 * @param aboard
	 */
	@Override
	public void setOnlyOSLocationAbroad(boolean aboard) {
		checkInitialized();
		provider.setOnlyOSLocationAbroad(aboard);
	}

	/**
	 * 获得定位服务的版本
	 */
	@Override
	public String getVersion() {
		checkInitialized();
		return provider.getVersion();
	}

	@Override
	public String getBuildVersion() {
		checkInitialized();
		return provider.getBuildVersion();
	}

	@Override
	public String getBuildBranch() {
		checkInitialized();
		return provider.getBuildBranch();
	}

	@Override
	public boolean isRunning() {
		// Before init this throws instead of returning false.
		checkInitialized();
		return provider.isRunning();
	}

	/**
	 * 启动或者关闭定位模拟
	 */
	@Override
	public void enableMockLocation(boolean enable) {
		checkInitialized();
		provider.enableMockLocation(enable);
	}

	@Override
	public int getGpsStatus() {
		checkInitialized();
		return provider.getGpsStatus();
	}

	@Override
	public int getWifiStatus() {
		checkInitialized();
		return provider.getWifiStatus();
	}

	@Override
	public int getCellStatus() {
		checkInitialized();
		return provider.getCellStatus();
	}

	@Override
	public void setTimeServiceImpl(TimeService timeServiceImpl) {
		// The TimeService is handed to the provider as given.
		checkInitialized();
		provider.setTimeServiceImpl(timeServiceImpl);
	}


	@Override
	public boolean isHighAccuracyLocationAvailable() {
		checkInitialized();
		return provider.isHighAccuracyLocationAvailable();
	}

	@Override
	public boolean isGpsLocationAvailable() {
		checkInitialized();
		return provider.isGpsLocationAvailable();
	}

	@Override
	public boolean isNetLocationAvailable() {
		checkInitialized();
		// Like the other availability checks, the answer comes entirely from the provider.
		return provider.isNetLocationAvailable();
	}

}
