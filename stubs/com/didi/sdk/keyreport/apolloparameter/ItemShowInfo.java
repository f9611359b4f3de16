/*
 * Stand-in for the key-report SDK's panel item (com.didi.sdk.keyreport.apolloparameter): one
 * reportable event as the panel configuration gives it (type, title, icons, what it asks for) and
 * its two-level sub-event lists.
 */
package com.didi.sdk.keyreport.apolloparameter;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemShowInfo implements Serializable {

    /** A first-level list of sub events (title, "1" when one must be picked). */
    public static class ParallelItemInfo implements Serializable {
        public String title;
        public String required;
        public ArrayList<EventItemInfo> report_list;

        public ParallelItemInfo(String title, String required, ArrayList<EventItemInfo> report_list) {
            this.title = title;
            this.required = required;
            this.report_list = report_list;
        }
    }

    /** A sub event: its type, title, the extra parameter it sets, its own sub lists. */
    public static class EventItemInfo implements Serializable {
        public String parameter_name;
        public String sub_report_type;
        public String sub_report_title;
        public ArrayList<ParallelItemInfo> parallel_list;
        public boolean is_selected;

        public EventItemInfo(String parameter_name, String sub_report_type, String sub_report_title,
                             ArrayList<ParallelItemInfo> parallel_list) {
            this.parameter_name = parameter_name;
            this.sub_report_type = sub_report_type;
            this.sub_report_title = sub_report_title;
            this.parallel_list = parallel_list;
        }
    }

    public int mDefaultIconResId;
    public String report_icon;
    public String report_list_icon;
    public String screen_shot_type;
    public String update_type;
    public String need_description;
    public String report_type;
    public String report_title;
    public String hint_text;
    public ArrayList<ParallelItemInfo> parallel_list = new ArrayList<>();

    @Override
    public String toString() {
        return "ItemShowInfo{report_type=" + report_type + ", report_title=" + report_title + "}";
    }
}
