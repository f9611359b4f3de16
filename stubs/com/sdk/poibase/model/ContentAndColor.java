/*
 * Stand-in for the POI SDK's model com.sdk.poibase.model.ContentAndColor: a text with its text and
 * background colours ("#AARRGGBB").
 */
package com.sdk.poibase.model;

import com.sdk.poibase.model.poi.AddressAttribute;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentAndColor implements Serializable {
    public String content;
    public String contentColor;
    public String backgroundColor;
    /** Parts of the text drawn in another style. */
    public ArrayList<AddressAttribute> contentattribute;
}
