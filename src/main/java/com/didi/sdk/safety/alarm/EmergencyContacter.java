/*
 * Holds one emergency contact for Gson and Java serialization: name, phone, country code, and
 * whether automatic trip sharing added it. Each instance gets a random cid at construction, and
 * cloneNew carries that cid over so a copy keeps the same identity. equals treats two contacts as
 * the same when their names match and their phones match with or without either side's country
 * code prepended. hashCode uses only the name, which stays consistent with equals.
 */
package com.didi.sdk.safety.alarm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Random;

public class EmergencyContacter implements Serializable {

    /**

     * 姓名
     */
    @SerializedName("name")
    public String name;

    /**

     *
     * 电话号码
     */
    @SerializedName("phone")
    public String phone;

    /**
     *
     *
     * 修改为国际化 国家码区号
     */
    @SerializedName("countryCode")
    public String countryCode = "";


    /**
     * 是否是自动分享行程时添加的
     */
    @SerializedName("isAuto")
    public boolean isAuto;

    /**
     * The Expose flag asks Gson not to write this field, which takes effect only when the Gson
     * instance honours Expose; Java serialization still keeps it.
     */
    @Expose(serialize = false)
    public long cid;

    public EmergencyContacter() {
        super();
        // A random long, not guaranteed unique. Code that copies contacts compares cid to
        // recognise the same entry.
        cid = new Random().nextLong();
    }

    @Override
    public boolean equals(Object contacter) {
        if(!(contacter instanceof EmergencyContacter)){
            return false;
        }

        //去除countryCode后的取值
        if(name != null && phone != null && countryCode != null){
            // Matches when the names are equal and any of four phone forms agree. For example,
            // this side with countryCode "86" and phone "123" equals another with countryCode ""
            // and phone "86123". If this side's name, phone or countryCode is null, the result is
            // false, even against itself.
            if(name.equals(((EmergencyContacter)contacter).name)
                    &&(phone.equals(((EmergencyContacter)contacter).phone)
                    || phone.equals(((EmergencyContacter) contacter).countryCode + (((EmergencyContacter) contacter).phone))
                    || (countryCode + phone).equals(((EmergencyContacter) contacter).phone)
                    || (countryCode + phone).equals(((EmergencyContacter) contacter).countryCode + (((EmergencyContacter) contacter).phone))
                    )
                    ){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        if(name != null && phone != null) {
            // Hashing only the name keeps equal contacts in the same bucket, because equals always
            // requires equal names. With a null name or phone, equals cannot return true, so the
            // identity hash is used.
            return name.hashCode();
        }else{
            return super.hashCode();
        }
    }

    @Override
    public String toString() {
        return "EmergencyContacter{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", isAuto='" + isAuto + '\'' +
                '}';
    }

    /**
     * Copies this object's fields into the argument, overwriting it, including cid.
     */
    public void cloneNew(EmergencyContacter contacter){
        contacter.name = this.name;
        contacter.phone = this.phone;
        contacter.isAuto = this.isAuto;
        contacter.cid = this.cid;
        contacter.countryCode = this.countryCode;
    }

}
