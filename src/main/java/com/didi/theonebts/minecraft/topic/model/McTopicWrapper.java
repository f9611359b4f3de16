/*
 * Response model for a topic detail request: Gson fills the single field from the JSON key
 * "topic".
 */
package com.didi.theonebts.minecraft.topic.model;

import com.didi.carmate.common.net.model.BtsBaseObject;
import com.didi.theonebts.minecraft.common.model.McTopic;
import com.google.gson.annotations.SerializedName;

public class McTopicWrapper extends BtsBaseObject {
    @SerializedName("topic")
    public McTopic topic;
}
