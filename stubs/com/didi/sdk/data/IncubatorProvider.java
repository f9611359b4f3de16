// Stand-in for the Nimble frame's incubator provider type (com.didi.sdk.data.IncubatorProvider).
// Each incubator (a business module) registers one, annotated with its name and priority.
package com.didi.sdk.data;

public interface IncubatorProvider {
}
