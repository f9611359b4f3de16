/*
 * Implements BusinessUiBridge on whichever BusinessContext is current when the instance is built.
 * When there was none, the title-bar and navigation methods do nothing, and popBack returns false.
 * Title-bar calls pass straight to the context, while popBack and openPage go through its
 * navigation object.
 */
package com.didi.galrotra.framework.api.app;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(BusinessUiBridge.class)
public class BusinessUiBridgeImpl implements BusinessUiBridge {

    private BusinessContext businessContext;

    public BusinessUiBridgeImpl() {
        // This is captured only once, so this instance does not see a business switch made after
        // construction.
        businessContext = BusinessContextManager.getInstance().getCurBusinessContext();
    }

    @Override
    public void setTitleBarListener(View.OnClickListener listener) {
        if (businessContext != null) {
            businessContext.fillAddressUpdateTitleBar(listener);
        }
    }

    @Override
    public void setTitleBarListenerAt(int index, View.OnClickListener listener) {
        if (businessContext != null) {
            businessContext.fillAddressUpdateTitleBar(index, listener);
        }
    }

    @Override
    public void restoreTitleBar() {
        if (businessContext != null) {
            businessContext.restoreTitleBar();
        }
    }

    @Override
    public ImageView getTitleBarImage() {
        return null;
    }

    @Override
    public boolean popBack(Bundle bizData) {
        if (businessContext == null) {
            return false;
        }
        // A null bundle uses the no-argument popBackStack; otherwise the bundle is handed back
        // along with the pop.
        if (bizData == null) {
            businessContext.getNavigation().popBackStack();
        } else {
            businessContext.getNavigation().popBackStack(bizData);
        }
        return true;
    }

    @Override
    public void openPage(Class<? extends Fragment> fragmentClass, Bundle bizData) {
        if (businessContext != null) {
            Intent intent = new Intent();
            // The caller's bundle is modified in place, so it keeps the map flag after the call; a
            // null bundle is replaced by a new empty one.
            if (bizData == null) {
                bizData = new Bundle();
            }
            // 子页面需要隐藏主地图
            bizData.putBoolean("BUNDLE_KEY_MAP_NEED", false);
            intent.putExtras(bizData);
            intent.setClass(businessContext.getContext(), fragmentClass);
            businessContext.getNavigation().transition(businessContext, intent, null);
        }
    }
}
