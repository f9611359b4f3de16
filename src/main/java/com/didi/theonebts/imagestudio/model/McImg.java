/*
 * Gson mapping for one uploaded image: the SerializedName annotations bind the JSON keys
 * origin_url, large_url, small_url and img_key to these fields.
 */
package com.didi.theonebts.imagestudio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McImg implements Serializable{
    @SerializedName(value = "origin_url")
    public String originalUrl;
    @SerializedName(value = "large_url")
    public String largeUrl;
    @SerializedName(value = "small_url")
    public String smallUrl;
    @SerializedName(value = "img_key")
    public String resKey;
}
