/*
 * Stand-in for the hot-patch SDK's load report (com.didi.easypatch.lib.report.Report): the outcome goes to the
 * Android log; nothing is uploaded.
 */
package com.didi.easypatch.lib.report;

import android.content.Context;
import android.util.Log;

import com.didi.easypatch.lib.bean.PatchModule;

public class Report {

    public static class ReportModule {
        public boolean isLoadSuccess;
        public String errorMsg;
    }

    public static void report(Context context, PatchModule module, ReportModule report) {
        Log.w("EasyPatch", "patch " + module + " loaded=" + report.isLoadSuccess + " " + report.errorMsg);
    }
}
