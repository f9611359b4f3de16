/*
 * Plain holder for primary, secondary and detail texts plus a tag.
 */
package com.didi.map.flow.model;

public class PageTexts {

    public String primaryText;

    public String secondaryText;

    public String detailText;

    public String tag;
}
