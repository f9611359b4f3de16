/*
 * Gson data holder for one driver service entry. It holds a rich title and subtitle, icon and jump
 * URLs, an activity id, an update time that defaults to an empty string, integer flags for the new
 * tag and for more, and the new tag's text.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeDrvServiceModel implements BaseModel2 {
	@SerializedName("is_new") public int isNew;
	@SerializedName("is_new_text") public String newTagTxt;
	@SerializedName("update_time") public String updateTime = "";

	@SerializedName("title") public BtsRichInfo title;
	@SerializedName("icon") public String iconUrl;
	@SerializedName("url") public String skipUrl;
	@SerializedName("subtitle") public BtsRichInfo subTitle;
	@SerializedName("more") public int more;
	@SerializedName("activity_id") public String activityId;
}
