package com.didi.galrotra.framework.api.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.didi.galrotra.common.net.anticheat.CommonParams;
import com.didi.galrotra.common.net.anticheat.ParamKeys;
import com.didi.galrotra.framework.FrameworkServiceCache;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The sidebar provider is found through FrameworkServiceCache, and the carpool request parameters
 * (CommonParams.addBaseParams) get their language from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarApiImplTest {

    @Test
    public void providerIsFoundAndFillsTheRequestLanguage() {
        SidebarApi api = FrameworkServiceCache.loadImpl(SidebarApi.class);
        assertNotNull(api);
        assertTrue(api instanceof SidebarApiImpl);
        assertEquals(MyAccountNewActivity.class, api.getMyAccountActivity());

        String locale = api.getLocaleCode2();
        assertNotNull(locale);

        // The city id that the parameters also carry comes from the city store, set up at app start.
        MisConfigStore.getInstance().init(RuntimeEnvironment.getApplication());
        Map<String, Object> params = CommonParams.addBaseParams(new HashMap<String, Object>());
        assertEquals(locale, params.get(ParamKeys.LANG));
    }
}
