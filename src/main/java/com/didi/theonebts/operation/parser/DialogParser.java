/*
 * Shows a campaign through an Op4h5Presenter built from the bean and the activity last passed to
 * setActivity. parse ignores both the boolean flag and the Class argument, and calls show on each
 * invocation.
 */
package com.didi.theonebts.operation.parser;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.popup.Op4h5Presenter;

public class DialogParser extends BtsOpParser {
    Activity activity;
    static final String TAG = DialogParser.class.getSimpleName();

    public DialogParser() {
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
        Op4h5Presenter presenter = new Op4h5Presenter(activity, bean);
        presenter.show();
    }

}
