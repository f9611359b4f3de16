/*
 * Uses the same hosting pattern as MFEHummerActivity but with a MaitHummerFragment and an
 * MFEMaitNavPage. The page is read from the same "mfe_navpage" intent extra and added into the
 * same root container. Registration calls, callbacks and namespace match that activity, and most
 * callbacks are left empty for subclasses.
 */
package com.valrelin.hummer.container.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.HummerConfig;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.d.e_2;
import com.didi.hummer.d.f;
import com.didi.hummer.d.g;
import com.didi.hummer.devtools.DevToolsConfig;
import com.valrelin.hummer.R;
import com.valrelin.hummer.bean.MFEMaitNavPage;
import com.valrelin.hummer.callback.HummerHost;
import com.valrelin.hummer.callback.HummerLifecycleListener;
import com.valrelin.hummer.callback.HummerNavPageProvider;
import com.valrelin.hummer.container.fragment.MaitHummerFragment;

public class MFEHummerMaitActivity extends FragmentActivity implements HummerHost, HummerNavPageProvider, HummerLifecycleListener {

    private MaitHummerFragment hummerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfe_activity_hummer_base);
        // getNavPage runs during onCreate, so the page extra must be present before the fragment
        // is built.
        hummerFragment = MaitHummerFragment.newInstance(getNavPage());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mfe_activity_hummer_root, hummerFragment)
                .commit();
    }

    protected MFEMaitNavPage getNavPage() {
        Intent intent = getIntent();
        // The extra must hold an MFEMaitNavPage; a missing extra leaves navPage null, and the next
        // line throws.
        MFEMaitNavPage navPage = (MFEMaitNavPage) intent.getSerializableExtra("mfe_navpage");
        // Either an existing test flag or an overridden isTestPage puts the page in test mode.
        navPage.isTestPage = navPage.isTestPage || isTestPage();
        return navPage;
    }

    @Override
    public void initHummerRegister(HummerContext context) {
        e_2.a(context);
        f.a(context);
        g.a(context);
        com.didi.hummer.d.b_2.a(context);
    }

    // 是否是调试页面
    public boolean isTestPage() {return false;}

    /**
     * Parameter errors, render results and post-evaluation events are ignored unless a subclass
     * overrides these methods.
     */
    @Override
    public void onParamError(Exception e) {
    }

    @Override
    public void onPageRenderSucceed(HummerContext ctx, JSValue engine) {
    }

    @Override
    public void onPageRenderFailed(Exception e) {
    }

    @Override
    public void onEvaluateAfter(HummerContext ctx, JSValue engine) {
    }

    @Override
    public DevToolsConfig getDevToolsConfig() {
        return null;
    }

    @Override
    public HummerConfig getHummderConfig() {
        return null;
    }

    @Override
    public String getNamespace() {
        // Shares this namespace string with MFEHummerActivity.
        return "mfe_baseutil_namespace";
    }
}
