/*
 * Stand-in for the maker's barcode scanner SDK (com.didi.zxing): the callback a decoder reports to.
 */
package com.didi.zxing.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {

    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
