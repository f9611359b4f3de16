package com.didi.galrotra.common.im;

import com.didi.carmate.common.base.ui.BtsBaseActivity;
import com.didi.galrotra.common.map.BtsMapView;

/**
 * 位置分享类页面（如查看位置）的基类。
 */
public abstract class BtsShareBaseActivity extends BtsBaseActivity {
    /** 页面的地图 */
    protected BtsMapView mapView;
}
