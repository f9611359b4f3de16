/*
 * Serializable draft of an atmosphere post: pictures, text, address, cars and topics, tagged with
 * the post's kb id. There are two ways to build one: fromSensibleKb copies a loaded post, and
 * fromJson reads a stored JSON object. hasContent then decides whether the draft holds anything.
 * Both builders turn a plain place name and its coordinates into an AddressResult and set
 * isAddressMock, so readers can tell a rebuilt address from one the user chose.
 */
package com.didi.theonebts.minecraft.produce.model;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.imagestudio.model.McImg;
import com.didi.theonebts.imagestudio.model.McPicBean;
import com.didi.theonebts.minecraft.common.model.McCarSeriesInfo;
import com.didi.theonebts.minecraft.common.model.McSensibleKb;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.sdk.address.address.AddressResult;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车迷会车型草稿箱
 */
public class McSenseDraft implements Serializable {

    /**
     *  标记草稿归属的Kb ID
     */
    public String kbId;

    public ArrayList<McPicBean> picBeans;
    public String content;
    public AddressResult address;
    /**
     * True only when one of the builders made the address from stored name and coordinates, not
     * from a full location pick.
     */
    public boolean isAddressMock = false;
    public ArrayList<McCarSeriesInfo> car;
    public ArrayList<McTopic> topic;

    public McSenseDraft() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Copies the post field by field. kb must be non-null, and when format is "2", kb.images must
     * also be non-null, or the loop throws.
     */
    public static McSenseDraft fromSensibleKb(McSensibleKb kb) {
        McSenseDraft draft = new McSenseDraft();

        draft.kbId = kb.id;
        // topic and car share the post's list objects rather than copies, so editing the draft's
        // lists also changes kb's.
        draft.topic = kb.topics;

        draft.car = kb.car;
        draft.content = kb.content;

        // Pictures are rebuilt only for format "2"; any other format leaves picBeans null. For
        // example, three images give four entries, the last one the add slot.
        if ("2".equals(kb.format)) {
            draft.picBeans = new ArrayList<>();
            for (McImg mcImg : kb.images) {
                draft.picBeans.add(McPicBean.fromMcImg(mcImg));
            }

            // 末尾追加一个“添加图片”占位项
            McPicBean addBean = new McPicBean();
            addBean.isAdd = true;
            draft.picBeans.add(addBean);
        }

        // An empty or null localName leaves address null and isAddressMock false; otherwise the
        // name, latitude and longitude go into a newly built RpcPoiBaseInfo.
        if (!TextUtils.isEmpty(kb.localName)) {
            draft.address = new AddressResult();
            draft.address.address = new RpcPoi();
            draft.address.address.base_info = new RpcPoiBaseInfo();
            draft.address.address.base_info.displayname = kb.localName;
            draft.address.address.base_info.lat = kb.localLatitude;
            draft.address.address.base_info.lng = kb.localLongitude;
            draft.isAddressMock = true;
        }

        return draft;
    }

    /**
     * Reads address, topics and cars only; kbId, content and picBeans stay null. Any Throwable is
     * swallowed, so a failure partway returns a draft holding whatever was parsed before it.
     */
    public static McSenseDraft fromJson(JSONObject o) {
        McSenseDraft draft = new McSenseDraft();
        try {
            JSONObject adObj = o.optJSONObject("address");
            if (adObj != null) {
                // optString gives an empty string when "poj" is missing, so the address is then
                // skipped entirely.
                String address = adObj.optString("poj");
                if (!TextUtils.isEmpty(address)) {
                    draft.address = new AddressResult();
                    draft.address.address = new RpcPoi();
                    draft.address.address.base_info = new RpcPoiBaseInfo();
                    draft.address.address.base_info.displayname = address;
                    // optDouble returns NaN when locate_lat or locate_lng is absent, so the
                    // address can have a name but no usable coordinates.
                    draft.address.address.base_info.lat = adObj.optDouble("locate_lat");
                    draft.address.address.base_info.lng = adObj.optDouble("locate_lng");
                    draft.isAddressMock = true;
                }
            }

            JSONArray topicArr = o.optJSONArray("topics");
            if (topicArr != null) {
                ArrayList<McTopic> topics = new ArrayList<>();
                for (int i = 0; i < topicArr.length(); i++) {
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array; missing topic_id or title become empty strings.
                    JSONObject obj = topicArr.optJSONObject(i);
                    if (obj != null) {
                        McTopic topic = new McTopic();
                        topic.topicId = obj.optString("topic_id");
                        topic.title = obj.optString("title");

                        topics.add(topic);
                    }
                }
                // An empty topics array still yields an empty list, which hasContent does not
                // count as content.
                draft.topic = topics;
            }

            JSONArray carArr = o.optJSONArray("cars");
            if (carArr != null) {
                ArrayList<McCarSeriesInfo> cars = new ArrayList<>();
                for (int i = 0; i < carArr.length(); i++) {
                    // Non-object entries are skipped in the same way, and each missing string key
                    // becomes an empty string rather than null.
                    JSONObject obj = carArr.optJSONObject(i);
                    if (obj != null) {
                        McCarSeriesInfo car = new McCarSeriesInfo();
                        car.seriesId = obj.optString("series_id");
                        car.name = obj.optString("series_name");
                        car.brandId = obj.optString("brand_id");
                        car.brandName = obj.optString("brand_name");
                        car.brandLogo = obj.optString("brand_logo");
                        car.posterUrl = obj.optString("cover_img");

                        cars.add(car);
                    }
                }
                draft.car = cars;
            }
        } catch (Throwable e) {
        }

        return draft;
    }

    /**
     * 是否有草稿内容
     */
    public boolean hasContent() {
        // car and topic count only when non-empty, while picBeans needs more than one
        // entry.
        if ((picBeans != null && picBeans.size() > 1)
                || !TextUtils.isEmpty(content)
                || address != null
                || (car != null && !car.isEmpty())
                || (topic != null && !topic.isEmpty())) {
            // Because of the add slot, a draft built from a format "2" post with zero images has
            // one entry and is empty here, while one image makes two entries and counts. A
            // non-null address alone also returns true.
            return true;
        }

        return false;
    }
}
