/*
 * Shows a driver's profile card. bindDriver fills in the name, plate number and avatar, and fills
 * up to four check-item cards from a DriverInfo. The age string goes through buildHighlightedText,
 * which enlarges each brace-wrapped value and then strips the braces with removeBrackets. initView
 * looks up the views once and stores them in four parallel lists indexed 0 to 3, so slot i of each
 * list belongs to the same card. The intro link opens a web view through the SafetyEventListener
 * and records a click event with the caller's extra parameters.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.api.SafetyEventListener;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.DriverInfo;
import com.didi.sdk.safetyguard.util.ColorParser;
import com.didi.sdk.safetyguard.util.EventTracker;
import com.didi.sdk.safetyguard.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 司机头图, 驾照信息
 */
public class NzDriverCardView extends LinearLayout {

    private ImageView headImageView;
    private TextView nameView, carNumView, ageView;
    private TextView linkTextView;
    private Context context;
    private List<TextView> titleViews;
    private List<TextView> subTitleViews;
    private List<TextView> statusViews;
    private List<View> cardContainers;
    private TextView card1Title, card2Title, card3Title, card4Title, card1SubTitle, card2SubTitle, card3SubTitle, card4SubTitle, card1Status, card2Status,
        card3Status, card4Status;
    /**
     * This is the caller's tracking map from the last bindDriver call, not a copy; a link click
     * writes the clicked entry into it before sending the event.
     */
    private Map<String, Object> extraParams;

    public NzDriverCardView(Context context) {
        super(context);
        initView(context);
    }

    public NzDriverCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NzDriverCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With a null parent the layout root's own layout_ attributes are not applied, and addView
        // gives it this LinearLayout's default layout params.
        View root = LayoutInflater.from(context).inflate(R.layout.nz_driver_card, null);
        addView(root);

        titleViews = new ArrayList<>(); // 标题View
        subTitleViews = new ArrayList<>(); //副标题view
        statusViews = new ArrayList<>(); // 审核状态view
        cardContainers = new ArrayList<>(); //卡片容器(一个卡片包含，标题，副标题，审核状态), 改变visibility

        nameView = root.findViewById(R.id.drv_name);
        carNumView = root.findViewById(R.id.car_num);
        ageView = root.findViewById(R.id.age);

        headImageView = root.findViewById(R.id.drv_head_img);

        // The order of these adds fixes the slot index that bindDriver uses: item 0 goes to card1
        // and item 3 goes to card4.
        cardContainers.add(root.findViewById(R.id.card1));
        cardContainers.add(root.findViewById(R.id.card2));
        cardContainers.add(root.findViewById(R.id.card3));
        cardContainers.add(root.findViewById(R.id.card4));

        card1Title = root.findViewById(R.id.card1_title);
        card2Title = root.findViewById(R.id.card2_title);
        card3Title = root.findViewById(R.id.card3_title);
        card4Title = root.findViewById(R.id.card4_title);
        titleViews.add(card1Title);
        titleViews.add(card2Title);
        titleViews.add(card3Title);
        titleViews.add(card4Title);

        card1SubTitle = root.findViewById(R.id.card1_subTitle);
        card2SubTitle = root.findViewById(R.id.card2_subTitle);
        card3SubTitle = root.findViewById(R.id.card3_subTitle);
        card4SubTitle = root.findViewById(R.id.card4_subTitle);
        subTitleViews.add(card1SubTitle);
        subTitleViews.add(card2SubTitle);
        subTitleViews.add(card3SubTitle);
        subTitleViews.add(card4SubTitle);

        card1Status = root.findViewById(R.id.card1_status);
        card2Status = root.findViewById(R.id.card2_status);
        card3Status = root.findViewById(R.id.card3_status);
        card4Status = root.findViewById(R.id.card4_status);
        statusViews.add(card1Status);
        statusViews.add(card2Status);
        statusViews.add(card3Status);
        statusViews.add(card4Status);

