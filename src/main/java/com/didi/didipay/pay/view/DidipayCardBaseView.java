/*
 * Base list screen for choosing a payment method. It inflates a title bar and a ListView, lets
 * subclasses set the title and turn a data bean into DidipayCardItem rows, and draws each row by
 * its bind, display, sign or unavailable state. Construction runs initView, which calls the
 * subclass's setupTitle before any data is set. setData replaces the items list, which both the
 * adapter and the click handler read by position. Row clicks and the title's left button go to a
 * DidipayCardListener; nothing is dispatched while no listener is set.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.listener.DidipayCardListener;
import com.didi.didipay.pay.model.DidipayCardItem;
import com.didi.didipay.pay.util.ImageLoader;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.view.widget.DidipayCardItemView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择页面基类
 *
 */
public abstract class DidipayCardBaseView extends LinearLayout implements View.OnClickListener, DidipayViewContract {

    protected DidipayTitleView titleView;

    protected LinearLayout contentLayout;

    private ListView listView;

    private CardAdapter adapter;

    /**
     * The adapter and the click handler both index this list by the same row position, so they
     * always agree on which item a row is. setData replaces this reference instead of refilling
     * the list.
     */
    private List<DidipayCardItem> items = new ArrayList<DidipayCardItem>();

    /**
     * Null until setListener is called; every click is ignored while it is null.
     */
    private DidipayCardListener listener;




    public DidipayCardBaseView(Context context) {
        this(context, null);
    }

    public DidipayCardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the base constructor, so the abstract setupTitle runs before any subclass
     * constructor body. titleView and contentLayout are assigned before that call.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist, this);
        contentLayout = findViewById(R.id.didipay_cardlist_content);
        titleView = findViewById(R.id.didipay_cardlist_title);
        titleView.setLeftClickListener(this);
        listView = (ListView) findViewById(R.id.didipay_cardlist_list);
        adapter = new CardAdapter();
        listView.setAdapter(adapter);
        setupTitle();
        bindItemClick();
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bind rows come first: they track fin_pay_addcard_ck with the prepay map and ask
                // the listener to add a card. After that, only displayable rows react, going to
                // signing by card_id when a signature is needed and to selection otherwise. Other
                // rows do nothing.
                DidipayCardItem cardItem = items.get(position);
                if (cardItem == null || listener == null) {
                    return;
                }
                if (cardItem.needBind()) {
                    OmegaUtils.trackEvent("fin_pay_addcard_ck", OmegaUtils.getMapWithPrePayId());
                    listener.onAddCard();
                    return;
                }

                if (cardItem.isDisplay()) {
                    if (cardItem.needSign()) {
                        listener.onSignCard(cardItem.card_id);
                    } else {
                        listener.onCardSelected(items.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void setData(Object bean) {
        if (bean == null) {
            return;
        }
        items.clear();
        items = parseItems(bean);
        // The adapter is notified whenever a new list is parsed, including an empty one.
        adapter.notifyDataSetChanged();
    }

    protected abstract List<DidipayCardItem> parseItems(Object bean);


    @Override
    public void setListener(DidipayCardListener listener) {
        this.listener = listener;
    }

    protected abstract void setupTitle();

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.didipay_title_left_layout) {
            listener.onBack();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Reads the outer items field directly, so the list that setData assigns shows up after
     * notifyDataSetChanged. getItem and getItemId return fixed values, and the click handler reads
     * items itself.
     */
    private final class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.didipay_cardlist_item, null);
            }
            // A holder is built once per inflated row and kept as its tag. descColors saves the
            // layout's original desc colours, so a recycled view can restore them after showing a
            // special row in red.
            if (convertView.getTag() == null) {
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.didipay_cardlist_item_icon_left);
                holder.desc = (TextView) convertView.findViewById(R.id.didipay_cardlist_item_desc);
                holder.descColors = holder.desc.getTextColors();
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.didipay_cardlist_item_icon_right);
                holder.cardItemView = (DidipayCardItemView) convertView.findViewById(R.id.didipay_card_item_view);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DidipayCardItem item = items.get(position);
            String displayName = item.dispay_name;
            // The right icon's size is changed through these layout params: 12dp for arrow rows
            // (bind or need-sign) and 18dp for radio buttons.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rightIcon.getLayoutParams();

            // Visibility and alpha are set explicitly in these branches because a converted view
            // keeps the state of the last row it showed. For example, an unavailable row sets
            // alpha 128, and a later displayable row sets it back to 255.
            if (item.needBind()) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setAlpha(255);
                holder.rightIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.icon)) {
                    ImageLoader.load(holder.icon, item.icon);
                } else {
                    holder.icon.setBackgroundResource(R.drawable.didipay_ic_newcard);
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = getResources().getString(R.string.didipay_card_use_newcard);
                }

                holder.rightIcon.setBackgroundResource(R.drawable.didipay_ic_flag_right_normal);
                params.width = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                params.height = (int) getResources().getDimension(R.dimen.ddpay_12dp);

            } else {
                // Rows that are not bind rows hide the icon when they have none, instead of
                // showing a default.
                if (TextUtils.isEmpty(item.icon)) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    ImageLoader.load(holder.icon, item.icon);
                }
                if (item.isDisplay()) {
                    holder.cardItemView.setTextColor(R.color.color_333333);
                    holder.icon.setAlpha(255);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    if (item.needSign()) {
                        holder.rightIcon.setBackgroundResource(R.drawable.didipay_ic_flag_right_normal);
                        params.width = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                        params.height = (int) getResources().getDimension(R.dimen.ddpay_12dp);
                    } else {
                        params.width = (int) getResources().getDimension(R.dimen.ddpay_18dp);
                        params.height = (int) getResources().getDimension(R.dimen.ddpay_18dp);
                        if (item.isSelected()) {
                            holder.rightIcon.setBackgroundResource(R.drawable.didipay_radiobtn_selected);
                        } else {
                            holder.rightIcon.setBackgroundResource(R.drawable.didipay_radiobtn_normal);
                        }
                    }
                } else if (item.unAvailable()) {
                    holder.cardItemView.setTextColor(R.color.color_999999);
                    holder.icon.setAlpha(128);
                    holder.rightIcon.setVisibility(View.GONE);
                }
            }


            holder.cardItemView.setContent(displayName, item.info);

            // Special text takes priority over desc and is drawn in red; otherwise desc uses the
            // saved original colours.
            if (!TextUtils.isEmpty(item.special)) {
                setTextOrHide(holder.desc, item.special);
                holder.desc.setTextColor(getResources().getColor(R.color.color_FF5B60));
            } else {
                setTextOrHide(holder.desc, item.desc);
                holder.desc.setTextColor(holder.descColors);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.cardItemView.getLayoutParams();

            // With a visible desc line, the card text aligns to the bottom; without one, it is
            // centered vertically. The opposite rule is removed first so the two never stay
            // together on a recycled view.
            if (holder.desc.getVisibility() == View.VISIBLE) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            return convertView;
        }

        private void setTextOrHide(TextView view, String value) {
            if (isValid(value)) {
                view.setVisibility(View.VISIBLE);
                view.setText(value);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        private boolean isValid(String value) {
            // Rejects null, empty and the literal text "null" in any case; for example, "NULL"
            // hides the view.
            return !TextUtils.isEmpty(value) && !value.toLowerCase().equals("null");
        }

        public final class ViewHolder {
            ImageView icon;
            TextView desc;
            ColorStateList descColors;
            DidipayCardItemView cardItemView;
            ImageView rightIcon;
        }
    }
}
