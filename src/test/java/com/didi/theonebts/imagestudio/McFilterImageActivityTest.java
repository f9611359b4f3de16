/*
 * Drives the image studio pages under Robolectric. Each test builds an Intent that carries an
 * McImageParameterInfo under "extra_camerasdk_parameter", creates the page with
 * buildActivity(...).setup(), idles the main looper so posted work runs, and checks the strings
 * that AppWalker.visibleTexts collects. The filter test writes a real PNG into the cache dir and
 * empties the shared ImageStudioCache before starting the page. After the finish tap it polls that
 * cache, because the saved picture is only visible there. The preview test puts the same page
 * through recreate() and checks that its counter shows again.
 */
package com.didi.theonebts.imagestudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.didi.carmate.imagestudio.R;
import com.didi.passenger.start.AppWalker;
import com.didi.theonebts.imagestudio.model.McImageParameterInfo;
import com.didi.theonebts.imagestudio.model.McPicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The produce pages hand the picked pictures to McFilterImageActivity ("extra_camerasdk_parameter"); it shows
 * the picture with the filter list, and "finish" saves the edited picture to a file that the produce page gets
 * back through ImageStudioCache.
 */
@RunWith(RobolectricTestRunner.class)
public class McFilterImageActivityTest {

    @Test
    public void filterPageShowsFiltersAndSavesTheEditedPicture() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 40x30 bitmap filled with one solid colour and written as lossless PNG gives the page a
        // real, decodable file. The stream is closed before the page starts, so the file is
        // complete when the page reads it.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 130, 255));
        FileOutputStream out = new FileOutputStream(picked);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        McPicBean bean = new McPicBean();
        bean.originalPath = picked.getAbsolutePath();
        ArrayList<McPicBean> beans = new ArrayList<>();
        beans.add(bean);
        McImageParameterInfo info = new McImageParameterInfo();
        info.setPicBeans(beans);
        info.setPosition(0);
        // The cache is emptied first so the poll below can take a non-empty list as the saved
        // result. A list left over from an earlier run would end that wait at once.
        ImageStudioCache.getInstance(app).setPicBeans(new ArrayList<McPicBean>());

        Intent intent = new Intent(app, McFilterImageActivity.class);
        intent.putExtra("extra_camerasdk_parameter", info);
        // setup() runs create, start and resume, so the page has read the extra and laid out its
        // views before the looper is idled.
        McFilterImageActivity page = Robolectric.buildActivity(McFilterImageActivity.class, intent).setup().get();
        // Half a second of main-looper time lets work that was posted with a delay during startup
        // run before the texts are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The assertion message is the whole list of visible texts, so a failure shows what the
        // page did display.
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("落日飞车"));

        // The tap on the title bar's right text starts the save. Its outcome is checked only
        // through ImageStudioCache.
        page.findViewById(R.id.ims_title_right_text).performClick();
        // Polls up to 300 times. Each round sleeps 20 ms of real time for work off the main
        // thread, then idles 100 ms of looper time. The wait ends as soon as the cache holds
        // anything, or after about 6 s of sleeping.
        for (int i = 0; i < 300 && ImageStudioCache.getInstance(app).getPicBeans().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        ArrayList<McPicBean> saved = ImageStudioCache.getInstance(app).getPicBeans();
        // Exactly one bean is expected, matching the one picked picture. Its originalPath must
        // name a file that exists on disk, not just a non-null string.
        assertEquals(1, saved.size());
        assertNotNull(saved.get(0).originalPath);
        assertTrue("the edited picture is kept: " + saved.get(0).originalPath, new File(saved.get(0).originalPath).exists());
        assertTrue(page.isFinishing());
    }

    /** The pick page (started by class name from the produce pages) opens with storage allowed, ready to go on. */
    @Test
    public void pickPageOpensReadyToGoOn() {
        Context app = RuntimeEnvironment.getApplication();
        // Storage and camera are granted to the application before the page is built, so any
        // permission check the page makes at start passes.
        org.robolectric.Shadows.shadowOf((android.app.Application) app).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        McImageParameterInfo info = new McImageParameterInfo();
        info.setMaxImage(9);
        Intent intent = new Intent();
        // The component is set by class name, the way the produce pages start it. The page itself
        // is still built directly with buildActivity, so the intent only carries the component and
        // the extras.
        intent.setClassName(app, "com.didi.theonebts.imagestudio.McPhotoPickActivity");
        intent.putExtra("extra_camerasdk_parameter", info);
        McPhotoPickActivity page = Robolectric.buildActivity(McPhotoPickActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("下一步"));
    }

    /** A filter page started without the parameter extra opens, with nothing to finish, instead of failing. */
    @Test
    public void filterPageWithoutParameterOpens() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, McFilterImageActivity.class);
        // No extra is put on the intent, so the page must cope with a missing parameter during
        // setup().
        McFilterImageActivity page = Robolectric.buildActivity(McFilterImageActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppWalker.visibleTexts(page).toString(), AppWalker.visibleTexts(page).contains("完成(0)"));
        // isFinishing() being false shows that the page did not close itself over the missing
        // extra.
        assertTrue(!page.isFinishing());
    }

    /** The produce page's preview (delete mode, as openPreview sends it) shows its pictures, also once recreated. */
    @Test
    public void previewShowsThePicturesAgainAfterRecreation() {
        Context app = RuntimeEnvironment.getApplication();
        ArrayList<McPicBean> beans = new ArrayList<>();
        // Two beans point at p0.png and p1.png in the cache dir. These files are never written, so
        // the counter must show even though neither picture can be read.
        for (int i = 0; i < 2; i++) {
            McPicBean bean = new McPicBean();
            bean.originalPath = new File(app.getCacheDir(), "p" + i + ".png").getAbsolutePath();
            beans.add(bean);
        }
        McImageParameterInfo info = new McImageParameterInfo();
        info.setPicBeans(beans);
        // Position 1 is the second of two pictures. The expected counter follows as position + 1
        // over the count: 1 + 1 over 2 gives 2/2.
        info.setPosition(1);
        ImageStudioCache.getInstance(app).setMode(0);
        Intent intent = new Intent();
        intent.setClassName(app, "com.didi.theonebts.imagestudio.McPreviewActivity");
        intent.putExtra("extra_camerasdk_parameter", info);
        intent.putExtra("from_which_page_to_preview", 1);
        // The controller is kept, not just the activity, because recreate() needs it and replaces
        // the activity instance. preview.get() afterwards returns the new page.
        org.robolectric.android.controller.ActivityController<McPreviewActivity> preview =
                Robolectric.buildActivity(McPreviewActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppWalker.visibleTexts(preview.get()).toString(), AppWalker.visibleTexts(preview.get()).contains("2/2"));

        // recreate() destroys this page and builds a new instance for the same intent, handing it
        // the saved instance state. The new instance must show 2/2 again.
        preview.recreate();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(AppWalker.visibleTexts(preview.get()).toString(), AppWalker.visibleTexts(preview.get()).contains("2/2"));
    }
}
