/*
 * Builds two pre-order views standalone inside a bare activity, binds hand-made models, and checks
 * the shown texts and the click callbacks without a backend. Both tests share the one activity
 * field, and each binds its own view.
 */
package com.didi.carmate.detail.pre.pack.v.v;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.pre.drv.v.v.BtsCarLimitTipsView;
import com.didi.carmate.detail.pre.pack.m.m.BtsPackDetailModel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pre-order pieces: the pack bottom button shows the backend's action and hands an enabled tap without url to
 * the page; the driver's traffic-restriction bar shows the notice and its change-car link.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPrePackViewsTest {

    /**
     * A plain activity, created and resumed for each test instance, serves only as the context for
     * inflating the views.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void packBottomBarShowsActionAndClicks() {
        BtsPackBottomBar bar = new BtsPackBottomBar(activity);
        BtsPackDetailModel.BottomTips tips = new BtsPackDetailModel.BottomTips();
        tips.button = new BtsUserAction("invite");
        tips.button.text = "一键邀请";
        tips.button.enable = true;
        AtomicReference<BtsUserAction> clicked = new AtomicReference<>();
        // clicked::set stores the action the bar hands back, so after the tap its type can be
        // read.
        bar.bindTips(tips, clicked::set);
        TextView button = bar.findViewById(R.id.bts_pack_bottom_btn);
        assertEquals("一键邀请", button.getText().toString());
        button.performClick();
        assertEquals("invite", clicked.get().type);
    }

    @Test
    public void limitTipsShowNoticeAndChangeCar() {
        BtsCarLimitTipsView view = new BtsCarLimitTipsView(activity);
        BtsPreDriverDetailModel.BtsPreDrvNoticeTip tip = new BtsPreDriverDetailModel.BtsPreDrvNoticeTip();
        tip.desc = new BtsRichInfo();
        tip.desc.message = "明日尾号限行";
        tip.jumpDesc = new BtsRichInfo();
        tip.jumpDesc.message = "换车";
        view.updateNoticeTip(tip);
        assertEquals("明日尾号限行", ((TextView) view.findViewById(R.id.bts_limit_car_alert_text)).getText().toString());
        TextView change = view.findViewById(R.id.bts_limit_car_alert_change_car);
        assertEquals("换车", change.getText().toString());
        // The tip sets only desc and jumpDesc, and for that the arrow is expected to stay hidden.
        assertEquals(View.GONE, view.findViewById(R.id.bts_change_car_right_arrow).getVisibility());
        AtomicReference<View> tapped = new AtomicReference<>();
        // The listener is given the tapped view, so tapped holding the change text itself shows
        // that the tap came from that view.
        view.setOnChangeCarClickListener(tapped::set);
        change.performClick();
        assertEquals(change, tapped.get());
    }
}
