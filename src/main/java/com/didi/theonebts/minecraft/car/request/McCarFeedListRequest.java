/*
 * Describes one page request for a car series' feed through McCarService.getCarKbList, which the
 * returned service name selects. The fields marked @ParamName carry the wire names series_id,
 * last_kb_id and tag_id.
 */
package com.didi.theonebts.minecraft.car.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McCarFeedListRequest extends McAbsRequest<McCarService> implements ServiceSpec<McCarService> {

    @ParamName(name = "series_id")
    public String seriesId;

    @ParamName(name = "last_kb_id")
    public String lastKbId;

    @ParamName(name = "tag_id")
    public String tagId;

    public int limit = 5;

    public McCarFeedListRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        // This string must match a method name in McCarService. A renamed method there would no
        // longer be reached from this request.
        return "getCarKbList";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    /**
     * cursor lands in lastKbId. McValuationFeedStore passes "0" for a first page and the previous
     * response's fcursor for later pages.
     */
    public static McCarFeedListRequest create(String seriesId, String cursor, String tagId) {
        McCarFeedListRequest request = new McCarFeedListRequest();
        request.seriesId = seriesId;
        request.lastKbId = cursor;
        request.tagId = tagId;
        return request;
    }
}
