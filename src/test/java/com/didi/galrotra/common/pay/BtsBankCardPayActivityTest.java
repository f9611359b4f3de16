package com.didi.galrotra.common.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.didi.carmate.framework.web.BtsWebView;
import com.didi.galrotra.common.R;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bank-card pay page (BtsPayInfoView starts it for pay channel 3 with the bank's pay url) shows the
 * bank's page under the bank's title; when the bank redirects back to the app's address the pay counts as done
 * (result RESULT_CODE_SUCCESS) and the page closes; a page that fails to load shows the error view instead.
 */
@RunWith(RobolectricTestRunner.class)
public class BtsBankCardPayActivityTest {

    private static final String PAY_URL = "http://127.0.0.1:8080/cmbpay/sign?order_id=1001";

    private static BtsBankCardPayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BtsBankCardPayActivity.class);
        intent.putExtra(BtsBankCardPayActivity.EXTRA_PAY_URL, PAY_URL);
        return Robolectric.buildActivity(BtsBankCardPayActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheBanksPageAndFinishesOnTheRedirect() {
        BtsBankCardPayActivity page = open();
        assertFalse(page.isFinishing());
        CommonTitleBar titleBar = page.findViewById(R.id.taxi_bankpay_titlebar);
        assertNotNull(titleBar);
        BtsWebView web = page.findViewById(R.id.pay_webview);
        // The bank's url (the web component may add the coordinate type behind it).
        assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().startsWith(PAY_URL));

        boolean handled = web.getSpecialCallback().shouldOverrideUrl(web, web.getWebView(),
                BtsBankCardPayActivity.REDIRECT_URL_PREFIX + "/pay/result?status=2");
        assertTrue(handled);
        assertTrue(page.isFinishing());
        assertEquals(BtsBankCardPayActivity.RESULT_CODE_SUCCESS, shadowOf(page).getResultCode());
    }

    @Test
    public void aLinkInsideTheBanksPageLoadsInThePage() {
        BtsBankCardPayActivity page = open();
        BtsWebView web = page.findViewById(R.id.pay_webview);

        // any address but the app's own return one is the bank's to load: the pay goes on there
        boolean handled = web.getSpecialCallback().shouldOverrideUrl(web, web.getWebView(),
                "http://127.0.0.1:8080/cmbpay/confirm?order_id=1001");
        assertFalse(handled);
        assertFalse(page.isFinishing());
    }

    @Test
    public void theSamePageWithoutItsQueryIsLoaded() {
        BtsBankCardPayActivity page = open();
        BtsWebView web = page.findViewById(R.id.pay_webview);

        web.loadUrlAt("http://127.0.0.1:8080/cmbpay/sign", -1);
        assertEquals("http://127.0.0.1:8080/cmbpay/sign", web.getCurrentURL());
    }

    @Test
    public void aFailedPageShowsTheErrorView() {
        BtsBankCardPayActivity page = open();
        BtsWebView web = page.findViewById(R.id.pay_webview);

        assertTrue(web.getSpecialCallback().onErrorAction(web, -1, -2, PAY_URL));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_error_view).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(page.isFinishing());
    }
}
