/*
 * Gson model holding a list of comment tags, each with a text and an int type, and toString
 * overrides that print the tags as readable text.
 */
package com.didi.carmate.common.widget.commenttags;

import com.didi.carmate.common.model.BtsGsonStruct;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评价标签列表model：好评、差评标签（BtsCommentTagsView展示）
 */
public class BtsCommentListModel implements BtsGsonStruct {

    @SerializedName("tags")
    public List<Tag> tags;

    public static class Tag implements BtsGsonStruct {
        @SerializedName("text")
        public String text;

        /**
         * The tag's kind; BtsCommentTagsView counts the negative kind apart from the rest.
         */
        @SerializedName("type")
        public int type;

        @Override
        public String toString() {
            // Prints the text in single quotes, for example Tag{text='on time', type=1}; a null
            // text prints as 'null'.
            return "Tag{text='" + text + "', type=" + type + '}';
        }
    }

    @Override
    public String toString() {
        // The list's toString joins each Tag's form inside brackets; a null list prints tags=null.
        return "BtsCommentListModel{tags=" + tags + '}';
    }
}
