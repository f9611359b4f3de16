/*
 * Shows the car-photo check guide screen. start packs the caller's title, codes, order id, car
 * number and CarFaceParam into an intent, and onCreate reads them back. onCreate then builds a
 * BtsCarFaceGuideController over the inflated layout and attaches a BtsCarFaceGuideDmbController
 * that shares that controller. Later lifecycle callbacks are forwarded to the guide controller.
 */
package com.didi.carmate.common.safe.face.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.common.ResIds;
import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.safe.face.controller.BtsCarFaceGuideController;
import com.didi.carmate.common.safe.face.controller.BtsCarFaceGuideDmbController;
import com.didi.commoninterfacelib.statusbar.StatusBarUtil;

public class BtsCarFaceGuideActivity extends BtsBaseActivity {

    private BtsCarFaceGuideController faceGuideController;

    /**
     * The extra keys written here must match the ones read in onCreate. param travels as a
     * Serializable extra, so CarFaceParam has to stay serializable.
     */
    public static void start(Context context, String title, String bizCode, String orderId, String carName,
                             String from, String fromScheme, BtsCarFaceGuideController.CarFaceParam param) {
        Intent intent = new Intent(context, BtsCarFaceGuideActivity.class);
        intent.putExtra("car_face_param", param);
        intent.putExtra("title", title);
        intent.putExtra("orderid", orderId);
        intent.putExtra("from_source", from);
        intent.putExtra("car_number", carName);
        intent.putExtra("bizcode", bizCode);
        intent.putExtra("from_scheme", fromScheme);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the controller is created, because its onCreate looks up
        // views under the content root.
        setContentView(ResIds.Layout.bts_car_face_guide_layout);
        StatusBarUtil.setStatusBarMode(this, true, getResources().getColor(android.R.color.white));

        Intent intent = getIntent();
        // With no extras the screen closes at once and faceGuideController stays null, which is
        // why the later lifecycle callbacks check it.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }

        String from = intent.getStringExtra("from_source");
        String orderId = intent.getStringExtra("orderid");
        String carNumber = intent.getStringExtra("car_number");
        String backPageTitle = intent.getStringExtra("title");
        String bizCode = intent.getStringExtra("bizcode");
        String scheme = intent.getStringExtra("from_scheme");

        // Cast back from the Serializable extra; it is null if the caller passed null, and
        // startFaceDetect later reads its fields.
        BtsCarFaceGuideController.CarFaceParam faceParam =
                (BtsCarFaceGuideController.CarFaceParam) intent.getSerializableExtra("car_face_param");

        faceGuideController = new BtsCarFaceGuideController(this, backPageTitle, bizCode, from, orderId,
                carNumber, faceParam);
        faceGuideController.onCreate();

        // DreamBox 视图控制器，随 Activity 生命周期注册
        new BtsCarFaceGuideDmbController(this,
                carNumber != null ? carNumber : "", scheme != null ? scheme : "", faceGuideController);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (faceGuideController != null) {
            faceGuideController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (faceGuideController != null) {
            faceGuideController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (faceGuideController != null) {
            faceGuideController.onDestroy();
        }
    }
}
