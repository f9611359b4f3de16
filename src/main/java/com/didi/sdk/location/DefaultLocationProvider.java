/*
 * Adapts the app-facing location API to the locsdk DIDILocationManager. Each app listener is
 * wrapped in a ListenerProxy, which turns SDK locations and errors back into app types. A
 * ConcurrentHashMap keyed by the app listener records that proxy and its options, so later calls
 * can find and unregister the same proxy. init must run before any other call, because every
 * method forwards to the manager that init stores. One-shot requests leave an entry without an SDK
 * option, which the proxy deletes after the first result or error; continuous requests store the
 * converted option so a repeat request can be compared by interval.
 */
package com.didi.sdk.location;

import android.content.Context;

import com.didichuxing.swarm.toolkit.TimeService;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

class DefaultLocationProvider implements DIDILocationProvider {
  private static final String TAG = "DefaultLocationProvider";
  private static DefaultLocationProvider instance;
  private com.didichuxing.bigdata.dp.locsdk.DIDILocationManager locationManager;
  /**
   * Maps each app listener to the proxy handed to the SDK, so removal passes the SDK the same
   * object it received. It is concurrent because proxies delete entries from inside callbacks
   * while callers add and remove them.
   */
  private ConcurrentHashMap<DIDILocationListener, ListenerEntry> listenerMap = new ConcurrentHashMap();

  @Override
  public synchronized void init(Context context, DIDILocationManager manager, com.didichuxing.bigdata.dp.locsdk.DIDILocationManager locationManager) {
    this.locationManager = locationManager;
  }

  @Override
  public DIDILocationUpdateOption getDefaultLocationUpdateOption() {
    return new DIDILocationUpdateOption();
  }

  @Override
  public DIDILocation getLastKnownLocation() {
    // Throws a NullPointerException if init has not stored a manager yet.
    com.didichuxing.bigdata.dp.locsdk.DIDILocation sdkLocation = locationManager.getLastKnownLocation();
    return DIDILocation.wrap(sdkLocation);
  }

  @Override
  public int requestLocationUpdateOnce(DIDILocationListener listener, String moduleKey) {
    ListenerProxy sdkListener = new ListenerProxy(listener, true);
    ListenerEntry entry = new ListenerEntry();
    entry.setListener(listener).setSdkListener(sdkListener).setModuleKey(moduleKey);
    // A continuous registration (an entry with an SDK option) keeps its map entry, so this
    // one-shot proxy goes to the SDK untracked and removeLocationUpdates still targets the
    // continuous proxy. Otherwise the new one-shot entry replaces any earlier one.
    ListenerEntry old = listenerMap.get(listener);
    if (old == null || old.sdkOption == null) {
      listenerMap.put(listener, entry);
    }
    return locationManager.requestLocationUpdateOnce(sdkListener, moduleKey);
  }

  @Override
  public int requestLocationUpdates(DIDILocationListener listener, DIDILocationUpdateOption option) {
    int ret = -1;
    ListenerEntry entry = listenerMap.get(listener);

    // An existing continuous registration is re-requested, with its same proxy, only when the
    // interval changes; an equal interval sends nothing and returns -1. For example, a stored
    // interval value of 1000 and a new value of 3000 re-registers the proxy with the new option.
    if (entry != null && entry.sdkOption != null) {
      com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener = entry.sdkListener;
      com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption sdkOption = entry.sdkOption;
      if (option.getInterval().getValue() != sdkOption.getInterval().getValue()) {
        com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption o = option.toLibraryOption();
        entry.setSdkOption(o);
        ret = locationManager.requestLocationUpdates(sdkListener, o);
      }
    } else {
      // With no continuous entry yet (none, or only a pending one-shot), a fresh proxy replaces
      // the map entry. This also stops a pending one-shot proxy from deleting the entry, since
      // that proxy's identity check no longer matches.
      ListenerProxy p = new ListenerProxy(listener, false);
      com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption o = option.toLibraryOption();
      entry = new ListenerEntry();
      entry.setListener(listener).setSdkListener(p).setOption(option).setSdkOption(o)
              .setModuleKey(option.getModuleKey());
      listenerMap.put(listener, entry);
      ret = locationManager.requestLocationUpdates(p, o);
    }
    return ret;
  }

  @Override
  public int removeLocationUpdates(DIDILocationListener listener) {
    int ret = -1;
    // ConcurrentHashMap rejects null keys, so a null listener returns -1 before the lookup.
    if (listener == null) {
      return ret;
    }
    ListenerEntry entry = listenerMap.get(listener);
    // A listener that was never registered, or a one-shot that already fired and removed itself,
    // returns -1 without calling the SDK.
    if (entry != null) {
      com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener = entry.sdkListener;
      listenerMap.remove(listener);
      ret = locationManager.removeLocationUpdates(sdkListener);
    }
    return ret;
  }

  @Override
  public void setPhonenum(String phoneNumber) {
    // This setter and the getters and setters below pass straight to the stored manager and share
    // init's precondition.
    locationManager.setPhonenum(phoneNumber);
  }

