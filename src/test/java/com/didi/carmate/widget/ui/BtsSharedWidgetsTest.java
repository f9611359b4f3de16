/*
 * Builds the shared carpool widgets directly on a Robolectric activity, much as pages use them,
 * and checks what each one shows and reports. The confirm dialog reports only the button that
 * closed it. Rich info colours a range of its text and hides the view when empty. The blank view
 * shows its title, description and button, and lets a quick second tap through only once.
 */
package com.didi.carmate.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.widget.R;
import com.didi.carmate.widget.ui.dialog.CommonDialog;
import com.didi.carmate.widget.ui.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared carpool widgets and dialogs, as the pages use them. */
@RunWith(RobolectricTestRunner.class)
public class BtsSharedWidgetsTest {

    /**
     * DialogFactory takes the title, message, confirm text, cancel text and listener in that
     * order. show takes a tag. Robolectric's latest dialog is the AlertDialog behind it, whose
     * positive button carries the confirm text.
     */
    @Test
    public void alertReportsTheButtonThatClosedIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        CommonDialog dialog = DialogFactory.create(activity, "Cancel the order?", "The driver is on the way.",
                "Cancel order", "Keep", new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        heard.add("confirm");
                    }

                    @Override
                    public void onCancel() {
                        heard.add("cancel");
                    }
                });
        dialog.show("cancel_order");
        assertTrue(dialog.isShowing());

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        Button confirm = shown.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cancel order", confirm.getText().toString());
        confirm.performClick();
        // Runs work that the click posted, so the listener has been called before the list is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm]", heard.toString());
    }

    /**
     * The bean covers positions 3 to 5 of "Pay 23 yuan", which are the space, '2' and '3'. The
     * span is expected to end at 6, so the end position is inclusive: 5 + 1. msgColor sets the
     * colour of the rest of the text.
     */
    @Test
    public void richInfoColoursItsParts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtsRichInfo.Bean price = new BtsRichInfo.Bean();
        price.startPosition = 3;
        price.endPosition = 5;
        price.colorString = "#FF7D41";
        List<BtsRichInfo.Bean> beans = new ArrayList<>();
        beans.add(price);
        BtsRichInfo info = new BtsRichInfo("Pay 23 yuan", beans);
        info.msgColor = "#333333";

        TextView textView = new TextView(activity);
        info.bindView(textView);

        assertEquals(View.VISIBLE, textView.getVisibility());
        assertEquals("Pay 23 yuan", textView.getText().toString());
        assertEquals(Color.parseColor("#333333"), textView.getCurrentTextColor());
        Spanned text = (Spanned) textView.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Color.parseColor("#FF7D41"), spans[0].getForegroundColor());
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));

        // The same TextView, bound to empty rich info, is expected to become GONE.
        new BtsRichInfo("").bindView(textView);
        assertEquals(View.GONE, textView.getVisibility());
    }

    @Test
    public void blankViewShowsItsTextsAndButton() {
        // Single-element arrays let the anonymous listener count clicks.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = {0};
        BtsBlankView blank = new BtsBlankView(activity);
        // Pages inflate it from their layouts; the inflater ends with onFinishInflate, which looks the
        // children up.
        blank.onFinishInflate();
        // The builder chain sets the title, the rich-info description, and the button text and
        // listener in one bind call. A visible button is expected once text and listener are set.
        blank.bind(new BtsBlankView.BlankConfig()
                .setTitle("No orders yet")
                .setDesc(new BtsRichInfo("Publish a route to find passengers"))
                .setButtonText("Publish")
                .setButtonListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        clicks[0]++;
                    }
                }));

        TextView title = blank.findViewById(R.id.bts_blank_title);
        TextView desc = blank.findViewById(R.id.bts_blank_desc);
        Button button = blank.findViewById(R.id.bts_blank_button);
        assertEquals("No orders yet", title.getText().toString());
        assertEquals("Publish a route to find passengers", desc.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // A double tap opens the page once.
        button.performClick();
        // The second click comes right after the first with no clock advance, and
        // SafeClickListener lets only one of them reach onSafeClick.
        button.performClick();
        assertEquals(1, clicks[0]);
    }
}
