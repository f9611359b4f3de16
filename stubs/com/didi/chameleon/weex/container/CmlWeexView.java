// Stand-in for the Chameleon (CML) SDK's Weex view com.didi.chameleon.weex.container.CmlWeexView.
// There is no JS engine here and nothing is downloaded: render() remembers the page and degrades at once
// (onDegradeToH5), which the subclasses hand to their listeners; the base degrade and finish do nothing.
// onCreate/onDestroy add/remove its instance (a view instance) to/from CmlInstanceManage, so modules answer it.
package com.didi.chameleon.weex.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.chameleon.sdk.CmlInstanceManage;
import com.didi.chameleon.sdk.ICmlViewInstance;

import java.util.HashMap;

public class CmlWeexView extends FrameLayout {
    public static final int DEGRADE_NO_ENGINE = -1;

    private static int sNextId = 1;

    private final String instanceId = "cml_weex_" + (sNextId++);
    private String targetUrl;
    private HashMap<String, Object> params;

    private final ICmlViewInstance instance = new ICmlViewInstance() {
        @Override
        public String getInstanceId() {
            return instanceId;
        }

        @Override
        public String getTargetURL() {
            return targetUrl;
        }

        @Override
        public Context getContext() {
            return CmlWeexView.this.getContext();
        }

        @Override
        public View getObjectView() {
            return CmlWeexView.this;
        }

        @Override
        public void finishSelf() {
            CmlWeexView.this.finishSelf();
        }
    };

    public CmlWeexView(Context context) {
        super(context);
    }

    public CmlWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CmlWeexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ICmlViewInstance getInstance() {
        return instance;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void render(String url, HashMap<String, Object> params) {
        this.targetUrl = url;
        this.params = params;
        onDegradeToH5(url, DEGRADE_NO_ENGINE);
    }

    public void onDegradeToH5(String url, int what) {
    }

    public void finishSelf() {
    }

    public void onRenderSuccess() {
    }

    public void onCreate() {
        CmlInstanceManage.getInstance().addInstance(instance);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        CmlInstanceManage.getInstance().removeInstance(instanceId);
    }
}
