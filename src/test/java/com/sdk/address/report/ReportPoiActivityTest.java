package com.sdk.address.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.passenger.backend.LocalBackend;
import com.didi.passenger.backend.ShellArea;
import com.didi.passenger.start.AppWalker;
import com.didi.passenger.start.UserSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The address search (the home's destination, signed in) offers the report footer to a zh-CN phone;
 * 点此反馈 → 地址有误 opens the wrong-POI page with the places found, a pick opens the report of that place, an
 * empty description is refused by the report page, and a described one is sent to the backend, which closes the
 * report flow.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPoiActivityTest {

    private AppWalker walker;
    private UserSteps user;

    @Before
    public void setUp() {
        LocalBackend.start();
        walker = new AppWalker(15_000, null);
        walker.start(null);
        user = new UserSteps(walker);
        user.clickId("btn_blord_publish_end_address_view");
        user.signIn("13800138000");
        if (!user.texts().contains("国贸大厦")) {
            user.clickId("btn_blord_publish_end_address_view");
        }
    }

    @After
    public void tearDown() {
        UserSteps.signOut();
        walker.close();
        LocalBackend.stop();
    }

    private List<Map<String, String>> reports() {
        return LocalBackend.area(ShellArea.class).reports();
    }

    @Test
    public void wrongPlaceIsReportedWithItsDescription() {
        user.type("edit_search_address", "望京");
        user.waitFor("望京SOHO");
        user.click("点此反馈");
        assertEquals("ReportPoiActivity", user.click("地址有误").getClass().getSimpleName());
        assertEquals("MoreInfoActivity", user.click("望京SOHO").getClass().getSimpleName());
        assertTrue(user.texts().toString(), user.texts().contains("问题描述（必填）"));

        user.click("提交");
        assertEquals("请填写描述后提交", ShadowToast.getTextOfLatestToast());
        assertEquals("MoreInfoActivity", user.shown().getClass().getSimpleName());

        user.type("report_more_input", "名称应为望京SOHO T1");
        assertEquals("AddressActivity", user.click("提交").getClass().getSimpleName());
        for (int i = 0; i < 50 && !"上报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()); i++) {
            walker.settle();
        }
        assertEquals("上报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, reports().size());
        Map<String, String> report = reports().get(0);
        assertEquals("51000", report.get("reporttype"));
        assertEquals("poi_1008", report.get("poiid"));
        assertEquals("名称应为望京SOHO T1", report.get("description"));
    }
}
