package com.didi.carmate.common.widget;

import android.app.Activity;

/**
 * The list pages' web popup: a FullWebViewDialog under the names the list store uses.
 */
public class BtsWebDialog extends FullWebViewDialog {

    public interface DismissListener extends DismissCallback {
    }

    public BtsWebDialog(Activity context, String url) {
        super(context, url);
    }

    public void setOnDismissListener(DismissListener listener) {
        setDismissListener(listener);
    }
}
