/*
 * Builds the info window for a map marker based on the point's data, and returns null when no case
 * applies. A selected point with an eta and no info text gets an "about X h Y min arrive" bubble.
 * A start pin that carries countdown data gets a countdown bubble that redraws itself on each tick
 * and when it ends. The returned window's release stops that countdown, while the eta bubble holds
 * no timer and releases nothing.
 */
package com.didi.carmate.detail.map.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.map.MarkerInfoFactory;
import com.didi.carmate.common.map.MarkerInfoWindow;
import com.didi.carmate.common.map.model.MapPoint;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.view.widget.BtsCountDownInfoWindow;
import com.didi.carmate.detail.view.widget.TickListener;
import com.didi.common.map.model.Marker;

public class MarkerWindowFactory implements MarkerInfoFactory {

    @Nullable
    @Override
    public MarkerInfoWindow createInfoWindow(Context context, final Marker marker, boolean isSelected, MapPoint point) {
        MarkerInfoWindow infoWindow = null;
        // The eta bubble takes priority. A start pin with a countdown that is selected and has an
        // eta shows the eta, not the countdown.
        if (point.infoText == null && isSelected && point.eta > 0) {
            int hour = 0;
            int min = point.eta;
            // Splits eta as minutes: 135 gives hour 2 and min 15, while 45 leaves hour 0 and min
            // 45.
            if (min >= 60) {
                hour = min / 60;
                min = min % 60;
            }
            final View root = LayoutInflater.from(context).inflate(R.layout.bts_map_eta_window, null);
            TextView preTv = (TextView)root.findViewById(R.id.pre_tv);
            TextView HourUnitTv = (TextView)root.findViewById(R.id.hour_unit_tv);
            TextView hourTv = (TextView)root.findViewById(R.id.hour_tv);
            TextView minTv = (TextView)root.findViewById(R.id.min_tv);
            TextView suffixTv = (TextView)root.findViewById(R.id.suffix_tv);

            preTv.setText(ResourceStrings.getString2(com.didi.carmate.common.R.string.bts_map_eta_about_text));
            HourUnitTv.setText(ResourceStrings.getString2(com.didi.carmate.common.R.string.bts_map_eta_time_hour));
            suffixTv.setText(ResourceStrings.getString2(com.didi.carmate.common.R.string.bts_map_eta_arrive_text));


            // This method only makes the hour views visible when there is at least one full hour;
            // for shorter times their look depends on the layout.
            if (hour > 0) {
                hourTv.setVisibility(View.VISIBLE);
                HourUnitTv.setVisibility(View.VISIBLE);
                hourTv.setText(String.valueOf(hour));
            }
            minTv.setText(String.valueOf(min));

            infoWindow = new MarkerInfoWindow() {
                @Override
                public View getView() {
                    return root;
                }

                @Override
                public void release() {

                }
            };

        } else if (TextUtils.equals(point.pointType, "pin_start") && point.countDown != null) {
            final MapPoint.CountDown countDownModel = point.countDown;
            final BtsCountDownInfoWindow countDownWindow = new BtsCountDownInfoWindow(context);
            // Both totals must be positive to start the timer; otherwise the progress bar is
            // hidden and the bubble shows only the title.
            if (countDownModel.totalTime > 0 && countDownModel.leftTime > 0) {
                countDownWindow.getCountDownProgressBar().setVisibility(View.VISIBLE);
                countDownWindow.initCountDown(countDownModel.totalTime, countDownModel.leftTime, 1, new TickListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 每次倒计时回调时重新显示气泡
                        marker.showInfoWindow();
                    }

                    @Override
                    public void onStop() {
                        countDownWindow.getCountDownProgressBar().setVisibility(View.GONE);
                        // On timeout the title becomes the timeout text. The title set after
                        // initCountDown applies only until the timer stops.
                        countDownWindow.setTitleText(ResourceStrings.getString2(R.string.bts_psnger_take_count_down_timeout_text));
                        marker.showInfoWindow();
                    }
                });
                countDownWindow.startCountDown();
            } else {
                countDownWindow.getCountDownProgressBar().setVisibility(View.GONE);
            }

            String defTitleText = ResourceStrings.getString2(R.string.bts_psnger_take_count_down_text);
            // An empty text from the server falls back to the default countdown title.
            countDownWindow.setTitleText(TextUtils.isEmpty(countDownModel.text) ? defTitleText : countDownModel.text);

            infoWindow = new MarkerInfoWindow() {
                @Override
                public View getView() {
                    return countDownWindow;
                }

                @Override
                public void release() {
                    // Stops the timer when the map drops this window, so its ticks no longer call
                    // into the marker.
                    countDownWindow.stopCountDown(false);
                }
            };
        }
        return infoWindow;
    }
}
