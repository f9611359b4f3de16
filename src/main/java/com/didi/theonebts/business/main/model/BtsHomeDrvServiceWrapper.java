/*
 * Gson-mapped card that wraps a list of driver service entries, which starts empty. It reports a
 * fixed view type of 32 and background type 2, and setBgType ignores its argument.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDrvServiceWrapper extends BtsBaseItemModel implements BaseModel2 {
	@SerializedName("list")
	public List<BtsHomeDrvServiceModel> list = new ArrayList<BtsHomeDrvServiceModel>();

	@Override
	public int getType() {
		return 32;
	}

	@Override
	public int getBgType() {
		return 2;
	}

	@Override
	public void setBgType(int type) {
	}
}
