/*
 * Holds string constants used as tracking event ids. Interface fields are implicitly public static
 * final, so any class can read them, or implement the interface to use them unqualified.
 */
package com.didi.theonebts.minecraft.produce.trace;

public interface SensibilityTrackingIds {

    final String sensibilityContentSwitch = "beat_mcf_sensibility_content_sw";
    final String sensibilityBackClick = "beat_mcf_sensibility_content_back_ck";
    final String sensibilitySendClick = "beat_mcf_sensibility_content_send_ck";
    final String sensibilityDeletePictureClick = "beat_mcf_sensibility_content_delete_picture_ck";
    final String sensibilityLookDeletePictureClick = "beat_mcf_sensibility_content_look_delete_picture_ck";

    final String sensibilityDraftSwitch = "beat_mcf_sensibility_content_draft_sw";
    final String sensibilityDraftKeepClick = "beat_mcf_sensibility_content_draft_keep_ck";
    final String sensibilityDraftNoKeepClick = "beat_mcf_sensibility_content_draft_nokeep_ck";

    /**
     * These three values equal TrackingIds.authorizeSwitch, authorizeOpenClick and
     * authorizeCloseClick, so either constant reports the same event id.
     */
    final String sensibilityAuthorizeSwitch = "beat_mcf_authorize_sw";
    final String sensibilityAuthorizeOpenClick = "beat_mcf_authorize_open_ck";
    final String sensibilityAuthorizeCloseClick = "beat_mcf_authorize_close_ck";
}
