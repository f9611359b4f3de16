/*
 * Holds one operations placement parsed from JSON with Gson: a display template, its content, a
 * type code, and the mkId/mkFlag pair exposed through MkIdentifiable. clone copies it by hand,
 * giving the copy its own template and content objects. equals and hashCode identify a bean by
 * mkId and type alone, so two beans with different content can still match in a set or map.
 */
package com.didi.theonebts.operation.model;

import com.didi.hotpatch.Hack;
import com.didi.theonebts.operation.common.MkIdentifiable;
import com.google.gson.annotations.SerializedName;

/**
 * 运营Bean
 *
 */
public class BtsOpBean implements MkIdentifiable, Cloneable {
    /**
     * Intended values for type; nothing in this class checks type against them.
     */
    public static final int OP_TYPE_FULL_IMAGE = 1;
    public static final int OP_TYPE_FULL_H5 = 2;
    public static final int OP_TYPE_ANCHOR_VIEW = 3;

    @SerializedName("display")
    public BtsOpDisplay template;

    @SerializedName("data")
    public BtsOpContent data = new BtsOpContent();

    @SerializedName("type")
    public int type;

    /**
     * 投放消息的ID，多种情况下该ID均对应该条消息，用于区分不同消息
     */
    @SerializedName("mk_id")
    public String mkId = "";

    @SerializedName("mk_flag")
    public int mkFlag = 0;

    public BtsOpBean() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only places a reference to
        // Hack.class in the constructor.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getMkId() {
        return mkId;
    }

    @Override
    public int getMkFlag() {
        return mkFlag;
    }

    @Override
    public BtsOpBean clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The copy is built with the constructor and field assignments, and the super.clone()
        // result is not used. A null template stays null in the copy. A null data leaves the copy
        // with the fresh BtsOpContent from the field initializer.
        BtsOpBean btsOpBean = new BtsOpBean();
        if (template != null) {
            btsOpBean.template = template.clone();
        }
        if (data != null) {
            btsOpBean.data = data.clone();
        }
        btsOpBean.type = type;
        btsOpBean.mkId = mkId;
        btsOpBean.mkFlag = mkFlag;
        return btsOpBean;
    }

    @Override
    public int hashCode() {
        // Requires a non-null mkId. For example, mkId "a" (hash 97) with type 1 gives 97 * 31 + 1
        // = 3008.
        return mkId.hashCode() * 31 + type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BtsOpBean)) {
            return false;
        }
        // Beans count as equal when mkId and type match; other fields are not
        // compared.
        if (hashCode() != obj.hashCode()) {
            // Beans with equal mkId and type always have equal hashes, so this check only rejects
            // pairs that the final comparison would reject anyway.
            return false;
        }
        BtsOpBean other = (BtsOpBean) obj;
        return type == other.type && mkId.equals(other.mkId);
    }
}
