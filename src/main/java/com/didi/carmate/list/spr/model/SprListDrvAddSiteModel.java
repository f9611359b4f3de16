/*
 * A response object extending BtsBaseObject whose only added content is a SiteItem result, exposed
 * through a plain getter and setter.
 */
package com.didi.carmate.list.spr.model;

import com.didi.carmate.common.net.model.BtsBaseObject;

import kotlin.Metadata;

@Metadata
public final class SprListDrvAddSiteModel extends BtsBaseObject {
    private SiteItem result;

    public final SiteItem getResult() {
        return this.result;
    }

    public final void setResult(SiteItem siteItem) {
        this.result = siteItem;
    }
}
