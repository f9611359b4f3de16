/*
 * Two Robolectric tests check safety-panel pieces. The first binds a hand-built MsgTip into a real
 * BtsSafePanelHeaderFemaleTipView with a click callback, then reads the title, the description and
 * the button row back by resource id. The second feeds BtsDangerInfo objects to the static
 * DangerTitleHelper and checks the count-up title it builds, how it compares two dangers, and its
 * answer for a danger without detail.
 */
package com.didi.carmate.common.safe.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.safe.center.model.BtsDangerInfo;
import com.didi.carmate.common.safe.center.shero.model.BtsSheroListModel;
import com.didi.carmate.common.safe.center.shero.view.BtsSafePanelHeaderFemaleTipView;
import com.didi.carmate.common.safe.helper.DangerTitleHelper;
import com.didi.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Safety panel: the panel's tip bar shows the server tip with its buttons, and a danger's
 * title counts up from the time the danger began.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsSafePanelTipsTest {

    @Test
    public void tipBarShowsTitleDescAndButtons() {
        // setup() drives the activity through create, start and resume, so the view gets a live
        // activity context to inflate its layout against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BtsSafePanelHeaderFemaleTipView tipView = new BtsSafePanelHeaderFemaleTipView(activity);
        BtsSheroListModel.MsgTip tip = new BtsSheroListModel.MsgTip();
        tip.title = "行程已偏离路线";
        tip.desc = "请确认是否安全";
        BtsUserAction safe = new BtsUserAction();
        safe.text = "我很安全";
        BtsUserAction help = new BtsUserAction();
        help.text = "我需要帮助";
        // Only this button sets btnStyle to 1; the checks below expect it to be selected and the
        // default-styled first button not to be.
        help.btnStyle = 1;
        tip.buttionList = Arrays.asList(safe, help);
        // Records every action handed to the click callback, so the test can tell exactly which
        // BtsUserAction a tap delivers and how many times.
        final List<BtsUserAction> clicked = new ArrayList<>();
        tipView.bindData(tip, clicked::add);

        assertEquals("行程已偏离路线", ((TextView) tipView.findViewById(R.id.bts_safe_header_tip_title)).getText().toString());
        assertEquals("请确认是否安全", ((TextView) tipView.findViewById(R.id.bts_safe_header_tip_desc)).getText().toString());
        LinearLayout buttons = tipView.findViewById(R.id.bts_safe_header_btn_container);
        assertEquals(2, buttons.getChildCount());
        // Buttons are added in list order, so index 1 is the help action.
        View second = buttons.getChildAt(1);
        assertEquals("我需要帮助", ((TextView) second).getText().toString());
        assertTrue(second.isSelected());
        assertFalse(buttons.getChildAt(0).isSelected());
        second.performClick();
        // One tap must deliver the help action object exactly once, and nothing for the other
        // button.
        assertEquals(Arrays.asList(help), clicked);
    }

    @Test
    public void dangerTitleCountsUpFromTheStart() {
        BtsDangerInfo info = new BtsDangerInfo();
        info.type = BtsDangerInfo.TYPE_STAY;
        // The timestamp is in seconds, set 65 seconds in the past; 65 s splits into 1 minute and 5
        // seconds, shown as 01:05.
        info.timestamp = System.currentTimeMillis() / 1000 - 65;
        info.dangerDetail = new BtsDangerInfo.DangerDetail();
        info.dangerDetail.countUp = new BtsDangerInfo.CountUpInfo();
        info.dangerDetail.countUp.text = "车辆已停留 ";
        info.dangerDetail.countUp.color = "#FF5A4A";
        String title = DangerTitleHelper.getDangerTitle(info).toString();
        // Either title passes because a second boundary can fall between building the timestamp
        // and formatting the title, giving 66 s, shown as 01:06.
        assertTrue(title, title.equals("车辆已停留 01:05") || title.equals("车辆已停留 01:06"));

        BtsDangerInfo same = new BtsDangerInfo();
        same.type = info.type;
        same.timestamp = info.timestamp;
        // same carries only the type and timestamp and no dangerDetail, yet it still counts as the
        // same danger.
        assertTrue(DangerTitleHelper.isSameDanger(info, same));
        same.type = BtsDangerInfo.TYPE_OFFSET;
        // Changing only the type is enough to make the two dangers differ.
        assertFalse(DangerTitleHelper.isSameDanger(info, same));
        // A danger with no detail and no count-up text gives a null title.
        assertNull(DangerTitleHelper.getDangerTitle(new BtsDangerInfo()));
    }
}
