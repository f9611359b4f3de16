/*
 * Shared base for the review publish and update requests; its constructor turns a draft and a list
 * of uploaded pictures into flat string fields. The picture keys become a comma list and decide
 * the format code. The draft's address gives latitude, longitude and a display name, and its
 * topics and cars become comma-separated id lists. Subclasses add the kb id or guider type and the
 * service name after this constructor has run.
 */
package com.didi.theonebts.minecraft.produce.request;

import android.text.TextUtils;

import com.didi.galrotra.common.net.anticheat.ParamName;
import com.didi.galrotra.common.net.anticheat.ServiceSpec;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.didi.theonebts.minecraft.common.request.McAbsRequest;
import com.didi.theonebts.minecraft.produce.model.McSenseDraft;
import com.didi.theonebts.minecraft.produce.upload.McUploadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class McSenseKbRequest extends McAbsRequest<McProduceService>
        implements ServiceSpec<McProduceService> {

    @ParamName(name = "locate_lng")
    public String locateLng;

    @ParamName(name = "locate_lat")
    public String locateLat;

    public String authorize = "";

    public String content = "";

    @ParamName(name = "topic_ids")
    public String topicId;

    @ParamName(name = "series_ids")
    public String seriesId;

    public String format;

    public String imgs;

    public String poj;

    public McSenseKbRequest(String authorize, String content, List<McUploadInfo> uploadInfoList, McSenseDraft draft) {
        if (!TextUtils.isEmpty(authorize)) {
            this.authorize = authorize;
        }

        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }

        // A null or empty upload list gives a text-only post: format is "1" and imgs stays null.
        // Otherwise format is "2".
        if (uploadInfoList != null && uploadInfoList.size() != 0) {
            format = "2";
            ArrayList<String> imgKeys = new ArrayList<>();
            for (McUploadInfo uploadInfo : uploadInfoList) {
                // Each upload needs a non-null picBean, or this line throws.
                imgKeys.add(uploadInfo.picBean.resourceKey);
            }
            imgs = TextUtils.join(",", imgKeys);
        } else {
            format = "1";
        }

        // A null draft leaves locateLat, locateLng, poj, topicId and seriesId null.
        if (draft != null) {
            // All three values are read from draft.address.address.base_info, so the inner address
            // and base_info must be non-null whenever draft.address is set.
            if(draft.address != null) {
                locateLat = String.valueOf(draft.address.address.base_info.lat);
                locateLng = String.valueOf(draft.address.address.base_info.lng);
                poj = draft.address.address.base_info.displayname;
            }

            if (draft.topic != null) {
                StringBuilder topicIdsBuilder = new StringBuilder();
                Iterator<McTopic> iterator = draft.topic.iterator();
                // Writes the first id, then a comma before each later one. Topics 5 and 8 give
                // "5,8", a single topic gives "5", and an empty list gives an empty string rather
                // than null.
                if (iterator.hasNext()) {
                    topicIdsBuilder.append(iterator.next().topicId);
                    while (iterator.hasNext()) {
                        topicIdsBuilder.append(",").append(iterator.next().topicId);
                    }
                }
                topicId = topicIdsBuilder.toString();
            }

            // Joins the cars the same way as the topics: series ids 12 and 34 give "12,34".
            if (draft.car != null) {
                StringBuilder seriesIdsBuilder = new StringBuilder();
                Iterator<McCarSeriesInfo> iterator = draft.car.iterator();
                if (iterator.hasNext()) {
                    seriesIdsBuilder.append(iterator.next().seriesId);
                    while (iterator.hasNext()) {
                        seriesIdsBuilder.append(",").append(iterator.next().seriesId);
                    }
                }
                seriesId = seriesIdsBuilder.toString();
            }
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
