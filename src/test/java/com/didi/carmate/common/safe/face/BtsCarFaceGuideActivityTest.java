/*
 * One Robolectric test builds BtsCarFaceGuideActivity from an intent that carries a CarFaceParam
 * and order, source, plate, bizcode and scheme extras, then reads the page's views by resource id.
 * Tapping the confirm button starts the check; after idling the main looper, the latest
 * AlertDialog must show the retry message while the activity stays unfinished.
 */
package com.didi.carmate.common.safe.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.R;
import com.didi.carmate.common.safe.face.activity.BtsCarFaceGuideActivity;
import com.didi.carmate.common.safe.face.controller.BtsCarFaceGuideController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Car photo check: the guide page shows its title, the three tips (the first names the car)
 * and the three shooting items; its DreamBox copy stays hidden (no template engine). Starting the
 * check with the face SDK's stand-in (which answers "failed") shows the retry dialog and keeps the
 * page open.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsCarFaceGuideActivityTest {

    @Test
    public void guideShowsTipsAndAFailedCheckAsksToRetry() {
        // The plate number passed in this intent is the text the first tip is later expected to
        // contain.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsCarFaceGuideActivity.class)
                .putExtra("car_face_param", new BtsCarFaceGuideController.CarFaceParam("token-1", "", false, "1"))
                .putExtra("orderid", "9001")
                .putExtra("from_source", "test")
                .putExtra("car_number", "京A12345")
                .putExtra("bizcode", "10001")
                .putExtra("from_scheme", "dhitch://com.didi.passengerapp/beatles/cardetect?order_id=9001");
        // setup() runs create through resume; the idle after it lets posted work fill in the tips
        // and items before they are read.
        BtsCarFaceGuideActivity page = Robolectric.buildActivity(BtsCarFaceGuideActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("车辆核验", ((TextView) page.findViewById(R.id.bts_car_face_guide_title_text)).getText().toString());
        ViewGroup tips = page.findViewById(R.id.bts_car_face_guide_tips);
        assertEquals(3, tips.getChildCount());
        // Only the first tip is checked for the plate number.
        assertTrue(((TextView) tips.getChildAt(0)).getText().toString().contains("京A12345"));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.bts_car_face_guide_items)).getChildCount());
        // GONE rather than INVISIBLE, so the copy area takes up no space in the layout.
        assertEquals(View.GONE, page.findViewById(R.id.bts_dreambox_view).getVisibility());

        TextView confirm = page.findViewById(R.id.bts_car_face_guide_button);
        assertEquals("开始拍摄", confirm.getText().toString());
        confirm.performClick();
        // The result dialog is shown through the main looper, so the looper is idled before the
        // dialog is read.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // android.R.id.message is the platform AlertDialog's message view.
        assertEquals("车辆核验未通过，请重新拍摄", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A failed check leaves the page open so that the user can shoot again.
        assertFalse(page.isFinishing());
    }
}
