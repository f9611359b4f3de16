/*
 * Holds one redirect rule as parsed from config, and matches a page name against the rule's from
 * list.
 */
package com.didi.galrotra.common.dispatcher.redirect;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;

public class BtsRedirectModel implements BaseModel2 {

    public String page; // current to
    public String redirect; // target page
    public String from; // from pages separated by '|', '*' means all from.

    /**
     * False when either side is empty; "*" matches any non-empty page; otherwise the page must
     * equal one '|'-separated entry exactly, so "a|b" matches "b" but not "ab".
     */
    boolean hitFrom(String from) {
        if (!TextUtils.isEmpty(this.from) && !TextUtils.isEmpty(from)) {
            if (!"*".equals(this.from)) {
                String[] fromArr = this.from.split("\\|");
                for (String f : fromArr) {
                    if (TextUtils.equals(f, from)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public String successString(String currentPage) {
        return "redirect success,from '" + currentPage + "' to '" + page + "' with url '" + redirect + "'.";
    }
}
