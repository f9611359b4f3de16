/*
 * Shows a car series gallery screen: start() packs a McCarSeriesData into the intent extras under
 * "car_series", and onCreate reads it back, builds a McCarGalleryView on the layout's gallery
 * container and hands that view to a new CarGalleryController. The resume, pause and destroy
 * callbacks are forwarded to that controller, which onCreate creates before any of them can run.
 */
package com.didi.theonebts.minecraft.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.controller.CarGalleryController;
import com.didi.theonebts.minecraft.car.model.McCarSeriesData;
import com.didi.theonebts.minecraft.car.ui.view.McCarGalleryView;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;

public class McCarGalleryActivity extends McBaseActivity {

    private CarGalleryController controller;

    public McCarGalleryActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an Activity,
     * such as an application context.
     */
    public static void start(Context context, McCarSeriesData data, boolean newTask) {
        Intent intent = new Intent(context, McCarGalleryActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_series", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        McCarSeriesData data = null;
        // A missing intent or missing extras leave data null, and the gallery view is still built
        // with that null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            data = (McCarSeriesData) getIntent().getExtras().getSerializable("car_series");
        }
        McCarGalleryView view = new McCarGalleryView(this, data);
        view.initViews(findViewById(R.id.mc_car_gallery_view));
        controller = new CarGalleryController();
        controller.onCreate2();
        controller.setGalleryView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_car_gallery_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.a(true, 0.2f).p(R.id.mc_car_gallery_titilebar).a(R.color.white).f();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroy3();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume3();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause3();
    }
}
