/*
 * Stand-in for the card scanner SDK's result: resultCode 0 scanned, 1 cancelled, else failed.
 */
package com.didi.cardscan;

public class CardScanResult {
    public int resultCode;
    public String cardNumber;
    public String expiryMonth;
    public String expiryYear;
}
