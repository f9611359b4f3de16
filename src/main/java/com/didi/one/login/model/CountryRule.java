/*
 * Holds one country's phone rules as a Serializable record with public fields, and its setters
 * return this so calls can be chained. The area and letter fields have no setter, and the full
 * constructor does not set letter, so letter stays null until it is assigned directly.
 */
package com.didi.one.login.model;

import java.io.Serializable;

public class CountryRule implements Serializable{

    public String name;
    public String code;
    public int area_id;
    public String flag_url;
    public int max_len;
    public String format;

    //区号
    public String area;
    /**
     * Stored by reference: the constructor and setPrefixes keep the caller's array, so later
     * changes to that array show up here.
     */
    public String[] prefixes;
    //Name首字母
    public String letter;

    public CountryRule() {}

    public CountryRule(String name, String code, int area_id, String flag_url, int max_len, String format, String area, String[] prefixes) {
        this.name = name;
        this.code = code;
        this.area_id = area_id;
        this.flag_url = flag_url;
        this.max_len = max_len;
        this.format = format;
        this.area = area;
        this.prefixes = prefixes;
    }

    public CountryRule setName(String name) {
        this.name = name;
        return this;
    }

    public CountryRule setCode(String code) {
        this.code = code;
        return this;
    }

    public CountryRule setArea_id(int area_id) {
        this.area_id = area_id;
        return this;
    }

    public CountryRule setFlag_url(String flag_url) {
        this.flag_url = flag_url;
        return this;
    }

    public CountryRule setMax_len(int max_len) {
        this.max_len = max_len;
        return this;
    }

    public CountryRule setFormat(String format) {
        this.format = format;
        return this;
    }

    public CountryRule setPrefixes(String[] prefixes) {
        this.prefixes = prefixes;
        return this;
    }

    /**
     * Prints only name and letter, so the output shows nothing of code, area, format or prefixes.
     */
    @Override
    public String toString() {
        return "CountryRule{" +
                "name='" + name + '\'' +
                ", letter='" + letter + '\'' +
                '}';
    }
}
