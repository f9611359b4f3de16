/*
 * Builds the query for the feed list call. create converts the numeric operation type and tab to
 * strings and fills in a default cursor. getServiceName returns getFeedList, the name of the
 * method declared on McFeedService.
 */
package com.didi.theonebts.minecraft.feed.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McFeedListRequest extends McAbsRequest<McFeedService> implements ServiceSpec<McFeedService> {
    public String flush;

    public String tab;

    // 为空时传 "0"
    public String fcursor;

    @NonNull
    @Override
    public String getServiceName() {
        return "getFeedList";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        // No path parameter is supplied; the endpoint path is fixed by @Path on McFeedService.
        return null;
    }

    public static McFeedListRequest create(int optype, int tab, String cursor) {
        McFeedListRequest r = new McFeedListRequest();
        r.flush = String.valueOf(optype);
        r.tab = String.valueOf(tab);
        // TextUtils.isEmpty treats null and an empty string alike, so a cursor of null gives
        // fcursor "0", while "abc" is kept as "abc".
        r.fcursor = TextUtils.isEmpty(cursor) ? "0" : cursor;
        return r;
    }
}
