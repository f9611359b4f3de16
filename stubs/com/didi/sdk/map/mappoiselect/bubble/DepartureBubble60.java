/*
 * Stand-in for the departure-pin SDK's pickup bubble (com.didi.sdk.map.mappoiselect.bubble.DepartureBubble60).
 */
package com.didi.sdk.map.mappoiselect.bubble;

public class DepartureBubble60 extends BaseBubble {
}
