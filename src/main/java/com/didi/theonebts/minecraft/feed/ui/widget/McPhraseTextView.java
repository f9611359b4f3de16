/*
 * Shows up to four recommended phrases in stacked TextViews within a shared budget of four text
 * lines. setText fills each view and registers a one-shot pre-draw callback per view; once laid
 * out, each callback adds that view's line count to visibleLines and hides or trims the views
 * after it. The callback tied to the last phrase shown then notifies an outside listener, which
 * can read getLineCount. A generation counter makes callbacks from an older setText call do
 * nothing.
 */
package com.didi.theonebts.minecraft.feed.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.model.McPhraseItem;

import java.util.List;

/**
 * 用于显示推荐话术
 */
        public class McPhraseTextView extends LinearLayout {

    /**
     * The four phrase slots, in display order, bound from the inflated layout.
     */
    private TextView firstPhrase;
    private TextView secondPhrase;
    private TextView thirdPhrase;
    private TextView fourthPhrase;

    /**
     * Total lines used by the phrases measured so far in the current setText pass; each pre-draw
     * callback adds to it.
     */
    private int visibleLines = 0;

    /**
     * Bumped on every setText; callbacks registered by an earlier call see a different value.
     */
    private int generation = 0;

    /**
     * Outside listener, called once the last phrase shown has been measured, so it sees the final
     * line count.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;


    public McPhraseTextView(Context context) {
        super(context);
        initViews();
    }

    public McPhraseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McPhraseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so the phrase views become its children.
        View view = inflate(getContext(), R.layout.mc_feed_phrase_layout, this);
        firstPhrase = (TextView) view.findViewById(R.id.mc_tv_phrase1);
        secondPhrase = (TextView) view.findViewById(R.id.mc_tv_phrase2);
        thirdPhrase = (TextView) view.findViewById(R.id.mc_tv_phrase3);
        fourthPhrase = (TextView) view.findViewById(R.id.mc_tv_phrase4);
    }

    /**
     * The phrase list is held by the callbacks and read again when they run, so it should stay
     * unchanged until then.
     */
    public void setText(final List<McPhraseItem> phrases) {
        // Captured by every callback below; a later setText call raises generation, so these
        // callbacks then return early.
        final int gen = ++generation;
        if (phrases == null || phrases.size() <= 0) { //说明数据有问题，隐藏自己
            firstPhrase.setVisibility(GONE);
            secondPhrase.setVisibility(GONE);
            thirdPhrase.setVisibility(GONE);
            fourthPhrase.setVisibility(GONE);
            return;
        }

        // Resets the line budget before the new callbacks add to it.
        visibleLines = 0;
        // Restores the two-line cap, since an earlier pass may have left this view with different
        // settings.
        firstPhrase.setMaxLines(2);
        firstPhrase.setVisibility(VISIBLE);
        firstPhrase.setText(buildPhraseText(phrases.get(0)));
        // Runs just before the next draw, when getLineCount reflects the laid-out text.
        firstPhrase.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so it runs once per setText, even when stale.
                firstPhrase.getViewTreeObserver().removeOnPreDrawListener(this);
                // A stale callback returns true so the draw goes on unchanged.
                if (gen != generation) return true;
                visibleLines += firstPhrase.getLineCount();
                // With a single phrase this is the last measurement, so the outside listener is
                // told here.
                if (phrases.size() == 1 && preDrawListener != null) {
                    preDrawListener.onPreDraw();
                }
                // Returning false cancels this draw pass, so the frame is drawn again with any
                // changes made here.
                return false;
            }
        });
        //至少已经显示一条了
        if (phrases.size() > 1) {
            secondPhrase.setMaxLines(2);
            secondPhrase.setVisibility(VISIBLE);
            secondPhrase.setText(buildPhraseText(phrases.get(1)));
            // Reads visibleLines after the first callback has added to it, so it relies on the
            // callbacks running in the order registered.
            secondPhrase.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    secondPhrase.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (gen != generation) return true;
                    visibleLines += secondPhrase.getLineCount();
                    // Four lines in all: for example two lines each for phrases one and two leave
                    // no room, so three and four are hidden; 2 + 1 = 3 leaves one line, so phrase
                    // three is capped at one and four is hidden.
                    if (visibleLines == 4) {
                        //前两行用了四行， 剩下三四全隐藏
                        thirdPhrase.setVisibility(GONE);
                        fourthPhrase.setVisibility(GONE);
                    } else if (visibleLines == 3) {
                        //前两行用了三行， 第三个只显示一行
                        thirdPhrase.setMaxLines(1);
                        fourthPhrase.setVisibility(GONE); //显示不下
                    } else if (visibleLines == 2) {
                        //前两行用了两行， 正常显示剩下3，4
                    }
                    if (phrases.size() == 2 && preDrawListener != null) {
                        preDrawListener.onPreDraw();
                    }
                    return false;
                }
            });
        } else {
            secondPhrase.setVisibility(GONE);
        }
        //至少已经显示两条也

        if (phrases.size() > 2) {
            // Starts at two lines; the second callback may lower this to one before drawing.
            thirdPhrase.setMaxLines(2);
            thirdPhrase.setVisibility(VISIBLE);
            thirdPhrase.setText(buildPhraseText(phrases.get(2)));
            thirdPhrase.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    thirdPhrase.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (gen != generation) return true;
                    visibleLines += thirdPhrase.getLineCount();
                    // Counts up to three phrases; a total of four hides the fourth, and three
                    // leaves it a single line.
                    if (visibleLines == 4) {
                        //前三行用了四行
                        fourthPhrase.setVisibility(GONE);
                    } else if (visibleLines == 3) {
                        //前三行用了三行
                        fourthPhrase.setMaxLines(1);
                    }

                    // Notifies the outside listener when phrase three is the last one shown.
                    if (phrases.size() == 3 && preDrawListener != null) {
                        preDrawListener.onPreDraw();
                    }
                    return false;
                }
            });
        } else {
            thirdPhrase.setVisibility(GONE);
        }
        // The fourth phrase only ever gets one line, the most the budget can leave it.
        if (phrases.size() > 3) {
            fourthPhrase.setVisibility(VISIBLE);
            fourthPhrase.setMaxLines(1);
            fourthPhrase.setText(buildPhraseText(phrases.get(3)));
            fourthPhrase.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    fourthPhrase.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (gen != generation) return true;
                    visibleLines += fourthPhrase.getLineCount();
                    // Fires the outside listener after the fourth phrase, the last slot, is
                    // measured.
                    if (phrases.size() >= 4 && preDrawListener != null) {
                        preDrawListener.onPreDraw();
                    }
                    return false;
                }
            });
        } else {
            fourthPhrase.setVisibility(GONE);
        }

    }

    /**
     * Valid only after the pre-draw callbacks for the current phrases have run; before that it
     * holds a partial sum.
     */
    public int getLineCount() {
        return visibleLines;
    }

    /**
     * Builds "prefix + key + suffix + value" from two string resources around the item's fields.
     */
    private String buildPhraseText(McPhraseItem phraseItem) {
        return getResources().getString(R.string.mc_feed_phrase_prefix) + phraseItem.phraseKey +
                getResources().getString(R.string.mc_feed_phrase_suffix) + phraseItem.phraseValue;
    }

    public void setOnPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListener = listener;
    }
}
