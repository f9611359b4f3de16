/*
 * Empty marker interface; it declares no methods, so implementing it only tags a type.
 */
package com.didi.theonebts.business.list;

public interface BtsListMarker {

}
