/*
 * Builds three widgets directly from the application context and checks what each one renders. The
 * title bar gets a listener and then a click on its left view. The insurance view is bound with
 * two rich texts, one of them carrying a link bean, and with no icon. The rotation banner is bound
 * with a text banner and a route banner. Views are found by PublishR ids or by child index, so
 * layout changes in these widgets show up here.
 */
package com.didi.carmate.publish.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.layer.biz.hpserver.model.BtsHomeRotationBannerModel;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.homepage.view.widget.BtsRotationBanner;
import com.didi.carmate.publish.PublishR;
import com.didi.carmate.publish.base.model.BtsPubInsuranceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pieces of the publish and home pages, which stay staged: the publish title bar passes the back tap to its
 * listener; the insurance row shows its texts, hides a missing icon and makes a linked bean
 * clickable; the home rotation banner holds one row per banner.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTitleAndInsuranceTest {

    @Test
    public void titleBarInsuranceAndBannerShowWhatTheyAreGiven() {
        Context context = RuntimeEnvironment.getApplication();

        BtsPublishTitleBar titleBar = new BtsPublishTitleBar(context);
        // A one-element array lets the anonymous listener count taps from inside its method.
        final int[] backTaps = {0};
        titleBar.setTitleClickListener(new BtsPublishTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick() {
                backTaps[0]++;
            }

            // Only onLeftClick is counted; the other callbacks are left empty on purpose.
            @Override
            public void onImStateChanged(Object obj, Object obj1) {
            }

            @Override
            public void onReceiptClick() {
            }
        });
        titleBar.setTitle("发布行程");
        titleBar.findViewById(PublishR.Id.bts_pub_title_left).performClick();
        assertEquals(1, backTaps[0]);
        assertEquals("发布行程", ((TextView) titleBar.findViewById(PublishR.Id.bts_pub_title_main)).getText().toString());

        BtsInsuranceView insurance = new BtsInsuranceView(context);
        BtsPubInsuranceInfo.BtsInsuranceLayerInfo layer = new BtsPubInsuranceInfo.BtsInsuranceLayerInfo();
        BtsRichInfo.Bean link = new BtsRichInfo.Bean();
        // The bean covers character positions 0 to 3 of the first text.
        link.startPosition = 0;
        link.endPosition = 3;
        link.url = "https://127.0.0.1/insurance?ck_op=5";
        layer.content1 = new BtsRichInfo("行程保险保障中", Collections.singletonList(link));
        layer.content2 = new BtsRichInfo("最高赔付50万");
        // Nothing is given for the icon (null), and the last assertion expects the icon view to be
        // GONE.
        insurance.bindInsuranceInfo(layer, 1, null);
        TextView content1 = insurance.findViewById(PublishR.Id.bts_pub_ins_info_content1);
        assertEquals("行程保险保障中", content1.getText().toString());
        // Searching the whole 7-character text must find exactly one ClickableSpan, the one built
        // from the link bean.
        assertEquals(1, ((Spanned) content1.getText()).getSpans(0, 7, ClickableSpan.class).length);
        assertEquals("最高赔付50万", ((TextView) insurance.findViewById(PublishR.Id.bts_pub_ins_info_content2)).getText().toString());
        assertEquals(View.GONE, insurance.findViewById(PublishR.Id.bts_pub_ins_icon).getVisibility());

        BtsRotationBanner banner = new BtsRotationBanner(context);
        BtsHomeRotationBannerModel model = new BtsHomeRotationBannerModel();
        model.rotationBannerList = new ArrayList<>();
        BtsHomeRotationBannerModel.RotationBanner text = new BtsHomeRotationBannerModel.RotationBanner();
        // A type 2 banner is given rich text, and the type 1 banner below is given a route with
        // start and end names.
        text.type = 2;
        text.info = new BtsRichInfo("附近有3位乘客");
        model.rotationBannerList.add(text);
        BtsHomeRotationBannerModel.RotationBanner route = new BtsHomeRotationBannerModel.RotationBanner();
        route.type = 1;
        route.route = new BtsHomeRotationBannerModel.Route();
        route.route.fromName = "西二旗";
        route.route.toName = "望京";
        model.rotationBannerList.add(route);
        banner.bindData(model);
        // Each banner becomes one LinearLayout child, whose second child holds the text. The route
        // row only has to contain the start name.
        assertEquals(2, banner.getChildCount());
        TextView first = (TextView) ((LinearLayout) banner.getChildAt(0)).getChildAt(1);
        assertEquals("附近有3位乘客", first.getText().toString());
        TextView second = (TextView) ((LinearLayout) banner.getChildAt(1)).getChildAt(1);
        assertTrue(second.getText().toString().contains("西二旗"));
    }
}
