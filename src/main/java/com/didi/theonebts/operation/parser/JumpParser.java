/*
 * Shows a campaign in a HomeForcePopupView built from the bean and the activity last passed to
 * setActivity. The bean and the request Class are handed on to show, while the boolean flag is
 * ignored.
 */
package com.didi.theonebts.operation.parser;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.model.BtsOpBean;
import com.didi.theonebts.operation.popup.HomeForcePopupView;

public class JumpParser extends BtsOpParser {
    Activity activity;
    static final String TAG = JumpParser.class.getSimpleName();

    public JumpParser() {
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
    public void parse(final BtsOpBean bean, boolean matchCity, Class request) {
        HomeForcePopupView view = new HomeForcePopupView(activity, bean);
        view.show(bean, request);
    }

}
