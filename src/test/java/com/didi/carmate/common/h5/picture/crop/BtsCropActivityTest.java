/*
 * Writes a 600×400 red PNG to the cache directory and opens BtsCropActivity with that file's Uri
 * as its data. The test forces a global layout so the crop frame gets its size, then taps select
 * and runs the main looper until the page finishes. Finally it checks RESULT_OK, reads the path
 * from the PictureHelper.EXTRA_PATH extra and decodes that file, expecting a height of 400.
 */
package com.didi.carmate.common.h5.picture.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.didi.carmate.common.R;
import com.didi.carmate.common.h5.picture.PictureHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo crop for web pages: the crop page loads the picture that its intent names, and
 * "选取" writes the square crop to a JPEG file and hands its path back to the page that opened it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BtsCropActivityTest {

    @Test
    public void selectWritesTheCropAndReturnsItsPath() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.png");
        // 600 wide by 400 high. The asserted crop height of 400 equals this picture's shorter
        // side, the largest square side that fits.
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            // PNG is lossless, so the quality value of 100 has no effect on the stored pixels.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsCropActivity.class)
                .setData(Uri.fromFile(source));
        BtsCropActivity page = Robolectric.buildActivity(BtsCropActivity.class, intent).setup().get();
        // Runs the page's posted start-up work before the layout pass is forced.
        ShadowLooper.idleMainLooper();
        // the crop frame is sized when the window's layout is done
        page.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

        // Taps the select text view.
        page.findViewById(R.id.bts_txt_select).performClick();
        // Up to 500 rounds of 20 ms, about 10 s. Finishing is the signal that the result was set,
        // and the loop stops as soon as it is seen.
        for (int i = 0; i < 500 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // A null path fails the next assertion; a path to an unreadable file fails at decoding.
        String path = shadowOf(page).getResultIntent().getStringExtra(PictureHelper.EXTRA_PATH);
        assertNotNull(path);
        Bitmap crop = BitmapFactory.decodeFile(path);
        assertNotNull(crop);
        // Only the height is checked; the width of the written file is not asserted.
        assertEquals(400, crop.getHeight());
    }

    /**
     * Gives the result-code and result-intent checks Robolectric's activity shadow without a
     * static import.
     */
    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
