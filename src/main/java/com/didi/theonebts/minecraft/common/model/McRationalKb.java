/*
 * Extends McKb with a star rating, phrase items and two text fields, plus source and car, which
 * have no JSON key annotation.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class McRationalKb extends McKb {

    @SerializedName("recom_star")
    public float rating;

    @SerializedName("kb_types")
    public ArrayList<McPhraseItem> phraseItems;

    @SerializedName("reverse_cont")
    public String reverseStarContent;

    /**
     * 其它信息
     */
    @SerializedName("other_cont")
    public String summary;

    public int source;

    public McCarSeriesInfo car;

    /**
     * Clears only the fields declared here, so inherited McKb data such as id, counters and author
     * stays as it was.
     */
    public void reset() {
        rating = 0;
        phraseItems = null;
        reverseStarContent = null;
        summary = null;
        source = 0;
        car = null;
    }

    public McRationalKb() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Only source 1 counts, so 0, the reset value, gives false.
     */
    public boolean isFromAppSource() {
        return source == 1;
    }

}
