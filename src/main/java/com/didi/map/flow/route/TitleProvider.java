/*
 * Supplies a title string when asked.
 */
package com.didi.map.flow.route;

public interface TitleProvider {
    String getTitle();
}
