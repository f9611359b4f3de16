/*
 * Stand-in for the maker's barcode scanner SDK (com.didi.zxing): a decoded code, wrapping ZXing's Result.
 */
package com.didi.zxing.barcodescanner;

import com.google.zxing.Result;

public class BarcodeResult {

    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result == null ? null : result.getText();
    }
}
