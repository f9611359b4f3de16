/*
 * Stand-in for the key-report SDK's panel configuration (com.didi.sdk.keyreport.apolloparameter):
 * the panel's title and tips, the "more" detail page texts, and the item groups by name.
 */
package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class DialogInfo implements Serializable {

    public static class MoreInfo implements Serializable {
        public Detail detail = new Detail();
    }

    public static class Detail implements Serializable {
        public String title;
        public String tips;
        public String description;
        public String button_desc;
    }

    public String report_dialog_title;
    public String report_success_tips;
    public String report_failed_tips;
    public MoreInfo moreInfo = new MoreInfo();
    public LinkedHashMap<String, LinkedHashSet<ItemShowInfo>> groups = new LinkedHashMap<>();
}
