/*
 * Backs a flat list of CountryRule rows, showing each rule's name and a check mark on the row that
 * matches the preselected rule. Counts and lookups tolerate a null list, and getView builds each
 * row straight from the rule at that position.
 */
package com.didi.one.login.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;

import java.util.List;

public class CountryAdapter extends BaseAdapter {
    List<CountryRule> rules;
    Context context;

    private CountryRule selectedRule;

    public CountryAdapter(List<CountryRule> rules, CountryRule selectedRule, Context context) {
        this.rules = rules;
        this.context = context;
        this.selectedRule = selectedRule;
        // Hot-patch hook; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing instead of failing.
        return rules != null && rules.size() > 0 ? rules.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end, or any position when the list is null, gives null instead of
        // throwing.
        return rules != null && position < rules.size() ? rules.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (context == null || rules == null) {
            return null;
        }

        // A new row is inflated on every call and convertView is not reused, so no state carries
        // over between rows.
        convertView = LayoutInflater.from(context).inflate(R.layout.country_list_item, null);
        TextView countryNameTV = (TextView) convertView.findViewById(R.id.tv_country_name);
        ImageView selectImage = (ImageView) convertView.findViewById(R.id.iv_country_select);

        CountryRule rule = rules.get(position);

        // An empty name leaves whatever text the layout supplies.
        if (!TextUtils.isEmpty(rule.name)) {
            countryNameTV.setText(rule.name);
        }

        selectImage.setVisibility(View.GONE);

        // The check mark shows only when the selection has a non-empty code and name and matches
        // this rule on both code and area_id. Two rules that share a code but have different
        // area_id values are told apart by the inner test.
        if (selectedRule != null
                && !TextUtils.isEmpty(selectedRule.code)
                && !TextUtils.isEmpty(selectedRule.name)
                && selectedRule.code.equals(rule.code)) {
            if (selectedRule.area_id == rule.area_id) {
                selectImage.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
