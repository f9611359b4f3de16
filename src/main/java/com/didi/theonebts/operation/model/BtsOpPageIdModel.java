/*
 * Gson-mapped model: the JSON array under "keys" fills a list of beans, each pairing a class_name
 * string with a page_id string.
 */
package com.didi.theonebts.operation.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BtsOpPageIdModel {

    /**
     * Stays null when the JSON has no "keys" entry, since no initializer or constructor sets it.
     */
    @SerializedName("keys")
    public List<BtsOpPageIdBean> pageIdBeanList;

    public BtsOpPageIdModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static class BtsOpPageIdBean {

        @SerializedName("class_name")
        public String className;

        @SerializedName("page_id")
        public String pageId;

        /**
         * Being static with a public no-argument constructor lets Gson instantiate each list
         * element.
         */
        public BtsOpPageIdBean() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

}
