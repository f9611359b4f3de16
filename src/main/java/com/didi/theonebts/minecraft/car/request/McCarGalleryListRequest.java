/*
 * Describes a paged request for one album of a car series' gallery, routed to
 * McCarService.getCarGalleryList by the service name it returns. Both gallery stores build it
 * through create, passing an offset and a page size.
 */
package com.didi.theonebts.minecraft.car.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;

public class McCarGalleryListRequest extends McAbsRequest<McCarService> implements ServiceSpec<McCarService> {

    @ParamName(name = "series_id")
    public String seriesId;

    public int start;

    public int count;

    @ParamName(name = "album_type")
    public String albumType;

    public McCarGalleryListRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @NonNull
    @Override
    public String getServiceName() {
        return "getCarGalleryList";
    }

    @Nullable
    @Override
    public String getPathParameter() {
        return null;
    }

    /**
     * The argument order differs from the field order: albumType is the second argument but is
     * assigned last.
     */
    public static McCarGalleryListRequest create(String seriesId, String albumType, int start,
                                                 int count) {
        McCarGalleryListRequest request = new McCarGalleryListRequest();
        request.seriesId = seriesId;
        request.start = start;
        request.count = count;
        request.albumType = albumType;
        return request;
    }

}
