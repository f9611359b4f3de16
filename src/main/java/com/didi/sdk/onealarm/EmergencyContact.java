/*
 * Plain holder for one emergency contact's name and phone number.
 */
package com.didi.sdk.onealarm;

/**
 * 紧急联系人
 * <p/>
 */
public class EmergencyContact {
    public String name;
    public String phone;

    public EmergencyContact() {
    }
}
