/*
 * Gson model for a list of favourite routes: a rich-text title, a rules block and the routes, each
 * bound to its JSON key by SerializedName. A field missing from the JSON stays null.
 */
package com.didi.carmate.common.layer.biz.hpserver.model;

import com.didi.carmate.common.layer.biz.hpserver.model.spr.BtsHomeFavorRoute;
import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class BtsDrvFavorRouteListInfo extends BtsBaseObject {
	@SerializedName("title")
	private BtsRichInfo title;
	@SerializedName("rules")
	private RulesInfo rules;
	@SerializedName("routes")
	private List<BtsHomeFavorRoute> routes;

	public final BtsRichInfo getTitle() {
		return title;
	}

	public final void setTitle(BtsRichInfo btsRichInfo) {
		this.title = btsRichInfo;
	}

	public final RulesInfo getRules() {
		return rules;
	}

	public final void setRules(RulesInfo rulesInfo) {
		this.rules = rulesInfo;
	}

	public final List<BtsHomeFavorRoute> getRoutes() {
		return routes;
	}

	public final void setRoutes(List<BtsHomeFavorRoute> list) {
		this.routes = list;
	}

	/**
	 * Nested rules block: a rich-text title and a list of rich-text description lines.
	 */
	public static final class RulesInfo extends BtsBaseObject {
		@SerializedName("title")
		private BtsRichInfo title;
		@SerializedName("desc")
		private List<? extends BtsRichInfo> desc;

		public final BtsRichInfo getTitle() {
			return title;
		}

		public final void setTitle(BtsRichInfo btsRichInfo) {
			this.title = btsRichInfo;
		}

		/**
		 * Casts the wildcard list to a plain List<BtsRichInfo> for callers; it is null when desc
		 * was absent.
		 */
		public final List<BtsRichInfo> getDesc() {
			return (List<BtsRichInfo>) this.desc;
		}

		public final void setDesc(List<? extends BtsRichInfo> list) {
			this.desc = list;
		}
	}
}
