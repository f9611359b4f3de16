/*
 * Hosts a HummerFragment inside the base layout. The fragment is built from the MFENavPage that
 * the launching intent carries under "mfe_navpage". The activity implements the host, nav-page and
 * lifecycle callback interfaces, mostly as empty methods or null returns that subclasses can
 * override. It also offers helpers that add or remove network clients and app ids in process-wide
 * managers by key. isTestPage lets a subclass force test mode onto the page.
 */
package com.valrelin.hummer.container.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.function.base.config.AppIdManager;
import com.didi.function.base.net.RpcClientManager;
import com.didi.hummer.HummerConfig;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.d.e_2;
import com.didi.hummer.d.f;
import com.didi.hummer.d.g;
import com.didi.hummer.devtools.DevToolsConfig;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.valrelin.hummer.R;
import com.valrelin.hummer.bean.MFENavPage;
import com.valrelin.hummer.callback.HummerHost;
import com.valrelin.hummer.callback.HummerLifecycleListener;
import com.valrelin.hummer.callback.HummerNavPageProvider;
import com.valrelin.hummer.container.fragment.HummerFragment;

public class MFEHummerActivity extends FragmentActivity implements HummerHost, HummerNavPageProvider, HummerLifecycleListener {

    private HummerFragment mMfeHummerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mfe_activity_hummer_base);

        // getNavPage runs inside onCreate, so the intent extra must already be present when the
        // activity is created.
        mMfeHummerFragment = HummerFragment.newInstance(getNavPage());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.mfe_activity_hummer_root, mMfeHummerFragment)
                .commit();
    }

    protected MFENavPage getNavPage() {
        Intent intent = getIntent();
        // The intent must carry an MFENavPage under "mfe_navpage"; if the extra is missing,
        // navPage is null and the next line throws.
        MFENavPage navPage = (MFENavPage) intent.getSerializableExtra("mfe_navpage");
        // A page flagged for test stays flagged. Otherwise the subclass's isTestPage decides, so
        // false and false stays false.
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

    protected HummerFragment getMFEHummerFragment() {
        return mMfeHummerFragment;
    }

    /**
     * Returns null until onCreate has created the fragment.
     */
    public HummerContext getHmContext() {
        if (mMfeHummerFragment == null) return null;

        return mMfeHummerFragment.getHummerContext();
    }

    /**
     * Null propagates: no fragment or no HummerContext both give null here.
     */
    public JSContext getJsContext() {
        if (getHmContext() == null) return null;

        return getHmContext().getJsContext();
    }

    /**设置集成FoundationSDK网络接口**/
    public void setClient(String key, HttpRpcClient client){
        // The client lives in a singleton keyed by key, so it outlives this activity until
        // removeClient is called with the same key.
        RpcClientManager.getInstance().addClient(key,client);
    }

    /**移除client需要自己维护引用移除**/
    public void removeClient(String key){
        RpcClientManager.getInstance().removeClient(key);
    }

    /**设置集成FoundationSDK的appId**/
    public void setAppId(String key, String appId){
        // Stored in the singleton AppIdManager under key, and kept until removeAppId is called
        // with that key.
        AppIdManager.getInstance().putAppId(key,appId);
    }

    public void removeAppId(String key){
        AppIdManager.getInstance().removeAppId(key);
    }

    /**
     * Only calls super; clients and app ids registered through this activity are not removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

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
        // The same fixed namespace is returned by MFEHummerMaitActivity.
        return "mfe_baseutil_namespace";
    }

    /**
     * 是否是调试页面
     */
    public boolean isTestPage(){
        // Returns false by default; subclasses return true to force test mode in getNavPage.
        return false;
    }
}
