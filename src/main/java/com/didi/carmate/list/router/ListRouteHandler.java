package com.didi.carmate.list.router;

import android.content.Context;
import android.net.Uri;

import com.didi.carmate.list.a.activity.BtsListAPsgActivity;
import com.didi.galrotra.common.dispatcher.RouteParams;

/**
 * 打开列表页：/beatles/psg_list?order_id=&from_source=&loading_type=
 */
public class ListRouteHandler implements RouteParams {

    @Override
    public boolean dispatch(Context context, Uri uri) {
        if ("/beatles/psg_list".equals(uri.getPath())) {
            BtsListAPsgActivity.launch(context, uri.getQueryParameter("order_id"),
                    uri.getQueryParameter("from_source"), uri.getQueryParameter("loading_type"), false);
            return true;
        }
        return false;
    }
}
