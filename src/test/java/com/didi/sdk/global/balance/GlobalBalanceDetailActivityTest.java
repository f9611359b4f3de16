/*
 * Starts the local backend with only the ShellArea, sets or clears the LoginFacade token, then
 * walks to GlobalBalanceDetailActivity. Each test checks which of the content and empty layouts is
 * visible and which texts show. The token is set after the Application exists and before the walk,
 * so the page starts with it in place. stopBackend clears it again so later tests begin signed
 * out. The third test first pages the top-up view and then feeds a hand-built response straight
 * into onBalanceLoaded, bypassing the backend.
 */
package com.didi.sdk.global.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.backend.BackendArea;
import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.ShellArea;
import com.didi.passenger.start.AppWalker;
import com.didi.sdk.global.balance.activity.GlobalBalanceDetailActivity;
import com.didi.sdk.global.balance.model.bean.BalanceAccount;
import com.didi.sdk.global.balance.model.bean.BalancePageResponse;
import com.didi.sdk.global.balance.widget.BalanceTopUpView;
import com.didi.sdk.payment.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * The overseas balance page asks the wallet for the user's balances and shows the first
 * account's card and its top-up method; signed out, the wallet refuses and the page shows the empty
 * state, which retries on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalBalanceDetailActivityTest {

    @Before
    public void startBackend() {
        // Only the ShellArea is served, so only its endpoints answer the page.
        LocalBackend.start(new BackendArea[]{new ShellArea()});
    }

    @After
    public void stopBackend() {
        // The token is cleared before the backend stops, and it is cleared even when a test fails.
        LoginFacade.setToken("");
        LocalBackend.stop();
    }

    @Test
    public void balancesShowForASignedInUser() {
        AppWalker walker = new AppWalker(5_000, System.out::println);
        // Creates the Application before the token is set; the walk below reuses it.
        walker.application();
        LoginFacade.setToken("token-balance");
        Activity shown = walker.walk(new Intent(walker.application(), GlobalBalanceDetailActivity.class));

        assertNotNull("no activity shows", shown);
        assertEquals(GlobalBalanceDetailActivity.class, shown.getClass());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_content).getVisibility());
        List<String> texts = AppWalker.visibleTexts(shown);
        // The balance, card label and top-up texts are the values the test expects from the
        // backend's answer for this token.
        assertTrue("texts: " + texts, texts.contains("12.50"));
        assertTrue("texts: " + texts, texts.contains("Card ending 1234"));
        assertTrue("texts: " + texts, texts.contains("Top up"));
        // Saves a screenshot of the page under the name GlobalBalance.
        AppWalker.screenshot(shown, "GlobalBalance");
    }

    @Test
    public void signedOutShowsTheEmptyState() {
        AppWalker walker = new AppWalker(5_000, null);
        walker.application();
        LoginFacade.setToken("");
        Activity shown = walker.walk(new Intent(walker.application(), GlobalBalanceDetailActivity.class));

        assertNotNull(shown);
        // GONE, not INVISIBLE: the content takes no space in the signed-out layout.
        assertEquals(View.GONE, shown.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_empty).getVisibility());
    }

    /** Paged to the second account, a reload brings one account only: the page shows that one. */
    @Test
    public void reloadWithFewerAccountsShowsTheFirst() {
        AppWalker walker = new AppWalker(5_000, null);
        walker.application();
        LoginFacade.setToken("token-balance");
        GlobalBalanceDetailActivity shown = (GlobalBalanceDetailActivity) walker.walk(
                new Intent(walker.application(), GlobalBalanceDetailActivity.class));
        ((BalanceTopUpView) shown.findViewById(R.id.ll_topup_view)).onPageSelected(1);

        // A hand-built response whose data holds a single account, while the pager was moved to
        // index 1 just above; the page must fall back to that single account.
        BalanceAccount only = new BalanceAccount();
        only.message = "Not yet";
        BalancePageResponse fewer = new BalancePageResponse();
        fewer.data = new BalancePageResponse.PageData();
        fewer.data.allEntries = Collections.singletonList(only);
        // Called directly on the test thread, with no backend round trip.
        shown.onBalanceLoaded(fewer);
        assertTrue(AppWalker.visibleTexts(shown).toString(), AppWalker.visibleTexts(shown).contains("Not yet"));
    }
}
