/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.ContentAndColor: a text with its text and
 * background colours ("#AARRGGBB").
 */
package com.sdk.poibase.model;

import java.io.Serializable;

public class ContentAndColor implements Serializable {
    public String content;
    public String contentColor;
    public String backgroundColor;
}
