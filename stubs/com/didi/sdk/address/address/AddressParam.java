/*
 * Stand-in for the address SDK's request parameters (com.didi.sdk.address.address.AddressParam).
 */
package com.didi.sdk.address.address;

import com.didi.sdk.address.address.entity.Address;

import java.io.Serializable;

public class AddressParam implements Serializable {
    public int productid;
    public String accKey;
    public String token;
    public String uid;
    public String phoneNumber;
    public String sdkMapType;
    public String mapType;
    public Address currentAddress;
    public Address targetAddress;
}
