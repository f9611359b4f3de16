/*
 * Presents country rules grouped into letter sections that CountrySortManager builds for the
 * current language. Every view and count method reads the shared sections list. filterCountry
 * swaps in a newly built list and notifies the view, so all later calls see the filtered sections.
 * Item ids are each rule's area_id. getSectionLetterIndex turns a letter into a flat position
 * across the sections and their headers.
 */
package com.didi.one.login.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.utils.CountrySortManager;
import com.didi.one.login.view.CountrySectionData;
import com.didi.one.login.view.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountrySectionedAdapter extends SectionedBaseAdapter {

    /**
     * The constructor replaces this initial list. Each element holds a letter and its
     * countryRules.
     */
    List<CountrySectionData> sections = new ArrayList<CountrySectionData>();

    Context context;

    private CountryRule selectedRule;

    public CountrySectionedAdapter(CountryRule selectedRule, Context context) {
        this.context = context;
        this.selectedRule = selectedRule;
        // Built here with a null filter. filterCountry later rebuilds the list with a given
        // string.
        sections = CountrySortManager.getCountrySectionData(context, null, GlobalizationController.getLanguage());
        // Hot-patch hook; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void filterCountry(String filter) {
        sections = CountrySortManager.getCountrySectionData(context, filter, GlobalizationController.getLanguage());
        // Without this call, the list would keep using the counts from the old sections.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        CountryRule item = null;

        // A bad section or position index is logged and yields null instead of crashing.
        try {
            item = sections.get(section).countryRules.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int section, int position) {
        long itemId = 0;

        try {
            // The id is the rule's area_id, and it falls back to 0 if the lookup fails.
            itemId = sections.get(section).countryRules.get(position).area_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemId;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Unlike getItem, this throws on an out-of-range section.
        return sections.get(section).countryRules.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set again for the current rule.
        if (convertView == null) {
            convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_list_item, null);
        }

        TextView countryNameTV = (TextView) convertView.findViewById(R.id.tv_country_name);
        ImageView selectImage = (ImageView) convertView.findViewById(R.id.iv_country_select);
        TextView areaCodeTV = (TextView) convertView.findViewById(R.id.area_code);

        CountrySectionData sectionData = sections.get(section);
        CountryRule rule = sectionData.countryRules.get(position);
        areaCodeTV.setText(rule.code);
        countryNameTV.setText(rule.name);
        // This is reset first so a recycled row never keeps a previous row's check mark. INVISIBLE
        // keeps the space reserved.
        selectImage.setVisibility(View.INVISIBLE);

        if (selectedRule != null
                && !TextUtils.isEmpty(selectedRule.code)
                && !TextUtils.isEmpty(selectedRule.name)
                && selectedRule.code.equals(rule.code)) {
            if (selectedRule.area_id == rule.area_id) {
                selectImage.setVisibility(View.VISIBLE);
            }
        }

        View divider = (View) convertView.findViewById(R.id.item_divider);
        // The last row in a section hides its divider. In a section with 3 rules, only position 2
        // hides it.
        if ((sectionData.countryRules.size() - 1) == position) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = (View) ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.header_item, null);
        }

        // The header shows the section letter in upper case.
        CountrySectionData sectionData = sections.get(section);
        ((TextView) convertView.findViewById(R.id.textItem)).setText(String.valueOf(sectionData.letter).toUpperCase());

        return convertView;
    }


    /**
     * Letters match case-insensitively. Each earlier section adds its rule count plus one for its
     * header. With sections a (3 rules), b (2) and c, looking up "C" gives 4 + 3 = 7. The method
     * returns -1 when no section has the letter.
     */
    public int getSectionLetterIndex(String letter) {
        int letterIndex = 0;
        boolean find = false;
        for (CountrySectionData sectionData : sections) {
            if (TextUtils.equals(letter.toLowerCase(), String.valueOf(sectionData.letter).toLowerCase())) {
                find = true;
                break;
            } else {
                letterIndex += sectionData.countryRules.size() + 1;
            }
        }

        if (!find) {
            letterIndex = -1;
        }

        return letterIndex;
    }

}
