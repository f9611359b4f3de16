/*
 * Routes list-page deep links by URI path. Each known path launches its activity with values read
 * from the query string and returns true; any other path returns false. Paths are compared
 * exactly, with no check of scheme or host. A missing query parameter is passed on as null unless
 * it is turned into a boolean or int here.
 */
package com.didi.carmate.list.router;

import android.content.Context;
import android.net.Uri;

import com.didi.carmate.list.a.activity.BtsListADrvActivity;
import com.didi.carmate.list.a.activity.BtsListADrvTrialActivity;
import com.didi.carmate.list.a.activity.BtsListAPsgActivity;
import com.didi.carmate.list.spr.activity.SprListDrvActivity;
import com.didi.carmate.list.spr.activity.SprListPsgActivity;
import com.didi.galrotra.common.dispatcher.RouteParams;

/**
 * 打开列表页：/beatles/psg_list?order_id=&from_source=&loading_type=；
 * /beatles/driver_list（/beatles/driver_onceagain_list）?route_id=&from_source=...；
 * /beatles/driver_trial_list?from_source=&from_lat=&from_lng=&from_name=&to_lat=&to_lng=&to_name=&extra_params=；
 * /beatles/super_driver_list?route_id=&from_source=&is_recover=；
 * /beatles/super_psg_list?order_id=&from_source=&is_new_pub=&is_recover=
 */
public class ListRouteHandler implements RouteParams {

    @Override
    public boolean dispatch(Context context, Uri uri) {
        if ("/beatles/psg_list".equals(uri.getPath())) {
            BtsListAPsgActivity.launch(context, uri.getQueryParameter("order_id"),
                    uri.getQueryParameter("from_source"), uri.getQueryParameter("loading_type"), false);
            return true;
        }
        // Both driver paths share one launch call, and the once-again path is marked by the
        // boolean passed after msg_num.
        if ("/beatles/driver_list".equals(uri.getPath()) || "/beatles/driver_onceagain_list".equals(uri.getPath())) {
            // is_new_pub becomes 1 only for the exact string "1"; an absent value, "0" or "true"
            // all give 0. is_swarm below follows the same "1" rule.
            String newPub = uri.getQueryParameter("is_new_pub");
            BtsListADrvActivity.launch(context, uri.getQueryParameter("route_id"), uri.getQueryParameter("fixed_route_id"),
                    uri.getQueryParameter("carpool_id"), uri.getQueryParameter("order_id"),
                    uri.getQueryParameter("from_source"), uri.getQueryParameter("msg_num"),
                    "/beatles/driver_onceagain_list".equals(uri.getPath()), true,
                    "1".equals(newPub) ? 1 : 0, "1".equals(uri.getQueryParameter("is_swarm")),
                    uri.getQueryParameter("extra_params"));
            return true;
        }
        if ("/beatles/driver_trial_list".equals(uri.getPath())) {
            // Coordinates and names are passed on as raw strings; nothing is parsed or validated
            // here.
            BtsListADrvTrialActivity.Launcher.launch(context, uri.getQueryParameter("from_source"),
                    uri.getQueryParameter("from_lat"), uri.getQueryParameter("from_lng"), uri.getQueryParameter("from_name"),
                    uri.getQueryParameter("to_lat"), uri.getQueryParameter("to_lng"), uri.getQueryParameter("to_name"),
                    uri.getQueryParameter("extra_params"));
            return true;
        }
        if ("/beatles/super_driver_list".equals(uri.getPath())) {
            // is_recover is true only for the exact string "1".
            SprListDrvActivity.DrvLauncher.start(context, uri.getQueryParameter("route_id"),
                    uri.getQueryParameter("from_source"), "1".equals(uri.getQueryParameter("is_recover")));
            return true;
        }
        if ("/beatles/super_psg_list".equals(uri.getPath())) {
            // Here is_new_pub is passed on as the raw string, while the driver list turns it into
            // an int.
            SprListPsgActivity.PsgLauncher.start(context, uri.getQueryParameter("order_id"),
                    uri.getQueryParameter("from_source"), uri.getQueryParameter("is_new_pub"),
                    "1".equals(uri.getQueryParameter("is_recover")));
            return true;
        }
        return false;
    }
}
