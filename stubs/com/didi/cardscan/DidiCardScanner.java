/*
 * Stand-in for the card scanner SDK (bank-card OCR with the camera). This build has no scanner:
 * a scan is answered at once as failed (resultCode 2), so the page asks for the card number.
 */
package com.didi.cardscan;

import android.app.Activity;

public final class DidiCardScanner {

    private static final DidiCardScanner INSTANCE = new DidiCardScanner();
    private ScanCallback callback;

    private DidiCardScanner() {
    }

    public static DidiCardScanner getInstance() {
        return INSTANCE;
    }

    public void setScanCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void scan(Activity activity, String cardHolderName) {
        if (callback != null) {
            CardScanResult result = new CardScanResult();
            result.resultCode = 2;
            callback.onScanResult(result);
        }
    }
}