  @Override
  public void setAppid(String appId) {
    locationManager.setAppid(appId);
  }

  @Override
  public void setAppVersionName(String appVersion) {
    locationManager.setAppVersionName(appVersion);
  }

  @Override
  public void setCoordinateType(int type) {
    locationManager.setCoordinateType(type);
  }

  @Override
  public void setLogPath(File dir) {
    locationManager.setLogPath(dir);
  }

  @Override
  public void setOnlyOSLocationAbroad(boolean enable) {
    locationManager.setOnlyOSLocationAbroad(enable);
  }

  @Override
  public String getVersion() {
    return locationManager.getVersion();
  }

  @Override
  public String getBuildVersion() {
    return locationManager.getBuildVersion();
  }

  @Override
  public String getBuildBranch() {
    return locationManager.getBuildBranch();
  }

  @Override
  public boolean isRunning() {
    return locationManager.isRunning();
  }

  @Override
  public void enableMockLocation(boolean enable) {
    locationManager.enableMockLocation(enable);
  }

  @Override
  public int getGpsStatus() {
    return locationManager.getGpsStatus();
  }

  @Override
  public int getWifiStatus() {
    return locationManager.getWifiStatus();
  }

  @Override
  public int getCellStatus() {
    return locationManager.getCellStatus();
  }

  @Override
  public void setTimeServiceImpl(TimeService impl) {
    locationManager.setTimeServiceImpl(impl);
  }

  @Override
  public boolean isHighAccuracyLocationAvailable() {
    return locationManager.isHighAccuracyLocationAvailable();
  }

  @Override
  public boolean isGpsLocationAvailable() {
    return locationManager.isGpsLocationAvailable();
  }

  @Override
  public boolean isNetLocationAvailable() {
    return locationManager.isNetLocationAvailable();
  }

  /**
   * SDK-side listener wrapping one app listener. oneShot marks proxies created by
   * requestLocationUpdateOnce, which clear their own map entry after the first result.
   */
  private class ListenerProxy implements com.didichuxing.bigdata.dp.locsdk.DIDILocationListener {

    DIDILocationListener delegate;
    boolean oneShot;

    ListenerProxy(DIDILocationListener delegate, boolean oneShot) {
      this.delegate = delegate;
      this.oneShot = oneShot;
    }

    @Override
    public void onLocationChanged(com.didichuxing.bigdata.dp.locsdk.DIDILocation location) {
      delegate.onLocationChanged(DIDILocation.wrap(location));
      ListenerEntry e = listenerMap.get(delegate);
      // The entry is removed only while it still points to this proxy, and remove(key, value)
      // deletes only that exact entry. A continuous registration made after this one-shot is
      // therefore left intact.
      if (oneShot && e != null && e.sdkListener == this) {
        listenerMap.remove(delegate, e);
      }
    }

    @Override
    public void onLocationError(int errno, com.didichuxing.bigdata.dp.locsdk.ErrInfo errInfo) {
      // The SDK error info is converted into the app's ErrInfo type before delivery; map cleanup
      // then follows the same rule as a location result.
      delegate.onLocationError(errno, new com.didi.sdk.location.ErrInfo(errInfo));
      ListenerEntry e = listenerMap.get(delegate);
      if (oneShot && e != null && e.sdkListener == this) {
        listenerMap.remove(delegate, e);
      }
    }


    @Override
    public void onStatusUpdate(String name, int status, String desc) {
      delegate.onStatusUpdate(name, status, desc);
    }

    @Override
    public String toString() {
      // Drops the identity-hash suffix of a default toString, e.g. "Foo@1b6d3586" becomes "Foo". A
      // string with no "@", or one starting with it, is returned unchanged.
      String s = delegate.toString();
      int i = s.indexOf("@");
      if (i > 0) {
        s = s.substring(0, i);
      }
      return s;
    }

  }

  /**
   * Per-listener record kept in listenerMap. sdkOption is null for one-shot entries, and that is
   * how the request methods tell one-shot and continuous registrations apart. The setters return
   * this so an entry can be built in one chain.
   */
  private static class ListenerEntry {
    String moduleKey;
    DIDILocationListener listener;
    DIDILocationUpdateOption option;
    com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener;
    com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption sdkOption;

    public ListenerEntry setListener(DIDILocationListener listener) {
      this.listener = listener;
      return this;
    }

    public ListenerEntry setOption(DIDILocationUpdateOption option) {
      this.option = option;
      return this;
    }

    public ListenerEntry setSdkOption(com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption o) {
      this.sdkOption = o;
      return this;
    }

    ListenerEntry setSdkListener(com.didichuxing.bigdata.dp.locsdk.DIDILocationListener sdkListener) {
      this.sdkListener = sdkListener;
      return this;
    }

    ListenerEntry setModuleKey(String moduleKey) {
      this.moduleKey = moduleKey;
      return this;
    }
  }
}
