/*
 * Prepares state that subclasses use after calling super.onCreate: the target width and height
 * from intent extras, a PictureCompressHelper, and the output path. The path is saved under
 * "mOutPutFile" and read back on re-creation, so a restored activity keeps writing to the same
 * file instead of asking ImageHelper for a new one. The helper is released in onDestroy.
 */
package com.didi.carmate.common.h5.picture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.galrotra.framework.api.image.ImageHelper;

import java.io.File;
import com.didi.galrotra.common.h5.picture.PictureCompressHelper;

public class BtsBasePicActivity extends BtsBaseActivity {

    protected int width;

    protected int height;

    protected PictureCompressHelper picUploader;

    protected String outputPath;

    protected File cacheFile;

    protected File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("mOutPutFile");
        }
        picUploader = new PictureCompressHelper(this);

        Intent intent = getIntent();
        if (intent != null) {
            width = intent.getIntExtra("width", ScreenUtils
                    .getScreenWidth());
            height = intent.getIntExtra("height", ScreenUtils
                    .getScreenWidth());
        }

        // A zero width, from a missing intent or an explicit 0 extra, resets both sides to the
        // screen width and overrides any height extra.
        if (width == 0) {
            width = ScreenUtils.getScreenWidth();
            height = ScreenUtils.getScreenWidth();
        }
        if (TextUtils.isEmpty(outputPath)) {
            outputFile = FrameworkServiceCache.loadImpl(ImageHelper.class).getPhotoOutputFile();
            outputPath = outputFile.getAbsolutePath();
        } else {
            outputFile = new File(outputPath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty path is not saved, so re-creation then asks ImageHelper for a new file.
        if (!TextUtils.isEmpty(outputPath)) {
            outState.putString("mOutPutFile", outputPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picUploader != null) {
            picUploader.release();
        }
    }
}
