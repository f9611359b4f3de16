/*
 * Normalizes a tracking code: null becomes the empty string and any other code is trimmed, so " 12
 * " goes out as "12".
 */
package com.didi.carmate.common.analysis;

/**
 * 埋点用的业务/来源编码：空编码记为 ""，其余原样上报。
 */
public final class AnalysisCodes {

    private AnalysisCodes() {
    }

    public static String of(String code) {
        return code == null ? "" : code.trim();
    }

    /**
     * These four methods each return exactly what of returns.
     */
    public static String getCode(String code) {
        return of(code);
    }

    public static String parse(String code) {
        return of(code);
    }

    public static String normalize(String code) {
        return of(code);
    }

    public static String toCode(String code) {
        return of(code);
    }
}
