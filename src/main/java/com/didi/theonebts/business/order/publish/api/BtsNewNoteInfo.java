/*
 * Gson-mapped note that holds a server note (noteInfo), a fallback note (defaultNoteInfo) and a
 * show limit (times). updateNoteInfo compares a caller-supplied shown count with that limit and
 * caches the chosen note in showNoteInfo. getNoteInfo() only reads that cache, so one of the
 * update calls must run first, while getNoteInfo(int) updates and reads in one step. The nested
 * BtsNewRichInfo adds left and right icon URLs to BtsRichInfo and binds them to a BtsIconTextView.
 */
package com.didi.theonebts.business.order.publish.api;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BtsNewNoteInfo implements BaseModel2 {

    /**
     * How many times the server note may be shown before the fallback takes over; with times 3, a
     * shown count of 2 still picks noteInfo and a count of 3 picks defaultNoteInfo.
     */
    @SerializedName("times")
    public int times;
    /**
     * Key that BtsPriceResult.updateNoteShownTimes passes to its ShownTimesResolver to look up
     * this note's shown count.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("default_note_info")                    // 默认的提示
    public BtsNewRichInfo defaultNoteInfo;

    @SerializedName("note_info")                                // 服务器过来的提示
    public BtsNewRichInfo noteInfo;

    /**
     * Transient, so Gson neither reads nor writes it; it stays null until updateNoteInfo runs.
     */
    transient BtsNewRichInfo showNoteInfo;

    public BtsNewNoteInfo() {
        // 永不执行，仅引用 Hack 类
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Counts as usable only a note that is present and has a non-empty message. If neither note is
     * usable the result is null. If the server note is usable but the count has reached times,
     * defaultNoteInfo is chosen even when it is null or has an empty message, so callers must
     * still check the result.
     */
    public void updateNoteInfo(int shownTimes) {
        if ((noteInfo != null && !TextUtils.isEmpty(noteInfo.message))
                || (defaultNoteInfo != null && !TextUtils.isEmpty(defaultNoteInfo.message))) {
            boolean isEffectiveNote = noteInfo != null && !TextUtils.isEmpty(noteInfo.message);
            if (isEffectiveNote) {
                // 已显示次数未达到 times 时显示 noteInfo，否则显示默认值
                if (shownTimes < times) {
                    showNoteInfo = noteInfo;
                } else {
                    showNoteInfo = defaultNoteInfo;
                }
            } else {
                showNoteInfo = defaultNoteInfo;
            }
        } else {
            showNoteInfo = null;
        }
    }

    /**
     * Returns the cached choice without recomputing, and null if no update has run since parsing.
     */
    public BtsNewRichInfo getNoteInfo() {
        return showNoteInfo;
    }

    public BtsNewRichInfo getNoteInfo(int shownTimes) {
        updateNoteInfo(shownTimes);
        return showNoteInfo;
    }

    /**
     * Builds "note:<msg>,default:<msg>"; a missing note object gives empty text, while a present
     * note with a null message is appended as "null".
     */
    public String getLogString() {
        return new StringBuilder().append("note:").append(noteInfo != null ? noteInfo.message : "")
                .append(",default:").append(defaultNoteInfo != null ? defaultNoteInfo.message : "").toString();
    }

    public static class BtsNewRichInfo extends BtsRichInfo {
        @SerializedName("left_icon")
        public String leftIcon;

        @SerializedName("right_icon")
        public String rightIcon;

        public BtsNewRichInfo() {
            // 永不执行，仅引用 Hack 类
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Copies leftIcon into the inherited icon field before delegating, so the base binding
         * shows it. ids[0] is the drawable passed to the base class (0 when no ids are given). A
         * positive ids[1] replaces only the right compound drawable. A non-empty rightIcon is set
         * last, in the right slot.
         */
        public void bindView(BtsIconTextView target, View.OnClickListener listener, @DrawableRes int... ids) {
            this.icon = leftIcon;
            if (ids != null && ids.length > 0) {
                super.bindView(target, listener, ids[0]);
            }else {
                super.bindView(target, listener, 0);
            }
            if (ids != null && ids.length > 1 && ids[1] > 0) {
                // getCompoundDrawables returns four entries in the order left, top, right, bottom,
                // so indexes 0, 1 and 3 keep the other sides unchanged.
                Drawable [] drawables = target.getCompoundDrawables();
                target.setCompoundDrawables(drawables[0],drawables[1],target.getResources().getDrawable(ids[1]),drawables[3]);
            }
            if (!TextUtils.isEmpty(rightIcon)) {
                target.setIcons(null, null, rightIcon, null);
            }
        }
    }

}
