/*
 * Holds shared parameter-key strings and option ints. As interface fields, each one is implicitly
 * public static final, so they are read through the interface or by implementing it.
 */
package com.didi.theonebts.minecraft.common;

public interface McParamKeys {
    String IS_LIKE = "is_like";
    String COMMENT_ID = "comment_id";
    String IS_TRAVEL = "is_travel";
    String SCENE_ID = "scene_id";
    String SCENE_NAME = "scene_name";
    String FROM_SOURCE = "from_source";
    String CURRENT_SOURCE = "current_source";
    String CARD_NUM = "card_num";
    String TYPE = "type";
    String MK_ID = "mk_id";
    String AUTH_STATE = "auth_state";
    String VISITOR = "visitor";
    String BE_VISITED = "be_visited";
    String CAR_SERIES_ID = "car_series_id";
    String TOPIC_ID = "topic_id";
    String CARD_ID = "card_id";
    String CONTENT = "content";

    /**
     * OPTION_1 to OPTION_4 are the ints 1 to 4, unlike the String keys around them.
     */
    int OPTION_1 = 1;
    int OPTION_2 = 2;
    int OPTION_3 = 3;
    int OPTION_4 = 4;

    String STATUS = "status";

    String PIC_NUM = "pic_num";

    String PS_NUM = "ps_num";

    /**
     * The key is spelled tiezhi, matching the 贴纸 note beside it.
     */
    String TIEZHI_NUM = "tiezhi_num"; // 贴纸

    String TEXT = "text";

    String IS_AUDIT = "is_audit";

    String BUTTON = "button";

    String POSITION = "position";

    String PICTURE_NUM = "picture_num";

    String PICTURE_ID = "picture_id";
}
