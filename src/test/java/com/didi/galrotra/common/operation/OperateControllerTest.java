package com.didi.galrotra.common.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.didi.galrotra.common.operation.model.BtsOperateModel;
import com.didi.galrotra.framework.web.BtsWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * An operation popup of the picture type (OperateController, as the detail and web pages use it) shows the
 * picture with its button text; its button opens the button's link in the carpool web page; how often it was
 * shown is kept, so a popup allowed once is not offered again (also to a new page).
 */
@RunWith(RobolectricTestRunner.class)
public class OperateControllerTest {

    private static BtsOperateModel pictureModel() {
        BtsOperateModel model = new BtsOperateModel();
        model.id = "op-77";
        model.type = "1";
        model.times = "1";
        model.smallRes = model.middleRes = model.bigRes = "http://127.0.0.1:8080/op/77.png";
        model.resUrl = "http://127.0.0.1:8080/op/77";
        model.btnText = "查看详情";
        model.btnUrl = "http://127.0.0.1:8080/beatles/h5/rule";
        return model;
    }

    @Test
    public void showsThePictureOnceAndOpensItsButtonLink() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        OperateController controller = new OperateController(page);
        BtsOperateModel model = pictureModel();
        assertTrue(controller.canShow(model));
        controller.setOperateModel(model);

        assertTrue(controller.show());
        ShadowLooper.idleMainLooper();
        assertTrue(controller.isShowing());
        assertEquals(model, controller.getShowingModel());

        Object popup = ReflectionHelpers.getField(controller, "adPopup");
        TextView more = ReflectionHelpers.getField(popup, "moreText");
        assertEquals("查看详情", more.getText().toString());
        more.performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(BtsWebActivity.class.getName(), opened.getComponent().getClassName());

        controller.dismiss();
        assertFalse(controller.isShowing());

        // Shown once already: another page does not offer it again.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        OperateController again = new OperateController(next);
        assertFalse(again.canShow(model));
        again.setOperateModel(model);
        assertFalse(again.show());
    }
}
