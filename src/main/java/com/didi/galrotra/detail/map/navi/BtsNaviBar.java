/*
 * Dark vertical bar view that shows navigation state: a direction icon loaded from assets,
 * distance to the next turn, the next road name, remaining distance and remaining time, plus a
 * close button. The constructor inflates the layout and binds the child views, and every setter
 * relies on that having happened. Callers push each value through its own setter. Each setter
 * formats its input with resource strings and writes it to one or two child views.
 */
package com.didi.galrotra.detail.map.navi;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.image.ImageLoaderFactory;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.detail.R;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;

import java.util.Arrays;

public class BtsNaviBar extends LinearLayout {

    public static final int DEFAULT_STYLE_ATTR = 0;

    private static final int SECONDS_PER_DAY = 60 * 60 * 24;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_MINUTE = 60;

    // Icon codes that have their own asset; kept sorted for Arrays.binarySearch
    private static final int[] NAVI_ICON_CODES = new int[]{
            1, 2, 3, 4, 5, 6, 7, 8,
            10, 11, 12, 13, 14, 15, 16, 17,
            20, 21, 22, 23, 24, 25, 26, 27,
            30, 31, 32, 33, 34, 35, 36, 37, 38,
            40, 41, 42, 43, 44, 45, 46, 47, 48,
            51, 52, 53, 54, 55, 56, 57, 58, 59,
            63, 64, 65, 66,
            81, 82, 83, 84, 85, 86, 87, 88, 89
    };

    private ImageView directionIcon;
    private TextView nextDistanceText;
    private TextView nextDirectionDesc;
    private TextView nextRoadName;
    private TextView leftDistance;
    private TextView leftTime;
    private View closeBtn;

    public BtsNaviBar(Context context) {
        this(context, null);
    }

    public BtsNaviBar(Context context, AttributeSet attrs) {
        this(context, attrs, DEFAULT_STYLE_ATTR);
    }

    /**
     * The background colour, orientation and clickable flag are set on the bar itself. Being
     * clickable makes the bar consume touches so they do not fall through to views beneath it.
     */
    public BtsNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        setBackgroundColor(Color.parseColor("#282a33"));

