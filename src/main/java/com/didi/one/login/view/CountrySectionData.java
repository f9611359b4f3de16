package com.didi.one.login.view;

import com.didi.one.login.model.CountryRule;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the country list: the first letter and the countries under it.
 */
public class CountrySectionData {
    public String letter;
    public List<CountryRule> countryRules = new ArrayList<>();
}
