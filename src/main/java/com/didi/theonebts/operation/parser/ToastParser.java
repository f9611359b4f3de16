/*
 * Shows a campaign in a FullWebViewDialog built from the bean and the activity last passed to
 * setActivity. Both the boolean flag and the Class argument are ignored, and a new dialog is
 * created on every parse call.
 */
package com.didi.theonebts.operation.parser;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.popup.FullWebViewDialog;

public class ToastParser extends BtsOpParser {
    Activity activity;
    static final String TAG = ToastParser.class.getSimpleName();

    public ToastParser() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void parse(BtsOpBean bean, boolean matchCity, Class request) {
        FullWebViewDialog myAlertDialog = new FullWebViewDialog(activity, bean);
        myAlertDialog.show();
    }

}
