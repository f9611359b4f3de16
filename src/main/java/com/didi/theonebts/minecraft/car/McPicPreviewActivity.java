/*
 * Shows a full-screen picture preview: start() stores a McPicPreviewData under the "album" extra,
 * and onCreate sets the preview layout, reads the album back (null when the intent or its extras
 * are absent), binds a McPicPreviewView and attaches it to a PicPreviewController built with that
 * album. Only destruction is forwarded to the controller; resume, pause and new intents just call
 * the superclass.
 */
package com.didi.theonebts.minecraft.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.car.controller.PicPreviewController;
import com.didi.theonebts.minecraft.car.model.McPicPreviewData;
import com.didi.theonebts.minecraft.car.ui.view.McPicPreviewView;
import com.didi.theonebts.minecraft.common.base.McBaseActivity;

public class McPicPreviewActivity extends McBaseActivity {

    private PicPreviewController controller;

    public McPicPreviewActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The album travels in a Bundle as a Serializable, so everything McPicPreviewData holds must
     * also be serializable for the launch to succeed.
     */
    public static void start(Context context, McPicPreviewData album, boolean newTask) {
        Intent intent = new Intent(context, McPicPreviewActivity.class);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("album", album);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_pic_preview_layout);
        statusBar.a(R.id.mc_pic_preview_titilebar, false).c().f();

        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        McPicPreviewData album = extras == null ? null : (McPicPreviewData) extras.getSerializable("album");
        McPicPreviewView view = new McPicPreviewView(this);
        view.bindViews(findViewById(R.id.mc_pic_preview_view));
        // The controller receives the album now and the view next through attachView; onDestroy
        // later releases it with destroy().
        controller = new PicPreviewController(this, album);
        controller.attachView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mc_pic_preview_layout;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBar.a(R.id.mc_pic_preview_titilebar, false).c().f();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
