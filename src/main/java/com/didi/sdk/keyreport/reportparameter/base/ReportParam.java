/*
 * Base holding fixed version strings and a default report tag.
 */
package com.didi.sdk.keyreport.reportparameter.base;

abstract class ReportParam {
    public final String versionCode = "1";
    public final String formatVersion = "1";
    public String reportTag = "didiappreport";
}
