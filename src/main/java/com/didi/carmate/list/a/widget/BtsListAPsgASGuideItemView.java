/*
 * Shows one selectable auto-strive guide option as a card: a title with an optional tappable info
 * image, a subtitle, a collapsible row of setting chips, an open-settings link and a column of
 * rich-text tips. bindOption stores the option, fills the fixed views and leaves the chips hidden
 * behind the expand link. It registers on the event bus only when the option has setting contents.
 * A later SettingEvent replaces the option's contents and extra params, rebuilds the name-to-value
 * map and redraws the chips, and the open-settings link then dispatches the option's scheme with
 * those params appended. User actions go out through Callback, and the bus registration is dropped
 * when the view leaves the window.
 */
package com.didi.carmate.list.a.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.carmate.common.dispatcher.Dispatcher;
import com.didi.carmate.common.event.OrderRouteEvents;
import com.didi.carmate.common.image.ImageLoader2;
import com.didi.carmate.common.richinfo.BtsRichInfo;
import com.didi.carmate.common.richinfo.FeeRichText;
import com.didi.carmate.common.utils.ResUtils;
import com.didi.carmate.common.utils.ScreenUtils;
import com.didi.carmate.common.utils.ViewUtils;
import com.didi.carmate.common.utils.event.EventBusHelper;
import com.didi.carmate.common.widget.BtsFlowLayout;
import com.didi.galrotra.common.widget.BtsIconTextView;
import com.didi.carmate.common.widget.SafeClickListener;
import com.didi.carmate.common.widget.autoaccept.model.BtsAutoStriveSettingItem;
import com.didi.carmate.framework.utils.LogBuilder;
import com.didi.carmate.framework.utils.StringUtils2;
import com.didi.carmate.list.R;
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo.BtsAutoStriveGuideOption;
import com.didi.carmate.list.a.model.BtsListAPsgAutoStriveInfo.BtsAutoStriveGuideText;
import com.didi.carmate.list.spr.util.DrawableHelper;
import com.didi.carmate.microsys.Logger;
import com.didi.carmate.widget.ui.BtsTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BtsListAPsgASGuideItemView extends FrameLayout {
    private static final String TAG = "BtsListAPsgASGuideItemView";

    /**
     * Receives user actions from this view; each call site checks for a null callback first, so no
     * callback has to be set.
     */
    public interface Callback {
        void onOpenSettingsClicked();

        void onExpandClicked();

        void onGuideClicked(BtsListAPsgASGuideItemView view, BtsAutoStriveGuideOption option);

        void onImageClicked(String imgLink);
    }

    private Callback callback;

    private ImageView selectIcon;
    private TextView titleView;
    private ImageView titleInfoIcon;
    private TextView subTitleView;
    private TextView expandSettings;
    private BtsFlowLayout contentLayout;
    private TextView openSettings;
    private View divider;
    private LinearLayout tipsLayout;

    /**
     * Option currently bound; SettingEvent changes its contents and dynamicMap in place, so anyone
     * else holding the same object sees those changes.
     */
    private BtsAutoStriveGuideOption option;

    /**
     * Extra params from the latest SettingEvent; bindOption clears them whenever a different
     * option object is bound, so they are not carried over to another option's scheme.
     */
    private String extraParams;

    public BtsListAPsgASGuideItemView(Context context) {
        this(context, null);
    }

    public BtsListAPsgASGuideItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtsListAPsgASGuideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the item layout into this frame first, because initViews looks up its children
        // by id and needs them present.
        inflate(context, R.layout.bts_list_a_psg_full_screen_as_item_view, this);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in bindOption, so the check keeps a view that was never bound
        // from being unregistered.
        if (EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it touches views. It is ignored until an option is bound.
     * Otherwise the event's contents replace the option's, the dynamic map is rebuilt, and the
     * chips and settings link are drawn even if expand was never tapped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @androidx.annotation.Keep
    public void onUnHandleSettingEvent(OrderRouteEvents.SettingEvent event) {
        Logger.getLogService().info(TAG, StringUtils2.concat("[onUnHandleSettingEvent] extraParams=", event.extraParams));
        if (option == null) {
            return;
        }
        extraParams = event.extraParams;
        option.contents = event.contents;
        applyDynamicMap(option.contents);
        buildItems(option.contents);
    }

    /**
     * Builds a name-to-value map from the setting items and stores it on the option. Null items
     * and items with an empty name are skipped, and a later item with the same name overwrites an
     * earlier one. Example: (a,1),(b,2),(a,3) gives {a=3, b=2}. With null or empty contents the
     * option's existing map is left untouched.
     */
    private void applyDynamicMap(List<BtsAutoStriveSettingItem> contents) {
        if (option == null) {
            return;
        }
        if (contents == null || contents.size() == 0) {
            return;
        }
        Map<String, Object> dynamicMap = new HashMap<>();
        for (BtsAutoStriveSettingItem item : contents) {
            if (item == null || TextUtils.isEmpty(item.getName())) {
                continue;
            }
            dynamicMap.put(item.getName(), item.getValue());
        }
        option.dynamicMap = dynamicMap;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void initViews() {
        selectIcon = (ImageView) findViewById(R.id.bts_list_psg_guide_select);
        titleView = (TextView) findViewById(R.id.bts_list_psg_guide_title);
        titleInfoIcon = (ImageView) findViewById(R.id.bts_list_psg_guide_title_info);
        subTitleView = (TextView) findViewById(R.id.bts_list_psg_guide_sub_title);
        expandSettings = (TextView) findViewById(R.id.bts_list_psg_guide_expand_settings);
        contentLayout = (BtsFlowLayout) findViewById(R.id.bts_list_psg_guide_content);
        openSettings = (TextView) findViewById(R.id.bts_list_psg_guide_open_settings);
        divider = findViewById(R.id.bts_list_psg_guide_divider);
        tipsLayout = (LinearLayout) findViewById(R.id.bts_list_psg_guide_tips);

        // Arrow drawable placed to the right of the expand link's text.
        Drawable arrow = DrawableHelper.createArrow(getContext(), R.color.bts_color_7E8E95, 3);
        expandSettings.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);


        // A tap anywhere else on the card reports the bound option; nothing is reported before an
        // option is bound.
        setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (callback != null && option != null) {
                    callback.onGuideClicked(BtsListAPsgASGuideItemView.this, option);
                }
            }
        });

        expandSettings.setText(ResUtils.getString(R.string.bts_psg_as_guide_expand_setting));
        // Expanding builds the chips from the current contents and hides the link; the callback
        // fires even when no option is bound.
        expandSettings.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (option != null) {
                    buildItems(option.contents);
                    ViewUtils.hide(expandSettings);
                }
                if (callback != null) {
                    callback.onExpandClicked();
                }
            }
        });

        Drawable openSettingsArrow = DrawableHelper.createArrow(getContext(), R.color.spr_list_gray_arrow_solid_color,
                2, R.dimen.spr_list_small_arrow_width,
                R.dimen.spr_list_small_arrow_height);
        openSettings.setCompoundDrawablesWithIntrinsicBounds(null, null, openSettingsArrow, null);
        openSettings.setText(ResUtils.getString(R.string.bts_psg_as_guide_open_setting));
        openSettings.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Without a scheme there is nothing to open, so the callback is not fired either.
                if (option == null || TextUtils.isEmpty(option.autoStriveScheme)) {
                    return;
                }
                String scheme = option.autoStriveScheme;
                if (!TextUtils.isEmpty(extraParams)) {
                    if (scheme.contains("?")) {
                        scheme = LogBuilder.obtain().append(scheme).append("&").append("extra_params").append("=").append(extraParams).toString();
                    } else {
                        scheme = LogBuilder.obtain().append(scheme).append("?").append("extra_params").append("=").append(extraParams).toString();
                    }
                }
                Dispatcher.getInstance().dispatch(getContext(), scheme);

                if (callback != null) {
                    callback.onOpenSettingsClicked();
                }
            }
        });
    }

    /**
     * Binding a different object clears extraParams; rebinding the same object keeps them. A null
     * option is stored, but the views keep showing the previous content.
     */
    public void bindOption(BtsAutoStriveGuideOption option) {
        if (this.option != option) {
            extraParams = null;
        }
        this.option = option;

        if (option == null) {
            return;
        }
        applyDynamicMap(option.contents);
        bindGuideText(option.title, titleView, titleInfoIcon);
        bindGuideText(option.subTitle, subTitleView, null);
        // The chips always start collapsed: the expand link appears only when there are contents
        // to show.
        if (this.option.contents != null && this.option.contents.size() > 0) {
            ViewUtils.show(expandSettings);
        } else {
            ViewUtils.hide(expandSettings);
        }
        ViewUtils.hide(new View[]{contentLayout, openSettings});
        buildTips(option.tips);
        setOptionSelected(option.isSelect);

        // Subscribes only when there are contents to edit, and only once; onDetachedFromWindow
        // undoes it.
        if (this.option.contents != null && this.option.contents.size() > 0 && !EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }

    }

    /**
     * Maps directly onto View.setSelected, which a ViewGroup also passes on to its children.
     */
    public void setOptionSelected(boolean isSelected) {
        setSelected(isSelected);
    }

    /**
     * Rebuilds the chip row from scratch each time, and null or empty contents hide both the row
     * and the settings link. Each chip gets a 6dp top margin and a 12dp right margin, except the
     * last list entry, which gets no right margin.
     */
    private void buildItems(List<BtsAutoStriveSettingItem> contents) {
        if (contents == null || contents.isEmpty()) {
            ViewUtils.hide(new View[]{contentLayout, openSettings});
            return;
        }

        ViewUtils.show(contentLayout, openSettings);
        contentLayout.removeAllViews();

        int topMargin = ViewUtils.dp2px(getContext(), 6.0f);
        int rightMargin = ViewUtils.dp2px(getContext(), 12.0f);
        int count = contents.size();
        for (int i = 0; i < count; i++) {
            BtsAutoStriveSettingItem item = contents.get(i);
            if (item == null) {
                continue;
            }
            // The last-entry check uses the list index, and null entries still count toward it. If
            // the final entry is null, the last visible chip keeps its 12dp right margin.
            TextView v = createItemView(item, topMargin, i < count - 1 ? rightMargin : 0);
            if (v != null) {
                contentLayout.addView(v);
            }
        }
    }

    /**
     * Builds a 12dp chip reading name, separator and value, with a single bold, colored span that
     * starts where the value begins.
     */
    private TextView createItemView(BtsAutoStriveSettingItem item, int topMargin, int rightMargin) {
        if (item == null) {
            return null;
        }
        BtsTextView v = new BtsTextView(getContext());
        MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        lp.rightMargin = rightMargin;
        v.setLayoutParams(lp);
        v.setTextColor(getResources().getColor(R.color.bts_palette_text_minor));
        v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        // The separator character is appended only when the name text is non-empty, so an empty
        // name leaves the span starting at 0 and the whole text styled.
        String nameText = item.getNameText() != null ? item.getNameText() : "";
        if (!TextUtils.isEmpty(nameText)) {
            nameText += "\uff1a";
        }
        String title = nameText + item.getValueText();

        List<BtsRichInfo.Bean> richItems = new ArrayList<>();
        BtsRichInfo.Bean colorItem = new BtsRichInfo.Bean();
        colorItem.bold = 1;
        colorItem.colorString = "#04A478";
        colorItem.startPosition = nameText != null ? nameText.length() : 0;
        // Example: name Seats and value 2 give a 7-character string, so the span runs from 6 to 6.
        colorItem.endPosition = Math.max(title != null ? title.length() - 1 : 0, 0);
        richItems.add(colorItem);
        BtsRichInfo richInfo = new BtsRichInfo(title, richItems);
        richInfo.bindView(v);
        return v;
    }

    /**
     * Clears and rebuilds the tips column, and null or empty tips hide the divider along with it.
     * Each non-null tip becomes a 12dp rich-text line.
     */
    private void buildTips(List<BtsRichInfo> tips) {
        tipsLayout.removeAllViews();
        if (tips != null && !tips.isEmpty()) {
            ViewUtils.show(divider, tipsLayout);

            int topMargin = ScreenUtils.dp2px(24.0f);
            int count = tips.size();
            for (int i = 0; i < count; i++) {
                BtsRichInfo item = tips.get(i);
                if (item == null) {
                    continue;
                }
                BtsIconTextView tv = new BtsIconTextView(getContext());
                tv.setTextColor(getResources().getColor(R.color.bts_palette_text_brand));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                FeeRichText fee = new FeeRichText(item);
                tv.setText(fee);
                // The icon and its 4dp padding are applied only when the tip has an icon.
                if (!TextUtils.isEmpty(item.icon)) {
                    tv.setCompoundDrawablePadding(ViewUtils.dp2px(getContext(), 4.0f));
                    tv.setIcons(item.icon, null, null, null);
                }
                // Each tip after the first gets a 24dp left margin; the first keeps the layout's
                // default params.
                if (i > 0) {
                    MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
                    lp.setMargins(topMargin, 0, 0, 0);
                    tv.setLayoutParams(lp);
                }
                tipsLayout.addView(tv);
            }
        } else {
            ViewUtils.hide(new View[]{divider, tipsLayout});
        }
    }

    public BtsAutoStriveGuideOption getOption() {
        return option;
    }

    /**
     * Applies the rich text to the given TextView. A null guideText changes nothing, so the
     * previous text stays. The subtitle passes no icon view, so only the title manages an info
     * image.
     */
    private void bindGuideText(BtsAutoStriveGuideText guideText, TextView titleView, ImageView guideIcon) {
        if (guideText == null) {
            return;
        }
        if (guideText.text != null) {
            guideText.text.bindView(titleView);
        }
        if (guideIcon == null) {
            return;
        }
        // With an image URL the icon is shown, loaded, and made to dispatch imgLink and report it.
        // Without one, it is hidden and its click listener is removed so a stale link cannot fire.
        if (!TextUtils.isEmpty(guideText.imgUrl)) {
            ViewUtils.show(guideIcon);
            ImageLoader2.with(getContext()).load(guideText.imgUrl, guideIcon);
            guideIcon.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Dispatcher.getInstance().dispatch(v.getContext(), guideText.imgLink);
                    if (callback != null) {
                        callback.onImageClicked(guideText.imgLink);
                    }
                }
            });
        } else {
            guideIcon.setOnClickListener(null);
            ViewUtils.hide(guideIcon);
        }
    }
}
