/*
 * Collects address-book entries for upload and turns them into JSON. addContact appends one item
 * per distinct phone number and skips blank input and numbers already present. getJson then
 * serializes the whole object, so each entry goes out under contacts with its name and a
 * one-element phone list.
 */
package com.didi.theonebts.business.social.entity;

import android.text.TextUtils;

import com.didi.carmate.common.model.BaseModel2;
import com.didi.galrotra.framework.utils.JsonUtils;
import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装上传本地通讯录信息
 */
public class BtsContactListModel implements BaseModel2 {

    @SerializedName("contacts")
    public List<ContactItem> contacts;

    public BtsContactListModel() {
        // The capacity of 128 only presizes the list; it does not limit how many contacts can be
        // added.
        contacts = new ArrayList<>(128);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void addContact(String name, String telephone) {
        // Drops an entry silently when either its name or its phone is null or empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(telephone)) {
            return;
        }
        // 判断重复电话
        for (ContactItem item : contacts) {
            // Compares only the first phone of each item, which is the only phone addContact
            // stores. Matching is exact, so "123" and "123 " are different numbers, and a repeated
            // number keeps the name it was first added with.
            if (item.telephone.get(0).equals(telephone)) {
                return;
            }
        }
        List<String> telephoneList = new ArrayList<>(1);
        telephoneList.add(telephone);
        ContactItem item = new ContactItem(name, telephoneList);
        contacts.add(item);
    }

    public String getJson() {
        return JsonUtils.toJson(this);
    }

    public boolean isEmpty() {
        return contacts.isEmpty();
    }

    public static class ContactItem implements BaseModel2 {

        public String name;
        @SerializedName("phone")
        public List<String> telephone;

        public ContactItem(String name, List<String> telephone) {
            this.name = name;
            this.telephone = telephone;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
