/*
 * Builds single views from the pre-order and super-carpool packages on a Robolectric activity and
 * binds hand-made models to them, checking texts, colours, visibility and click callbacks. No
 * backend or page is involved: each test creates its view, fills only the model fields it needs,
 * and reads the views back by id. rich() wraps a message in a BtsRichInfo for the models that take
 * rich text.
 */
package com.didi.carmate.detail.pre.drv.v.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.didi.carmate.common.model.BtsUserAction;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.detail.R;
import com.didi.carmate.detail.pre.drv.m.m.BtsPreDriverDetailModel;
import com.didi.carmate.detail.psg.m.m.BtsDetailPsngerModel;
import com.didi.carmate.detail.spr.psg.m.m.SprPsgDetailModel;
import com.didi.carmate.detail.spr.psg.v.v.SprPsgDetailBottomBar;
import com.didi.carmate.detail.spr.psg.v.v.SprPsgDetailCarpoolCard;
import com.didi.carmate.detail.spr.psg.v.v.SprPsgDetailGoDestCard;
import com.didi.carmate.common.richinfo.BtsRichView;
import android.widget.LinearLayout;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Pre-order pieces that compile so far: the pre-order driver status button (enabled/disabled look, click, hidden
 * without an action), the invalid-order card and the super-carpool passenger bottom bar bind what the backend sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsPreDrvViewsTest {

    /**
     * The activity is built through setup, so every view gets a themed Context; JUnit makes a new
     * one for each test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void statusButtonShowsActionAndClicks() {
        BtsPreStatusButton button = new BtsPreStatusButton(activity);
        BtsUserAction action = new BtsUserAction("invite");
        action.text = "邀请同行";
        action.enable = true;
        AtomicReference<View> clicked = new AtomicReference<>();
        // bind takes the action and a click listener. The listener receives the clicked view,
        // which the reference holds for the check below.
        button.bind(action, clicked::set);
        TextView text = button.findViewById(R.id.pre_rmd_btn_txt);
        assertEquals("邀请同行", text.getText().toString());
        // An enabled action draws its text in the light palette colour.
        assertEquals(activity.getResources().getColor(R.color.bts_palette_text_light), text.getCurrentTextColor());
        button.performClick();
        assertEquals(button, clicked.get());

        // The same action is bound again with enable false and a null listener, so only the colour
        // changes. The TextView found earlier is still the one checked.
        action.enable = false;
        button.bind(action, null);
        assertEquals(activity.getResources().getColor(R.color.bts_palette_text_unable), text.getCurrentTextColor());
        // A null action hides the whole button.
        button.bind(null, null);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void invalidCardShowsTitleAndDesc() {
        BtsPreDrvOrderInvalidView view = new BtsPreDrvOrderInvalidView(activity);
        BtsPreDriverDetailModel model = new BtsPreDriverDetailModel();
        model.invalidInfo = new BtsPreDriverDetailModel.InvalidInfo();
        model.invalidInfo.title = new BtsRichInfo();
        model.invalidInfo.title.message = "行程已失效";
        model.invalidInfo.desc = new BtsRichInfo();
        model.invalidInfo.desc.message = "乘客已取消";
        // Title and desc each go to their own TextView, taken from the message of their rich info.
        view.bind(model);
        assertEquals("行程已失效", ((TextView) view.findViewById(R.id.invalid_title)).getText().toString());
        assertEquals("乘客已取消", ((TextView) view.findViewById(R.id.invalid_desc)).getText().toString());
    }

    @Test
    public void sprBottomBarHandsBackItsAction() {
        SprPsgDetailBottomBar bar = new SprPsgDetailBottomBar(activity);
        BtsUserAction action = new BtsUserAction("cancel");
        action.text = "取消行程";
        AtomicReference<BtsUserAction> got = new AtomicReference<>();
        // The listener is a Kotlin function type, so the Java lambda has to return
        // kotlin.Unit.INSTANCE.
        bar.bindAction(action, a -> {
            got.set(a);
            return kotlin.Unit.INSTANCE;
        });
        TextView button = bar.findViewById(R.id.spr_psg_detail_bottom_btn);
        assertEquals("取消行程", button.getText().toString());
        // performClick returns true only when a click listener ran, so this also proves that
        // bindAction attached one.
        assertTrue(button.performClick());
        assertEquals(action, got.get());
    }

    /**
     * Builds a rich info that holds only a message.
     */
    private static BtsRichInfo rich(String message) {
        BtsRichInfo info = new BtsRichInfo();
        info.message = message;
        return info;
    }

    @Test
    public void sprGoDestCardShowsDestinationWithoutButton() {
        SprPsgDetailGoDestCard card = new SprPsgDetailGoDestCard(activity);
        // NaviDest takes five parts and the fifth is null here; with that, the card's button is
        // expected to be GONE.
        card.bindData(new SprPsgDetailModel.NaviDest(rich("前往"), rich("望京SOHO"), rich("上车"), rich("步行约5分钟"), null),
                a -> kotlin.Unit.INSTANCE);
        assertEquals("望京SOHO", ((TextView) card.findViewById(R.id.bts_detail_middle_text)).getText().toString());
        assertEquals("步行约5分钟", ((TextView) card.findViewById(R.id.spr_detail_go_dest_desc)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.spr_detail_go_dest_btn).getVisibility());
    }

    @Test
    public void sprCarpoolCardShowsCarpoolersAndDesc() {
        SprPsgDetailCarpoolCard card = new SprPsgDetailCarpoolCard(activity);
        BtsDetailPsngerModel.CarpoolCard data = new BtsDetailPsngerModel.CarpoolCard();
        // Two image URLs should give two avatar children. Only the number of child views is
        // checked, not whether any image loaded.
        data.imgs = Arrays.asList("http://127.0.0.1:8080/a.png", "http://127.0.0.1:8080/b.png");
        data.desc = rich("已拼2人");
        card.bindData(data);
        assertEquals(2, ((LinearLayout) card.findViewById(R.id.spr_psg_carpool_avatars)).getChildCount());
        // The title is a BtsRichView, so its text is read through getTv().
        BtsRichView title = card.findViewById(R.id.spr_psg_carpool_title);
        assertEquals("已拼2人", title.getTv().getText().toString());
    }
}
