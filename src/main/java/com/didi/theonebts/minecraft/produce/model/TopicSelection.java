/*
 * One row in a topic picker: a position and an optional McTopic. The class also exposes constants
 * for the row types, and the title getter falls back to a "no topic" resource string.
 */
package com.didi.theonebts.minecraft.produce.model;

import com.didi.galrotra.common.utils.ResourceStrings;
import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McTopic;

public class TopicSelection {
    static public int ONE = 1;
    static public int TWO = 2;
    static public int THREE = 3;
    /** Row types: no topic, a recommended topic, the topic already chosen. */
    static public int TYPE_NO_TOPIC = ONE;
    static public int TYPE_TOPIC = TWO;
    static public int TYPE_SELECTED = THREE;
    private int position;
    private McTopic topic;

    public TopicSelection(int position, McTopic topic) {
        this.position = position;
        this.topic = topic;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    /**
     * Changing the position also changes getTopicTitle: moving a row to position 1 makes it show
     * the no-topic string even when it holds a topic.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public McTopic getTopic() {
        return topic;
    }

    /**
     * Position 1 or a null topic returns the resource string; for example, position 2 with a topic
     * titled "SUV" returns "SUV". A topic with a null title returns null.
     */
    public String getTopicTitle() {
        if (getPosition() == ONE || topic == null) {
            return ResourceStrings.getString(R.string.mc_produce_no_topic);
        }
        return topic.title;
    }
}
