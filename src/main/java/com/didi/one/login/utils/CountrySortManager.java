/*
 * Builds the sectioned country list for the country picker. Countries from CountryManager each get
 * a first-letter key: for the zh-CN locale this is the first pinyin letter of the name's first
 * character, and for any other locale it is the name's first character. The list is then filtered
 * by a case-insensitive substring of the name, sorted by that key, and split into one
 * CountrySectionData per run of equal keys.
 */
package com.didi.one.login.utils;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.model.CountryRule;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.view.CountrySectionData;
import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CountrySortManager {

    private static final String chineseLocale = "zh-CN";

    private static String getFirstLetter(String name, String locals) {
        String letter = null;

        if (!TextUtils.isEmpty(name)) {
            if (chineseLocale.equals(locals)) {
                // Only the first character is converted; a character with no pinyin reading (a
                // null or empty array) falls back to the raw character.
                String pinyinName[] = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
                if (pinyinName != null && pinyinName.length > 0) {
                    letter = pinyinName[0].substring(0, 1);
                } else {
                    letter = name.substring(0, 1);
                }
            } else {
                letter = name.substring(0, 1);
            }
        }

        return letter;
    }

    private static List<CountryRule> getFilteredCountries(Context context, String letter, String locales) {
        List<CountryRule> countries = CountryManager.getInstance().getCountries(context);
        List<CountryRule> filteredCountries = new ArrayList<>();

        if (countries != null) {
            for (CountryRule rule : countries) {
                // The derived letter is stored on the rule itself, so a rule that already has a
                // letter keeps it even when a different locale is passed.
                if (TextUtils.isEmpty(rule.letter)) {
                    rule.letter = getFirstLetter(rule.name, locales);
                }

                // Rules without a name are dropped even when no filter is given; otherwise the
                // filter is a trimmed, case-insensitive substring test, e.g. " an" keeps "Japan".
                if (!TextUtils.isEmpty(rule.name)) {
                    if (TextUtils.isEmpty(letter)) {
                        filteredCountries.add(rule);
                    } else {
                        if (rule.name.toUpperCase().contains(letter.toUpperCase().trim())) {
                            filteredCountries.add(rule);
                        }
                    }
                }
            }

            // A null list from CountryManager is returned as null; otherwise the filtered copy
            // replaces it.
            countries = filteredCountries;
        }

        return countries;
    }

    public static List<CountrySectionData> getCountrySectionData(Context context, String letter, String locals) {
        List<CountrySectionData> sectionDatas = new ArrayList<>();//布局用列表

        List<CountryRule> countries = getFilteredCountries(context, letter, locals);
        if (countries != null && countries.size() > 0) {

            // Sorting puts equal letters next to each other, which the grouping loop below relies
            // on.
            Collections.sort(countries, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return CountrySortManager.compareLetters((CountryRule) lhs, (CountryRule) rhs);
                }
            });

            // The starting placeholder is never added to the result. A new section opens whenever
            // the letter differs from the current section's, so letters A, A, B give two sections.
            // Countries with an empty letter are skipped.
            CountrySectionData sectionData = new CountrySectionData();
            for (CountryRule country : countries) {
                if (!TextUtils.isEmpty(country.letter)) {
                    if (!country.letter.equals(sectionData.letter)) {
                        sectionData = new CountrySectionData();
                        sectionData.letter = country.letter;
                        sectionDatas.add(sectionData);
                    }

                    sectionData.countryRules.add(country);
                }
            }
        }

        return sectionDatas;
    }

    /**
     * Returns 0 whenever either letter is empty, so such rules are not ordered against others;
     * otherwise this is plain case-sensitive String order.
     */
    private static int compareLetters(CountryRule country1, CountryRule country2) {
        int compare = 0;

        if (!TextUtil.isEmpty(country1.letter) && !TextUtil.isEmpty(country2.letter)) {
            compare = country1.letter.compareTo(country2.letter);
        }

        return compare;
    }
}
