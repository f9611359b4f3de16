/*
 * A detail controller that adds nothing to BtsTopController except reporting status code 0 from
 * getStatusCode.
 */
package com.didi.carmate.detail.biz;

import com.didi.galrotra.detail.base.BtsTopController;
import com.didi.galrotra.detail.store.StoreHolder;
import com.didi.galrotra.detail.view.BtsDetailPageActivity;

public class BtsDefaultDetailController extends BtsTopController {

    public BtsDefaultDetailController(StoreHolder holder, BtsDetailPageActivity activity) {
        super(holder, activity);
    }

    @Override
    public int getStatusCode() {
        return 0;
    }
}
