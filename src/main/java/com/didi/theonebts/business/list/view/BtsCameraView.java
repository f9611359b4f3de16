/*
 * Shows one map camera point as a row with an icon, a name, an address and a view button. bind
 * fills the row from a BtsGeoCamera, choosing the icon from its iconType string. A tap on the
 * button passes the camera's inTypes to the MoveCameraListener that is current at tap time.
 */
package com.didi.theonebts.business.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.list.model.BtsGeoCamera;

import java.util.List;

public class BtsCameraView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView, addressView, viewButton;

    private MoveCameraListener moveCameraListener;

    public BtsCameraView(Context context) {
        this(context, null);
    }

    public BtsCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Making the whole row clickable lets it consume touches even though only viewButton has a
        // listener.
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.bts_camera_view, this);
        bindViews();
    }

    private void bindViews() {
        iconView = (ImageView) findViewById(R.id.camera_icon);
        nameView = (TextView) findViewById(R.id.camera_name);
        addressView = (TextView) findViewById(R.id.camera_address);
        viewButton = (TextView) findViewById(R.id.camera_view);
    }

    /**
     * A null camera leaves the row as it was. Each bind replaces the button's listener, so taps
     * always use the most recently bound camera.
     */
    public void bind(final BtsGeoCamera camera) {
        if (camera == null) {
            return;
        }
        int iconResId = getIconRes(camera.iconType);
        iconView.setImageResource(iconResId);
        nameView.setText(camera.name);
        addressView.setText(camera.address);
        viewButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The listener field is read when the tap happens, so a listener set after bind
                // still receives it.
                if (moveCameraListener != null) {
                    moveCameraListener.onMoveCamera(camera.inTypes);
                }
            }
        });
        viewButton.setText(ResourceStrings.getStringFromContext(getContext(), R.string.bts_line_camera_view));
    }

    public void setMoveCameraListener(MoveCameraListener listener) {
        this.moveCameraListener = listener;
    }

    private int getIconRes(String iconType) {
        // A switch on a String throws NullPointerException when iconType is null. Unknown non-null
        // values fall back to the common point icon, the same as "common".
        switch (iconType) {
            case "common":
                return R.drawable.bts_map_point_common;
            case "pin_start":
                return R.drawable.biz_common_map_start_icon;
            case "pin_end":
                return R.drawable.biz_common_map_end_icon;
            case "pin_up":
                return R.drawable.bts_detail_station_up;
            case "pin_down":
                return R.drawable.bts_detail_station_down;
            case "dot_start":
                return R.drawable.bts_map_driver_start;
            case "dot_end":
                return R.drawable.bts_map_driver_end;
            default:
                return R.drawable.bts_map_point_common;

        }
    }

    public interface MoveCameraListener {
        void onMoveCamera(List<String> inTypes);
    }
}
