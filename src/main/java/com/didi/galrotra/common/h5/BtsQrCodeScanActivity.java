/*
 * Full-screen QR code scanner that returns the first decoded text to a static ScanResultListener
 * and then closes. onCreate wires up the views first and then a CaptureManager in
 * continuous-decode mode. Camera preview events show and hide the loading overlay and the
 * viewfinder animation, and a camera error retries a resume after two seconds. When the
 * "home_scan_autolight" Apollo toggle is on, a light sensor can switch on the torch in dim light,
 * unless the user has turned the torch off. The listener must be set through setScanListener
 * before a scan finishes, and it is cleared when the activity is destroyed.
 */
package com.didi.galrotra.common.h5;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.galrotra.common.R;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.galrotra.framework.utils.LogUtils2;
import com.didi.galrotra.framework.utils.ReusableStringBuilder;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.zxing.barcodescanner.BarcodeCallback;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didi.zxing.barcodescanner.CameraPreview;
import com.didi.zxing.barcodescanner.CaptureManager;
import com.didi.zxing.barcodescanner.DecoratedBarcodeView;
import com.didi.zxing.barcodescanner.ViewfinderView;
import com.didichuxing.apollo.sdk.Apollo;
import com.google.zxing.ResultPoint;

import java.util.List;

public class BtsQrCodeScanActivity extends BtsBaseActivity {

    private DecoratedBarcodeView barcodeView;
    private ViewfinderView viewfinderView;
    private View loadingView;
    private CaptureManager captureManager;

    private CommonTitleBar titleBar;
    private ImageView flashButton;

    private Handler mHandler = new Handler();

    /**
     * Tracks the torch state as this class last set it, from the button, the light sensor, or
     * neither. Torch events from the view only change the button icon.
     */
    private boolean torchOn;
    private boolean flashDisabled; // 暂时仅在用户点了关闭时为true

    // Sensor
    private static final float TORCH_LUX_THRESHOLD = 40;
    private SensorManager sensorManager;
    private Sensor lightSensor;
    private SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float lux = event.values[0];
            // The torchOn check makes the sensor turn the torch on only once per off period,
            // instead of calling setTorchOn on every reading.
            if (lux <= TORCH_LUX_THRESHOLD && !torchOn && !flashDisabled) {
                barcodeView.setTorchOn();
                torchOn = true;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    // callback
    private static ScanResultListener scanListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bts_qr_scan_layout);

        // initViews must run first, because initScanner builds the CaptureManager on barcodeView
        // and its state listener uses viewfinderView.
        initViews();
        initScanner();

        // Optional "title" and "tips" extras replace the default title and status text only when
        // they are non-empty.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            String tips = getIntent().getStringExtra("tips");
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }

            if (!TextUtils.isEmpty(tips)) {
                TextView tipsView = findViewById(R.id.zxing_status_view);
                tipsView.setText(tips);
            }
        }

        TextView loadingTv = findViewById(R.id.zxing_viewfinder_loading_tv);
        loadingTv.setText(ResourceStrings.getString2(R.string.bts_scan_loading));

        TextView flashTv = findViewById(R.id.scan_tv_flash);
        flashTv.setText(ResourceStrings.getString2(R.string.bts_scan_flash));
    }

    private void initViews() {
        barcodeView = findViewById(R.id.bts_scanner_container);
        loadingView = findViewById(R.id.zxing_rl_surface_loading);
        viewfinderView = findViewById(R.id.zxing_viewfinder_view);
        // The scan-line animation stays off until previewStarted turns it on.
        viewfinderView.setAnimeFlag(false);

        titleBar = findViewById(R.id.scan_title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flashButton = findViewById(R.id.scan_iv_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switching the torch off sets flashDisabled, which keeps the light sensor
                // from turning it back on. Switching it on again does not clear the flag.
                if (torchOn) {
                    flashDisabled = true;
                    barcodeView.setTorchOff();
                    torchOn = false;
                } else {
                    barcodeView.setTorchOn();
                    torchOn = true;
                }
            }
        });

        // The icon follows the torch events from the view rather than the clicks, so it also
        // updates when the light sensor switches the torch on.
        barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                flashButton.setImageResource(R.drawable.bts_scan_flash_on_selector);
            }
            @Override
            public void onTorchOff() {
                flashButton.setImageResource(R.drawable.bts_scan_flash_off_selector);
            }
        });
    }

    private void initScanner() {
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pausing before handling the result stops continuous decoding from delivering a
                // second result before finish takes effect.
                if (captureManager != null) {
                    captureManager.onPauseWhioutWait();
                }
                onBarcodeResult(result);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        captureManager.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewSized() {
            }

            @Override
            public void previewStarted() {
                hideLoading();
                viewfinderView.setAnimeFlag(true);
            }

            @Override
            public void previewStopped() {
                viewfinderView.setAnimeFlag(false);
            }

            @Override
            public void cameraError(Exception error) {
                // Resumes the camera once after 2000 ms. The null check covers releaseResources
                // having already run, and finish removes this callback if it is still pending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != captureManager) {
                            captureManager.onResume();
                        }
                    }
                }, 2000);
                LogUtils2.info(ReusableStringBuilder.getInstance().
                        append("scan cameraError->").append(error.getMessage()).toString());
            }

            @Override
            public void cameraClosed() {
            }
        });

        registerLightSensor();
    }

    private void registerLightSensor() {
        // The sensor is registered only when the toggle is on and the device has a light sensor. A
        // non-null lightSensor then marks the registration for unregisterLightSensor.
        boolean isOpen = Apollo.getToggle("home_scan_autolight", false).allow();
        if (isOpen) {
            sensorManager = (SensorManager) getApplicationContext().getSystemService(
                    Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(lightListener, lightSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    private void unregisterLightSensor() {
        // A null lightSensor means nothing was registered, so there is nothing to undo. After
        // unregistering, flashDisabled is reset.
        if (lightSensor != null) {
            if (sensorManager == null) {
                sensorManager = (SensorManager) getApplicationContext().getSystemService(
                        Context.SENSOR_SERVICE);
            }
            sensorManager.unregisterListener(lightListener);
            lightSensor = null;
            flashDisabled = false;
        }
    }

    public void hideLoading() {
        // The overlay is removed 100 ms after the preview starts. Setting loadingView to null
        // makes later previewStarted calls do nothing here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingView != null && loadingView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) loadingView.getParent();
                    parent.removeView(loadingView);
                    loadingView = null;
                }
            }
        }, 100);
    }

    private void onBarcodeResult(BarcodeResult result) {
        String barcodeStr = result.getText();
        LogUtils2.debug(ReusableStringBuilder.getInstance()
                .append("onBarCodeResultGot->")
                .append(barcodeStr).toString());
        // When no listener is set, the result is only logged and the screen still closes.
        if (scanListener != null) {
            scanListener.onScanResult(barcodeStr);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without waiting for the camera to close, so onPause does not block the UI thread.
        captureManager.onPauseWhioutWait();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    private void releaseResources() {
        // Capture is paused before it is destroyed, and the reference is set to null so that a
        // delayed camera-error retry does nothing.
        if (captureManager != null) {
            captureManager.onPauseWhioutWait();
            captureManager.onDestroy();
            captureManager = null;
        }
        // The torch is switched off only if this class turned it on, going by torchOn.
        if (torchOn) {
            barcodeView.setTorchOff();
        }
        unregisterLightSensor();
        scanListener = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        mHandler.removeCallbacksAndMessages(null);
    }

    public static void setScanListener(ScanResultListener listener) {
        scanListener = listener;
    }

    public interface ScanResultListener {
        void onScanResult(String result);
    }
}
