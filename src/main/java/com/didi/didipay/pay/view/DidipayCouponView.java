/*
 * Shows a coupon selection screen: a title bar with back and usage-rule actions, plus a list of
 * discounts that the host fills through setCouponInfo and that reports taps to a CouponListener.
 * setCouponInfo rebuilds the shared discounts list as usable coupons, then a synthetic "no coupon"
 * entry, then unusable ones, and CouponAdapter renders that list by position. A footer row asks
 * the listener for the next page. setListener must be called before the footer can be tapped,
 * because the footer handler calls the listener without a null check.
 */
package com.didi.didipay.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.didipay.R;
import com.didi.didipay.pay.presenter.CouponListener;
import com.didi.didipay.pay.model.DidipayCouponInfo;
import com.didi.didipay.pay.model.DidipayDiscount;
import com.didi.didipay.pay.util.ImageLoader;
import com.didi.didipay.pay.util.LayoutUtils;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表界面
 *
 */
public class DidipayCouponView extends LinearLayout implements View.OnClickListener, CouponView {

    private ListView           listView;

    private DidipayTitleView titleView;
    private LinearLayout contentContainer;

    private CouponListener     listener;

    /**
     * Backing list read by both the adapter and the item click handler, so list positions map
     * directly to indexes here. It is cleared and rebuilt on every setCouponInfo call.
     */
    private List<DidipayDiscount> discounts = new ArrayList<>();
    private CouponAdapter          adapter;

    /**
     * Page number for load-more requests. It starts at 1, is incremented before each request, and
     * is not reset by setCouponInfo.
     */
    private int page = 1;

    /**
     * Load-more row appended under the coupons. setCouponInfo shows it only when the data says
     * more pages exist.
     */
    private LinearLayout footerView;

    public  DidipayCouponView(Context context) {
        this(context, (AttributeSet)null);
    }

