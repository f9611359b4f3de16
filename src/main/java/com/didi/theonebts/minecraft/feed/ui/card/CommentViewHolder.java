/*
 * Binds one comment record to a list row: author avatar, gender icon, name, car/driver tag,
 * expandable body, post time and praise count. initViews looks up the child views by id, and
 * onItemChanged fills them for each bound item, skipping any view that was not found and any field
 * that is null. Taps on the avatar, body and praise count go to the CommentListener given at
 * construction, along with the bound position and item. The expand state and the one-shot praise
 * animation flag are written back into the McCommentInfo, so a recycled row shows the same state
 * when that item is bound again.
 */
package com.didi.theonebts.minecraft.feed.ui.card;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.information.R;
import com.didi.theonebts.minecraft.common.adapter.McViewHolder;
import com.didi.theonebts.minecraft.common.util.CacheableGlideUrl;
import com.didi.theonebts.minecraft.common.util.CommonUtils;
import com.didi.theonebts.minecraft.common.widget.McExpandableTextView;
import com.didi.theonebts.minecraft.feed.callback.CommentListener;
import com.didi.theonebts.minecraft.feed.model.McCommentInfo;

public class CommentViewHolder extends McViewHolder<McCommentInfo> {
    private BtsCircleImageView headImg;
    private ImageView sexImg;
    private TextView nameText;
    private TextView tagText;
    private McExpandableTextView contentText;
    private TextView createTimeText;
    private TextView praiseCountText;
    private ImageView praiseAnim;

    /**
     * Receives avatar, body and praise-count taps; when null, those taps do nothing.
     */
    private CommentListener listener;

    public CommentViewHolder(View itemView, CommentListener l) {
        super(itemView);

        listener = l;
    }

    /**
     * Caches each child view by id; onItemChanged null-checks every one before use, so a layout
     * lacking an id only skips that part.
     */
    @Override
    protected void initViews() {
        headImg = (BtsCircleImageView) getView2(R.id.mc_comment_author_head_img);
        sexImg = (ImageView) getView2(R.id.mc_comment_author_sex_img);
        nameText = (TextView) getView2(R.id.mc_comment_author_name_text);
        tagText = (TextView) getView2(R.id.mc_comment_author_tag_text);
        contentText = (McExpandableTextView) getView2(R.id.mc_comment_content_text);
        createTimeText = (TextView) getView2(R.id.mc_comment_create_time_text);
        praiseCountText = (TextView) getView2(R.id.mc_comment_praise_count_text);
        praiseAnim = (ImageView) getView2(R.id.mc_comment_praise_anim);
    }

    @Override
    public void onItemChanged(final int position, final McCommentInfo info) {
        super.onItemChanged(position, info);

        // A null item leaves the row showing whatever was bound before.
        if (info == null) return;

        if (info.author != null) {
            if (headImg != null) {
                Glide.with(headImg.getContext())
                        .load(CacheableGlideUrl.create(info.author.photo))
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.mc_header_default)
                        .crossFade()
                        .into(headImg);
                // The handler is attached on every bind so it captures the current info, not an
                // earlier item from a recycled row.
                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCommentAuthorClicked(info, info.author);
                        }
                    }
                });
            }

            if (sexImg != null) {
                // Only gender 1 gets the male icon; every other value, including 0, gets the
                // female one.
                sexImg.setImageResource(info.author.gender == 1 ? R.drawable.mc_usr_man :
                        R.drawable.mc_usr_women);
            }

            if (nameText != null && info.author.nickName != null) {
                nameText.setText(info.author.nickName);
            }

            if (tagText != null) {
                // With both ages present the tag reads e.g. "3 | 5". With only one present, that
                // one is shown alone. With neither, the tag text is not touched.
                if (!TextUtils.isEmpty(info.author.carAge) &&
                        !TextUtils.isEmpty(info.author.driverAge)) {
                    tagText.setText(info.author.carAge + " | " + info.author.driverAge);
                } else {
                    if (!TextUtils.isEmpty(info.author.carAge)) {
                        tagText.setText(info.author.carAge);
                    }
                    if (!TextUtils.isEmpty(info.author.driverAge)) {
                        tagText.setText(info.author.driverAge);
                    }
                }
            }
        }

        if (contentText != null && info.content != null) {
            // The stored collapsed flag restores the expand state; the listener below keeps it in
            // sync when the user toggles it.
            contentText.setContent(info.content, info.collapsed);
            contentText.setOnExpandStateChangeListener(new McExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    info.collapsed = !isExpanded;
                }
            });
            // Tapping the body reports onCommentDeleted with this row's position and item.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentDeleted(position, info);
                    }
                }
            });
        }

        if (createTimeText != null && info.createTime != null) {
            // createTime is parsed as a whole number and multiplied by 1000, e.g. "1500000000"
            // becomes 1500000000000; a non-numeric string makes parseLong throw
            // NumberFormatException.
            String bestTime = CommonUtils.formatTime(Long.parseLong(info.createTime) * 1000);
            if (bestTime != null) {
                createTimeText.setText(bestTime);
            }
        }

        if (praiseCountText != null) {
            // The text always starts with a space; a praiseNum of zero or less shows only that
            // space rather than "0".
            String praiseCount = " " + (info.praiseNum > 0 ? CommonUtils.formatCount(info.praiseNum) : "");
            praiseCountText.setText(praiseCount);
            // A tap on the count reports onCommentUpdated with the position and item.
            praiseCountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCommentUpdated(position, info);
                    }
                }
            });
            updatePraiseState(info);
        }
    }

    /**
     * Shows praise state through the count view's selected flag, where praiseStatus 1 means
     * selected. If praiseAnim is also set, the frame animation plays in place of the count for one
     * second, then the count comes back selected and the flag is cleared so later rebinds do not
     * replay it. Needs praiseAnim and praiseCountText to have been found.
     */
    private void updatePraiseState(final McCommentInfo info) {
        if (info.praiseStatus == 1) {
            if (info.praiseAnim) {
                praiseAnim.setVisibility(View.VISIBLE);
                praiseCountText.setVisibility(View.INVISIBLE);
                Drawable drawable = praiseAnim.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
                // Runs on the UI thread after 1000 ms and holds the info captured now, so if the
                // row is rebound in the meantime it still clears that item's flag.
                praiseCountText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        praiseCountText.setSelected(true);
                        praiseCountText.setVisibility(View.VISIBLE);
                        praiseAnim.setVisibility(View.GONE);
                        info.praiseAnim = false;
                    }
                }, 1000L);
            } else {
                praiseCountText.setSelected(true);
            }
        } else {
            praiseCountText.setSelected(false);
        }
    }
}
