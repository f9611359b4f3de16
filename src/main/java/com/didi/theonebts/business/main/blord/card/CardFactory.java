/*
 * Builds home-page trip card views in code from a BtsHomeDrvOrderModel. buildTripCard makes an
 * 80dp-tall horizontal row. It puts the column from buildDriverCard at the left, then a weighted
 * status text, then a right arrow. buildDriverCard and buildAvatarItem each build a 100x80dp
 * vertical column with a 29dp round avatar and grey one-line labels. Each column is tagged with
 * its data and given the caller's click listener, so one listener can read the model or rich text
 * back through getTag. Every size goes through ViewUtils2.dp2px with the Context from the
 * constructor.
 */
package com.didi.theonebts.business.main.blord.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.RichInfoText;
import com.didi.carmate.common.utils.ViewUtils2;
import com.didi.galrotra.common.widget.BtsCircleImageView;
import com.didi.carmate.home.R;
import com.didi.theonebts.business.main.model.BtsHomeDrvOrderModel;

public class CardFactory {

    /**
     * Every view is created with this Context, and every dp value is converted through it, so all
     * views from one factory belong to that Context.
     */
    private Context context;


    public CardFactory(Context context) {
        this.context = context;
    }

    /**
     * Children are added in order driver column, status text, arrow, which gives that
     * left-to-right order in the horizontal row; the same listener is handed only to the driver
     * column, not to the whole row.
     */
    public View buildTripCard(BtsHomeDrvOrderModel model, View.OnClickListener listener) {
        //layout
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils2.dp2px(context, 80));
        layoutParams.rightMargin = ViewUtils2.dp2px(context, 0);
        layoutParams.topMargin = ViewUtils2.dp2px(context, 15);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(ViewUtils2.dp2px(context, 8), 0, ViewUtils2.dp2px(context, 8), 0);

        //driver_card
        layout.addView(buildDriverCard(model, listener));

        //desc
        TextView desc = new TextView(context);
        // Width 0 with weight 1 lets the status text take all the width left after the padding,
        // the 100dp driver column and the arrow with its 3dp margin, so the arrow stays at the
        // right edge.
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        descParams.weight = 1;
        descParams.rightMargin = ViewUtils2.dp2px(context, 3.5f);
        desc.setLayoutParams(descParams);
        desc.setTextSize(12);
        desc.setTextColor(Color.parseColor("#666666"));
        // END gravity pushes the status text against the arrow, and with one line and an end
        // ellipsis a long status is cut rather than wrapped into the 80dp height.
        desc.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        desc.setMaxLines(1);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        // Text is set only when both tripInfo and orderStatusDesc exist; otherwise the empty
        // TextView still takes its weighted space, so the arrow does not move.
        if (model.tripInfo != null && model.tripInfo.orderStatusDesc != null) {
            desc.setText(new RichInfoText(model.tripInfo.orderStatusDesc));
        }
        //arrow
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.rightMargin = ViewUtils2.dp2px(context, 3);
        arrow.setLayoutParams(arrowParams);
        arrow.setImageResource(R.drawable.bts_blord_home_card_right_arrow);

        // The text and arrow are added after the driver column, which was added first, so they
        // follow it left to right.
        layout.addView(desc);
        layout.addView(arrow);

        return layout;
    }


    /**
     * Builds the same 100x80dp column shape as buildDriverCard, but from a bare URL and rich text;
     * the column is tagged with the rich text, so a click listener gets a BtsRichInfo, or null,
     * from getTag.
     */
    public View buildAvatarItem(String avatarUrl, BtsRichInfo text, View.OnClickListener listener) {
        //layout
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils2.dp2px(context, 100), ViewUtils2.dp2px(context, 80));
        layoutParams.rightMargin = ViewUtils2.dp2px(context, 0);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, ViewUtils2.dp2px(context, 2), ViewUtils2.dp2px(context, 8), ViewUtils2.dp2px(context, 8));
        layout.setId(R.id.above);

        //avatar
        BtsCircleImageView avatar = new BtsCircleImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(ViewUtils2.dp2px(context, 29), ViewUtils2.dp2px(context, 29));
        avatar.setLayoutParams(avatarParams);
        // A null or empty URL skips loadImage entirely, so the avatar is left with no image.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatar.loadImage(avatarUrl, R.drawable.bts_route_default_load_img);
        }


        //text
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = ViewUtils2.dp2px(context, 3.5f);
        textView.setLayoutParams(textViewParams);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // A null text leaves the label empty but keeps its height, so items stay aligned in a row.
        if (text != null) {
            textView.setText(new RichInfoText(text));
        }

        layout.addView(avatar);
        layout.addView(textView);
        // The tag is the text object and not a model, which is how a shared listener tells one
        // avatar item from another.
        layout.setTag(text);

        layout.setOnClickListener(listener);

        return layout;
    }

    /**
     * avatar_layout
     */
    public View buildDriverCard(BtsHomeDrvOrderModel model, View.OnClickListener listener) {

        // A null model returns null and builds nothing, so callers that add the result to a parent
        // must handle null.
        if (model == null) return null;
        //layout
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils2.dp2px(context, 100), ViewUtils2.dp2px(context, 80));
        layoutParams.rightMargin = ViewUtils2.dp2px(context, 0);
        layout.setLayoutParams(layoutParams);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(ViewUtils2.dp2px(context, 8), 0, ViewUtils2.dp2px(context, 8), ViewUtils2.dp2px(context, 8));

        //avatar
        BtsCircleImageView avatar = new BtsCircleImageView(context);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(ViewUtils2.dp2px(context, 29), ViewUtils2.dp2px(context, 29));
        avatar.setLayoutParams(avatarParams);
        // The avatar loads only when userInfo exists and headImgUrl is non-empty; otherwise no
        // load is started.
        if (model.userInfo != null && !TextUtils.isEmpty(model.userInfo.headImgUrl)) {
            avatar.loadImage(model.userInfo.headImgUrl, R.drawable.bts_route_default_load_img);
        }

        //name
        TextView name = new TextView(context);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = ViewUtils2.dp2px(context, 3.5f);
        name.setLayoutParams(nameParams);
        name.setTextSize(12);
        name.setTextColor(Color.parseColor("#666666"));
        name.setGravity(Gravity.CENTER);
        name.setMaxLines(1);
        name.setEllipsize(TextUtils.TruncateAt.END);
        // The nickname is plain text, while the time label below uses rich text, so only the time
        // label can carry styled spans.
        if (model.userInfo != null && !TextUtils.isEmpty(model.userInfo.nickName))
            name.setText(model.userInfo.nickName);

        //time
        TextView text = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(textParams);
        text.setTextSize(12);
        text.setTextColor(Color.parseColor("#666666"));
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // The time label is filled only when tripInfo and textSetupTimeRichMsg are both non-null.
        if (model.tripInfo != null && model.tripInfo.textSetupTimeRichMsg != null) {
            text.setText(new RichInfoText(model.tripInfo.textSetupTimeRichMsg));
        }

        layout.addView(avatar);
        layout.addView(name);
        layout.addView(text);
        // The whole model is stored as the tag, so the listener can read the order data back from
        // the clicked view.
        layout.setTag(model);

        layout.setOnClickListener(listener);

        return layout;
    }

}