    public DidipayCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidipayCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_coupon, this);

        titleView = (DidipayTitleView) findViewById(R.id.didipay_coupon_title);
        contentContainer = (LinearLayout) findViewById(R.id.didipay_coupon_content_container);
        listView = (ListView) findViewById(R.id.didipay_coupon_list);
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        initTitle();
        initListeners();

        // The footer's click increments page first, so the first tap requests page 2.
        footerView = (LinearLayout) View.inflate(getContext(), R.layout.didipay_coupon_footer, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page++;
                listener.onLoadMore(page);
            }
        });
        listView.addFooterView(footerView);
        showContent();
    }

    private void initTitle() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        titleView.setLeftClickListener(this);
        titleView.setTitle(getResources().getString(R.string.didipay_coupon_title));
        titleView.setRightText(getResources().getString(R.string.didipay_coupon_use_rule));
        titleView.setRightClickListener(this);
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position discounts.size() because it is added after all
                // items, so such positions are ignored here.
                if (position >= discounts.size()) {
                    return;
                }
                DidipayDiscount discount = discounts.get(position);
                // Only displayable entries can be chosen. Only the tapped entry's flag is set, and
                // the list is not redrawn here; the listener decides what happens next.
                if (listener != null && discount.isDisplay()) {
                    discount.selected = "1";
                    listener.onDiscountSelected(discount);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        // The back area and the rule text have different ids, so at most one of these branches
        // runs per click.
        if (v.getId() == R.id.didipay_title_left_layout) {
            listener.onBackClick();
        }

        if (v.getId() == R.id.didipay_title_right_text) {
            listener.onUseRuleClick();
        }
    }

    @Override
    public void setCouponInfo(DidipayCouponInfo discountList) {
        discounts.clear();

        // Synthetic "do not use a coupon" entry, added exactly once whatever the input is. Its
        // selected and display_type fields are set near the end of this method.
        DidipayDiscount noUse = new DidipayDiscount();
        noUse.info = getResources().getString(R.string.didipay_coupon_no_use);

        if (discountList != null && discountList.discount_list != null) {
            List<DidipayDiscount> validDiscounts = new ArrayList<>(); // 用于临时保存可使用的券
            List<DidipayDiscount> invalidDiscounts = new ArrayList<>(); // 用于临时保存不可使用的券
            // Hidden entries are dropped and the rest keep their order within each group. For
            // example, input [A usable, B hidden, C unusable] becomes [A, noUse, C].
            for (DidipayDiscount discount : discountList.discount_list) { // 筛选数据, 过滤不可见信息
                if (discount.isInVisible()) {
                    continue;
                }
                if (discount.isDisplay()) {
                    validDiscounts.add(discount);
                } else {
                    invalidDiscounts.add(discount);
                }
            }
            discounts.addAll(validDiscounts); // 添加可使用的券, 渲染可使用区
            discounts.add(noUse); // 处理不使用优惠券数据, 添加到可使用区下方
            discounts.addAll(invalidDiscounts); // 添加不可使用的券, 渲染不可使用区
        } else {
            discounts.add(noUse);
        }
        // The "no coupon" entry becomes the default only when no other entry already reports
        // itself as selected.
        boolean noSelect = true;
        if (discounts.size() > 0) { // 完全找不到选中项, 默认选中不使用优惠券
            for (DidipayDiscount discount : discounts) {
                if (discount.isSelected()) {
                    noSelect = false;
                    break;
                }
            }
        }

        // A null or empty is_last_page, or the value "1", means the last page; any other value,
        // such as "0", shows the footer.
        boolean isLastPage = true;
        if (discountList != null
                && !TextUtils.isEmpty(discountList.is_last_page)
                && !"1".equals(discountList.is_last_page)) {
            isLastPage = false;
        }
        footerView.setVisibility(isLastPage ? GONE : VISIBLE);

        // These fields are set after the selection scan, so the scan sees noUse before it is
        // marked. display_type "1" makes the adapter draw this entry as selectable, with a radio
        // button.
        noUse.selected = noSelect ? "1" : "0";
        noUse.display_type = "1";
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    public void showContent() {
        LayoutUtils.show(contentContainer);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Reads the outer discounts list directly. getItem returns null and getItemId returns 0, so
     * callers must index discounts by position instead.
     */
    private final class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (discounts == null) {
                return 0;
            }
            return discounts.size();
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
            // Rows are recycled, so every field below is set again on each bind rather than only
            // on first inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.didipay_coupon_item, null);
            }
            ImageView iconLeft = (ImageView) convertView.findViewById(R.id.didipay_coupon_item_icon_left);
            TextView titleText = (TextView) convertView.findViewById(R.id.didipay_coupon_item_title);
            TextView descText = (TextView) convertView.findViewById(R.id.didipay_coupon_item_desc);
            TextView tipText = (TextView) convertView.findViewById(R.id.didipay_coupon_item_tip);
            ImageView iconRight = (ImageView) convertView.findViewById(R.id.didipay_coupon_item_icon_right);

            DidipayDiscount discount = discounts.get(position);
            // The tip line appears only when identical_rights_info is non-empty; otherwise it is
            // cleared and collapsed.
            boolean hasIdenticRight = !TextUtils.isEmpty(discount.identical_rights_info);
            tipText.setText(hasIdenticRight ? discount.identical_rights_info : "");
            tipText.setVisibility(hasIdenticRight ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(discount.icon)) {
                iconLeft.setVisibility(View.VISIBLE);
                ImageLoader.load(iconLeft, discount.icon);
            } else {
                iconLeft.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(discount.info)) {
                titleText.setText(discount.info);
            } else {
                titleText.setText("");
            }

            // Type "1" is usable: dark title, full icon alpha, a radio button reflecting
            // isSelected, and the expiry time. Type "2" is unusable: grey title, half alpha (128
            // of 255), no radio button, and the desc text.
            if ("1".equals(discount.display_type)) {
                titleText.setTextColor(getResources().getColor(R.color.color_333333));
                iconLeft.setAlpha(255);
                iconRight.setVisibility(View.VISIBLE);
                bindText(descText, discount.expired_time);
                if (discount.isSelected()) {
                    iconRight.setBackgroundResource(R.drawable.didipay_radiobtn_selected);
                } else {
                    iconRight.setBackgroundResource(R.drawable.didipay_radiobtn_normal);
                }
            } else if ("2".equals(discount.display_type)) {
                titleText.setTextColor(getResources().getColor(R.color.color_999999));
                iconLeft.setAlpha(128);
                iconRight.setVisibility(View.GONE);
                bindText(descText, discount.desc);
            }

            // The title sits at the bottom of its area when a description line shows below it, and
            // is vertically centered when it stands alone.
            if (descText.getVisibility() == View.VISIBLE) {
                titleText.setGravity(Gravity.BOTTOM);
            } else {
                titleText.setGravity(Gravity.CENTER_VERTICAL);
            }

            return convertView;
        }

        /**
         * Shows the description only when the text passes isValidText; otherwise the view is
         * collapsed, which also drives the title gravity above.
         */
        private void bindText(TextView descText, String text) {
            if (isValidText(text)) {
                descText.setVisibility(VISIBLE);
                descText.setText(text);
            } else {
                descText.setVisibility(GONE);
            }
        }

        private boolean isValidText(String text) {
            // The literal string "null" in any letter case counts as missing, so "NULL" is hidden
            // the same way as an empty value.
            return !TextUtils.isEmpty(text) && !text.toLowerCase().equals("null");
        }
    }
}
