/*
 * Shows a BtsPreNaviMenu on a plain activity and reads its rows and cancel text from the dialog
 * Robolectric recorded last. It then taps the second row and checks what the listener received and
 * that the menu is closed.
 */
package com.didi.carmate.common.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.ResIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The driver's pre-navigation menu (BtsPreNaviMenu on BtsBaseDialog): two rows and a cancel line; a tap on the
 * end row reports END and closes the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPreNaviMenuTest {

    @Test
    public void endRowReportsEndAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous listener can store the result. It stays null until a
        // row is tapped.
        final BtsPreNaviMenu.ClickType[] clicked = new BtsPreNaviMenu.ClickType[1];
        BtsPreNaviMenu menu = new BtsPreNaviMenu(activity, new BtsPreNaviMenu.ClickListener() {
            @Override
            public void onClick(BtsPreNaviMenu.ClickType type) {
                clicked[0] = type;
            }
        }, false);
        menu.show();
        // Runs any work the show posted before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(ResIds.Id.bts_pre_navi_menu_container);
        assertEquals(2, rows.getChildCount());
        TextView cancel = dialog.findViewById(ResIds.Id.bts_pre_navi_cancel_text);
        assertNotNull(cancel.getText());

        // Index 1 is the end row.
        rows.getChildAt(1).performClick();
        // Drains the looper so any dismiss posted by the click has run before isShowing is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(BtsPreNaviMenu.ClickType.END, clicked[0]);
        assertFalse(menu.isShowing());
    }
}
