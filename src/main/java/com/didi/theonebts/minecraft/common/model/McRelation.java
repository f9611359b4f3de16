/*
 * A relation record whose type is one of the four constants, and hasFollowed reports a follow in
 * either direction.
 */
package com.didi.theonebts.minecraft.common.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class McRelation extends BtsBaseObject implements Serializable {

    /**
     * 无关系
     */
    public static final int RELATION_TYPE_NONE = 0;
    
    /**
     * 主动关系
     */
    public static final int RELATION_TYPE_FOLLOW_INITIATIVE = 1;
    
    /**
     * 被动关系
     */
    public static final int RELATION_TYPE_FOLLOW_PASSIVITY = 2;
    
    /**
     * 相互
     */
    public static final int RELATION_TYPE_MUTUAL = 3;
        
    /**
     * Gson accepts either id or rel_id for this field.
     */
    @SerializedName(value = "id", alternate = "rel_id")
    public String id;
    
    /**
     * 扩展出来的关系名称
     */
    @SerializedName("relation_name")
    public String name;

    /**
     * Holds one of the RELATION_TYPE constants. McAuthor.updateFirstRelation copies it together
     * with id and name.
     */
    @SerializedName("relation_type")
    public int type;

    public McRelation() {
        // Keeps a reference to the hotpatch class; never executes.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    /**
     * True for types 1, 2 and 3, while 0 and any unlisted value give false.
     */
    public boolean hasFollowed() {
        return type == RELATION_TYPE_FOLLOW_INITIATIVE 
                || type == RELATION_TYPE_FOLLOW_PASSIVITY
                || type == RELATION_TYPE_MUTUAL;
    }

}