        linkTextView = root.findViewById(R.id.linkText);
    }

    /**
     * Returns this for chaining. A null driver leaves every view as it was.
     */
    public NzDriverCardView bindDriver(final SafetyEventListener listener, final DriverInfo driver, Map<String, Object> extraParams) {
        if (driver == null) {
            return this;
        }

        this.extraParams = extraParams;
        nameView.setText(driver.name);
        carNumView.setText(driver.carNum);
        setAgeText(driver.age);
        ColorParser.loadImage(getContext(), headImageView, driver.photo,
                ContextCompat.getDrawable(getContext(), R.drawable.default_driver_head),
                ContextCompat.getDrawable(getContext(), R.drawable.default_driver_head)
        );

        if (driver.driverCheckItems != null) {
            for (int i = 0; i < driver.driverCheckItems.size(); i ++) {
                // Items past the fourth are skipped because only four card slots exist, though the
                // loop still walks the whole list.
                if (i >= 4) {  //最多显示四个
                    continue;
                }
                // A null item leaves that slot's visibility and text as the layout or an earlier
                // bind left them.
                if (driver.driverCheckItems.get(i) != null) {
                    cardContainers.get(i).setVisibility(VISIBLE);
                    titleViews.get(i).setText(driver.driverCheckItems.get(i).title);
                    subTitleViews.get(i).setText(driver.driverCheckItems.get(i).subTitle);
                    statusViews.get(i).setText(driver.driverCheckItems.get(i).statusText);
                    // Status 0 shows no icon; any other value puts the nz_right drawable on the
                    // left of the status text.
                    Drawable rightDrawable = driver.driverCheckItems.get(i).status == 0 ? null : ContextCompat.getDrawable(getContext(), R.drawable.nz_right);
                    statusViews.get(i).setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                }
            }

            // 没有信息的Card 不需要显示
            for (int i = driver.driverCheckItems.size(); i < 4; i ++) {
                // With 2 items, slots 2 and 3 are hidden, and INVISIBLE keeps their space. With 4
                // or more items this loop does not run. When driverCheckItems is null none of the
                // slot code runs.
                cardContainers.get(i).setVisibility(INVISIBLE);
            }
        }

        linkTextView.setText(driver.introduceText);

        // Unless both the text and the link are present, the layout's compound drawables are
        // cleared so no arrow shows. The text is still set and the click listener is still
        // attached.
        if (TextUtils.isEmpty(driver.introduceText) || TextUtils.isEmpty(driver.introduceLink)) {
            linkTextView.setCompoundDrawables(null, null, null, null);
        }

        if (listener != null) {
            linkTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenWebView(driver.introduceText, driver.introduceLink, -1);
                    // This reads the field at click time, so it sees the map from the latest
                    // bindDriver call.
                    if (NzDriverCardView.this.extraParams != null) {
                        NzDriverCardView.this.extraParams.put("secondary_entrance", driver.introduceText);
                    }
                    EventTracker.trackEvent("safeguard_timeline_secondary_entrance_ck", NzDriverCardView.this.extraParams);
                }
            });
        }
        return this;
    }

    /**
     * An empty or null age leaves ageView untouched. Any exception while handling braces falls
     * back to the raw string, braces included.
     */
    private void setAgeText(String strAge) {
        if (TextUtils.isEmpty(strAge)) {
            return;
        }
        try {
            // {5}岁驾龄/{3}年车龄
            Spanned text = buildHighlightedText(strAge);
            ageView.setText(text);
        } catch (Exception e) {
            Logger.e("NzDriverCardView", e.toString());
            ageView.setText(strAge);
        }
    }

    /**
     * {44}度LeLoVe 16star。精彩啊。。{88}
     **/
    private Spanned buildHighlightedText(String text) {
        // This must be a SpannableStringBuilder because removeBrackets casts back to it and edits
        // it in place, which lets the size spans shift with the text.
        Spannable spannable = new SpannableStringBuilder(text);

        /**
         * 逐个找出括号的index位置, 目前只有两个
         */
        List<Integer> index = new ArrayList<>();
        // tempStr is the unscanned tail after the last '}', and adding text.length() -
        // tempStr.length() maps tail indexes back into text. For "{5}年驾龄/{3}年车龄" this records 0,2
        // and then 7,9, and it stops when the tail "年车龄" has no braces.
        String tempStr = text;
        for (int i = 0; i < text.length(); i ++) {
            if (tempStr.indexOf("{") >= 0 && tempStr.indexOf("}") >= 0) {
                int start = tempStr.indexOf("{") + text.length() - tempStr.length();
                int end = tempStr.indexOf("}") + text.length() - tempStr.length();
                index.add(start);
                index.add(end);
                tempStr = text.substring(end + 1);
                Logger.d("NzDriverCardView", "start = " + start + ", end = " + end);
                Logger.d("NzDriverCardView", "tempStr = " + tempStr);
            } else {
                break;
            }
        }

        /**
         * 按照括号坐标设置字体大小
         */
        for (int i = 0; i < index.size(); i += 2) {
            if (i + 1 >= index.size()) {
                break;
            }
            RelativeSizeSpan resSpan = new RelativeSizeSpan(2.0f);
            // Moving both ends up by one covers the value and its closing brace, so pair 0,2 gives
            // [1,3) over "5}". Once the braces are removed the span covers just "5", drawn at
            // twice the size.
            int st = index.get(i) + 1;    //分割逻辑不拆分，{44}岁/{88}年
            int et = index.get(i + 1) + 1;
            spannable.setSpan(resSpan, st, et, Spanned.SPAN_INCLUSIVE_INCLUSIVE);// 设置大小比例
        }

        /**
         * 去掉括号
         */
        while (spannable.toString().indexOf("{") >= 0 && spannable.toString().indexOf("}") >= 0) {
            spannable = removeBrackets(spannable);
        }

        return spannable;
    }

    /**
     * 去除花括号
     **/
    private Spannable removeBrackets(Spannable word) {
        // text is taken before any edit, so its indexes refer to the unedited string. The second
        // replace subtracts one for the '{' already removed, which holds only when that '{' comes
        // before the '}'.
        String text = word.toString();
        Logger.d("NzDriverCardView", "0. removeBracket {}, text = " + text);
        // The cast holds because buildHighlightedText passes in the builder it created, and the
        // edits change word itself, which is then returned.
        SpannableStringBuilder builder = (SpannableStringBuilder) word;
        builder.replace(text.indexOf("{"), text.indexOf("{") + 1, "");
        builder.replace(text.indexOf("}") - 1, text.indexOf("}"), ""); // -1， 因为上面replace了
        Logger.d("NzDriverCardView", "1. removeBracket {}, text = " + text);
        return word;
    }

    /******** 测试用的case ***************/
    private DriverInfo getTestCase() {
        // Sample data with four status-1 items and an age string in the brace format that
        // setAgeText expects.
        List<DriverInfo.DriverCheckItem> items = new ArrayList<>();
        items.add(new DriverInfo.DriverCheckItem().setTitle("这里是标题1")
                .setSubTitle("1副标题副标题副标题").setStatusText("已审核").setStatus(1));
        items.add(new DriverInfo.DriverCheckItem().setTitle("这里是标题2")
                .setSubTitle("2副标题副标题副标题").setStatusText("已审核").setStatus(1));
        items.add(new DriverInfo.DriverCheckItem().setTitle("这里是标题3")
                .setSubTitle("3副标题副标题副标题").setStatusText("已审核").setStatus(1));
        items.add(new DriverInfo.DriverCheckItem().setTitle("这里是标题4")
                .setSubTitle("4副标题副标题副标题").setStatusText("已审核").setStatus(1));
        return new DriverInfo().setName("张三").setCarNum("京LK1688")
                .setAge("{5}年驾龄/{3}年车龄")
                .setPhoto("https://images.example/static/img/driver_photo.png")
                .setIntroduceText("详细情况").setIntroduceLink("http://intro.example/static/img/workspace.png")
                .setDriverCheckItems(items);
    }
}
