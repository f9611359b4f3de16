/*
 * Base screen for entering a route. It inflates the route page, sets up a departure map view with
 * its pin tip texts, and ties the map's lifecycle to the activity's. A departure listener shows a
 * loading text while the pin is dragged and hands each resolved non-null address to the subclass.
 * A text watcher cuts the route name to a byte budget after every edit. A gesture detector sees
 * every touch before normal dispatch and hides the keyboard on a quick downward fling. nameView
 * and departureView are never assigned here, so each use either checks them for null or needs them
 * set beforehand.
 */
package com.didi.theonebts.business.profile.route;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.map.MapVendorSelector;
import com.didi.galrotra.common.map.departure.BtsDepartureMapView;
import com.didi.galrotra.common.map.departure.DepartureListener;
import com.didi.carmate.common.map.model.Address;
import com.didi.galrotra.common.utils.BtsUtils;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.utils.config.BtsDynamicConfig;
import com.didi.galrotra.common.widget.BtsLocationView;
import com.didi.carmate.common.widget.timepicker.BtsHourMinuteDialog;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.carmate.profile.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;

public abstract class BtsBaseRouteActivity extends BtsBaseActivity implements
  BtsHourMinuteDialog.OnTimeSelectedListener {
  protected BtsDepartureMapView mapView;

  private GestureDetector gestureDetector;

  protected TextView departureView;

  protected EditText nameView;

  /**
   * Drives the departure text from the map pin: it shows a loading message from the start of a
   * drag and is hidden again once an address resolves or the lookup fails.
   */
  private DepartureListener departureListener = new DepartureListener() {
    {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e1) {
        }
      }
    }

    @Override
    public void onStartDragging() {
      LogUtils2.debug("onStartDragging");
      if (departureView != null) {
        ViewUtils2.show(departureView);
        departureView.setText(ResourceStrings.getString2(R.string.bts_departure_loading));
      }
    }

    @Override
    public void onDepartureLoading() {
      LogUtils2.debug("onDepartureLoading");
    }

    @Override
    public void onDepartureChanged(DepartureAddress address) {
      LogUtils2.debug("onDepartureAddressChanged->" + address);
      // Hidden before the null check so that a null result still clears the loading text; only
      // non-null addresses reach the subclass hook.
      ViewUtils2.hide(departureView);
      if (address != null) {
        onDepartureAddressChanged(address);
      }
    }

    @Override
    public void onFetchAddressFailed() {
      LogUtils2.debug("onFetchAddressFailed");
      ViewUtils2.hide(departureView);
    }
  };

  /**
   * Only afterTextChanged acts, so the limit runs on the final edited text; onDestroy detaches
   * this watcher from nameView.
   */
  protected TextWatcher nameWatcher = new TextWatcher() {
    {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e1) {
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      enforceNameLimit(s);
    }
  };

  public BtsBaseRouteActivity() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, which read the map and relocate
    // button from it.
    setContentView(R.layout.bts_add_route_page);
    mapView = (BtsDepartureMapView) findViewById(R.id.bts_map_view);
    mapView.initMap(MapVendorSelector.DEFAULT_VENDOR, null);
    mapView.showMyLocationMarker();
    // Added here and removed in onDestroy before destroy, so the listener never outlives the map.
    mapView.addListener(departureListener);

    BtsLocationView btsLocationView = (BtsLocationView) findViewById(R.id.relocate_btn);
    btsLocationView.setHideWhenRelocate(false);
    mapView.setRelocateView(btsLocationView);
    // Tip texts for the loaded, failed, loading and loaded-and-follow map states; loaded and
    // loaded-and-follow share one string.
    mapView.setLoadedContent(ResourceStrings.getString2(R.string.bts_route_add_suc_tip));
    mapView.setLoadFailedContent(ResourceStrings.getString2(R.string.bts_route_add_fail_tip));
    mapView.setLoadingContent(ResourceStrings.getString2(R.string.bts_route_add_loading_tip));
    mapView
      .setLoadedAndFollowContent(ResourceStrings.getString2(R.string.bts_route_add_suc_tip));
    mapView.initSpan();

    // Created last, and dispatchTouchEvent skips it while it is still null.
    gestureDetector = new GestureDetector(this, gestureListener);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // resume/pause follow onStart/onStop and register/unregister follow onResume/onPause, so each
    // pair brackets the same stretch of the lifecycle.
    mapView.resume();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.register();
  }

  @Override
  protected void onPause() {
    super.onPause();
    mapView.unregister();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mapView.pause();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    mapView.removeListener(departureListener);
    mapView.destroy();
    // Nulled after destroy, so the guarded helpers updateMapLocation and refreshDeparture do
    // nothing if called later.
    mapView = null;

    if(nameView != null && nameWatcher != null){
      nameView.removeTextChangedListener(nameWatcher);
    }
  }

  /**
   * The offset passed is three publish item widths plus 6dip, minus the bottom block (54dip,
   * button height, 5dip and 10dip); a taller bottom block lowers it and it can go negative.
   */
  protected void updateMapPadding() {
    Resources res = getResources();
    int destWidth = res.getDimensionPixelSize(R.dimen.bts_publish_item_width) * 3
      + res.getDimensionPixelSize(R.dimen.dimen_6_dip);
    int destHeight = res.getDimensionPixelSize(R.dimen._54dip)
      + res.getDimensionPixelSize(R.dimen.bts_publish_btn_height)
      + res.getDimensionPixelSize(R.dimen.dimen_5_dip);
    int bottomHeight = destHeight + res.getDimensionPixelSize(R.dimen.dimen_10_dip);
    mapView.adjustSpanTop(destWidth - bottomHeight);
  }

  protected void updateMapLocation(Address address) {
    // Skipped when the screen is no longer valid, the address is missing or the map is already
    // destroyed.
    if (isViewValid() && address != null && mapView != null) {
      LogUtils2.debug("updateMapLocation start->" + address.getLat() + "," + address.getLng());
      mapView.setLocationFromAddress(address);
    }
  }

  /**
   * Compares the raw editable text with the trimmed, limited name and overwrites the field only
   * when they differ, moving the caret to the end. When this watcher is on nameView, setText fires
   * afterTextChanged again; that second pass finds equal text and stops. Because of the trim, a
   * typed leading or trailing space is removed at once.
   */
  protected void enforceNameLimit(Editable s) {
    String content = s.toString();
    String str = getLimitedRouteName();

    if (!TextUtils.equals(content, str)) {
      nameView.setText(str);
      try {
        // Caught because the caret position can fall outside the text; the failure is only logged.
        nameView.setSelection(nameView.getText().length());
      } catch (IndexOutOfBoundsException e) {
        LogUtils2.warn("mNameView.setSelection IndexOutOfBoundsException -> " + nameView.getText());
      }
    }
  }

  // Cuts the name so that its GB2312 byte length stays within twice the configured limit.
  protected String getLimitedRouteName() {
    // The configured limit defaults to 5 characters; the byte budget is twice that, so 10 bytes by
    // default.
    int limitedLength = BtsDynamicConfig.getInstance().getValue("bts_max_route_name_length_v5",
      "maxRouteNameLength", 5);
    // Reads nameView rather than the editable, so nameView must be set; surrounding spaces are
    // dropped before measuring.
    String string = nameView.getText().toString().trim();
    if (TextUtils.isEmpty(string)) {
      string = "";
    } else {
      try {
        int maxLength = string.length();
        if (string.getBytes("GB2312").length > limitedLength * 2) {
          // Starts at limitedLength because GB2312 uses at most two bytes per character, so that
          // prefix cannot exceed the budget. Example with limit 5: "abc" plus six two-byte
          // characters is 15 bytes; i=5 gives 7 bytes, i=6 gives 9, i=7 gives 11, so maxLength is
          // 6 and 9 bytes are kept.
          for (int i = limitedLength; i <= string.length(); i++) {
            if (string.substring(0, i).getBytes("GB2312").length > limitedLength * 2) {
              maxLength = i - 1;
              break;
            }
          }
          string = string.substring(0, maxLength);
        }
      } catch (Exception e) {
        if (string.length() > limitedLength) {
          string = string.substring(0, limitedLength);
        }
      }
    }
    return string;
  }

  /**
   * Receives only non-null addresses, after the map has resolved the dragged pin.
   */
  protected abstract void onDepartureAddressChanged(DepartureAddress address);

  protected void hideKeyboard() {
    if (nameView != null) {
      BtsUtils.hideKeyboard(this, nameView);
    }
  }

  /**
   * Only onFling acts, and every method returns false, so the detector never claims an event.
   */
  private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
    {
      if (Boolean.FALSE) {
        try {
          System.out.println(Hack.class);
        } catch (Throwable e1) {
        }
      }
    }

    @Override
    public boolean onDown(MotionEvent e) {
      return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
      return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // A fast downward fling hides the keyboard
      if (e1 != null && e2 != null) {
        // Downward means the lift point lies more than 20dp below the press point, and the
        // vertical speed must exceed 300 pixels per second; a 10dp drag is ignored at any speed.
        if (e2.getY() - e1.getY() > ScreenUtils.dp2px(20.0F) && Math.abs(velocityY) > 300) {
          hideKeyboard();
        }
      }

      return false;
    }
  };

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (gestureDetector != null && isViewValid()) {
      gestureDetector.onTouchEvent(ev);
    }
    return super.dispatchTouchEvent(ev);
  }

  protected void refreshDeparture(){
    // Skipped once mapView has been nulled in onDestroy or the screen is no longer valid.
    if(isViewValid() && mapView != null){
      mapView.initViews();
    }
  }
}