        // bindViews has to follow inflate because the child ids exist only once the layout has
        // been added to this view.
        inflate(context, R.layout.bts_navi_bar, this);
        bindViews();
    }

    private void bindViews() {
        directionIcon = (ImageView) findViewById(R.id.bts_navi_direction);
        nextDistanceText = (TextView) findViewById(R.id.bts_navi_next_direction_distance);
        nextDirectionDesc = (TextView) findViewById(R.id.bts_navi_next_direction_desc);
        nextRoadName = (TextView) findViewById(R.id.bts_navi_next_road_name);
        leftDistance = (TextView) findViewById(R.id.bts_navi_left_distance);
        leftTime = (TextView) findViewById(R.id.bts_navi_left_time);
        closeBtn = findViewById(R.id.bts_navi_close_btn);
    }

    /**
     * A code found in NAVI_ICON_CODES maps to navi_icon_<code>.png. Any other code, for example 9
     * or 60, falls back to the goal icon. The file is loaded from the btsNavi asset folder through
     * the image loader.
     */
    public void setDirectionIcon(int icon) {
        String iconName = Arrays.binarySearch(NAVI_ICON_CODES, icon) >= 0
                ? ReusableStringBuilder.getInstance().append("navi_icon_").append(icon).append(".png").toString()
                : "navi_icon_goal.png";
        Uri uri = Uri.parse(ReusableStringBuilder.getInstance()
                .append("file:///android_asset/btsNavi/").append(iconName).toString());
        ImageLoaderFactory.getLoader(getContext()).load(uri, directionIcon);
    }

    /**
     * From 1000 m up, the distance is rounded to whole kilometres: 1499 gives round(1.499) = 1 and
     * 1500 gives 2. Below that, raw metres are shown. The number and the unit label go to separate
     * views, and both are made visible.
     */
    public void setVeerDistance(int distanceMeters) {
        String distanceText;
        if (distanceMeters >= 1000) {
            int distanceKm = Math.round(distanceMeters / 1000.0F);
            distanceText = String.valueOf(distanceKm);
            nextDistanceText.setText(distanceText);
            nextDirectionDesc.setText(ResourceStrings.getString(R.string.bts_common_km));
        } else {
            distanceText = String.valueOf(distanceMeters);
            nextDistanceText.setText(distanceText);
            nextDirectionDesc.setText(ResourceStrings.getString(R.string.bts_common_meter));
        }
        nextDistanceText.setVisibility(VISIBLE);
        nextDirectionDesc.setVisibility(VISIBLE);
    }

    public void setNextRoadName(String name) {
        nextRoadName.setText(name);
    }

    /**
     * Kilometres keep one decimal place: 12345 m gives round(123.45) = 123, then 12.3 km. Below
     * 1000, the metres are truncated to int, so 999.9 shows as 999.
     */
    public void setLeftDistance(float distanceMeter) {
        String distanceText;
        if (distanceMeter >= 1000) {
            float distanceKm = Math.round(distanceMeter / 100.0f) / 10.0f;
            distanceText = ReusableStringBuilder.getInstance().append(ResourceStrings.getString(R.string.bts_navi_bar_left_distance))
                    .append(distanceKm).append(ResourceStrings.getString(R.string.bts_common_km)).toString();
        } else {
            distanceText = ReusableStringBuilder.getInstance().append(ResourceStrings.getString(R.string.bts_navi_bar_left_distance))
                    .append((int) distanceMeter).append(ResourceStrings.getString(R.string.bts_common_meter)).toString();
        }
        leftDistance.setText(distanceText);
    }

    /**
     * formatTime builds its text with its own StringBuilder before the label prefix is added here.
     */
    public void setLeftTime(int seconds) {
        String time = formatTime(seconds);
        time = ReusableStringBuilder.getInstance().append(ResourceStrings.getString(R.string.bts_navi_bar_left_time)).append(time).toString();
        leftTime.setText(time);
    }

    /**
     * Over a day, it shows whole days plus the remaining hours rounded to nearest: 90000 s is 1
     * day, and (3600 + 1800) / 3600 = 1.5 truncates to 1 hour. Otherwise it shows whole hours when
     * over an hour, then truncated minutes. The minute part never drops below 1, so 30 s gives 1
     * minute and 7200 s gives 2 hours 1 minute. Exactly 3600 s is not over an hour and gives 60
     * minutes.
     */
    private String formatTime(int seconds) {
        StringBuilder timeBuilder = new StringBuilder();
        if (seconds > SECONDS_PER_DAY) {
            timeBuilder
                    .append(seconds / SECONDS_PER_DAY)
                    .append(ResourceStrings.getString(R.string.bts_navi_bar_day))
                    .append((int) ((seconds % SECONDS_PER_DAY + SECONDS_PER_HOUR / 2.0) / SECONDS_PER_HOUR))
                    .append(ResourceStrings.getString(R.string.bts_navi_bar_hour));
        } else {
            if (seconds > SECONDS_PER_HOUR) {
                timeBuilder
                        .append(seconds / SECONDS_PER_HOUR)
                        .append(ResourceStrings.getString(R.string.bts_navi_bar_hour));
                seconds %= SECONDS_PER_HOUR;
            }
            int minutes = seconds / SECONDS_PER_MINUTE;
            timeBuilder
                    .append(minutes >= 1 ? minutes : 1)
                    .append(ResourceStrings.getString(R.string.bts_navi_bar_minute));
        }
        return timeBuilder.toString();
    }

    /**
     * Takes a View visibility constant for the close button. The bar attaches no close behaviour
     * of its own; the listener comes from setOnCloseClicked.
     */
    public void setOnCloseVisibility(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    public void setOnCloseClicked(OnClickListener clicked) {
        closeBtn.setOnClickListener(clicked);
    }

}
