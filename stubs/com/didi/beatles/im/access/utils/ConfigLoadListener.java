/*
 * Stand-in for the IM SDK's business config callbacks (com.didi.beatles.im.access.utils.ConfigLoadListener):
 * what a business gives the chat screens (quick replies, emoji, the bottom "+" menu).
 */
package com.didi.beatles.im.access.utils;

import android.content.Context;

import com.didi.beatles.im.module.IMEmojiModule;
import com.didi.beatles.im.module.entity.IMSession;

import java.util.ArrayList;
import java.util.List;

public interface ConfigLoadListener {

    /** Told the emoji of a business once they are known (null: none). */
    interface IMGetEmojiListCallback {
        void finishLoad(List<IMEmojiModule> emojiList);
    }

    ArrayList<String> onQuickMessageLoaded(String bizId);

    void getEmojiList(String bizId, IMGetEmojiListCallback callback);

    /** Shows the business's own menu under the input bar; true when it did. */
    boolean showBottomExtendView(Context context, IMSession session);
}
