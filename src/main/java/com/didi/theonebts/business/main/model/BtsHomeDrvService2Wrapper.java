/*
 * Gson-mapped card holding a list of service entries, which starts empty, plus a display type read
 * from the payload's type field. The view type is fixed at 34, the background type is always 2,
 * and setBgType ignores its argument.
 */
package com.didi.theonebts.business.main.model;

import com.didi.carmate.common.model.BaseModel2;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BtsHomeDrvService2Wrapper extends BtsBaseItemModel implements BaseModel2 {
	@SerializedName("type")
	public int showType;

	@SerializedName("list")
	public List<BtsHomeDrvService2Model> list = new ArrayList<>();

	@Override
	public int getType() {
		return 34;
	}

	@Override
	public int getBgType() {
		return 2;
	}

	@Override
	public void setBgType(int type) {
	}
}
