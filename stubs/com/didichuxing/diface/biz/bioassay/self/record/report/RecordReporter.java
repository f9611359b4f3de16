/*
 * Stand-in for the face SDK's recording report (com.didichuxing.diface.biz.bioassay.self.record.report.RecordReporter):
 * analytics, nothing visible.
 */
package com.didichuxing.diface.biz.bioassay.self.record.report;

import android.content.Context;

import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;

public class RecordReporter {
    public static void reportUploadResult(Context context, RecordAction action, boolean uploaded) {
    }
}
