/*
 * Stand-in for the card scanner SDK's callback.
 */
package com.didi.cardscan;

public interface ScanCallback {
    void onScanResult(CardScanResult result);
}
