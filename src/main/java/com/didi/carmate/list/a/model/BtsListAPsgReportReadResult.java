/*
 * A result with no fields, identified only by the TYPE_PSG_REPORT_READ value that getType returns.
 */
package com.didi.carmate.list.a.model;

import com.didi.carmate.list.common.model.BtsListBaseObject;

/**
 * 乘客上报已读结果
 */
public class BtsListAPsgReportReadResult extends BtsListBaseObject {

    @Override
    public int getType() {
        return TYPE_PSG_REPORT_READ;
    }
}
