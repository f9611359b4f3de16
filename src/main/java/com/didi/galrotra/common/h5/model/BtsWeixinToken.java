/*
 * Gson-mapped response carrying openid and access_token. Both start as empty strings, so fields
 * absent from the JSON read back as "" rather than null.
 */
package com.didi.galrotra.common.h5.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.google.gson.annotations.SerializedName;

public class BtsWeixinToken extends BtsBaseObject {
	@SerializedName("openid") private String openid = "";
	@SerializedName("access_token") private String accessToken = "";

	public BtsWeixinToken() {
		// Starts with errNo 0 before any parsing.
		this.errNo = 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenid() {
		return openid;
	}
}
