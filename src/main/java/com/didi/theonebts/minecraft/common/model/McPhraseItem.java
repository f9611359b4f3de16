/*
 * Maps one labelled phrase of an entry: an id, a type name and its content text. Gson reads it
 * from the kb_type keys and content, or the three-argument constructor builds it directly.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class McPhraseItem extends BtsBaseObject {

    @SerializedName("kb_type_id")
    public String phraseId;

    @SerializedName("kb_type_name")
    public String phraseKey;

    @SerializedName("content")
    public String phraseValue;

    public McPhraseItem() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sets the three fields as given, with no checks.
     */
    public McPhraseItem(String phraseId, String phraseKey, String phraseValue) {
        this.phraseId = phraseId;
        this.phraseKey = phraseKey;
        this.phraseValue = phraseValue;
    }
}
