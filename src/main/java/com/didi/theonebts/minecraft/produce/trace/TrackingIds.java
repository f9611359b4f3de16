/*
 * Holds string constants used as tracking event ids, with no state or behaviour beyond these
 * values. Every field named with Switch has a value ending in _sw, and every field named with
 * Click has one ending in _ck.
 */
package com.didi.theonebts.minecraft.produce.trace;

public class TrackingIds {
    /**
     * Ids are plain strings, so a typo changes the reported event id without any compile error.
     */
    public static final String rationalViewClick = "beat_mcf_rational_content_view_ck";
    public static final String rationalCancelClick = "beat_mcf_rational_content_cancel_ck";

    public static final String rationalWhichCarClick = "beat_mcf_rational_content_which_car_ck";

    public static final String rationalCertifiedDriverClick = "beat_mcf_rational_content_certified_driver_ck";
    public static final String rationalCertifiedCancelClick = "beat_mcf_rational_content_certified_cancel_ck";

    public static final String rationalStarOneSwitch = "beat_mcf_rational_content_star_one_sw";
    public static final String rationalEightChooseSwitch = "beat_mcf_rational_content_eight_choose_sw";
    public static final String rationalCommentSwitch = "beat_mcf_rational_content_comment_sw";


    /**
     * Each pair here shares a stem and differs only in its last word, such as keep against
     * notkeep.
     */
    public static final String rationalEightOutKeepClick = "beat_mcf_rational_content_eight_out_keep_ck";
    public static final String rationalEightOutNotKeepClick = "beat_mcf_rational_content_eight_out_notkeep_ck";

    public static final String rationalEightChangeSureClick = "beat_mcf_rational_content_eight_change_sure_ck";
    public static final String rationalEightChangeCancelClick = "beat_mcf_rational_content_eight_change_cancel_ck";
    public static final String rationalEightChangeNextClick = "beat_mcf_rational_content_eight_change_next_ck";
    public static final String rationalEightChangeQuitClick = "beat_mcf_rational_content_eight_change_quit_ck";

    public static final String rationalEightStarClick = "beat_mcf_rational_content_eight_star_ck";
    public static final String rationalEightClick = "beat_mcf_rational_content_eight_ck";
    public static final String rationalEightBackClick = "beat_mcf_rational_content_eight_back_ck";
    public static final String rationalEightNextClick = "beat_mcf_rational_content_eight_next_ck";


    /**
     * This group drops the rational_content part that the surrounding ids carry in their stem.
     */
    public static final String issueSpaceSwitch = "beat_mcf_issue_space_sw";
    public static final String issueSpaceBackClick = "beat_mcf_issue_space_back_ck";
    public static final String issueSpaceSpeakClick = "beat_mcf_issue_space_speak_ck";
    public static final String issueSpaceMyCarClick = "beat_mcf_issue_space_mycar_ck";
    public static final String issueSpaceTakenCarClick = "beat_mcf_issue_space_takencar_ck";
    public static final String issueSpaceScenesClick = "beat_mcf_issue_space_scenes_ck";
    public static final String issueSpaceTopicClick = "beat_mcf_issue_space_topic_ck";

    /**
     * Shares the which_car stem with rationalWhichCarClick above; the two differ only in the
     * suffix.
     */
    public static final String rationalWhichCarSwitch = "beat_mcf_rational_content_which_car_sw";
    public static final String rationalListSwitch = "beat_mcf_rational_content_list_sw";

    public static final String rationalSubeditSwitch = "beat_mcf_rational_content_subedit_sw";
    public static final String rationalSubeditBackClick = "beat_mcf_rational_content_subedit_back_ck";
    public static final String rationalSubeditNextClick = "beat_mcf_rational_content_subedit_next_ck";

    public static final String rationalEditBackClick = "beat_mcf_rational_content_edit_back_ck";
    public static final String rationalEditIssueClick = "beat_mcf_rational_content_edit_issue_ck";

    public static final String rationalBackClick = "beat_mcf_rational_content_back_ck";
    public static final String rationalIssueClick = "beat_mcf_rational_content_issue_ck";


    /**
     * Same values as the authorize constants in SensibilityTrackingIds. Changing one set without
     * the other would split one event into two ids.
     */
    public static final String authorizeSwitch = "beat_mcf_authorize_sw";
    public static final String authorizeOpenClick = "beat_mcf_authorize_open_ck";
    public static final String authorizeCloseClick = "beat_mcf_authorize_close_ck";
}
