/*
 * Callbacks from the topic page view for its back and issue buttons.
 */
package com.didi.theonebts.minecraft.topic.controller;

public interface TopicActionListener {
    void onBackClick();
    void onIssueClick();
}
