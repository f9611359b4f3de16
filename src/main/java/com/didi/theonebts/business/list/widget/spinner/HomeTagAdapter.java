/*
 * Shows home tags as a three-column grid in a RecyclerView and tracks one selected tag. setTags
 * copies the input, pads it with blank placeholder models up to a multiple of three and selects
 * the first entry when no valid selection remains. onBindViewHolder draws row dividers, caps text
 * width, colors the selected item and installs click handling. Clicks update selectedTag and
 * report to the TagListener, while clearSelection resets the selection to the first entry.
 * selectedTag is shared by binding, clicks and both setters, and each change ends with a full
 * notifyDataSetChanged.
 */
package com.didi.theonebts.business.list.widget.spinner;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.list.R;
import com.didi.theonebts.business.main.api.BtsHomeTagModel;

import java.util.ArrayList;
import java.util.List;

public class HomeTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives tag clicks: onTagSelected for a newly chosen tag, onSelectionCleared when the tag
     * that is already selected is tapped again.
     */
    public interface TagListener {
        void onTagSelected(BtsHomeTagModel tag);

        void onSelectionCleared();
    }

    private List<BtsHomeTagModel> tags;
    private TagListener listener;
    /**
     * Package-visible current selection; it is compared by equals against bound models and reset
     * to the first entry by setTags and clearSelection.
     */
    BtsHomeTagModel selectedTag;

    public HomeTagAdapter(TagListener l) {
        listener = l;
    }

    /**
     * list must be non-null because it is copied before any check; padding is applied to the
     * adapter's own copy, not to the caller's list.
     */
    public void setTags(List<BtsHomeTagModel> list) {
        tags = new ArrayList<BtsHomeTagModel>(list);
        //如果是三的倍数则不处理，如果不是三的倍数则添加对应数量的空model
        if (tags != null) {
            // Padding so the grid ends on a full row. Remainder 2 passes only the first check and
            // adds one blank (5 tags become 6); remainder 1 passes both checks and adds two (7
            // become 9). Blank models have an empty message, which onBindViewHolder treats as a
            // disabled placeholder.
            int remainder = tags.size() % 3;
            if (remainder != 0) {
                if (remainder <= 2) {
                    BtsHomeTagModel m0 = new BtsHomeTagModel();
                    m0.tag = new BtsRichInfo();
                    m0.tag.message = "";
                    m0.tagRemark = "";
                    tags.add(m0);
                }
                if (remainder <= 1) {
                    BtsHomeTagModel m1 = new BtsHomeTagModel();
                    m1.tag = new BtsRichInfo();
                    m1.tag.message = "";
                    m1.tagRemark = "";
                    tags.add(m1);
                }
            }
        }

        // 检查是否有选中model
        if (tags.size() > 0 && (selectedTag == null || !list.contains(selectedTag))) {
            // The membership test runs against the caller's list, not the padded copy; when it
            // fails, the first entry becomes the selection and its pos is set to 0.
            selectedTag = tags.get(0);
            selectedTag.pos = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * When tags exist this falls back to the first entry instead of leaving nothing selected;
     * selectedTag stays null only before setTags or for an empty list.
     */
    public void clearSelection() {
        selectedTag = null;
        if (tags != null && tags.size() > 0) {
            selectedTag = tags.get(0);
            selectedTag.pos = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new TagViewHolder(inflater.inflate(R.layout.bts_spinner_tag_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final TagViewHolder viewHolder = (TagViewHolder) holder;
        // pos is written back into the model on every bind, so a model's pos reflects where it was
        // last drawn.
        final BtsHomeTagModel tagModel = tags.get(pos);
        if (tagModel == null) { return; }
        tagModel.pos = pos;

        // 上下分割线
        viewHolder.line1.setVisibility(View.GONE);
        viewHolder.line2.setVisibility(View.GONE);
        // Because the item count is a multiple of three, the first three positions form the top
        // row and get the top divider, and the last three form the bottom row and get the bottom
        // divider.
        if (pos == 0 || pos == 1 || pos == 2) {
            viewHolder.line1.setVisibility(View.VISIBLE);
        }
        if (pos == getItemCount() - 1 || pos == getItemCount() - 2 || pos == getItemCount() - 3) {
            viewHolder.line2.setVisibility(View.VISIBLE);
        }

        // Placeholders and message-less entries are blanked, disabled and left without a
        // background; the early return means no click listener is set for them.
        if (tagModel.tag == null || TextUtils.isEmpty(tagModel.tag.message)) {
            viewHolder.tagName.setText("");
            viewHolder.tagNum.setText("");
            viewHolder.layout.setEnabled(false);
            viewHolder.layout.setBackgroundDrawable(null);
            return;
        }

        viewHolder.layout.setBackgroundResource(R.drawable.bts_spinner_tag_bg_selector);
        viewHolder.layout.setEnabled(true);
        viewHolder.tagName.setText(new RichInfoText(tagModel.tag));

        if (tagModel.tagDesc != null && !TextUtils.isEmpty(tagModel.tagDesc.message)) {
            viewHolder.tagNum.setText(new RichInfoText(tagModel.tagDesc));
            viewHolder.tagNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagNum.setVisibility(View.GONE);
        }

        // 重新设置tagName的宽度
        if (viewHolder.tagNum.getVisibility() == View.GONE) {
            // The name width is capped at a third of the screen minus spacing, and a description
            // also takes 10dp per character. For example, on a 1080px screen where dp2px maps 1dp
            // to 3px, no description gives 360 - 126 = 234px, and a two-character description
            // gives 360 - 120 - 60 = 180px.
            viewHolder.tagName.setMaxWidth(ScreenUtils.getScreenWidth() / 3 - ScreenUtils.dp2px(42.0F));
        } else {
            int len = tagModel.tagDesc.message.length();
            viewHolder.tagName.setMaxWidth(ScreenUtils.getScreenWidth() / 3
                    - ScreenUtils.dp2px(40.0F)
                    - len * ScreenUtils.dp2px(10.0F));
        }

        // 选中标签逻辑
        if (selectedTag != null && selectedTag.equals(tagModel)) {
            viewHolder.layout.setSelected(true);
            viewHolder.tagName.setTextColor(Color.parseColor("#fc9153"));
            viewHolder.tagNum.setTextColor(Color.parseColor("#fc9153"));
        } else {
            // For unselected items the gray colors are applied only when the model has no msgColor
            // of its own, so a color carried in the rich text is kept.
            viewHolder.layout.setSelected(false);
            if (tagModel.tag != null && TextUtils.isEmpty(tagModel.tag.msgColor)) {
                viewHolder.tagName.setTextColor(Color.parseColor("#666666"));
            }
            if (tagModel.tagDesc != null && TextUtils.isEmpty(tagModel.tagDesc.msgColor)) {
                viewHolder.tagNum.setTextColor(Color.parseColor("#cccccc"));
            }

        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tag only calls onSelectionCleared and leaves selectedTag
                // unchanged; a reset goes through clearSelection. Tapping another tag stores it,
                // redraws every item so the old highlight disappears, then notifies the listener.
                if (selectedTag != null && selectedTag.equals(tagModel)) {
                    // 清除掉选中的tag
                    if (listener != null) { listener.onSelectionCleared(); }
                } else {
                    // 选中tag
                    selectedTag = tagModel;
                    notifyDataSetChanged();
                    if (listener != null) { listener.onTagSelected(selectedTag); }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setTags has been called.
        return tags != null ? tags.size() : 0;
    }

    /**
     * Caches the item's views: the name and description text, the top and bottom divider lines,
     * and the clickable container that carries the selected state.
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagName;
        private TextView tagNum;
        private View line1;
        private View line2;
        // 整个item区域
        private View layout;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
            tagNum = (TextView) itemView.findViewById(R.id.tv_tag_num);
            line1 = itemView.findViewById(R.id.tv_tag_line_1);
            line2 = itemView.findViewById(R.id.tv_tag_line_2);
            layout = itemView.findViewById(R.id.tv_tag_layout);
        }
    }
}
