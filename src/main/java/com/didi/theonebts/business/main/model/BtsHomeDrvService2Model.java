/*
 * Plain Gson data holder for one driver service entry: rich title, subtitle and instruction text,
 * an icon URL, a jump URL and an activity id, with no behavior of its own.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

public class BtsHomeDrvService2Model implements BaseModel2 {
	@SerializedName("title")
	public BtsRichInfo title;

	@SerializedName("subtitle")
	public BtsRichInfo subTitle;

	@SerializedName("instruction")
	public BtsRichInfo instruction;

	@SerializedName("icon")
	public String iconUrl;

	@SerializedName("url")
	public String skipUrl;

	@SerializedName("activity_id")
	public String activityId;


}
