/*
 * Shows an author card inflated from one layout: an author info row, a content text, an agree text
 * and a close icon. Callers fill it through setContent and setAuthor, and reach the agree text and
 * close icon through the getters. Every constructor inflates the children first, so the setters
 * work right after construction.
 */
package com.didi.theonebts.minecraft.produce.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.carmate.information.R;
import com.didi.hotpatch.Hack;
import com.didi.theonebts.minecraft.common.model.McAuthor;
import com.didi.theonebts.minecraft.feed.ui.widget.McFeedTopInfoView;

public class McAuthView extends RelativeLayout {

    private TextView tvContent;
    private TextView tvAgree;
    private McFeedTopInfoView authorInfo;
    private ImageView ivClose;

    public McAuthView(Context context) {
        super(context);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public McAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public McAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search the inflated children.
        View view = View.inflate(getContext(), R.layout.mc_produce_auth_layout, this);
        authorInfo = (McFeedTopInfoView) view.findViewById(R.id.mc_produce_auth_usr);
        tvContent = (TextView) view.findViewById(R.id.mc_produce_auth_tv_content);
        tvAgree = (TextView) view.findViewById(R.id.mc_produce_auth_tv_agree);
        ivClose = (ImageView) view.findViewById(R.id.mc_produce_auth_iv_close);
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public void setContent(String content) {
        // Null or empty content is ignored and the earlier text stays.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

    public void setAuthor(McAuthor author) {
        if (null == author) {
            return;
        }

        authorInfo.setName(author.nickName);
        // setSex receives true only when gender equals 2, and false for any other value.
        authorInfo.setSex(2 == author.gender);

        authorInfo.setUserPhoto(author.getPhoto());

        authorInfo.setDriveInfo(author.carsInfo, author.driverAge, true);
    }

    public TextView getTvAgree() {
        return tvAgree;
    }
}
