/*
 * Stand-in for the passenger travel SDK's analytics (com.didi.travel.psnger.b.TravelTracker): events go
 * nowhere visible.
 */
package com.didi.travel.psnger.b;

public class TravelTracker {
    public static void track(String eventId) {
    }
}
